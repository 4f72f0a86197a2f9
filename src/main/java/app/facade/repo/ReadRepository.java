/*
 * Singleton repository whose inherited record operations run against the ChatRecordSync singleton,
 * returned through a narrowed getService type.
 */
package app.facade.repo;

import app.record.sync.ChatRecordSync;

public final class ReadRepository extends BaseRepository {
	public static ReadRepository getInstance() {
		return InstanceHolder.instance;
	}

	@Override
	ChatRecordSync getService() {
		return ChatRecordSync.getInstance();
	}

	private static class InstanceHolder {
		private static final ReadRepository instance = new ReadRepository();
	}
}
