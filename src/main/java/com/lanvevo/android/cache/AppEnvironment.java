/*
 * Keeps one account record in a static field, loaded lazily from AppPreferences and written back
 * whenever it is replaced, and passes the other environment flags straight through to
 * AppPreferences. reset or initSession replace the record; getSettings reads it.
 */
package com.lanvevo.android.cache;

import android.app.Activity;

import app.cache.model2.AccountInfo;
import app.cache.model2.LocationInfo;

public class AppEnvironment
{

	private static AccountInfo settings;

	/**
	 * Clears the cached record and persists an empty AccountInfo, so the next getSettings call
	 * loads that empty record instead of the old one.
	 */
	public static void reset()
	{
		settings = null;
		AppPreferences.saveEnv(new AccountInfo());
	}

	public static void sendToBackground(Activity activity)
	{
		activity.moveTaskToBack(true);
	}

	/**
	 * Loads from preferences only while the field is null; if preferences also yield null, a new
	 * empty AccountInfo is cached, so callers never receive null.
	 */
	public static AccountInfo getSettings()
	{
		if (settings == null)
		{
			settings = AppPreferences.getEnv();
		}
		if (settings == null)
		{
			settings = new AccountInfo();
		}
		return settings;
	}

	public static boolean isFlagSet()
	{
		return AppPreferences.isDebugMode();
	}

	/**
	 * A missing preference counts as logged in; any stored text goes through
	 * ParseUtils.parseBoolean.
	 */
	public static boolean isLoggedIn()
	{
		String logined = AppPreferences.getCustomString("Preference_Env_isLogined");
		if (logined == null)
		{
			return true; // default value
		}

		return ParseUtils.parseBoolean(logined);
	}

	public static boolean isReady()
	{
		return AppPreferences.isNeedLogout();
	}

	public static LocationInfo getProfile()
	{
		return AppPreferences.getCurrentLocation();
	}

	private static void saveSettings()
	{
		AppPreferences.saveEnv(settings);
	}

	public static void setFlagEnabled(boolean enabled)
	{
		AppPreferences.setDebugMode(enabled);
	}

	public static void setLoggedIn(boolean loggedIn)
	{
		AppPreferences.saveCustomString("Preference_Env_isLogined", String.valueOf(loggedIn));
	}


	public static void setStoredFlag(boolean enabled)
	{
		AppPreferences.setNeedLogout(enabled);
	}

	/**
	 * The session argument is stored as the username and cid as the password, replacing any cached
	 * record before it is persisted.
	 */
	public static void initSession(String session, String cid)
	{
		settings = new AccountInfo();
		settings.setPassword(cid);
		settings.setUsername(session);
		saveSettings();
	}
}
