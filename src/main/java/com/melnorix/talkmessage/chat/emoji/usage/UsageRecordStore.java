/*
 * Keeps emoji usage counts for the current user and build type. It holds a map from built-in emoji
 * description to count and a map from download package id to a map of description to count, and
 * persists both as JSON strings in AppPreferences. Counts are kept as decimal strings, the only
 * value type that UsageSorter reads. recordLocalUse and recordDownload change memory only, and
 * saveAll writes both maps. sortEmojis reloads the local map from storage before ranking the
 * built-in ids.
 */
package com.melnorix.talkmessage.chat.emoji.usage;

import app.config.EnvironmentConfig;
import app.state.SettingsStore;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.JsonUtils;
import com.melnorix.talkmessage.chat.emoji.ordering.UsageSorter;
import com.melnorix.talkmessage.utils.EmojiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 使用记录
 */
public class UsageRecordStore {

    /**
     * 本地表情使用记录
     */
    private Map<Object, Object> localRecords = new HashMap<>();

    /**
     * 下载表情使用记录（key=packageId；value=desc；count）
     */
    private Map<Object, Object> downloadRecords = new HashMap<>();

    /**
     * Key that the download records in memory were loaded from
     */
    private String downloadRecordsKey;

    /**
     * The storage keys join a fixed prefix, the user id and the build type name, so each user and
     * build type has its own record.
     */
    private String localKey() {
        return "LIAO_BEI_LOCAL_EMOTION_USED_RECORDS_NAME_KEY" + SettingsStore.getInstance().getUserId() + EnvironmentConfig.getInstance().getBuildType().name();
    }

    private String downloadKey() {
        return "LIAO_BEI_DOWNLOAD_EMOTION_USED_RECORDS" + SettingsStore.getInstance().getUserId() + EnvironmentConfig.getInstance().getBuildType().name();
    }

    /**
     * 获取单例
     */
    public static UsageRecordStore getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 单例
     */
    private static class Holder {
        public static final UsageRecordStore INSTANCE = new UsageRecordStore();
    }

    /**
     * 加载
     */
    private Map<Object, Object> loadLocalRecords() {
        try {
            // Returns null when the stored text fails to parse as JSON.
            return JsonUtils.parseJsonObject(AppPreferences.getCustomString(localKey()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 保存本地表情使用记录
     */
    private void saveLocalRecords() {
        // An empty map is never written, so an earlier stored value stays in place.
        if (localRecords == null || localRecords.size() == 0) {
            return;
        }

        try {
            AppPreferences.saveCustomString(localKey(), JsonUtils.mapToJson(localRecords));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载下载表情使用记录
     */
    private void loadDownloadRecords() {
        String key = downloadKey();
        // The download map is loaded again only when the key changes, for example after a switch
        // of user.
        if (key.equals(downloadRecordsKey)) {
            return;
        }

        try {
            Map<Object, Object> records = JsonUtils.parseJsonObject(AppPreferences.getCustomString(key));
            // If parsing throws, both the map and the key stay as they were, so the next call
            // tries again.
            downloadRecords = records != null ? records : new HashMap<>();
            downloadRecordsKey = key;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存下载表情使用记录
     */
    private void saveDownloadRecords() {
        if (downloadRecords == null || downloadRecords.size() == 0) {
            return;
        }

        try {
            AppPreferences.saveCustomString(downloadKey(), JsonUtils.mapToJson(downloadRecords));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 排序
     */
    public Integer[] sortEmojis(Integer[] pngEmojis) {
        if (pngEmojis == null) {
            return null;
        }

        // A successful load replaces the in-memory map, so counts recorded after the last saveAll
        // are lost unless saveAll runs first.
        Map<Object, Object> localRecords = loadLocalRecords();

        if (localRecords != null) {
            this.localRecords.clear();

            this.localRecords = localRecords;
        }
        // Ranks by the freshly loaded map only; if the load failed, that map is null and the ids
        // come back in input order.
        return UsageSorter.getInstance().sortByUsage(pngEmojis, localRecords);
    }

    /**
     * Persists both maps; this is the only public path that writes usage to storage.
     */
    public void saveAll() {
        saveLocalRecords();
        saveDownloadRecords();
    }

    /**
     * 记录下载表情使用
     */
    public synchronized void recordDownload(long packageId, String desc) {
        // Negative package ids and empty descriptions are ignored.
        if (packageId < 0 || StringUtils.isEmpty(desc)) {
            return;
        }

        loadDownloadRecords();

        Map<Object, Object> packageMap = new HashMap<>();

        String countStr = String.valueOf(1);

        try {
            Object targetStrObj = downloadRecords.get(String.valueOf(packageId));

            if (targetStrObj != null) {
                // An entry that is not a Map is replaced by the new one-item map. Example: {"12":
                // {"smile": "4"}} with recordDownload(12, "smile") becomes "5".
                if (targetStrObj instanceof Map) {

                    packageMap = (Map<Object, Object>) targetStrObj;

                    Object objectCount = packageMap.get(desc);

                    if (objectCount != null) {
                        if (objectCount instanceof String) {
                            String count = (String) objectCount;

                            if (!StringUtils.isEmpty(count)) {
                                // A non-numeric stored count makes Integer.parseInt throw
                                // NumberFormatException, which this catch does not handle.
                                int v = Integer.parseInt(count);
                                countStr = String.valueOf(v + 1);
                            } else {
                                countStr = String.valueOf(1);
                            }
                        }
                    }
                }
            }

            packageMap.put(desc, countStr);

            downloadRecords.put(String.valueOf(packageId), packageMap);

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录本地使用
     */
    public synchronized void recordLocalUse(Integer pngEmoji) {
        if (pngEmoji == null) {
            return;
        }


        // An id without a description in EmojiUtils is not counted.
        String desc = EmojiUtils.emojiTextByResId.get(pngEmoji);

        if (StringUtils.isEmpty(desc)) {
            return;
        }

        Object targetStrObj = localRecords.get(desc);

        String countStr = String.valueOf(1);

        if (targetStrObj != null) {
            if (targetStrObj instanceof String) {
                String count = (String) targetStrObj;

                if (!StringUtils.isEmpty(count)) {
                    int v = Integer.parseInt(count);
                    countStr = String.valueOf(v + 1);
                } else {
                    countStr = String.valueOf(1);
                }
            }
        }


        // The new count lives only in memory until saveAll, and a later sortEmojis reload replaces
        // it.
        localRecords.put(desc, countStr);

    }

    /**
     * 构造函数
     */
    private UsageRecordStore() {
    }
}
