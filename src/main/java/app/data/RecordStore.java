/*
 * Singleton facade over two registry tables, both keyed by service id: an error report table that
 * holds diagnostic records, and an HTTP record table that holds id-to-string entries. Each method
 * forwards straight to one of the tables, with no caching.
 */
package app.data;

import app.cache.dao2.HttpRecordTable;
import app.cache.store.error.ErrorReportTable;
import app.cache.store.model.StoreProvider;
import app.session2.DiagnosticRecord;

import java.util.List;
import java.util.Map;

public final class RecordStore extends StoreProvider {
	public static RecordStore getRegistryHandle() {
		return Holder.INSTANCE;
	}
	
	private RecordStore() {
		
	}
	
	private ErrorReportTable getRecordDao() {
		return getRegistryAccessor().getErrorStore().getErrorTable();
	}
	
	private HttpRecordTable getLinkDao() {
		return getRegistryAccessor().getHttpStore().getHttpRecordTable();
	}
	
	public List<DiagnosticRecord> getRecords(long serviceId, int offset, int limit) {
		return getRecordDao().getEntries(serviceId, offset, limit);
	}
	
	public Map<Long, String> getNames(long serviceId) {
		return getLinkDao().loadAll(serviceId);
	}
	
	/**
	 * Passes the whole list to replaceEntries, whereas saveRecord saves a single entry through
	 * saveEntry.
	 */
	public void saveRecords(long serviceId, List<DiagnosticRecord> links) {
		getRecordDao().replaceEntries(serviceId, links);
	}
	
	/**
	 * Removes the rows for the listed ids through deleteByIds; nothing is written.
	 */
	public void saveLinks(long serviceId, List<Long> endpointIds) {
		getLinkDao().deleteByIds(serviceId, endpointIds);
	}
	
	public void saveRecord(long serviceId, DiagnosticRecord link) {
		getRecordDao().saveEntry(serviceId, link);
	}
	
	public void saveNames(long serviceId, List<String> aliases) {
		getLinkDao().insertAll(serviceId, aliases);
	}

	public static final class Holder {
		private static final RecordStore INSTANCE = new RecordStore();
	}
}
