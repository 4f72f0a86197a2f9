/*
 * Represents one entry of the country picker, either a country with its dial code or a letter
 * header, along with a category and a numeric row type. Entries round-trip through a flat JSON map
 * so one can be kept as a preference string. The class also serves as its own comparator: it
 * orders entries by the first character of category, then by type.
 */
package com.melnorix.talkmessage.login;

import app.log.AsyncLog;

import com.lanvevo.android.cache.JsonUtils;
import com.lanvevo.android.cache.ParseUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Country implements Comparator<Country>{
	public String code;
	public String name;
	public String category;
	public int type;

	public Country() {
	}

	/**
	 * Returns null when the input is null or cannot be parsed. A parse exception is logged rather
	 * than rethrown.
	 */
	public static Country fromJson(String json) {
		if (json == null) {
			return null;
		}
		
		Map<Object, Object> map = null;
		
		try {
			map = JsonUtils.parseJsonObject(json);
		} catch (Exception e) {
			AsyncLog.exception(e);
		}

		if (map != null) {
			Country country = new Country();
			country.code = (String) map.get("code");
			country.name = (String) map.get("name");
			country.category = (String) map.get("category");
			// The type arrives in the map as a string and is converted with parseIntOrZero.
			country.type = ParseUtils.parseIntOrZero((String) map.get("type"));
			return country;
		} else {
			return null;
		}
	}
	
	@Override
	public int compare(Country lhs, Country rhs) {
		// If either category is empty, the two entries compare as equal, so a sort leaves them in
		// their existing relative order.
		if (ParseUtils.isEmpty(lhs.category) || ParseUtils.isEmpty(rhs.category)) {
			return 0;
		}
		
		char c1 = lhs.category.charAt(0);
		char c2 = rhs.category.charAt(0);
		if (c1 < c2) {
			return -1;
		} else if (c1 > c2) {
			return 1;
		} else {
			// Example: two entries with category "A" and types 1 and 2 compare -1, so a type-1 row
			// sorts ahead of a type-2 row with the same first character.
			if (lhs.type < rhs.type) {
				return -1;
			} else if (lhs.type > rhs.type) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	public Country(String code, String name, String category, int type) {
		this.code = code;
		this.name = name;
		this.category = category;
		this.type = type;
	}

	public String toJson() {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("code", code);
		map.put("name", name);
		map.put("category", category);
		map.put("type", type);
		try {
			return JsonUtils.mapToJson(map);
		} catch (Exception e) {
			AsyncLog.exception(e);
			return null;
		}
	}
	
	/**
	 * Returns an empty string instead of null, so callers can pass the value straight to a text
	 * view.
	 */
	public String getCode() {
		return ParseUtils.nullToEmpty(code);
	}

	public String getName() {
		return ParseUtils.nullToEmpty(name);
	}
}
