/*
 * Holds one mentioned user: a numeric id, the text shown for the mention and a nickname, all fixed
 * at construction and serializable as a small JSON object.
 */
package com.melnorix.talkmessage.chat.mention;

import com.lanvevo.android.cache.JsonUtils;
import com.melnorix.talkmessage.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MentionUser {
    private long userId;
    private String nickName;
    private String text;

    public MentionUser(long userId, String text, String nickName) {
        this.userId = userId;
        this.text = text;
        this.nickName = nickName;
    }

    public String getText() {
        return text;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Builds a JSON object with keys USER_ID, NIKE_NAME and TXT, URL-encoding both strings, which
     * are the keys MessageExtra.parseUsers reads; if JSON building throws, an empty string is
     * returned.
     */
    @Override
    public String toString() {
        String result = "";
        Map<Object, Object> mapin = new HashMap<>();
        mapin.put("USER_ID", userId);
        mapin.put("NIKE_NAME", StringUtils.encodeUrl(nickName));
        mapin.put("TXT", StringUtils.encodeUrl(text));
        try {
            result = JsonUtils.mapToJson(mapin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
