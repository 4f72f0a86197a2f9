// Part of the local chat-server stand-in (see LocalServer): the fields of one call. The app sends
// its chat calls as a form whose "data" field holds the JSON body (plus "uid", "uuid", "cpt"), its
// wallet calls as a JSON body, and its socket messages as JSON; the values are read leniently, as
// the app writes booleans as 1/0, numbers as text, and enums in their own form.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Req {

    final JsonObject data;
    final Map<String, String> form;

    Req(JsonObject data, Map<String, String> form) {
        this.data = data;
        this.form = form;
    }

    static JsonObject parseObject(String text) {
        if (text == null || text.isBlank()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    boolean has(String key) {
        return data.has(key) && !data.get(key).isJsonNull();
    }

    String str(String key) {
        if (!has(key)) {
            return form.getOrDefault(key, "");
        }
        JsonElement value = data.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    long lng(String key, long fallback) {
        try {
            String text = str(key).trim();
            return text.isEmpty() ? fallback : (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    int intg(String key, int fallback) {
        return (int) lng(key, fallback);
    }

    double dbl(String key) {
        try {
            return Double.parseDouble(str(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean flag(String key) {
        String text = str(key).trim();
        return text.equals("1") || text.equalsIgnoreCase("true");
    }

    /** Cents of an amount in yuan. */
    long cents(String key) {
        return Math.round(dbl(key) * Store.CENTS);
    }

    /** Ids given as "1,2,3" or as a JSON array. */
    List<Long> ids(String key) {
        List<Long> ids = new ArrayList<>();
        if (has(key) && data.get(key).isJsonArray()) {
            for (JsonElement element : data.getAsJsonArray(key)) {
                ids.add(element.getAsLong());
            }
            return ids;
        }
        for (String part : str(key).split(",")) {
            if (!part.isBlank()) {
                ids.add(Long.parseLong(part.trim()));
            }
        }
        return ids;
    }

    JsonObject child(String key) {
        return has(key) && data.get(key).isJsonObject() ? data.getAsJsonObject(key) : new JsonObject();
    }

    JsonArray array(String key) {
        return has(key) && data.get(key).isJsonArray() ? data.getAsJsonArray(key) : new JsonArray();
    }
}
