/*
 * Carries a message's extra data: mentioned users, referenced users, the message text and a
 * referenced id, converted to and from a JSON string. toJson URL-encodes the strings and writes a
 * null or empty list as an empty string. fromJson decodes them and rebuilds each user list through
 * parseUsers.
 */
package com.melnorix.talkmessage.chat.mention;


import com.lanvevo.android.cache.JsonUtils;
import com.melnorix.talkmessage.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MessageExtra {
    protected List<MentionUser> atList = new ArrayList<>();
    protected List<MentionUser> referList = new ArrayList<>();
    private String referUuid;
    private String text;

    public static MessageExtra fromJson(String json) {
        if (json == null) {
            return null;
        }

        Map<Object, Object> map = null;
        try {
            map = JsonUtils.parseJsonObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Input that does not parse as a JSON object is kept whole as the message text, with the
        // lists left empty.
        MessageExtra result = new MessageExtra();
        if (map == null) {
            result.setText(json);
            return result;
        }

        try {
            // Any non-list value, such as the empty string toJson writes for an empty list, sets
            // the list to null, so getAtList and getReferList can return null after parsing.
            if (map.get("AT_LIST") instanceof List) {
                result.setAtList(parseUsers((List<Object>) map.get("AT_LIST")));
            } else {
                result.setAtList(null);
            }
            if (map.get("REFER_LIST") instanceof List) {
                result.setReferList(parseUsers((List<Object>) map.get("REFER_LIST")));
            } else {
                result.setReferList(null);
            }

            // A missing TXT throws here; like any failure in this block it is caught, so parsing
            // still returns a result but the fields after the failing step stay unset.
            String str = map.get("TXT").toString();
            result.setText(StringUtils.decodeUrl(str));
            Object referUuid = map.get("REFER_UUID");
            if (referUuid != null) {
                result.setReferUuid(StringUtils.decodeUrl(referUuid.toString()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each element is cast to a map with USER_ID, TXT and NIKE_NAME, as MentionUser.toString
     * writes them; a malformed entry throws out to the catch in fromJson.
     */
    private static List<MentionUser> parseUsers(List<Object> data) {
        List<MentionUser> atList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Map<String, String> map = (Map<String, String>) data.get(i);
            atList.add(new MentionUser(Long.parseLong(map.get("USER_ID")), StringUtils.decodeUrl(map.get("TXT")), StringUtils.decodeUrl(map.get("NIKE_NAME"))));
        }
        return atList;
    }

    public String toJson() {
        Map<Object, Object> map = new HashMap<>();

        map.put("AT_LIST", atList == null || atList.size() == 0 ? "" : atList);
        map.put("REFER_LIST", referList == null || referList.size() == 0 ? "" : referList);

        map.put("TXT", text == null ? "" : StringUtils.encodeUrl(text));

        map.put("REFER_UUID", referUuid == null ? "" : StringUtils.encodeUrl(referUuid));

        String result = "";
        try {
            result = JsonUtils.mapToJson(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<MentionUser> getAtList() {
        return atList;
    }

    public List<MentionUser> getReferList() {
        return referList;
    }

    /**
     * A null or empty id is returned as an empty string.
     */
    public String getReferUuid() {
        return app.util.collect.StringUtils.isEmpty(referUuid) ? "" : referUuid;
    }

    public String getText() {
        return text;
    }

    public void setAtList(List<MentionUser> atList) {
        this.atList = atList;
    }

    public void setReferList(List<MentionUser> referList) {
        this.referList = referList;
    }

    public void setReferUuid(String referUuid) {
        this.referUuid = referUuid;
    }

    public void setText(String text) {
        this.text = text;
    }
}
