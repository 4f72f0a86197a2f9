/*
 * Holds the result of a version check: new version name, message, download URL, size, publish
 * date, upgrade level, check time and whether it was shown. fromJson and toJson map these fields
 * to and from flat "KEY_SERVER_*" entries through JsonUtils, and persist hands the object to
 * AppPreferences. The message getter turns escaped newlines in the stored text into real line
 * breaks.
 */
package app.cache.model2;

import app.chat.type.UpgradeLevel;
import app.log.AsyncLog;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ByteArrayUtils;
import com.lanvevo.android.cache.JsonUtils;
import com.lanvevo.android.cache.ParseUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class VersionInfo {
    private String newVersionName; // 新版本名称
    private long checkDate; // 检测的日期
    private boolean shown; // 是否展示
    private String newVersionMessage; // 版本信息
    private String newVersionUrl; // 新版本地址
    private String newVersionSize; // 新版本大小
    private String newVersionPublishDate; // 新版本发布日期
    /**
     * Starts as NO_UPGRADE, but fromJson sets it to null when the key is absent.
     */
    private UpgradeLevel updateType = UpgradeLevel.NO_UPGRADE; // 更新类型, 默认是不更新

    /**
     * Never returns null: an empty map or any error gives the object as filled so far.
     */
    public static VersionInfo fromJson(String json) {
        VersionInfo info = new VersionInfo();
        // This empty map is replaced by the parse result on the next line.
        Map<Object, Object> dataMap = new HashMap<Object, Object>();
        try {
            dataMap = JsonUtils.parseJsonObject(json);
            if (dataMap == null) {
                return info;
            }
            String str_check_date = (String) dataMap.get("KEY_SERVER_CHECK_DATE");
            String newVersionName = (String) dataMap.get("KEY_SERVER_VERSIONCODE");
            String message = (String) dataMap.get("KEY_SERVER_VERSIONMESSEGE");
            String newVersionUrl = (String) dataMap.get("KEY_SERVER_VERSIONURL");
            String updateType = (String) dataMap.get("KEY_SERVER_UPDATETYPE");
            String str_shown = (String) dataMap.get("KEY_SERVER_ISSHOWN");
            // A missing date becomes 0; text that is not a number throws NumberFormatException, so
            // no later field on this path is set.
            long date = str_check_date == null ? 0 : Long.parseLong(str_check_date);
            info.setCheckDate(date);
            info.setNewVersionName(newVersionName);
            info.setNewVersionMessage(message);
            info.setNewVersionUrl(newVersionUrl);
            // valueOf needs the exact enum constant name. An unknown name throws
            // IllegalArgumentException, which is logged, and shown, size and publish date are then
            // left unset. For example, "NO_UPGRADE" gives that constant.
            UpgradeLevel t = updateType == null ? null : UpgradeLevel.valueOf(updateType);
            info.setUpdateType(t);
            boolean shown = ParseUtils.parseBoolean(str_shown);
            info.setShown(shown);
            info.setNewVersionSize((String) dataMap.get("KEY_SERVER_VERSIONSIZE"));
            info.setNewVersionPublishDate((String) dataMap.get("KEY_SERVER_VERSIONPUBLISHDATE"));
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
        return info;
    }

    public String toJson() {
        String jsonStr = null;
        Map<Object, Object> dataMap = new HashMap<Object, Object>();
        // The check date is stored as a long value, while shown below is stored as the string
        // "true" or "false".
        dataMap.put("KEY_SERVER_CHECK_DATE", getCheckDate());
        dataMap.put("KEY_SERVER_VERSIONCODE", getNewVersionName());
        dataMap.put("KEY_SERVER_VERSIONMESSEGE", getNewVersionMessage());
        dataMap.put("KEY_SERVER_VERSIONURL", getNewVersionUrl());
        // A null level is written as null instead of calling toString on it.
        dataMap.put("KEY_SERVER_UPDATETYPE", getUpdateType() == null ? null : getUpdateType().toString());
        dataMap.put("KEY_SERVER_ISSHOWN", String.valueOf(isShown()));
        dataMap.put("KEY_SERVER_VERSIONSIZE", getNewVersionSize());
        dataMap.put("KEY_SERVER_VERSIONPUBLISHDATE", getNewVersionPublishDate());
        try {
            // Returns null, not "", if serialization fails.
            jsonStr = JsonUtils.mapToJson(dataMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    public long getCheckDate() {
        return this.checkDate;
    }

    public String getNewVersionMessage() {
        // Returns null when no message is set, and also if UTF-8 decoding is unavailable.
        if (this.newVersionMessage != null) {
            // 将转义的换行符 "\n" / "\N" 替换为真正的换行符
            byte[] foo = this.newVersionMessage.getBytes();
            byte[] from = "\\n".getBytes();
            byte[] to = "\n".getBytes();
            byte[] from1 = "\\N".getBytes();
            byte[] to1 = "\n".getBytes();
            // Both spellings are replaced; example: the stored text "Fix\\nSpeed" comes back as
            // "Fix", a line break, then "Speed".
            foo = ByteArrayUtils.replaceAll(foo, from, to);
            foo = ByteArrayUtils.replaceAll(foo, from1, to1);
            try {
                return new String(foo, 0, foo.length, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getNewVersionName() {
        return this.newVersionName;
    }

    public String getNewVersionPublishDate() {
        return this.newVersionPublishDate;
    }

    public String getNewVersionSize() {
        return this.newVersionSize;
    }

    public String getNewVersionUrl() {
        return this.newVersionUrl;
    }

    public UpgradeLevel getUpdateType() {
        return this.updateType;
    }

    public boolean isShown() {
        return this.shown;
    }

    public void persist() {
        // Saving is left entirely to AppPreferences.saveNewVersion, which receives this object.
        AppPreferences.saveNewVersion(this);
    }

    public void setCheckDate(long checkDate) {
        this.checkDate = checkDate;
    }

    public void setNewVersionMessage(String messege) {
        this.newVersionMessage = messege;
    }

    public void setNewVersionName(String version) {
        this.newVersionName = version;
    }

    public void setNewVersionPublishDate(String newVersionPublishDate) {
        this.newVersionPublishDate = newVersionPublishDate;
    }

    public void setNewVersionSize(String size) {
        this.newVersionSize = size;
    }

    public void setNewVersionUrl(String url) {
        this.newVersionUrl = url;
    }

    public void setShown(boolean isShown) {
        this.shown = isShown;
    }

    public void setUpdateType(UpgradeLevel type) {
        this.updateType = type;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("VersionModel [");
        sb.append("newVersionName=");
        sb.append(this.newVersionName);
        sb.append(", checkdate=");
        sb.append(this.checkDate);
        sb.append(", isShown=");
        sb.append(this.shown);
        sb.append(", newVersionMessage=");
        // The raw field is printed here, so escaped newlines appear as written, not converted as
        // in the getter.
        sb.append(this.newVersionMessage);
        sb.append(", newVersionUrl=");
        sb.append(this.newVersionUrl);
        sb.append(", newVersionSize=");
        sb.append(this.newVersionSize);
        sb.append(", newVersionPublishDate=");
        sb.append(this.newVersionPublishDate);
        sb.append(", type=");
        sb.append(this.updateType);
        sb.append("]");
        return sb.toString();
    }
}
