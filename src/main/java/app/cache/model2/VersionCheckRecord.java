/*
 * Holds a user key and a test-user flag, converting them to and from a JSON map keyed "USER_KEY"
 * and "IS_TEST_USER".
 */
package app.cache.model2;

import com.lanvevo.android.cache.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 用户信息类
 */
public class VersionCheckRecord {
	private long userKey;
	private boolean testUser;

	public VersionCheckRecord() {
	}

	public static VersionCheckRecord fromJson(String json) {
		if (json == null) {
			return null;
		}

		Map<Object, Object> dataMap = null;
		try {
			dataMap = JsonUtils.parseJsonObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null input or a failed parse returns null; the parse error is only printed.
		if (dataMap == null) {
			return null;
		}

		VersionCheckRecord userInfo = new VersionCheckRecord();
		try {
			// Values are read through toString, so a JSON number or string both parse; on any
			// failure the fields keep their defaults, 0 and false.
			userInfo.setUserKey(Long.parseLong(dataMap.get("USER_KEY").toString()));
			// Boolean.parseBoolean gives true only for "true", ignoring case, and false for any
			// other text.
			userInfo.setTestUser(Boolean.parseBoolean(dataMap.get("IS_TEST_USER").toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	public String toJson() {
		Map<Object, Object> dataMap = new HashMap<Object, Object>();
		// The long and boolean are boxed and stored as JSON number and boolean values.
		dataMap.put("USER_KEY", this.userKey);
		dataMap.put("IS_TEST_USER", this.testUser);

		String jsonStr = "";
		try {
			// A serialization failure is printed and "" is returned.
			jsonStr = JsonUtils.mapToJson(dataMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	public long getUserKey() {
		return this.userKey;
	}

	public boolean isTestUser() {
		return this.testUser;
	}

	public void setTestUser(boolean testUser) {
		this.testUser = testUser;
	}

	public void setUserKey(long userKey) {
		this.userKey = userKey;
	}

	/**
	 * Sets both fields directly, the same as calling the two setters.
	 */
	public VersionCheckRecord(long userKey, boolean testUser) {
		this.userKey = userKey;
		this.testUser = testUser;
	}
}
