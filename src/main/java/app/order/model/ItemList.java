package app.order.model;

import app.chat.model4.ScopedItem;
import app.privacy.ProfileEditor;
import app.user.model.Credentials;
import app.user.model.UserProfile;
import app.util.TimedFlag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public interface ItemList extends ProfileEditor, UserProfile {

    Optional<Credentials> findSource();

    void clear();

    /**
     * Returns ItemList so that calls can be chained.
     */
    ItemList addOwner(TimedFlag to);

    ItemList addFrom(Credentials credentials);

    ItemList addTo(TimedFlag to);

    /**
     * Guava ImmutableList, so callers cannot change the filters in place.
     */
    public ImmutableList<ScopedItem> getFilters();

    void setFilters(ImmutableList<ScopedItem> scopedItems);

    void setActive(boolean active);

    String getSubtitle();

    void setRemovable(boolean removable);

    String resolveDisplayName();

    /** The bot's user name ("un"); its avatar is getAvatarUrl, as for every contact. */
    String getUserName();
}
