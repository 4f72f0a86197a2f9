/*
 * Saves group details and group infos as JSON text in per-service tables from the registry
 * accessor, and rebuilds them on read. The link and order tables hold only ids, the JSON sits in
 * the data and text maps, and expire times come from the stat table. A read therefore needs both
 * halves saved: saveLinkedEntries with saveEntries, and saveOrder with saveEntry or saveItems.
 */
package app.data;

import app.cache.db.CompositeLongMapTable;
import app.cache.db.LongSetTable;
import app.cache.db.LongValueTable;
import app.cache.db.StringMapCache;
import app.chat.message.EcEntryCodec;
import app.chat.message.EcInfoCodec;
import app.group.model.GroupDetail;
import app.group.model.GroupInfo;
import app.log.AsyncLog;
import app.settings3.ConfigException;
import c.h.b.l.media.EmptyMedia;
import app.util.collect.StringUtils;
import app.util.mapping.IdLists;

import com.google.common.base.Optional;
import com.google.common.collect.ComparisonChain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EntryRepository extends StoreBase {
	/**
	 * Returns defaultValue for a missing key; containsKey is checked first so that a missing key
	 * never unboxes null.
	 */
	private long getValueOrDefault(Map<Long, Long> u, long key, long defaultValue) {
		if (u.containsKey(key))
			return u.get(key);
		else
			return defaultValue;
	}
	
	private CompositeLongMapTable getStatStore() {
		return getRegistryAccessor().getCallSource();
	}
	
	private LongValueTable getLinkStore() {
		return getRegistryAccessor().getHandle();
	}
	
	private LongSetTable getOrderStore() {
		return getRegistryAccessor().getPriority();
	}
	
	private StringMapCache getTextStore() {
		return getRegistryAccessor().getLabel();
	}
	
	private StringMapCache getDataStore() {
		return getRegistryAccessor().getPath();
	}
	
	/**
	 * Deletes the link rows stored under the two ids; nothing is inserted.
	 */
	public void setLink(long serviceId, long endpointId) {
		getLinkStore().deleteByKey(serviceId, endpointId);
	}
	
	public void deleteOrder(long serviceId) {
		getOrderStore().resetTable(serviceId);
	}

	public List<GroupDetail> getEntries(long serviceId, long endpointId) {
		final List<GroupDetail> endpoints = new ArrayList<>();
		
		final List<Long> endpointIds = getLinkStore().getValuesByKey(serviceId, endpointId);
		
		final Map<Long, String> output = getDataStore().getAll(serviceId, endpointIds);
		
		final Map<Long, Long> u = getStatStore().getAllEntries(serviceId, endpointId);
		
		// Walks the ids in link order. Ids with missing or empty JSON are skipped, and parse
		// failures are logged and skipped, so fewer details than ids may come back.
		for (final Long id : endpointIds) {
			final String text = output.get(id);
			
			if (!StringUtils.isEmpty(text)) {
				try {
					final GroupDetail endpoint = EcEntryCodec.parseEcEntry(text);
					// Ids missing from the stat table get expire time 0, which places them last
					// after sorting.
					endpoint.setExpireTime(getValueOrDefault(u, id, 0));
					endpoints.add(endpoint);
				}
				catch (final ConfigException e) {
					AsyncLog.exception(e);
				}
			}
		}
		
		Collections.sort(endpoints, new Comparator<GroupDetail>() {

			@Override
			public int compare(GroupDetail endpoint0, GroupDetail endpoint1) {
				// Sorts by expire time descending, then by id ascending; for example (id 5, 100),
				// (id 2, 100), (id 9, 0) ends up ordered as 2, 5, 9.
				return ComparisonChain.start().compare(endpoint1.getExpireTime(), endpoint0.getExpireTime()).compare(endpoint0.getId(), endpoint1.getId()).result();
			}
			
		});
		
		return endpoints;
	}
	
	public GroupInfo getEntry(long serviceId, long endpointId) {
		// Starts from the shared empty placeholder, which is what comes back when no text is
		// stored or parsing fails.
		GroupInfo endpoint = EmptyMedia.getInstance();
		
		final Optional<String> text = getTextStore().getValue(serviceId, endpointId);
		
		if (text.isPresent()) {
			try {
				endpoint = EcInfoCodec.parseEcInfo(text.get());
			}
			catch (final ConfigException e) {
				AsyncLog.exception(e);
			}
		}
		
		return endpoint;
	}
	
	public List<GroupInfo> getEntriesByOwner(long serviceId) {
		final List<GroupInfo> endpoints = new ArrayList<>();
		
		// Ids come from the order table, so the result keeps the saved order, minus any ids whose
		// text is missing, empty or unparsable.
		final List<Long> endpointIds = getOrderStore().getAllValues(serviceId);
		
		final Map<Long, String> output = getTextStore().getAll(serviceId, endpointIds);
		
		for (final Long id : endpointIds) {
			final String text = output.get(id);
			
			if (!StringUtils.isEmpty(text)) {
				try {
					final GroupInfo endpoint = EcInfoCodec.parseEcInfo(text);
					endpoints.add(endpoint);
				}
				catch (final ConfigException e) {
					AsyncLog.exception(e);
				}
			}
		}
		
		return endpoints;
	}
	
	public void saveEntries(long serviceId, List<GroupDetail> endpoints) {
		// Collected into one map and written with a single putAll; a repeated id keeps the JSON of
		// its last detail.
		final Map<Long, String> input = new HashMap<>();
		
		for (final GroupDetail endpoint : endpoints) {
			input.put(endpoint.getId(), EcEntryCodec.toEcEntryJson(endpoint));
		}
		
		getDataStore().putAll(serviceId, input);
	}
	
	public void saveLinkedEntries(long serviceId, long endpointId, List<GroupDetail> endpoints) {
		getLinkStore().insertValues(serviceId, endpointId, IdLists.collectIds(endpoints));
	}
	
	public void saveEntry(long serviceId, GroupInfo endpoint) {
		final String json = EcInfoCodec.toEcInfoJson(endpoint);
		getTextStore().put(serviceId, endpoint.getId(), json);
	}
	
	public void saveItems(long serviceId, List<GroupInfo> endpoints) {
		final Map<Long, String> input = new HashMap<>();
		
		for (final GroupInfo endpoint : endpoints) {
			input.put(endpoint.getId(), EcInfoCodec.toEcInfoJson(endpoint));
		}
		
		getTextStore().putAll(serviceId, input);
	}
	
	public void saveOrder(long serviceId, List<GroupInfo> endpoints) {
		// Stores only the ids, in list order; getEntriesByOwner reads them back in that order and
		// looks each one up in the text map.
		final List<Long> endpointIds = new ArrayList<>();
		
		for (final GroupInfo endpoint : endpoints) {
			endpointIds.add(endpoint.getId());
		}
		
		getOrderStore().putValues(serviceId, endpointIds);
	}
}
