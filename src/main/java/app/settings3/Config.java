package app.settings3;

import java.util.Iterator;

/**
 * A JSON object: named values, where a value is text, a number, a child Config or a ConfigArray.
 * The names in each pair (hasKey/has, getChild/getObject) mean the same; an implementation
 * overrides one of each pair and the other follows it.
 */
public interface Config extends JsonUtils {

    /**
     * The child object under key.
     */
    default Config getChild(String key) throws ConfigException {
        return getObject(key);
    }

    default Config getObject(String key) throws ConfigException {
        return getChild(key);
    }

    ConfigArray getArray(String key) throws ConfigException;

    Iterator<String> keys();

    /**
     * The value under key as text; numbers give their decimal form.
     */
    @Override
    String getString(String key) throws ConfigException;

    default boolean hasKey(String key) {
        return has(key);
    }

    @Override
    default boolean has(String key) {
        return hasKey(key);
    }

    default boolean containsKey(String key) {
        return hasKey(key);
    }

    /**
     * True when the object holds no value.
     */
    default boolean isEmpty() {
        return !keys().hasNext();
    }

    /**
     * True only for the stand-in that holds no object at all.
     */
    default boolean isNull() {
        return this instanceof EmptyConfig;
    }

    /**
     * Stores data under key; a null data removes the key.
     */
    void put(String key, Object data);

    default void putInt(String key, int value) {
        put(key, value);
    }

    default void setInt(String key, int value) {
        put(key, value);
    }

    default void setParam(String key, Object value) {
        put(key, value);
    }
}
