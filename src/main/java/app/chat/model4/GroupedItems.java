/*
 * Immutable pair of an enabled flag and nested lists of chat items, compared by value.
 */
package app.chat.model4;

import com.google.common.collect.ImmutableList;
import java.util.Objects;

public final class GroupedItems {
    private final boolean enabled;
    private final ImmutableList<ImmutableList<ChatItem>> groups;

    public GroupedItems(boolean enabled, ImmutableList<ImmutableList<ChatItem>> groups) {
        this.enabled = enabled;
        this.groups = groups;
    }

    public ImmutableList<ImmutableList<ChatItem>> getGroups() {
        return this.groups;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GroupedItems)) {
            return false;
        }
        GroupedItems other = (GroupedItems) obj;
        // ImmutableList.equals compares the groups element by element in order, so each item's
        // equals decides the result; the groups list must be non-null for this call.
        return other.enabled == this.enabled && other.groups.equals(this.groups);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(this.enabled, this.groups);
    }
}
