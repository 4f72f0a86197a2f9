/*
 * Wraps an org.json JSONObject behind the Config interface. Lookups check has first: a missing key
 * gives "" from getString and null from getObject or getArray, and has also answers false when the
 * wrapped object is null. Wrapper values given to put are unwrapped to raw org.json values, so
 * nested wrappers serialize as nested JSON.
 */
package app.cache.json;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject封装类
 */
public class JsonObjectWrapper implements Config {
    private JSONObject object;

    /**
     * Parse errors are rethrown as ConfigException carrying only the JSONException message.
     */
    public JsonObjectWrapper(String jsonStr) throws ConfigException {
        try {
            object = new JSONObject(jsonStr);
        } catch (JSONException e) {
            throw new ConfigException(e.getMessage());
        }
    }

    public JsonObjectWrapper(JSONObject object) {
        this.object = object;
    }

    public JSONObject getObject() {
        return object;
    }

    public JsonObjectWrapper() {
        object = new JSONObject();
    }

    @Override
    public boolean isNull() {
        return false;
    }


    @Override
    public String getString(String key) throws ConfigException {
        try {
            // A missing key returns "" rather than throwing. A present key that org.json cannot
            // read as a string still throws ConfigException.
            return has(key) ? object.getString(key) : "";
        } catch (JSONException e) {
            throw new ConfigException(e.getMessage());
        }
    }

    @Override
    public Config getObject(String key) throws ConfigException {
        try {
            // A present key whose value is not a JSONObject raises JSONException, which is
            // rethrown as ConfigException.
            return has(key) ? new JsonObjectWrapper(object.getJSONObject(key)) : null;
        } catch (JSONException e) {
            throw new ConfigException(e.getMessage());
        }
    }

    @Override
    public boolean has(String key) {
        // The null check lets a wrapper built from a null JSONObject answer false instead of
        // failing.
        return object != null && object.has(key);
    }

    @Override
    public ConfigArray getArray(String key) throws ConfigException {
        try {
            return has(key) ? new JsonArrayWrapper(object.getJSONArray(key)) : null;
        } catch (JSONException e) {
            throw new ConfigException(e.getMessage());
        }
    }

    @Override
    public Iterator<String> keys() {
        // Returns org.json's own key iterator over the wrapped object.
        return object.keys();
    }

    @Override
    public void put(String key, Object obj) {
        try {
            if (obj instanceof JsonObjectWrapper) {
                object.put(key, ((JsonObjectWrapper) obj).getObject());
            } else if (obj instanceof JsonArrayWrapper) {
                object.put(key, ((JsonArrayWrapper) obj).getArray());
            } else {
                object.put(key, obj);
            }
        } catch (JSONException e) {
            // put declares no checked exception, so org.json failures are rethrown unchecked with
            // the original message.
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
