/*
 * Singleton repository that backs the inherited record operations with NotificationRecordSync;
 * getService is public here, so callers can reach that object directly.
 */
package app.facade.repo;

import app.record.sync.NotificationRecordSync;

public final class WriteRepository extends BaseRepository {
	public static WriteRepository getInstance() {
		return InstanceHolder.instance;
	}

	@Override
	public NotificationRecordSync getService() {
		return NotificationRecordSync.getInstance();
	}

	private static class InstanceHolder {
		private static final WriteRepository instance = new WriteRepository();
	}
}
