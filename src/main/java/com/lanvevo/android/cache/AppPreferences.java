/*
 * Reads and writes app settings, most in one private SharedPreferences file, either through
 * DisplayUtils string and boolean helpers or directly through SharedPreferences with commit or
 * apply. Models such as the environment, version check and registration are stored as JSON text
 * and rebuilt with fromJson, while numbers and flags are often stored as text and parsed on read.
 * Many flags prefix the key with the UserSession user id or SettingsStore account id, so they
 * follow the signed-in user. The custom helpers prefix keys, and their file variants also file
 * names, giving separate preference files; contact caching goes to VibrationDatabase instead.
 */
package com.lanvevo.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import app.log.AsyncLog;
import app.config2.BuildType;
import app.util.collect.StringUtils;
import app.cache.model2.AccountInfo;
import app.cache.model2.LocationInfo;
import app.cache.model2.RegistrationInfo;
import app.cache.model2.VersionCheckRecord;
import app.cache.model2.VersionInfo;
import app.cache.model2.VibrateModel;
import app.state.SettingsStore;
import com.lanvevo.android.cache.sqlite.VibrationDatabase;

import java.io.File;

/**
 * 应用 SharedPreferences 读写工具
 */

public final class AppPreferences {

    //---------------------------------- key ------------------------------
    private static final String PREFERENCE_KEY_FILE = "SHANLIAOPREFERENCE";
    /**
     * Used as both the file suffix and the key suffix by getVersionCode and saveVersionCode, so
     * the version code lives in its own preferences file.
     */
    private static final String PREFERENCE_KEY_VERSIONCODE = "PreferenceKey_VersionNameAndDbVersion";
    private static final String PREFERENCE_KEY_DEBUG_MODE = "PreferenceKey_Debug_Mode";
    private static final String PREFERENCE_KEY_IS_CONTACT_UPDATE = "PreferenceKey_contact_update";
    private static final String PREFERENCE_KEY_IS_CONTACT_EMPOWERED = "PreferenceKey_contact_empowered";
    private static final String PREFERENCE_KEY_CURRENTLOCATION = "PreferenceKey_CURRENTLOCATION";
    private static final String PREFERENCE_KEY_SOFTINPUT_HEIGHT = "PreferenceKey_SoftInput_Height";
    private static final String PREFERENCE_KEY_DOWNLOAD_TYPE = "PreferenceKey_Download_type";
    private static final String PREFERENCE_KEY_IS_REGISTER = "PreferenceKey_register_account";
    private static final String PREFERENCE_KEY_IS_NEED_LOGOUT = "PreferenceKey_NeedLogout";
    private static final String PREFERENCE_KEY_CURRENT_PHOTO_URI = "CurrentPhotoUri";
    private static final String PREFERENCE_KEY_INSTALL_UPLOAD = "install_UploadInstall";
    private static final String PREFERENCE_KEY_UPLOAD_INSTALL = "upload_install";
    private static final String PREFERENCE_KEY_SERVICE_START_IN_FOREGROUND_TIMES = "PreferenceKey_service_start_in_foreground_times";
    private static final String PREFERENCE_KEY_SAVE_LAST_INVITE_KEY = "PreferenceKey_save_last_invite_key";
    private static final String PREFERENCE_KEY_SHOW_CUSTOM_EMOTION_TIPS = "PreferenceKey_show_custom_emotion_tips";
    private static final String PREFERENCE_KEY_IS_FROM_REGISTER = "PreferenceKey_from_register";
    private static final String PREFERENCE_KEY_TEXT_SIZE = "PreferenceKey_text_size";
    private static final String PREFERENCE_KEY_NETWORK_TYPE = "PreferenceKey_Network_Type";
    private static final String PREFERENCE_KEY_DEVICE_UUID = "PreferenceKey_DeviceUuid";
    public static final String PREFERENCE_KEY_IS_FIRST_USE_APP = "PreferenceKey_first_use_app_key";
    public static final String PREFERENCE_KEY_SHOW_GUIDE_CHAT = "PreferenceKey_show_guide_chat";
    private static final String PREFERENCE_KEY_SHOW_RECORD_GUIDE = "PreferenceKey_show_record_guide";
    public static final String PREFERENCE_KEY_ROOM_MEMBERLIST = "room_memberlist";
    private static final String PREFERENCE_KEY_IS_CLOSE = "isclose";
    public static final String PREFERENCE_KEY_SELF_START_TURNON = "PreferenceKey_self_start_turnon";

    /**
     * Modes for on-demand logging: START stores an expiry timestamp, STOP and PERMANENT store
     * their own names, and isLogEnabled decodes whichever was written last.
     */
    public enum LogState {
        START, STOP, PERMANENT;
    }

    /**
     * File and key names for the log state; both get the custom prefix inside setCustomStringSafe
     * and getCustomStringFromFile, so the state sits outside the main preferences file.
     */
    private static final String KEY_FILE_NEED_LOG = "file_need_Log";
    private static final String KEY_NEED_LOG = "key_need_Log";

    /**
     * Writes with an empty key, so the stored key is the bare custom prefix; getCustomDefault
     * reads that same slot.
     */
    public static void setCustomDefault(String value) {
        saveCustomString("", value);
    }

    public static String getCustomDefault() {
        return getCustomString("");
    }

    /**
     * 设置App运行环境
     */
    public static void saveEnv(AccountInfo env) {
        // A null account is ignored, leaving any earlier stored value in place.
        if (env == null) {
            return;
        }
        String key = "SHANLIAO_ENV";
        // Stored as JSON text; getEnv rebuilds it with AccountInfo.fromJson.
        final String evString = env.toJson();
        saveString(key, evString);
    }

    public static AccountInfo getEnv() {
        final String key = "SHANLIAO_ENV";
        final String str = PREFERENCE_KEY_FILE;
        String json = getStringSafe(key);
        DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), str, key);
        // A missing key and a read that threw inside getStringSafe both arrive here as null, and
        // the method then returns null rather than an empty object.
        if(json == null) {
            return null;
        }
        return AccountInfo.fromJson(json);
    }

    /**
     * 生产环境DEBUG判断
     */
    public static boolean isDebugMode() {
        String mode = DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, PREFERENCE_KEY_DEBUG_MODE);
        // Only text that Boolean.parseBoolean accepts as true, such as "true", enables debug mode;
        // an absent value or any other text yields false.
        return mode != null && Boolean.parseBoolean(mode);
    }

    public static void setDebugMode(boolean isDebugMode) {
        DisplayUtils.putPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, PREFERENCE_KEY_DEBUG_MODE, String.valueOf(isDebugMode));
    }

    public static void saveCurrentPhotoUri(Uri uri) {
        // Null leaves the previously saved path untouched.
        if (uri == null) {
            return;
        }
        String strUri = uri.getPath();
        DisplayUtils.putPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, PREFERENCE_KEY_CURRENT_PHOTO_URI, strUri);
    }

    /**
     * 获取当前拍照路径，未保存时返回默认路径
     */
    public static Uri getCurrentPhotoUri() {
        // The default is built on every call, even when a saved path exists, so CacheManager must
        // be usable whenever this runs.
        Uri defaultUri = Uri.fromFile(new File(CacheManager.getInstance().getDefaultPhotoPath()));
        String path = DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, PREFERENCE_KEY_CURRENT_PHOTO_URI);
        if (path == null) {
            return defaultUri;
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * 获取软键盘高度,
     * <p/>
     * 如果未设置，返回defaultHeight
     */
    public static int getSoftInputHeight(int defaultHeight) {
        String str = getStringSafe(PREFERENCE_KEY_SOFTINPUT_HEIGHT);
        // An unset value and a stored "0" both count as unset: with defaultHeight 300, stored "0"
        // returns 300 and stored "420" returns 420.
        return str == null || str.equals("0") ? defaultHeight : Integer.parseInt(str);
    }

    public static void saveSoftInputHeight(int softInputHeight) {
        // This literal equals PREFERENCE_KEY_SOFTINPUT_HEIGHT, which is what lets
        // getSoftInputHeight find the value; the two must stay identical.
        String key = "PreferenceKey_SoftInput_Height";
        String heightString = String.valueOf(softInputHeight);
        saveString(key, heightString);
    }

    public static void saveDeviceUuid(String uuid) {
        String key = PREFERENCE_KEY_DEVICE_UUID;
        // Stored as plain text in the main file; getDeviceUuid returns null when the read throws.
        saveString(key, uuid);
    }

    public static String getDeviceUuid() {
        String key = PREFERENCE_KEY_DEVICE_UUID;
        return getStringSafe(key);
    }

    public static void saveCheckVersionResult(VersionCheckRecord cv) {
        if (cv == null) {
            return;
        }
        String key = "CheckVersionResult";
        // JSON text under the key CheckVersionResult, the same key getCheckVersionResult reads and
        // turns into null when absent.
        saveString(key, cv.toJson());
    }

    public static VersionCheckRecord getCheckVersionResult() {
        final String key = "CheckVersionResult";
        final String str = PREFERENCE_KEY_FILE;
        final String json = getStringSafe(key);
        DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), str, key);
        if(json == null) {
            return null;
        }
        return VersionCheckRecord.fromJson(json);
    }

    /**
     * 保存新版信息
     *
     * @param newVersion ,新版本信息
     */
    public static void saveNewVersion(VersionInfo newVersion) {
        if (newVersion == null) {
            return;
        }
        // The key embeds the running app's version name, e.g. version name 2.3.1 gives
        // CheckNewVersion2.3.1, so info saved under one version name is not found once the version
        // name changes.
        DisplayUtils.putPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, "CheckNewVersion" + DisplayUtils.getAppVersionName(ContextUtils.getAppContext()), newVersion.toJson());
    }

    /**
     * 取新版信息
     */
    public static VersionInfo getNewVersion() {
        // Reads the same version-scoped key as saveNewVersion and hands the raw string straight to
        // VersionInfo.fromJson.
        String json = DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, "CheckNewVersion" + DisplayUtils.getAppVersionName(ContextUtils.getAppContext()));
        return VersionInfo.fromJson(json);
    }

    public static void saveLastInviteKey(String sharedKey) {
        String key = PREFERENCE_KEY_SAVE_LAST_INVITE_KEY;
        // Goes through the custom prefix, so the stored key is PreferenceKey_Custom followed by
        // PREFERENCE_KEY_SAVE_LAST_INVITE_KEY in the main file.
        saveCustomString(key, sharedKey);
    }

    public static String getLastInviteKey() {
        final String key = PREFERENCE_KEY_SAVE_LAST_INVITE_KEY;
        return getCustomString(key);
    }

    public static void saveLogUploadUseridList(String useridList) {
        // Stored as one plain string under the custom prefix; the list format is left to the
        // caller.
        String key = "PreferenceKey_LogUploadUseridList";
        saveCustomString(key, useridList);
    }

    public static String getLogUploadUseridList() {
        final String key = "PreferenceKey_LogUploadUseridList";
        return getCustomString(key);
    }

    public static void saveDownloadType(int downloadType) {
        String key = PREFERENCE_KEY_DOWNLOAD_TYPE;
        // Stored as decimal text, e.g. 2 becomes "2", which getDownloadType parses back.
        saveString(key, String.valueOf(downloadType));
    }

    public static int getDownloadType() {
        String key = PREFERENCE_KEY_DOWNLOAD_TYPE;
        String str = getStringSafe(key);
        // An absent or empty value yields -1 as the no-type marker; otherwise the text is parsed,
        // so a saved 2 reads back as 2.
        return StringUtils.isEmpty(str) ? -1 : Integer.parseInt(str);
    }

    /**
     * 是否联系人权限
     */
    public static boolean isContactEmpowered(Context context, long status) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        // The key joins user id, flag name and status, e.g. user 1001 with status 3 gives
        // 1001PreferenceKey_contact_empowered3, so each user and status has its own flag, true
        // until set.
        return sp.getBoolean(UserSession.getInstance().getUserId() + PREFERENCE_KEY_IS_CONTACT_EMPOWERED + status, true);
    }

    public static void setContactEmpowered(Context context, boolean isEmpowerd, long status) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(UserSession.getInstance().getUserId() + PREFERENCE_KEY_IS_CONTACT_EMPOWERED + status, isEmpowerd);
        // commit writes synchronously, so the flag is on disk before the method returns.
        editor.commit();
    }

    /**
     * 是否联系人更新
     */
    public static boolean isContactUpdated(Context context, long status) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        // Same per-user, per-status key scheme as the empowered flag, defaulting to true when
        // never written.
        return sp.getBoolean(UserSession.getInstance().getUserId() + PREFERENCE_KEY_IS_CONTACT_UPDATE + status, true);
    }

    public static void setContactUpdated(Context context, boolean isUpdated, long status) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(UserSession.getInstance().getUserId() + PREFERENCE_KEY_IS_CONTACT_UPDATE + status, isUpdated);
        editor.commit();
    }

    /**
     * 是否联系人缓存
     */
    public static boolean isContactCached(VibrateModel vb) {
        if (vb == null) {
            return false;
        }
        // Looks the model's uuid up in the vibration database rather than preferences; true needs
        // both a stored record and its played field set.
        VibrationDatabase.Record record = VibrationDatabase.getInstance().findByUuid(vb.getUuid());
        return record != null && record.played;
    }

    /**
     * 保存联系人缓存
     */
    public static void saveContactCache(VibrateModel vb) {
        if (vb == null) {
            return;
        }
        // Writes to VibrationDatabase keyed by uuid with the model's map and type; nothing is
        // written to preferences here.
        VibrationDatabase.getInstance().save(vb.getUuid(), vb.toMap(), vb.getType(), true);
    }

    /**
     * 获取当前位置
     */
    public static LocationInfo getCurrentLocation() {
        String json = DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, PREFERENCE_KEY_CURRENTLOCATION);
        // The stored string is handed straight to LocationInfo.fromJson without a null check.
        return LocationInfo.fromJson(json);
    }

    public static void setLogState(LogState state, long time) {
        if (state == null) {
            return;
        }
        switch (state) {
            case START:
                // START stores the caller's time as decimal millis, which isLogEnabled treats as
                // an expiry: time = now + 3600000 keeps logging on for one hour.
                setCustomStringSafe(KEY_FILE_NEED_LOG, KEY_NEED_LOG, String.valueOf(time));
                break;
            case STOP:
                // STOP and PERMANENT store their enum names, which isLogEnabled matches before
                // trying to read a number.
                setCustomStringSafe(KEY_FILE_NEED_LOG, KEY_NEED_LOG, state.toString());
                break;
            case PERMANENT:
                setCustomStringSafe(KEY_FILE_NEED_LOG, KEY_NEED_LOG, state.toString());
                break;
            default:
                setCustomStringSafe(KEY_FILE_NEED_LOG, KEY_NEED_LOG, LogState.STOP.toString());
                break;
        }

    }

    public static boolean isLogEnabled() {
        // Reads from the separate log-state file that setLogState writes.
        String log = getCustomStringFromFile(KEY_FILE_NEED_LOG, KEY_NEED_LOG);
        if (LogState.PERMANENT.toString().equals(log)) {
            return true;
        } else if (LogState.STOP.toString().equals(log)) {
            return false;
        } else {//传入的是具体时间
            // Anything that is neither keyword is read as a deadline, with 0 as the fallback, so a
            // value that does not parse compares as earlier than now and yields false.
            return ParseUtils.parseLongOrDefault(log, 0) > System.currentTimeMillis();
        }
    }

    public static void setNeedLogout(boolean isNeed) {
        String key = PREFERENCE_KEY_IS_NEED_LOGOUT;
        // Stored as "true" or "false" text rather than a boolean entry, matching the text parse in
        // isNeedLogout.
        DisplayUtils.putPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, key, String.valueOf(isNeed));
    }

    public static boolean isNeedLogout() {
        final String key = PREFERENCE_KEY_IS_NEED_LOGOUT;
        String str = DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, key);
        // Absent means false; only text Boolean.parseBoolean accepts as true returns true.
        return str != null && Boolean.parseBoolean(str);
    }

    public static void saveRlUser(RegistrationInfo rl) {
        if (rl == null) {
            return;
        }
        String key = "RLUser";
        // Saved as JSON under the key RLUser, the same key clearRlUser removes.
        saveString(key, rl.toJson());
    }

    public static RegistrationInfo getRlUser() {
        final String key = "RLUser";
        final String rlUser = PREFERENCE_KEY_FILE;
        final String json = getStringSafe(key);
        DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), rlUser, key);
        // Unlike getEnv, a missing value returns a fresh empty RegistrationInfo instead of null.
        if(json == null) {
            return new RegistrationInfo();
        } else {
            return RegistrationInfo.fromJson(json);
        }
    }

    public static boolean isUserSettingEnabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        // With no user id the setting counts as enabled; otherwise the bare user id is the key,
        // default true, which clearUserEmpowered turns off by writing false there.
        return UserSession.getInstance().getUserId() == null || sp.getBoolean(UserSession.getInstance().getUserId(), true);
    }

    public static void clearUserEmpowered(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes false under the bare user id, the key isUserSettingEnabled reads, so that check
        // returns false for this user afterwards.
        editor.putBoolean(UserSession.getInstance().getUserId(), false);
        editor.commit();
    }

    /**
     * 获取当前网络类型
     */
    public static BuildType getNetworkType() {
        String key = PREFERENCE_KEY_NETWORK_TYPE;
        String str = DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, key);
        try {
            // The saved name is turned back with valueOf; a name not in BuildType makes valueOf
            // throw, which the catch maps to null.
            return str == null ? null : BuildType.valueOf(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveNetworkType(BuildType type) {
        // The stored text must match a BuildType constant name for getNetworkType to read it back.
        DisplayUtils.putPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, PREFERENCE_KEY_NETWORK_TYPE, type.toString());
    }

    public static int getVersionCode() {
        // File and key are both PREFERENCE_KEY_VERSIONCODE, each receiving the custom prefix
        // inside getCustomStringFromFile.
        String versionString = AppPreferences.getCustomStringFromFile(AppPreferences.PREFERENCE_KEY_VERSIONCODE, AppPreferences.PREFERENCE_KEY_VERSIONCODE);
        if (!StringUtils.isEmpty(versionString)) {
            try {
                return Integer.parseInt(versionString);
            } catch (NumberFormatException e) {
                // An unparsable value is logged and then treated like a missing one.
                AsyncLog.exception(e);
            }
        }
        // 0 covers both never saved and unreadable.
        return 0;
    }

    public static void saveVersionCode(int versionCode) {
        final String key = AppPreferences.PREFERENCE_KEY_VERSIONCODE;
        // Written as decimal text into the file and key that getVersionCode reads.
        AppPreferences.setCustomStringSafe(key, key, String.valueOf(versionCode));
    }

    public static void saveTextSize(Context context, int textSize) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Keyed by the SettingsStore account id, not the UserSession user id used by the contact
        // flags, so each account keeps its own size.
        edit.putInt(SettingsStore.getInstance().getAccountId() + PREFERENCE_KEY_TEXT_SIZE, textSize);
        edit.commit();
    }

    public static int getTextSize(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        int defaultValue = 0;
        // 0 is returned when this account has never saved a size.
        return sp.getInt(SettingsStore.getInstance().getAccountId() + PREFERENCE_KEY_TEXT_SIZE, defaultValue);
    }


    public static void markUploadInstalled() {
        final String packageName = PREFERENCE_KEY_INSTALL_UPLOAD;
        final String key = PREFERENCE_KEY_UPLOAD_INSTALL;
        // The file is PREFERENCE_KEY_UPLOAD_INSTALL and the key PREFERENCE_KEY_INSTALL_UPLOAD,
        // despite the local names; isUploadInstalled reads the same pair in the same order.
        AppPreferences.setCustomStringSafe(key, packageName, String.valueOf(true));
    }

    public static boolean isUploadInstalled() {
        String str = AppPreferences.getCustomStringFromFile(PREFERENCE_KEY_UPLOAD_INSTALL, PREFERENCE_KEY_INSTALL_UPLOAD);
        // The stored text is "true" once markUploadInstalled has run; turning it into a boolean is
        // left to ParseUtils.
        return ParseUtils.parseBoolean(str);
    }

    /**
     * 标记服务启动过几次及最后一次的时间
     *
     * @param context
     * @param times
     */
    public static void saveServiceStartForegroundTimes(Context context, int times) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Stores the incremented count and the current time joined by a comma: times 2 saved at
        // millis T gives "3,T".
        final String value = (times + 1) + "," + System.currentTimeMillis();
        edit.putString(PREFERENCE_KEY_SERVICE_START_IN_FOREGROUND_TIMES, value);
        // apply queues the write in the background, so the value may not be on disk yet when this
        // returns.
        edit.apply();
    }

    public static void markFromRegister(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Global rather than per-user; isFromRegister reads it with default false.
        edit.putBoolean(PREFERENCE_KEY_IS_FROM_REGISTER, true);
        edit.commit();
    }

    public static void clearFromRegister(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(PREFERENCE_KEY_IS_FROM_REGISTER, false);
        edit.commit();
    }

    public static boolean isFromRegister(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        // False until markFromRegister runs, and false again after clearFromRegister.
        return sp.getBoolean(PREFERENCE_KEY_IS_FROM_REGISTER, false);
    }

    public static boolean isShowCustomEmotionTips(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        // Per-user key; the tips show by default until setShowCustomEmotionTips stores false.
        return sp.getBoolean(UserSession.getInstance().getUserId() + PREFERENCE_KEY_SHOW_CUSTOM_EMOTION_TIPS, true);
    }

    public static void setShowCustomEmotionTips(Context context, boolean isShow) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(UserSession.getInstance().getUserId() + PREFERENCE_KEY_SHOW_CUSTOM_EMOTION_TIPS, isShow);
        edit.commit();
    }

    /**
     * Per-user flag: the hold-to-record guide shows until the user has seen it once.
     */
    public static boolean needShowRecordGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean(UserSession.getInstance().getUserId() + PREFERENCE_KEY_SHOW_RECORD_GUIDE, true);
    }

    public static void setRecordGuideShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Writing false under the same per-user key stops needShowRecordGuide from returning true
        // for this user.
        edit.putBoolean(UserSession.getInstance().getUserId() + PREFERENCE_KEY_SHOW_RECORD_GUIDE, false);
        edit.commit();
    }

    public static void setShowGuideChat(Context context, boolean isShow) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Per-user key built from the user id and PREFERENCE_KEY_SHOW_GUIDE_CHAT, committed
        // synchronously.
        edit.putBoolean(UserSession.getInstance().getUserId() + PREFERENCE_KEY_SHOW_GUIDE_CHAT, isShow);
        edit.commit();
    }

    /**
     * 保存房间成员列表是否关闭
     *
     * @param roomId    房间ID
     * @param isClose   是否关闭
     */
    public static void setRoomMemberClosed(long roomId, boolean isClose) {
        // Kept in its own custom file with one key per room: room 42 gives key
        // PreferenceKey_Customisclose42 in file PreferenceKey_Customroom_memberlist, holding
        // "true" or "false".
        AppPreferences.setCustomStringSafe(PREFERENCE_KEY_ROOM_MEMBERLIST, PREFERENCE_KEY_IS_CLOSE + roomId, String.valueOf(isClose));
    }

    public static boolean isRegisterAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        // Keyed by the SettingsStore account id, false until setRegisterAccount stores true.
        return sp.getBoolean(SettingsStore.getInstance().getAccountId() + PREFERENCE_KEY_IS_REGISTER, false);
    }

    public static void setRegisterAccount(Context context, boolean isRegisterAccount) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(SettingsStore.getInstance().getAccountId() + PREFERENCE_KEY_IS_REGISTER, isRegisterAccount);
        edit.commit();
    }

    public static void clearRlUser() {
        SharedPreferences sp = ContextUtils.getAppContext().getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Removes the RLUser entry, after which getRlUser returns an empty RegistrationInfo.
        edit.remove("RLUser");
        edit.commit();
    }

    public static void setSelfStartTurnOn(Context context, boolean turnOn) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(PREFERENCE_KEY_SELF_START_TURNON, turnOn);
        // Asynchronous apply; the flag is global, and isSelfStartTurnOn treats it as true until
        // written.
        edit.apply();
    }

    public static boolean isSelfStartTurnOn(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean(PREFERENCE_KEY_SELF_START_TURNON, true);
    }

    public static boolean isFirstUseApp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        // True until markNotFirstUse writes false.
        return sp.getBoolean(PREFERENCE_KEY_IS_FIRST_USE_APP, true);
    }

    public static void markNotFirstUse(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREFERENCE_KEY_IS_FIRST_USE_APP, false);
        editor.commit();
    }

    /**
     * 读取String值，出错时返回null
     */
    private static String getStringSafe(String key) {
        try {
            // Any exception from the read becomes null, so callers see failure and absence alike;
            // String.valueOf turns a null key into the text "null".
            return DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, String.valueOf(key));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存String值
     */
    private static void saveString(String key, String value) {
        // Writes into the main file without catching exceptions, unlike getStringSafe.
        DisplayUtils.putPreferenceString(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, String.valueOf(key), value);
    }

    //---------------------------  各individual环境设置  --------------------------------------------------------------------------------------------------------------------------------
    private static final String PREFERENCE_KEY_PRE = "PreferenceKey_Custom";


    /**
     * 设置个性数据的String值
     */
    public static void saveCustomString(String key, String value) {
        final String rootKey = PREFERENCE_KEY_FILE;
        // The custom prefix keeps these keys apart from the fixed keys in the same main file.
        String keyTmp = PREFERENCE_KEY_PRE + key;
        DisplayUtils.putPreferenceString(ContextUtils.getAppContext(), rootKey, keyTmp, value);
    }

    /**
     * 获取个性数据的String值
     */
    public static String getCustomString(String key) {
        final String rootKey = PREFERENCE_KEY_FILE;
        final String keyTmp = PREFERENCE_KEY_PRE + key;
        // Reads the prefixed key from the main file, the same place saveCustomString writes.
        return DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), rootKey, keyTmp);
    }

    /**
     * 删除个性数据
     */
    public static void removeCustom(String key) {
        // Removes the prefixed key from the main file, so it affects values written by
        // saveCustomString or setCustomBoolean but not the file variants.
        DisplayUtils.removePreference(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, PREFERENCE_KEY_PRE + key);
    }

    /**
     * 获取指定文件中个性数据的String值，出错时返回null
     */
    public static String getCustomStringFromFile(String file, String key) {
        // Unlike saveCustomString, the file name is prefixed too, so these values live in a
        // separate preferences file per file argument.
        final String rootKey = PREFERENCE_KEY_PRE + file;
        final String keyTmp = PREFERENCE_KEY_PRE + key;
        String value = null;
        try {
            // Exceptions are swallowed and the initial null returned.
            value = DisplayUtils.getPreferenceString(ContextUtils.getAppContext(), rootKey, keyTmp);
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * 设置指定文件中个性数据的String值
     */
    public static boolean setCustomStringSafe(String file, String key, String value) {
        final String rootKey = PREFERENCE_KEY_PRE + file;
        final String keyTmp = PREFERENCE_KEY_PRE + key;
        // Returns whatever DisplayUtils reports for the write.
        return DisplayUtils.putPreferenceString(ContextUtils.getAppContext(), rootKey, keyTmp, value);
    }

    /**
     * 设置个性数据的Boolean值
     */
    public static void setCustomBoolean(String key, boolean value) {
        final String packageName = PREFERENCE_KEY_FILE;
        final String keyTmp = PREFERENCE_KEY_PRE + key;
        // Boolean entry in the main file under the prefixed key, read by getCustomBoolean and
        // isCustomEnabled.
        DisplayUtils.putPreferenceBoolean(ContextUtils.getAppContext(), packageName, keyTmp, value);
    }

    /**
     * 获取个性数据的Boolean值，默认false
     */
    public static boolean getCustomBoolean(String key) {
        boolean value = false;
        try {
            final String keyTmp = PREFERENCE_KEY_PRE + key;
            // A missing key gives false, and an exception leaves the initial false.
            value = DisplayUtils.getPreferenceBoolean(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, keyTmp, false);
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * 获取个性数据的Boolean值，默认true，出错时返回false
     */
    public static boolean isCustomEnabled(String key) {
        boolean value = false;
        try {
            final String keyTmp = PREFERENCE_KEY_PRE + key;
            // A missing key gives true, but an exception leaves the initial false, so a read
            // failure counts as disabled.
            value = DisplayUtils.getPreferenceBoolean(ContextUtils.getAppContext(), PREFERENCE_KEY_FILE, keyTmp, true);
        } catch (Exception ignored) {
        }
        return value;
    }

}
