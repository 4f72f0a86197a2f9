package app.settings3;

/**
 * A JSON array: configs, arrays and plain values by position. getConfig, getObject, getConfigAt
 * and getItem all give the object at a position; an implementation overrides getConfig or
 * getObject and the others follow it.
 */
public interface ConfigArray {

    default Config getConfig(int index) throws ConfigException {
        return getObject(index);
    }

    default Config getObject(int index) throws ConfigException {
        return getConfig(index);
    }

    default Config getConfigAt(int index) throws ConfigException {
        return getConfig(index);
    }

    default Config getItem(int index) throws ConfigException {
        return getConfig(index);
    }

    Object get(int index) throws ConfigException;

    int length();

    default boolean isEmpty() {
        return length() == 0;
    }

    /**
     * True only for the stand-in that holds no array at all.
     */
    default boolean isNull() {
        return this instanceof EmptyArray;
    }

    void put(Object data);
}
