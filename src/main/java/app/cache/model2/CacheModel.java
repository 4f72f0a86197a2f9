/*
 * Describes one cache entry: a file path, a store id, a last-update time, a list of reference
 * uuids, and a json extension text that currently carries only the permanent flag. fromMap builds
 * an entry from a store row, and loadByKey gets one from CacheRecordStore by path. save writes the
 * entry back. setJson and applyJson move the flag from json into the field, while updateJson
 * rebuilds json from the field. Removal is split among removeFromDb, deleteFile and
 * deleteReferences, which act on the store row, the file at path and the referenced send-box rows.
 */
package app.cache.model2;

import com.lanvevo.android.cache.CacheRecordStore;
import com.lanvevo.android.cache.JsonUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.SendBoxDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * cache缓存对象
 */
public class CacheModel {

	private String dbId;

	private String path;

	private long lastUpdateTime;
	private String json;
	/**
	 * Starts empty and is never left null by setReferences, so iteration in save and
	 * deleteReferences is safe.
	 */
	private List<String> references = new ArrayList<String>();
	
	private boolean permanent = false;

	public static CacheModel loadByKey(String key) {
		return CacheRecordStore.getInstance().getEntryByPath(key);
	}

	public static CacheModel fromMap(Map<String, String> record) {
		if (record == null) {
			return null;
		}

		// Holds the reference list as JSON text; if parsing it fails, references keeps its initial
		// empty list.
		String reference = record.get("REFERENCE");

		CacheModel model = new CacheModel();
		model.setDbId(record.get("DBID"));
		model.setPath(record.get("PATH"));
		// setJson also runs applyJson, so the permanent flag is restored from the row here.
		model.setJson(record.get("JSON"));
		model.setLastUpdateTime(ParseUtils.parseLong(record.get("LASTUPDATETIME")));
		try {
			model.setReferences(JsonUtils.parseJsonStringList(reference));
		} catch (Exception e) {
		}
		return model;
	}

	/**
	 * 扩展字段解析
	 */
	public void applyJson(String json) {
		Map<String, String> jsonMap = null;
		try {
			jsonMap = JsonUtils.parseJsonStringMap(json);
		} catch (Exception e) {
		}
		if (jsonMap != null) {
			// Only KEY_JSON_ISPERMANENT is read; unparseable json leaves permanent unchanged.
			setPermanent(ParseUtils.parseBoolean(jsonMap.get("KEY_JSON_ISPERMANENT")));
		}
	}
	
	public void removeFromDb() {
		if (this.path == null) {
			return;
		}
		CacheRecordStore.getInstance().deleteByPath(this.path);
	}

	/**
	 * 删除file文件
	 */
	public void deleteFile() {
		if (this.path == null) {
			return;
		}
		File file = new File(this.path);
		// The result of delete is ignored, so a missing file is not reported.
		file.delete();
	}

	/**
	 * 删除引用的记录
	 */
	public void deleteReferences() {
		if (this.references == null) {
			return;
		}
		
		for (String uuid : this.references) {
			SendBoxDbHelper.getInstance().deleteByUuid(uuid);
		}
	}

	/**
	 * 构建json数据
	 */
	public String buildJson() {
		Map<String, String> jsonMap = new HashMap<String, String>();
		// Example: permanent true is stored as the string "true", which applyJson reads back with
		// ParseUtils.parseBoolean.
		jsonMap.put("KEY_JSON_ISPERMANENT", String.valueOf(this.permanent));
		try {
			return JsonUtils.simpleMapToJson(jsonMap);
		} catch (Exception e) {
			return null;
		}
	}
	
	public String updateJson() {
		// Replaces any other json content with the rebuilt map, so only the permanent flag
		// survives.
		this.json = buildJson();
		return this.json;
	}

	public long getLastUpdateTime() {
		return this.lastUpdateTime;
	}

	public String getPath() {
		return this.path;
	}

	public List<String> getReferences() {
		return this.references;
	}

	public boolean isPermanent() {
		return this.permanent;
	}

	/**
	 * Nothing is written without a path, since the path is the key in CacheRecordStore.
	 */
	public void save() {
		if (this.path == null) {
			return;
		}
		if (this.dbId == null) {
			// The id is looked up by path once and then cached for later saves.
			this.dbId = CacheRecordStore.getInstance().getDbId(this.path);
		}

		String jsonText = null;
		try {
			// If the list cannot be serialized, jsonText stays null and is passed to the store as
			// null.
			jsonText = JsonUtils.listToJson(this.references);
		} catch (Exception e) {
		}
		// updateJson runs here, so the saved json always matches the current permanent flag.
		CacheRecordStore.getInstance().saveEntry(this.dbId, this.lastUpdateTime, this.path, updateJson(),
				jsonText);
	}

	public void setDbId(String dbid) {
		this.dbId = dbid;
	}

	public void setJson(String json) {
		this.json = json;
		applyJson(json);
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPermanent(boolean isPermanent) {
		this.permanent = isPermanent;
	}

	public void touch() {
		setLastUpdateTime(System.currentTimeMillis());
		// The new time goes to the store by path only; references and json are not rewritten.
		CacheRecordStore.getInstance().updateLastUpdateTime(this.path, this.lastUpdateTime);
	}

	public void addReference(String uuid) {
		if (uuid == null) {
			return;
		}

		if (this.references == null) {
			this.references = new ArrayList<String>();
		}

		// Existing uuids are loaded into a map to test membership. A uuid already present changes
		// nothing and skips the save; a new uuid is appended and the whole entry is saved at once.
		Map<String, Boolean> refMap = new HashMap<String, Boolean>();
		for (String value : this.references) {
			refMap.put(value, true);
		}
		Boolean found = refMap.get(uuid);
		if (found == null) {
			this.references.add(uuid);
			save();
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CacheModel").append(" [").append("dbid=");
		sb.append(this.dbId);

		sb.append(", path=");
		sb.append(this.path);

		sb.append(", reference=");
		sb.append(this.references);

		sb.append(", json=");
		// Calling updateJson here also overwrites the json field as a side effect of printing.
		sb.append(updateJson());

		sb.append(", lastUpdateTime=");
		sb.append(this.lastUpdateTime);

		sb.append("]");
		return sb.toString();
	}

	/**
	 * Null becomes a new empty list; any other list is kept by reference, not copied.
	 */
	public void setReferences(List<String> references2) {
		if (references2 == null) {
			this.references = new ArrayList<String>();
		} else {
			this.references = references2;
		}
	}
}
