/*
 * Singleton facade that starts report requests: sendMessage builds a user-targeted request and
 * sendNotification builds a group request. Each runs on a fresh ReportRequestFactory and returns
 * the Cancelable handle the factory produces.
 */
package app.facade;

import app.sync.ReportRequestFactory;
import app.upload2.UploadCallback;
import app.user.report.NamedReport;
import app.user.report.ReportTarget;
import app.util.collect.Cancelable;

public final class DispatchManager {
	public static DispatchManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Each call creates a new ReportRequestFactory, so the two send methods share no state.
	 */
	private ReportRequestFactory getService() {
		return new ReportRequestFactory();
	}

	/**
	 * The callback and target are passed through unchanged; no checking happens at this level.
	 */
	public Cancelable sendMessage(UploadCallback callback, ReportTarget target) {
		return (
				getService().buildUserRequest(callback, target)
		);
	}

	public Cancelable sendNotification(UploadCallback callback, NamedReport report) {
		return (
				getService().buildGroupRequest(callback, report)
		);
	}

	private DispatchManager() {}

	private static class InstanceHolder {
		private static final DispatchManager instance = new DispatchManager();
	}
}
