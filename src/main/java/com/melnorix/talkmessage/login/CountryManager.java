/*
 * Keeps the picker's country list in memory and the last chosen "hot" country in preferences. On
 * construction, it reads a language-specific XML asset and parses it with CountrySaxHandler. It
 * then sorts the result with the Country comparator and maps each header row's name to its
 * position in the sorted list. The hot country is saved and restored as JSON under a single
 * preference key. A fixed default is used when nothing has been saved.
 */
package com.melnorix.talkmessage.login;

import android.content.res.Resources;

import app.cache.LanguageUtil;
import app.log.AsyncLog;
import app.upload2.Language;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.FileUtils;
import com.lanvevo.android.cache.XmlUtils;
import com.melnorix.talkmessage.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryManager {
	/**
	 * Created eagerly, so the asset is loaded the first time this class is used.
	 */
	private static CountryManager instance = new CountryManager();
	List<Country> countries = new ArrayList<Country>();
	Map<String, Integer> indexMap = new HashMap<String, Integer>();

	public CountryManager() {
		load();
	}

	public static CountryManager getInstance() {
		if (instance == null) {
			instance = new CountryManager();
		}
		
		return instance;
	}

	public static Country getHotCountry() {
		String countryStr = AppPreferences.getCustomString("SelectCountryActivity_Hot");
		if (countryStr == null) {
			final Resources resources = ContextUtils.getAppContext().getResources();
			// This fallback applies only when no hot country has been saved yet.
			return new Country("+86", resources.getString(R.string.china), "热", 2);
		} else {
			return Country.fromJson(countryStr);
		}
	}
	
	private void load() {
		InputStream in = null;
		List<Country> list = null;
		Map<String, Integer> map = new HashMap<String, Integer>();
		try {
			// The Chinese asset is chosen only when the app language equals CHINESE_ZH. Every
			// other language gets the English file.
			if (Language.CHINESE_ZH.equals(LanguageUtil.getAppLanguage())) {
				in = ContextUtils.getAppContext().getAssets().open("sortedChnames.xml");
			} else {
				in = ContextUtils.getAppContext().getAssets().open("sortedChnames_en.xml");
			}
			
			String xmlContent = new String(FileUtils.readBytes(in), "utf-8");
			list = XmlUtils.parseXml(new CountrySaxHandler(), xmlContent);

			if (list != null) {
				// Sorting comes before indexing, so the stored positions refer to the sorted order
				// the picker shows.
				Collections.sort(list, new Country());

				for (int i = 0; i < list.size(); ++i) {
					Country country = list.get(i);
					// Only header rows (type 1) are indexed. A letter lookup therefore lands on
					// the header, not on a country row.
					if (country.type == 1) {
						map.put(country.name, i);
					}
				}
			}

			// Both fields are replaced together. If an exception is thrown earlier, the previous
			// empty list and map stay in place.
			countries = list;
			indexMap = map;

		} catch (Exception exception) {
			AsyncLog.debug(exception.getMessage());
		}
	}

	public static void saveHotCountry(Country country) {
		if (country == null) {
			return;
		}
		AppPreferences.saveCustomString("SelectCountryActivity_Hot", country.toJson());
	}

	public Map<String, Integer> getIndexMap() {
		return indexMap;
	}

	public List<Country> getCountries() {
		return countries;
	}
}
