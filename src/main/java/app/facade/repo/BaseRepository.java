/*
 * Package-private base that routes record reads, count updates and task creation to a
 * RecordSyncBase chosen by each subclass through getService, which is called afresh on every
 * operation.
 */
package app.facade.repo;

import app.chat.message3.CardMessage;
import app.record.sync.RecordSyncBase;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;

import java.util.List;
import java.util.Map;

abstract class BaseRepository {
	public List<CardMessage> listEntries(long id) {
		return getService().getRecords(id);
	}

	public void updateCounts(long id, Map<String, Long> counts) {
		getService().saveRecords(id, counts);
	}

	public void forwardRequest(UploadCallback callback, TimeRange timeRange) {
		getService().createTask(callback, timeRange);
	}

	abstract RecordSyncBase getService();
}
