/*
 * Wraps an org.json JSONArray behind the ConfigArray interface. Parse and lookup errors become
 * ConfigException, except in get, which prints the error and returns null. Nested JSONObject
 * elements come back as Config wrappers, and wrappers passed to put are unwrapped to their raw
 * org.json values.
 */
package app.cache.json;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现ConfigArray接口
 */
public class JsonArrayWrapper implements ConfigArray {
    /**
     * The initializer and the no-argument constructor both assign a new empty array, so a wrapper
     * built that way never holds null.
     */
    private JSONArray array = new JSONArray();

    public JsonArrayWrapper() {
        array = new JSONArray();
    }

    /**
     * The given array is stored as is, so later edits through either reference show in both.
     */
    public JsonArrayWrapper(JSONArray array) {
        this.array = array;
    }

    public JSONArray getArray() {
        return array;
    }

    public JsonArrayWrapper(String jsonStr) throws ConfigException {
        try {
            array = new JSONArray(jsonStr);
        } catch (JSONException e) {
            throw new ConfigException(e.getMessage());
        }
    }

    @Override
    public boolean isNull() {
        return false;
    }


    @Override
    public Config getObject(int i) throws ConfigException {
        try {
            // The element is fetched as a string and parsed into a new JsonObjectWrapper, so the
            // result is a separate object built from that text.
            return new JsonObjectWrapper(array.getString(i));
        } catch (JSONException e) {
            throw new ConfigException(e.getMessage());
        }
    }

    @Override
    public Object get(int i) throws ConfigException {
        try {
            Object o = array.get(i);
            // Only JSONObject elements are converted, through getObject; arrays, strings, numbers
            // and booleans are returned as org.json gives them.
            return o instanceof JSONObject ? getObject(i) : o;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int length() {
        return array.length();
    }

    @Override
    public void put(Object obj) {
        // Wrappers are unwrapped so the array stores plain JSONObject or JSONArray values that
        // serialize as nested JSON.
        if (obj instanceof JsonObjectWrapper) {
            array.put(((JsonObjectWrapper) obj).getObject());
        } else if (obj instanceof JsonArrayWrapper) {
            array.put(((JsonArrayWrapper) obj).getArray());
        } else {
            array.put(obj);
        }
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
