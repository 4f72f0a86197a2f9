/*
 * Immutable named item that adds a nickname, a second label, a sort key and a UserType kind.
 * Equality and hashCode use only the id, while compareTo orders by sort key. So two items with the
 * same id can compare as non-zero, and two different items can compare as 0.
 */
package app.order.model;

import app.privacy.NamedItem;
import app.user.model.User.UserType;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class MediaItem extends NamedItem implements Comparable<MediaItem> {

    private final String nickname;
    private final String subtitle2;
    private final String sortKey;
    private final UserType kind;

    public MediaItem(long id, String name, String description, String nickname, String subtitle2, String sortKey, UserType kind) {
        super(id, name, description);

        this.nickname = nickname;
        this.subtitle2 = subtitle2;
        this.sortKey = sortKey;
        this.kind = kind;

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof MediaItem)) return false;
        MediaItem rs = (MediaItem) obj;
        // All other fields are ignored: items with the same id are equal even when their names or
        // sort keys differ.
        return getId() == rs.getId();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }


    public UserType getKind() {
        return kind;
    }

    public Optional<String> getLabel2() {
        // Null and "" both give absent.
        return Optional.fromNullable(Strings.emptyToNull(nickname));
    }


    public String getLabel() {
        return subtitle2;
    }

    public String getSortKey() {
        return sortKey;
    }

    @Override
    public int compareTo(MediaItem o) {
        // Uses plain String order; a null sort key on either side throws NullPointerException.
        return getSortKey().compareTo(o.getSortKey());
    }
}
