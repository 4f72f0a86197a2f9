/*
 * Resolves user ids to profile entries and display models on top of an entity cache. The id
 * returned by getDuration() is treated as the current user, whose data comes from the session
 * instead of the cache. Raw lookups go through loadEntry and loadEntries. findEntry keeps only
 * entries whose isOfficial is true, and the typed finders narrow that further by account type
 * before casting. The get...OrDefault methods fall back to subclass defaults, and several getters
 * fall back to NullUser or to config values.
 */
package app.data.entity;

import app.user.model.User;
import app.model.item.ItemViewModel;
import app.util.mapping.DisplayMappers;
import app.order.model.ItemList;
import app.order.model.OrderBuilder;
import app.order.model.OrderEditor;
import app.order.model.OrderState;
import app.cache.base2.LoggerSupport;
import app.privacy.NamedEntity;
import app.privacy.NamedItem;
import app.privacy.NullUser;
import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.privacy.SignedEntry;
import app.settings5.ConfigHolder;
import app.cache2.EntityCache;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class EntityResolver extends LoggerSupport {

    protected EntityResolver() {
    }

    private NamedEntity buildEntity(long senderId, long chatId) {
        // Uses the chat-specific name when there is one, else the config title; the timestamp and
        // summary also come from the config, not from the id.
        String entityDisplayName = findName(senderId, chatId).or(getConfig().getTitle());
        return new NamedItem(getConfig().getTimestamp(), entityDisplayName, getConfig().getSummary());
    }

    protected abstract Optional<String> findName(long senderId, long chatId);

    protected abstract ConfigHolder getConfig();

    public final Optional<ItemList> findBotEntry(long id) {
        User entry = loadEntry(id);
        // Checks only the type, not isOfficial, so unlike findGeneralEntry it finds a bot entry
        // even when isOfficial is false.
        return User.UserType.BOT == entry.getType() ? Optional.of((ItemList) entry) : Optional.<ItemList>absent();
    }

    public final ImmutableMap<Long, ItemList> getBotEntries(Collection<Long> userIds) {
        ImmutableMap.Builder<Long, ItemList> botEntries = new ImmutableMap.Builder<Long, ItemList>();
        // Loads the batch in one call, so uncached ids are fetched in a single remote request; ids
        // that fail to parse or have no remote value are simply absent.
        Map<Long, ProfileInfo> entries = loadEntries(userIds);
        for (Map.Entry<Long, ProfileInfo> entry : entries.entrySet()) {
            User value = (User) entry.getValue();
            if (User.UserType.BOT == value.getType()) {
                botEntries.put(entry.getKey(), (ItemList) value);
            }
        }
        return botEntries.build();
    }

    public final NamedEntity getEntity(long id) {
        NamedEntity userEntry;
        if (isCurrentUser(id)) {
            // The current user comes from the session, never from the cache.
            userEntry = getSession().getDetails();
        } else {
            Optional<ProfileEditor> entry = findEntry(id);
            if (entry.isPresent()) {
                userEntry = DisplayMappers.toDisplay(entry.get());
            } else {
                userEntry = NullUser.getInstance();
            }
        }
        return userEntry;
    }

    public final NamedEntity getEntityWithName(long id, long chatId) {
        NamedEntity userEntry;
        if (isCurrentUser(id)) {
            userEntry = buildEntity(id, chatId);
        } else {
            Optional<ProfileEditor> entry = findEntry(id);
            if (entry.isPresent()) {
                String displayName;
                if (!Strings.isNullOrEmpty(entry.get().getEmail())) {
                    displayName = entry.get().getEmail();
                } else {
                    // A nonempty email wins; otherwise the chat name is used, falling back to the
                    // entry's label. For example, an empty email and no chat name with label X
                    // give X.
                    displayName = findName(id, chatId).or(entry.get().getLabel());
                }
                // Built with the id, whereas buildEntity uses the config timestamp.
                userEntry = new NamedItem(id, displayName, entry.get().getAbout());
            } else {
                userEntry = NullUser.getInstance();
            }
        }
        return userEntry;
    }

    public final String getDisplayName(long id) {
        String displayName;
        if (isCurrentUser(id)) {
            // For the current user, both this method and getName return the name from the session
            // details.
            displayName = getSession().getDetails().getName();
        } else {
            // Other ids go through loadEntry, so an id with no remote value yields the cache
            // loader's empty placeholder rather than null.
            displayName = loadEntry(id).getDisplayName();
        }
        return displayName;
    }

    public final String getName(long id) {
        String name;
        if (isCurrentUser(id)) {
            name = getSession().getDetails().getName();
        } else {
            name = loadEntry(id).getLabel();
        }
        return name;
    }

    /**
     * getEntity for each id.
     */
    public final Map<Long, NamedEntity> getEntryMap(Set<Long> ids) {
        Map<Long, NamedEntity> entities = new HashMap<Long, NamedEntity>();
        for (Long id : ids) {
            entities.put(id, getEntity(id));
        }
        return entities;
    }

    public final Map<Long, String> getDisplayNames(Set<Long> userIds) {
        // Through loadEntries, an empty set returns an empty map without touching the cache.
        Map<Long, ProfileInfo> entries = loadEntries(userIds);
        Map<Long, String> displayNames = new HashMap<Long, String>();
        for (Map.Entry<Long, ProfileInfo> entry : entries.entrySet()) {
            displayNames.put(entry.getKey(), entry.getValue().getDisplayName());
        }
        return displayNames;
    }

    public final Optional<OrderState> findGeneralEntry(long id) {
        Optional<OrderState> entry;
        Optional<ProfileEditor> editor = findEntry(id);
        // Requires isOfficial (checked by findEntry) and the GENERAL type before casting.
        if (editor.isPresent() && User.UserType.GENERAL == editor.get().getType()) {
            entry = Optional.of((OrderState) editor.get());
        } else {
            entry = Optional.absent();
        }
        return entry;
    }

    private Optional<OrderEditor> findOfficialEntry(long id) {
        Optional<OrderEditor> entry;
        Optional<ProfileEditor> editor = findEntry(id);
        if (editor.isPresent() && User.UserType.OFFICIAL == editor.get().getType()) {
            entry = Optional.of((OrderEditor) editor.get());
        } else {
            entry = Optional.absent();
        }
        return entry;
    }

    protected abstract ItemList defaultBotEntry(long id);

    protected abstract OrderState defaultGeneralEntry(long id);

    protected abstract OrderEditor defaultOfficialEntry(long id);

    public abstract ItemViewModel getSession();

    public final ItemList getBotOrDefault(long id) {
        Optional<ItemList> entry = findBotEntry(id);
        // For example, an id whose entry has type GENERAL yields defaultBotEntry(id).
        return entry.isPresent() ? entry.get() : defaultBotEntry(id);
    }

    public final OrderState getGeneralOrDefault(long id) {
        Optional<OrderState> entry = findGeneralEntry(id);
        return entry.isPresent() ? entry.get() : defaultGeneralEntry(id);
    }

    public final OrderEditor getOfficialOrDefault(long id) {
        Optional<OrderEditor> entry = findOfficialEntry(id);
        return entry.isPresent() ? entry.get() : defaultOfficialEntry(id);
    }

    public final ProfileEditor getByType(long id, User.UserType accountType) {
        ProfileEditor entry;
        // Dispatches on the requested type, not the stored one; any other type throws
        // IllegalArgumentException.
        switch (accountType) {
            case OFFICIAL:
                entry = getOfficialOrDefault(id);
                break;
            case GENERAL:
                entry = getGeneralOrDefault(id);
                break;
            case BOT:
                entry = getBotOrDefault(id);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return entry;
    }

    public final ProfileInfo getEntityOrPlaceholder(long id) {
        ProfileInfo entry = loadEntry(id);
        // An entry whose isOfficial is false is replaced by a new OrderBuilder for the id.
        return entry.isOfficial() ? entry : new OrderBuilder(id);
    }

    public final Optional<SignedEntry> findEntityInfo(long id) {
        // Absent unless findEntry finds an entry; the signed entry copies the id, signature, label
        // and type.
        Optional<SignedEntry> result = Optional.absent();
        Optional<ProfileEditor> entry = findEntry(id);
        if (entry.isPresent()) {
            result = Optional.of(new SignedEntry(
                    entry.get().getEntityId(),
                    entry.get().getSignature(),
                    entry.get().getLabel(),
                    entry.get().getType()));
        }
        return result;
    }

    public final String getSignature(long id) {
        String signature;
        if (isCurrentUser(id)) {
            // For the current user, this returns the session's label, not a signature field.
            signature = getSession().getLabel();
        } else {
            User entry = loadEntry(id);
            // Other ids get an empty string when isOfficial is false.
            signature = entry.isOfficial() ? entry.getSignature() : "";
        }
        return signature;
    }

    public final Optional<ProfileEditor> findEntry(long id) {
        Optional<ProfileEditor> result;
        User entry = loadEntry(id);
        if (entry.isOfficial()) {
            result = Optional.of((ProfileEditor) entry);
        } else {
            result = Optional.absent();
        }
        return result;
    }

    public final ProfileInfo loadEntry(long id) {
        // A cache miss loads through EntityCache's own loader, which reads under that cache's
        // owner id.
        return getEntityStore().getEntity(id);
    }

    public final Map<Long, ProfileInfo> loadEntries(Collection<Long> userIds) {
        // An empty collection skips the cache; otherwise getDuration() is passed as the owner id
        // for the remote batch fetch.
        return userIds.isEmpty() ? Collections.<Long, ProfileInfo>emptyMap()
                : getEntityStore().getEntities(getDuration(), userIds);
    }

    protected abstract EntityCache getEntityStore();

    private boolean isCurrentUser(long id) {
        return getDuration() == id;
    }
}
