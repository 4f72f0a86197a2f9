/*
 * Holds the data of one vibrate notification for a room and converts it to and from a JSON string
 * keyed by fixed KEY_ names. fromMap parses the string with JsonUtils into a map and fills a new
 * instance through its setters. toMap collects the getters into a HashMap and serializes it back,
 * so the two methods must use the same key names. On reading, each value is cast to String, and
 * numbers and the boolean go through ParseUtils. The vibration mode travels as an integer through
 * VibrateMode.from and getValue.
 */
package app.cache.model2;

import app.cache.AppLogger;
import app.notify.VibrateMode;

import com.lanvevo.android.cache.JsonUtils;
import com.lanvevo.android.cache.ParseUtils;

import java.util.HashMap;
import java.util.Map;

public class VibrateModel {
    private String roomName;

    private long roomId;

    private int type;

    private String uuid;

    /**
     * Starts as UNKNOWN, so a model built without a mode still has a value for toMap to write.
     */
    private VibrateMode vibrationType = VibrateMode.UNKNOWN;

    //消息内容
    private String content;
    //房主昵称，
    private String roomOwnerName;
    //指定用户ID
    private long targetId;
    //指定用户昵称
    private String targetNickname;
    //APP是否在前台显示,默认是true
    private boolean appOnForeground = true;

    //可替换文字消息
    private String alternativeMessage;

    //房主画像
    private String portrait;

    //到期时间
    private long expiryTime;


    /**
     * Returns null when the input is null or cannot be parsed, because the parse exception is
     * swallowed and jsonMap stays null.
     */
    public static VibrateModel fromMap(String map) {
        if (map == null) return null;

        Map<Object, Object> jsonMap = null;
        try {
            jsonMap = JsonUtils.parseJsonObject(map);
        } catch (Exception e) {

        }

        if (jsonMap != null) {
            VibrateModel json = new VibrateModel();
            // All assignments share one try block. The first value that fails its String cast, or
            // whose parsing throws, skips every later setter and logs a cast error. The partly
            // filled model is still returned, with unset fields at their defaults: vibrationType
            // UNKNOWN, appOnForeground true, numbers 0.
            try {
                json.setRoomName((String) jsonMap.get("KEY_ROOMNAME"));
                json.setUuid((String) jsonMap.get("KEY_UUID"));
                json.setRoomId(ParseUtils.parseLong((String) jsonMap.get("KEY_ROOMID")));
                json.setType(ParseUtils.parseInt((String) jsonMap.get("KEY_TYPE")));
                // The stored integer is mapped back to a mode by VibrateMode.from, the reverse of
                // getValue in toMap.
                json.setVibrationType(VibrateMode.from(ParseUtils.parseInt((String) jsonMap.get("KEY_VIBRATIONTYPE"))));
                json.setContent((String) jsonMap.get("KEY_CONTENT"));
                json.setRoomOwnerName((String) jsonMap.get("KEY_ROOMOWNERNAME"));
                //指定接收者昵称
                json.setTargetNickname((String) jsonMap.get("KEY_TARGETNICKNAME"));
                //指定接收者ID
                json.setTargetId(ParseUtils.parseLong((String) jsonMap.get("KEY_TARGETID")));
                //app是否在前台显示
                json.setAppOnForeground(ParseUtils.parseBoolean((String) jsonMap.get("KEY_ISAPPONFOREGROUND")));
                //设置可替换文字消息
                json.setAlternativeMessage((String) jsonMap.get("KEY_ALTERNATIVEMESSAGE"));
                json.setPortrait((String) jsonMap.get("KEY_PORTRAIT"));
                json.setExpiryTime(ParseUtils.parseLong((String) jsonMap.get("KEY_EXPIRYTIME")));
            } catch (Exception e) {
                AppLogger.log("VibrateModel", "VibrateModel cast error");
            }
            return json;
        } else {
            return null;
        }
    }

    public VibrateModel() {
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVibrationType(VibrateMode vibrationType) {
        this.vibrationType = vibrationType;
    }

    /**
     * Writes every field under the same keys that fromMap reads, with numbers and the boolean put
     * as boxed values. Returns null if JsonUtils fails to serialize.
     */
    public String toMap() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("KEY_ROOMID", getRoomId());
        map.put("KEY_ROOMNAME", getRoomName());
        map.put("KEY_TYPE", getType());
        map.put("KEY_UUID", getUuid());
        // Stores the mode as its integer value, so getVibrationType must not be null here.
        map.put("KEY_VIBRATIONTYPE", getVibrationType().getValue());
        map.put("KEY_CONTENT", getContent());
        map.put("KEY_ROOMOWNERNAME", getRoomOwnerName());
        map.put("KEY_TARGETID", getTargetId());
        map.put("KEY_TARGETNICKNAME", getTargetNickname());
        map.put("KEY_ISAPPONFOREGROUND", isAppOnForeground());
        map.put("KEY_ALTERNATIVEMESSAGE", getAlternativeMessage());
        map.put("KEY_PORTRAIT", getPortrait());
        map.put("KEY_EXPIRYTIME", getExpiryTime());
        try {
            return JsonUtils.mapToJson(map);
        } catch (Exception e) {
            return null;
        }
    }

    public String getAlternativeMessage() {
        return alternativeMessage;
    }

    public String getContent() {
        return content;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getRoomOwnerName() {
        return roomOwnerName;
    }


    public String getPortrait() {
        return portrait;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getTargetId() {
        return targetId;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public VibrateMode getVibrationType() {
        return vibrationType;
    }

    public boolean isAppOnForeground() {
        return appOnForeground;
    }

    public void setAlternativeMessage(String alternativeMessage) {
        this.alternativeMessage = alternativeMessage;
    }

    public void setAppOnForeground(boolean appOnForeground) {
        this.appOnForeground = appOnForeground;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setRoomOwnerName(String roomOwnerName) {
        this.roomOwnerName = roomOwnerName;
    }


    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }


    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists the fields for logging; vibrationType is not included.
        return "VibrateModel [roomName=" + roomName + ", roomid="
                + roomId + ", type=" + type + ", uuid=" + uuid
                + ", content=" + content + ", ownername="
                + roomOwnerName + ", targetid=" + targetId
                + ", targetnickname=" + targetNickname + ", isAppOnForeground=" + appOnForeground + ", alternativeMessage=" + alternativeMessage + "]" + ", portrait=" + portrait + ", expiryTime=" + expiryTime;
    }
}
