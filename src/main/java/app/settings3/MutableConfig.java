package app.settings3;

import app.cache.json.JsonObjectWrapper;

/**
 * A new, empty, writable JSON config.
 */
public class MutableConfig extends JsonObjectWrapper {
}
