/*
 * Holds two immutable lists. Each group has a BankCardBindInfo header and its own items, and each
 * tag has a name, code, value and enabled flag. Both lists start as empty ImmutableList instances,
 * so the getters return an empty list rather than null until the setters run. Group, Tag and Item
 * are value holders whose final fields are fixed in their constructors.
 */
package wallet.form;

import app.model.types.BankCardBindInfo;
import app.model.types.CardType;
import com.google.common.collect.ImmutableList;

public final class GroupForm extends FormBase {
    private ImmutableList<Group> groups = ImmutableList.of();
    private ImmutableList<Tag> tags = ImmutableList.of();

    public ImmutableList<Group> getGroups() {
        return this.groups;
    }

    public ImmutableList<Tag> getTags() {
        return this.tags;
    }

    public void setGroups(ImmutableList<Group> immutableList) {
        this.groups = immutableList;
    }

    public void setTags(ImmutableList<Tag> immutableList) {
        this.tags = immutableList;
    }

    /**
     * The constructor takes name, code, value and enabled in that order, which differs from the
     * field order. Swapping code and value at a call site compiles without error, because both are
     * strings.
     */
    public static final class Tag {
        private final String code;
        private final boolean enabled;
        private final String name;
        private final String value;

        public Tag(String name, String code, String value, boolean enabled) {
            this.name = name;
            this.code = code;
            this.value = value;
            this.enabled = enabled;
        }

        public String getCode() {
            return this.code;
        }

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }

    /**
     * Each group keeps its header and the list of items shown under it, exactly as passed to the
     * constructor.
     */
    public static final class Group {
        private final BankCardBindInfo header;
        private final ImmutableList<Item> items;

        public Group(BankCardBindInfo header, ImmutableList<Item> items) {
            this.header = header;
            this.items = items;
        }

        public ImmutableList<Item> getItems() {
            return this.items;
        }

        public BankCardBindInfo getHeader() {
            return this.header;
        }
    }

    /**
     * An item is read back only through id, title, subtitle and enabled. The subtitle is the
     * seventh constructor argument, not the third, and enabled is the tenth.
     */
    public static final class Item {
        private final boolean enabled;
        private final String id;
        private final String subtitle;
        private final String title;

        // Only id, title, subtitle and enabled are kept.
        public Item(String id, String title, String reference, CardType category,
                    String digest, String provider, String subtitle, boolean isPending,
                    boolean isActive, boolean enabled) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.enabled = enabled;
        }

        public String getTitle() {
            return this.title;
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public String getId() {
            return this.id;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }
}
