/*
 * Holds a username and password and converts them to and from a flat JSON map keyed "USERNAMEKEY"
 * and "USERPASSWORDKEY" through JsonUtils.
 */
package app.cache.model2;

import com.lanvevo.android.cache.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 *  用户账户实体类
 */
public class AccountInfo {
    private String username;
    private String password;

    /**
     * Returns null for null input and when parsing fails; a parse error is only printed.
     */
    public static AccountInfo fromJson(String json) {
        if (json == null) {
            return null;
        }
        Map<Object, Object> dataMap = null;
        try {
            dataMap = JsonUtils.parseJsonObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (dataMap == null) {
            return null;
        }

        AccountInfo user = new AccountInfo();
        // Absent keys leave the field null; the casts assume the map holds string values.
        user.setUsername((String) dataMap.get("USERNAMEKEY"));
        user.setPassword((String) dataMap.get("USERPASSWORDKEY"));
        return user;
    }

    public String toJson() {
        Map<Object, Object> dataMap = new HashMap<Object, Object>();

        // Null fields are written as "", so a null username saved and loaded back becomes "".
        dataMap.put("USERNAMEKEY", (null == this.username) ? "" : this.username);
        dataMap.put("USERPASSWORDKEY", (null == this.password) ? "" : this.password);

        // If serialization fails the error is printed and "" is returned.
        String jsonStr = "";
        try {
            jsonStr = JsonUtils.mapToJson(dataMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
