/*
 * Shared null-object Config with no keys. Lookups return further empty objects instead of null, so
 * chains such as getChild(a).getArray(b).getConfig(0) run without null checks and end in empty
 * values.
 */
package app.settings3;

import java.util.Collections;
import java.util.Iterator;

public final class EmptyConfig implements Config {
    private static final EmptyConfig INSTANCE = new EmptyConfig();

    private EmptyConfig() {
    }

    public static EmptyConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public Config getChild(String key) {
        return getInstance();
    }

    @Override
    public ConfigArray getArray(String key) {
        return EmptyArray.getInstance();
    }

    @Override
    public Iterator<String> keys() {
        return Collections.emptyIterator();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public String getString(String key) {
        return "";
    }

    @Override
    public boolean hasKey(String key) {
        return false;
    }

    /**
     * Ignores writes, so every holder of the singleton keeps seeing an empty config.
     */
    @Override
    public void put(String key, Object data) {

    }

    @Override
    public String toString() {
        return "{}";
    }
}
