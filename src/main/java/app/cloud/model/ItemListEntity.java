/*
 * Versioned named entity that carries an immutable list of key/value pairs. The name and version
 * go to VersionedEntity, while the list is stored and returned exactly as given.
 */
package app.cloud.model;

import com.google.common.collect.ImmutableList;

public final class ItemListEntity extends VersionedEntity {

    private final ImmutableList<KeyValue> items;

    public ItemListEntity(String name, int version, ImmutableList<KeyValue> items) {
        super(name, version);
        this.items = items;
    }

    public ImmutableList<KeyValue> getItems() {
        return items;
    }

    /**
     * Holds one key and its value; neither is checked for null.
     */
    public static final class KeyValue {
        private final String key;
        private final String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }
    }
}
