/*
 * Implements ConfigFactory with the JSON wrappers; the string-taking methods return a fresh empty
 * wrapper for empty input instead of parsing it.
 */
package app.cache.json;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigFactory;

import app.util.collect.StringUtils;

/**
 * Json相关工厂方法
 */
public class JsonFactory implements ConfigFactory {
    @Override
    public ConfigArray createArray(String json) throws ConfigException {
        // Input that StringUtils.isEmpty accepts yields an empty array; any other text goes to the
        // parsing constructor and may throw ConfigException.
        return StringUtils.isEmpty(json) ?
                new JsonArrayWrapper() :
                new JsonArrayWrapper(json);
    }

    @Override
    public Config createObject() {
        return new JsonObjectWrapper();
    }

    @Override
    public Config createObject(String json) throws ConfigException {
        return StringUtils.isEmpty(json) ?
                new JsonObjectWrapper() :
                new JsonObjectWrapper(json);
    }

    @Override
    public ConfigArray createArray() {
        return new JsonArrayWrapper();
    }
}
