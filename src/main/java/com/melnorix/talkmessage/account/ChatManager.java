package com.melnorix.talkmessage.account;

import android.text.TextUtils;

import app.config.EnvironmentConfig;

import com.netease.nimlib.sdk.ServerAddresses;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IM SDK's private-server settings for the current build type, read from
 * EnvironmentConfig.getLbsConfigJson. An empty config (development builds) leaves the SDK on its
 * own servers and key.
 */
final class ChatManager {

    private ChatManager() {
    }

    private static JSONObject config() {
        String json = EnvironmentConfig.getInstance().getLbsConfigJson();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    static ServerAddresses getServerAddresses() {
        JSONObject config = config();
        if (config == null) {
            return null;
        }
        ServerAddresses addresses = new ServerAddresses();
        addresses.lbs = config.optString("lbs");
        addresses.defaultLink = config.optString("link");
        addresses.nosUploadLbs = config.optString("nos_lbs");
        addresses.nosUploadDefaultLink = config.optString("nos_uploader");
        addresses.nosUpload = config.optString("nos_uploader_host");
        addresses.nosSupportHttps = config.optBoolean("https_enabled");
        addresses.nosDownloadUrlFormat = config.optString("nos_downloader");
        addresses.nosDownload = config.optString("nos_accelerate_host");
        addresses.nosAccess = config.optString("nos_accelerate");
        addresses.ntServerAddress = config.optString("nt_server");
        return addresses;
    }

    static String getAppKey() {
        JSONObject config = config();
        return config == null ? null : config.optString("appkey", null);
    }
}
