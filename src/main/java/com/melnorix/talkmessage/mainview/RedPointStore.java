/*
 * Reads and writes red-dot flags per user, stored as booleans in AppPreferences under keys built
 * from the current user id plus a fixed suffix, so each account keeps its own flags. The lazily
 * built singleton holds no state of its own, and every query goes straight to preferences.
 * Composite checks OR base flags in a tree: mine covers settings and edit-my-info, settings covers
 * privacy and update, privacy covers its own flag and recommend-to-stranger, and group covers
 * group-data and system-recommend. Setters write only base flags, so composites change only
 * through them.
 */
package com.melnorix.talkmessage.mainview;

import app.state.SettingsStore;

import com.lanvevo.android.cache.AppPreferences;

public class RedPointStore {
	/**
	 * For example, user id 42 and suffix "X" give "42_X".
	 */
	public String buildRedPointKey(String keySuffix) {
		// The user id is read fresh on every call, so after an account switch the same suffix
		// addresses the new user's flag.
		String userId = SettingsStore.getInstance().getUserIdString();
		return userId + "_" + keySuffix;
	}
	private RedPointStore() {
	}

	/**
	 * Holder idiom: the instance is created on the first getInstance call, and class
	 * initialization makes that creation thread-safe.
	 */
	private static class SingletonHolder {
		public static final RedPointStore instance = new RedPointStore();
	}

	public static RedPointStore getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 是否需要显示系统推荐群红点
	 */
	public boolean shouldShowSystemRecommendGroupRedPoint() {
		return AppPreferences.isCustomEnabled(buildRedPointKey("IS_NEED_SHOW_SYSTEM_RECOMMEND_GROUP_RED_POINT"));
	}

	/**
	 * 是否需要显示编辑个人信息我的资料红点
	 */
	public boolean shouldShowEditMyInfoRedPoint() {
		return AppPreferences.isCustomEnabled(buildRedPointKey("IS_NEED_SHOW_EDIT_MY_INFO_RED_POINT"));
	}

	/**
	 * 是否需要显示群资料红点
	 */
	public boolean shouldShowGroupDataRedPoint() {
		return AppPreferences.isCustomEnabled(buildRedPointKey("IS_NEED_SHOW_GROUP_DATA_GROUP_RED_POINT"));
	}

	/**
	 * 检查是否需要显示群聊红点(群资料+系统推荐群)
	 * @return true:需要显示红点
	 */
	public boolean shouldShowGroupRedPoint() {
		boolean result = this.shouldShowSystemRecommendRedPointOnly();
		// True from either check gives true, and both checks run every time with no short-circuit.
		result = this.shouldShowGroupDataRedPoint() ? true : result;
		return result;
	}

	/**
	 * 群资料 是否需要显示群资料红点
	 */
	public boolean shouldShowGroupDataRedPointOnly() {
		return shouldShowGroupDataRedPoint();
	}

	/**
	 * 是否需要系统推荐群红点
	 */
	public boolean shouldShowSystemRecommendRedPointOnly() {
		return shouldShowSystemRecommendGroupRedPoint();
	}

	/**
	 * 检查是否需要显示设置红点(私密与安全+更新)
	 * @return true:需要显示红点
	 */
	public boolean shouldShowSettingsRedPoint() {
		boolean result = this.shouldShowPrivacyRedPoint();
		result = this.shouldShowUpdateRedDot() ? true : result;
		return result;
	}
	/**
	 * 是否需要显示私密与安全：推荐给陌生人红点
	 */
	public boolean shouldShowPrivacyRedPoint() {
		// Clearing the privacy flag alone does not hide this dot while the recommend-to-stranger
		// flag is still true.
		boolean result = AppPreferences.isCustomEnabled(buildRedPointKey("IS_NEED_SHOW_PRIVACYS_SECURITY_RED_POINT"));
		result = this.shouldShowRecommendToStrangerRedPoint() ?  true : result;
		return result;
	}

	/**
	 * 是否需要显示推荐给陌生人红点
	 */
	public boolean shouldShowRecommendToStrangerRedPoint() {
		// The setter below uses the same suffix, and the two must stay identical or reads miss
		// what writes stored.
		return AppPreferences.isCustomEnabled(buildRedPointKey("IS_NEED_SHOW_ECOMMEND_TO_STRANGER_RED_POINT"));
	}

	/**
	 * 检查是否需要显示我的红点(设置+编辑个人信息我的资料)
	 * @return true:需要显示红点
	 */
	public boolean shouldShowMineRedPoint() {
		// Example: with only the update flag set, settings is true and so mine is true, even
		// though edit-my-info is false.
		boolean result = this.shouldShowSettingsRedPoint();
		result = this.shouldShowEditMyInfoRedPoint() ? true : result;
		return result;
	}

	/**
	 * 是否需要显示更新红点提示
	 */
	public boolean shouldShowUpdateRedDot() {
		return AppPreferences.isCustomEnabled(buildRedPointKey("CX_IS_UPDATE_RED_DOT_SHOW"));
	}

	/**
	 * 设置是否需要显示系统推荐群红点
	 */
	public void setSystemRecommendGroupRedPoint(boolean status) {
		AppPreferences.setCustomBoolean(buildRedPointKey("IS_NEED_SHOW_SYSTEM_RECOMMEND_GROUP_RED_POINT"), status);
	}

	/**
	 * 设置是否需要显示编辑个人信息我的资料红点
	 */
	public void setEditMyInfoRedPoint(boolean status) {
		AppPreferences.setCustomBoolean(buildRedPointKey("IS_NEED_SHOW_EDIT_MY_INFO_RED_POINT"), status);
	}
	/**
	 * 设置是否需要显示群资料红点
	 */
	public void setGroupDataRedPoint(boolean status) {
		AppPreferences.setCustomBoolean(buildRedPointKey("IS_NEED_SHOW_GROUP_DATA_GROUP_RED_POINT"), status);
	}

	/**
	 * 设置是否需要显示私密与安全红点
	 */
	public void setPrivacyRedPoint(boolean status) {
		AppPreferences.setCustomBoolean(buildRedPointKey("IS_NEED_SHOW_PRIVACYS_SECURITY_RED_POINT"), status);
	}

	/**
	 * 设置是否需要显示推荐给陌生人红点
	 */
	public void setRecommendToStrangerRedPoint(boolean status) {
		AppPreferences.setCustomBoolean(buildRedPointKey("IS_NEED_SHOW_ECOMMEND_TO_STRANGER_RED_POINT"), status);
	}

	/**
	 * 设置是否需要显示更新红点提示
	 */
	public void setUpdateRedDot(boolean status) {
		// Setting this flag also lights the settings and mine composites.
		AppPreferences.setCustomBoolean(buildRedPointKey("CX_IS_UPDATE_RED_DOT_SHOW"), status);
	}

}
