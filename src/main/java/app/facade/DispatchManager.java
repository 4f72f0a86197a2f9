package app.facade;

import app.sync.RequestFactory2;
import app.upload2.UploadCallback;
import app.user.report.NamedReport;
import app.user.report.ReportTarget;
import app.util.collect.Cancelable;

public final class DispatchManager {
	public static DispatchManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Each call creates a new RequestFactory2, so the two send methods share no state.
	 */
	private RequestFactory2 getService() {
		return new RequestFactory2();
	}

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
