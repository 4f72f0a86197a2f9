/*
 * Keeps the member storage that GroupMemberManager holds in step with contact and sync events, and
 * builds contact views from it. Events come in through onContactEvent and onSyncEvent, and both
 * act only when holder.getSource() is true. applyContactSync compares incoming account records
 * with stored profiles, removes mismatches, writes converted records and replaces the grouped
 * lists. saveLocalNumbers and saveGeneralContacts then refresh stored names and recipient entries.
 * syncContactList drops the user's own entries and submits an import task only when needsSync
 * finds a difference. Every storage call is keyed by getDuration().
 */
package app.sync;

import app.chat.core.listener.ContactEventListener;
import app.chat.list2.ConversationCache;
import app.data.ChatManager;
import app.data.GroupMemberManager;
import app.sync.pending.PendingSyncStrings;
import app.sync.state2.ChangeSync;
import app.facade.AccountFacade;
import app.chat.contact.ContactListBuilder;
import app.chat.contact.ContactMapper;
import app.cache.model.ModelConverter;
import app.contact.task.AddContactTask;
import app.contact.task.BotContactTask;
import app.contact.task.ChangeContactNameTask;
import app.contact.task.ImportContactsTask;
import app.contact.task.RemoveContactTask;
import app.contact.task.SearchAddContactTask;
import app.state.Descriptor;
import app.state.DescriptorImpl;
import app.state.SettingsStore;
import app.state.SignedRecord;
import app.state.StringPair;
import app.contact.ContactEntry;
import app.contact.model.GeneralChat;
import app.contact.model.NamedChat;
import app.chat.list.ConversationStore;
import app.error.UnknownTypeException;
import app.geo.CountdownInfo;
import app.user.model.CredentialsImpl;
import app.user.model.User;
import app.service.loader.CountdownLoader;
import app.util.collect.Cancelable;
import app.util.collect.StringUtils;
import app.cache.base2.LoggerSupport;
import app.config4.AppConfig;
import app.privacy.ContactInfo;
import app.privacy.ProfileEditor;
import app.group.info.DefaultValues;
import app.order.model.ItemList;
import app.order.model.OrderState;
import app.helper.TextConverter;
import app.upload2.UploadCallback;
import app.event2.EventRecord;
import app.event2.ExtendedConversation;
import app.chat.change.ChatRoomSummary;
import app.user.selector.AccountList;
import app.user.selector.AccountQuery;
import app.user.selector.NamedUserId;
import app.user.selector.UserSelector;
import app.user.selector.UserIdWrapper;
import app.content.message.ContentHolder;
import app.content.message.DataMapHolder;
import app.model4.ProfileInfo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * There is one shared instance, reached through getInstance. It also receives contact-list events
 * as a ContactEventListener.
 */
public final class ContactSyncManager extends LoggerSupport implements ContactEventListener {
    /**
     * Removes in place each contact whose nickname is a key mapped to the current user's
     * CountdownInfo. For example, numberMap {a->self, b->other} removes only contacts nicknamed a.
     */
    private void removeSelfContacts(List<ContactInfo> contacts, Map<String, CountdownInfo> numberMap) {
        Set<String> selfKeys = findSelfKeys(numberMap);
        if (!selfKeys.isEmpty()) {
            removeContactsByIds(contacts, selfKeys);
        }
    }

    private void removeContactsByIds(List<ContactInfo> contacts, Set<String> ids) {
        // Removing through the iterator lets the list shrink while it is walked. The caller's list
        // must be mutable, or Iterator.remove throws UnsupportedOperationException.
        Iterator<ContactInfo> iterator = contacts.iterator();
        while (iterator.hasNext()) {
            if (ids.contains(iterator.next().getNickname())) {
                iterator.remove();
            }
        }
    }

    private void dispatchCommand(AccountList command) {
        new ImportContactsTask(command).submit();
    }

    /**
     * Returns true at the first member pair, in any group, whose second value equals the contact's
     * string form by case-sensitive comparison. An empty groups list returns false.
     */
    private boolean containsContact(List<ContactEntry> groups, CountdownInfo contact) {
        Iterator<ContactEntry> iterator = groups.iterator();
        while (iterator.hasNext()) {
            for (StringPair pair : iterator.next().getMembers()) {
                if (!StringUtils.equalsCaseSensitive(pair.getSecond(), contact.toString()) && !StringUtils.equalsCaseSensitive(pair.getSecond(), String.valueOf(contact))) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    private void processContacts(List<ContactInfo> contacts, Map<String, CountdownInfo> numberMap) {
        // Turns the contacts and their normalized numbers into an AccountList and submits it as an
        // ImportContactsTask.
        dispatchCommand(ContactListBuilder.buildContactList(contacts, numberMap));
    }

    // Maps each record's nickname to its payload, skipping empty payloads.
    private ImmutableMap<String, String> toContactMap(List<EventRecord> records) {
        Map map = new HashMap();
        for (EventRecord record : records) {
            // If two records share a nickname, the last non-empty payload wins, because put
            // overwrites the earlier one.
            if (!record.getPayload().isEmpty()) {
                map.put(record.getNickname(), record.getPayload().toString());
            }
        }
        return ImmutableMap.copyOf(map);
    }

    /**
     * Collects nicknames only, so contacts that share a nickname give one entry.
     */
    private static Set<String> toIdSet(List<ContactInfo> contacts) {
        Set<String> set = new HashSet();
        for (ContactInfo info : contacts) {
            set.add(info.getNickname());
        }
        return set;
    }

    // Initialization-on-demand holder for the singleton.
    private static class SingletonHolder {
        private static final ContactSyncManager INSTANCE = new ContactSyncManager();
    }


    public static ContactSyncManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Sync is needed when the list is empty, when any contact lacks a stored profile matching
     * name, type and nickname, or when a stored profile has no contact with the same name and
     * nickname. Because of short-circuiting, an empty list skips both storage lookups.
     */
    private boolean needsSync(List<? extends ContactInfo> contacts) {
        return contacts.isEmpty() || hasUnsyncedContact(contacts) || !getMissingContacts(contacts).isEmpty();
    }

    private GroupMemberManager getStorage() {
        return getDbHelper().getMemberManager();
    }

    private ChatManager getDbHelper() {
        return ChatManager.getInstance();
    }

    /**
     * For each GENERAL chat, finds a display name from its stored number variants. That name, with
     * its simplified and traditional forms, goes into an existing or new OrderState. Chats with no
     * resolved name are skipped.
     */
    private void saveGeneralContacts() {
        ContentStore store = getUserDatabase();
        List contacts = getGeneralContacts();
        Map names = new HashMap();
        for (NamedChat chat : (List<NamedChat>) contacts) {
            if (User.UserType.GENERAL == chat.getChatType()) {
                String name = resolveDisplayName(((GeneralChat) chat).getProfile());
                if (!StringUtils.isEmpty(name)) {
                    names.put(chat.getId(), name);
                }
            }
        }
        List<OrderState> orders = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) names.entrySet()) {
            long id = (Long) entry.getKey();
            String value = (String) entry.getValue();
            Optional<OrderState> optional = ConversationCache.getInstance().findGeneralEntry(id);
            OrderState order;
            if (optional.isPresent()) {
                order = optional.get();
            } else {
                // Ids that the cache doesn't hold get a new entry, so every chat with a name is
                // saved.
                order = new c.h.b.l.contact.ContactEntry(id);
            }
            order.setTaxCode(value);
            order.setCouponCode(TextConverter.toSimplified(value));
            order.setDescription(TextConverter.toTraditional(value));
            orders.add(order);
        }
        // Both stores are touched only when at least one entry was built.
        if (!orders.isEmpty()) {
            store.saveRecipients(orders);
            ConversationStore.getInstance().deleteMessages(orders);
        }
    }

    private ConversationCache getContactDataSource() {
        return ConversationCache.getInstance();
    }

    private void handleContactNameChange(ContentHolder holder) {
        // The raw username and its normalized form are compared below to pick one of three storage
        // updates.
        String name = holder.getContent().getUsername();
        String normalized = getNumberNormalizer().loadInfo(name, getMyAccountId()).toString();
        Optional<Long> userId = findUserIdByNumber(normalized);
        long key = getDuration();
        // A known normalized number renames that user's member. A username left unchanged by
        // normalization is appended once. Otherwise both forms are appended; raw x that normalizes
        // to y with no match appends [y, x].
        if (userId.isPresent()) {
            getStorage().updateMember(key, userId.get().longValue(), name);
        } else if (StringUtils.equalsCaseSensitive(name, normalized)) {
            getStorage().appendMember(key, name);
        } else {
            getStorage().appendMembers(key, Arrays.asList(new String[]{normalized, name}));
        }
    }

    /**
     * Keeps, in their original order, the contacts that match no stored profile on name, type and
     * nickname together.
     */
    private List<ContactInfo> excludeKnown(List<? extends ContactInfo> contacts, List<ProfileInfo> profiles) {
        List<ContactInfo> result = new ArrayList();
        for (ContactInfo info : contacts) {
            if (!isSyncedContact(profiles, info.getName(), info.getType(), info.getNickname())) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Tries each stored number variant in turn and returns the first stored name found.
     */
    private String resolveDisplayName(CountdownInfo number) {
        return pickFirstNonEmpty(getNumberVariants(number));
    }

    private CountdownLoader getNumberNormalizer() {
        return AppConfig.getInstance().getNormalizer();
    }

    private int getMyAccountId() {
        return SettingsStore.getInstance().getCurrentCountdown().getId();
    }

    /**
     * Matches entries by equals against the current user's CountdownInfo, so several keys can map
     * to the user.
     */
    private Set<String> findSelfKeys(Map<String, CountdownInfo> numberMap) {
        CountdownInfo self = SettingsStore.getInstance().getCurrentCountdown();
        Set keys = new HashSet();
        for (Map.Entry entry : numberMap.entrySet()) {
            if (((CountdownInfo) entry.getValue()).equals(self)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    /**
     * Looks up a stored name for each value in order and stops at the first non-empty one. When
     * none matches, the result of the last lookup is returned; an empty list does no lookup.
     */
    private String pickFirstNonEmpty(List<String> values) {
        String name = "";
        for (String value : values) {
            name = getStorage().getNameOf(getDuration(), value);
            if (!StringUtils.isEmpty(name)) {
                break;
            }
        }
        return name;
    }

    private Map<String, CountdownInfo> buildNumberIndex(List<ContactInfo> contacts) {
        // Normalizes all distinct nicknames in one loadAll call against the current user's id.
        // removeContactsByIds later compares the resulting keys with nicknames.
        int selfId = SettingsStore.getInstance().getCurrentCountdown().getId();
        return AppConfig.getInstance().getNormalizer().loadAll(toIdSet(contacts), selfId);
    }

    private PendingSyncStrings getPrefs() {
        return PendingSyncStrings.getInstance();
    }

    /**
     * Returns stored profiles that have no contact with the same name and nickname, mapped back to
     * contacts.
     */
    private List<ContactInfo> getMissingContacts(List<? extends ContactInfo> contacts) {
        return buildNewContacts(contacts, getStorage().getMembers(getDuration()));
    }

    private List<ContactInfo> buildNewContacts(List<? extends ContactInfo> contacts, List<ProfileInfo> profiles) {
        List<ContactInfo> result = new ArrayList();
        for (ProfileInfo profile : profiles) {
            // Matches label against name and icon against nickname. Type is not compared here,
            // unlike in isSyncedContact.
            if (!containsMatchingContact(profile.getLabel(), profile.getIcon(), contacts)) {
                result.add(ContactMapper.toContact(profile));
            }
        }
        return result;
    }

    private Optional<Long> findUserIdByNumber(String number) {
        return getStorage().findId(getDuration(), number);
    }

    private List<String> getNumberVariants(CountdownInfo number) {
        return getNumbersByName(number.toString());
    }

    /**
     * Inverts nickname->payload so each distinct payload becomes a list [payload, nickname...].
     * For example, {a->P, b->P, c->Q} gives [P, a, b] and [Q, c]; order inside and between lists
     * is not fixed.
     */
    private List<List<String>> buildGroupedLists(List<EventRecord> records) {
        return flattenGroups(groupByValue(toContactMap(records)));
    }

    private List<List<String>> flattenGroups(Map<String, Set<String>> groups) {
        List<List<String>> list = new ArrayList();
        for (Map.Entry entry : groups.entrySet()) {
            List list1 = new ArrayList();
            list1.add(entry.getKey());
            list1.addAll((Collection) entry.getValue());
            list.add(list1);
        }
        return list;
    }

    private List<String> getNumbersForUser(long userId) {
        return getStorage().getNames(getDuration(), userId);
    }

    private Map<String, Set<String>> groupByValue(ImmutableMap<String, String> map) {
        Map<String, Set<String>> groups = new HashMap();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String value = (String) entry.getValue();
            // A payload seen for the first time gets a new set. The put after add stores it, and
            // re-putting an existing set changes nothing.
            Set set = groups.get(value);
            if (set == null) {
                set = new HashSet();
            }
            set.add(entry.getKey());
            groups.put(value, set);
        }
        return groups;
    }

    private ContentStore getUserDatabase() {
        return ContentStore.getInstance();
    }

    private app.sync.SettingsStore getSyncManager() {
        return app.sync.SettingsStore.getInstance();
    }

    /**
     * Adds the stored number variants of each GENERAL chat's profile, then those of the current
     * user, all under one key.
     */
    private void saveLocalNumbers() {
        long key = getDuration();
        GroupMemberManager storage = getStorage();
        for (NamedChat chat : getGeneralContacts()) {
            if (User.UserType.GENERAL == chat.getChatType()) {
                storage.addMemberNames(key, getNumberVariants(((GeneralChat) chat).getProfile()));
            }
        }
        storage.addMemberNames(key, getNumberVariants(SettingsStore.getInstance().getCurrentCountdown()));
    }

    public void saveNumbers(List<CountdownInfo> numbers) {
        // An empty list skips the storage call.
        if (!numbers.isEmpty()) {
            getStorage().addMembers(getDuration(), numbers);
        }
    }

    public boolean isIdSynced(long id) {
        return getStorage().containsId(id);
    }

    /**
     * Both comparisons are case-sensitive, and the method returns at the first match.
     */
    private boolean containsMatchingContact(String label, String icon, List<? extends ContactInfo> contacts) {
        boolean found;
        for (ContactInfo info : contacts) {
            if (StringUtils.equalsCaseSensitive(label, info.getName()) && StringUtils.equalsCaseSensitive(icon, info.getNickname())) {
                found = true;
                return found;
            }
        }
        found = false;
        return found;
    }

    /**
     * A profile matches only when all three fields agree case-sensitively: name with label,
     * nickname with icon and type with url.
     */
    private boolean isSyncedContact(List<ProfileInfo> profiles, String name, String type, String nickname) {
        boolean found;
        for (ProfileInfo profile : profiles) {
            if (StringUtils.equalsCaseSensitive(name, profile.getLabel()) && StringUtils.equalsCaseSensitive(nickname, profile.getIcon()) && StringUtils.equalsCaseSensitive(type, profile.getUrl())) {
                found = true;
                return found;
            }
        }
        found = false;
        return found;
    }

    private boolean hasUnsyncedContact(List<? extends ContactInfo> contacts) {
        // Profiles are loaded once, not for each contact; the method returns true at the first
        // contact without a match.
        List<ProfileInfo> profiles = getStorage().getMembers(getDuration());
        boolean found;
        for (ContactInfo info : contacts) {
            if (!isSyncedContact(profiles, info.getName(), info.getType(), info.getNickname())) {
                found = true;
                return found;
            }
        }
        found = false;
        return found;
    }

    private void onSyncResult(ContentHolder holder) {
        // Name data is refreshed only when the content has a username, and handleContactNameChange
        // runs before the two refresh steps that read names from the same storage. The relation
        // update is applied in every case.
        if (holder.getContent().getUsername() != null) {
            handleContactNameChange(holder);
            saveLocalNumbers();
            saveGeneralContacts();
        }
        ChangeSync.getInstance().applyRelationUpdate(holder.getData());
    }

    /**
     * missing holds incoming records with no exact stored profile, and newOnes holds stored
     * profiles with no incoming record of the same name and nickname. For example, stored {A} and
     * incoming {A, B} gives missing={B} and newOnes={}.
     */
    private void applyContactSync(DataMapHolder holder) {
        long key = getDuration();
        List<EventRecord> records = holder.getSource4().getAccounts();
        List<ProfileInfo> profiles = getStorage().getMembers(key);
        List<ContactInfo> missing = excludeKnown(records, profiles);
        List<ContactInfo> newOnes = buildNewContacts(records, profiles);
        if (!missing.isEmpty() || !newOnes.isEmpty()) {
            // Removal runs only when storage already holds profiles. Only the missing records are
            // then converted with the holder's map and written.
            if (!profiles.isEmpty()) {
                List<ContactInfo> merged = new ArrayList();
                merged.addAll(missing);
                merged.addAll(newOnes);
                getStorage().removeMembers(key, merged);
            }
            ImmutableList<ProfileInfo> converted = app.chat.mapping.ContactMapper.convertAll(missing, holder.getMap());
            getStorage().setMembers(key, converted, true);
        }
        // Grouped lists are replaced on every call, even when nothing differed above, and then
        // names and general contacts are refreshed.
        getStorage().replaceAll(key, buildGroupedLists(holder.getSource4().getAccounts()));
        saveLocalNumbers();
        saveGeneralContacts();
    }

    public void removeContactIds(Set<Long> ids) {
        getStorage().addMemberSet(getDuration(), ids);
    }

    /**
     * Each factory wraps one contact task with the callback and returns its Cancelable. This one
     * calls submit, and the others call buildRequest.
     */
    public Cancelable createFetchTask(UploadCallback callback, UserSelector selector) {
        return new BotContactTask(callback, selector).submit();
    }

    public Cancelable createLookupTask(UploadCallback callback, AccountQuery query) {
        return new AddContactTask(callback, query).buildRequest();
    }

    public Cancelable createContactTask(UploadCallback callback, long id, String name, boolean notifyEnabled) {
        return new ChangeContactNameTask(callback, new NamedUserId(id, name), notifyEnabled).buildRequest();
    }

    public Cancelable createUpdateTask(UploadCallback callback, UserIdWrapper wrapper) {
        return new RemoveContactTask(callback, wrapper).buildRequest();
    }

    public Cancelable createRemoveTask(UploadCallback callback, AccountQuery query) {
        return new SearchAddContactTask(callback, query).buildRequest();
    }

    /**
     * A null or non-positive contact returns the empty immutable set. Otherwise the ids from all
     * number variants are joined and looked up in one getContacts call.
     */
    public Set<StringPair> getContactsFor(CountdownInfo contact) {
        Set<StringPair> result = ImmutableSet.of();
        if (contact == null) {
            return result;
        }
        if (contact.isPositive()) {
            long key = getDuration();
            GroupMemberManager storage = getStorage();
            List<String> names = getNumberVariants(contact);
            Set<Integer> ids = new HashSet();
            for (String name : names) {
                // Collecting into a set means an id shared by several variants is looked up only
                // once.
                ids.addAll(storage.getMemberIds(key, name));
            }
            if (!ids.isEmpty()) {
                result = storage.getContacts(key, ids);
            }
        }
        return result;
    }

    public void clearNumbers(CountdownInfo contact) {
        // Removes every stored number variant of the contact, under the same key used to add them.
        getStorage().removeMemberNames(getDuration(), getNumberVariants(contact));
    }

    public ImmutableList<NamedChat> getGeneralContacts() {
        ImmutableList list = ImmutableList.of();
        // Copying into a HashSet drops duplicate ids. An empty store skips the cache load and
        // returns an empty list.
        Set set = new HashSet(getStorage().getAll());
        if (!set.isEmpty()) {
            List list1 = ModelConverter.toModelList(ImmutableList.copyOf(getContactDataSource().loadEntries(set).values()));
            // The models are sorted by their natural ordering before being frozen into an
            // immutable list.
            Collections.sort(list1);
            list = ImmutableList.copyOf(list1);
        }
        return list;
    }

    public void deleteContact(long id) {
        getStorage().addMember(getDuration(), id);
    }

    /**
     * Unlike getGeneralContacts, no sorting is done here, so the order is whatever getBotEntries
     * returns.
     */
    public ImmutableList<ItemList> getAllContacts() {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        // Duplicate ids are dropped before the lookup, as in getGeneralContacts.
        Set set = new HashSet(getStorage().getAll());
        if (!set.isEmpty()) {
            Iterator iterator = getContactDataSource().getBotEntries(set).values().iterator();
            while (iterator.hasNext()) {
                builder.add((ItemList) iterator.next());
            }
        }
        return builder.build();
    }

    /**
     * Members are added before their pending flags are cleared.
     */
    public void removeContactsAndCache(Collection<Long> ids) {
        getStorage().addMemberList(getDuration(), ids);
        clearContactSettings(Sets.newHashSet(ids));
    }

    public void syncContactList(List<ContactInfo> contacts) {
        // This changes the caller's list. Self entries are removed before needsSync, so a list
        // holding only the user's own numbers becomes empty and still triggers an import.
        Map<String, CountdownInfo> numberMap = buildNumberIndex(contacts);
        removeSelfContacts(contacts, numberMap);
        if (needsSync(contacts)) {
            processContacts(contacts, numberMap);
        }
    }

    public List<Descriptor> getContactEntries() {
        // Each admin profile becomes one descriptor, and the result is sorted by Descriptor's
        // natural ordering.
        List<ProfileInfo> profiles = getStorage().getAdmins(getDuration());
        List descriptors = new ArrayList();
        for (ProfileInfo profile : profiles) {
            descriptors.add(new DescriptorImpl(profile.getLabel(), profile.getSummary(), profile.getUrl(), profile.getIcon()));
        }
        Collections.sort(descriptors);
        return descriptors;
    }

    public List<ContactEntry> getContactGroups() {
        List<ProfileInfo> profiles = getStorage().getAdmins(getDuration());
        Map groups = new HashMap();
        // Groups admin profiles by kind. The first profile of a kind supplies the credentials, and
        // later ones only add their (url, icon) pair. For example, kinds K, K, L give two entries,
        // with two pairs under K.
        for (ProfileInfo profile : profiles) {
            if (groups.containsKey(profile.getKind())) {
                StringPair pair = new StringPair(profile.getUrl(), profile.getIcon());
                ((ContactEntry) groups.get(profile.getKind())).getMembers().add(pair);
                continue;
            }
            List<StringPair> pairs = new ArrayList();
            pairs.add(new StringPair(profile.getUrl(), profile.getIcon()));
            ContactEntry entry = new ContactEntry(profile.getKind(), new CredentialsImpl(profile.getLabel(), profile.getDetail(), profile.getSummary()), pairs);
            groups.put(profile.getKind(), entry);
        }
        ArrayList sorted = new ArrayList(groups.values());
        Collections.sort(sorted);
        return sorted;
    }

    public String lookupContactName(String name) {
        return getStorage().getFirstName(getDuration(), name);
    }

    @Override
    public void onContactEvent(DataMapHolder holder) {
        // The sync is applied only for source holders. The state is cleared and maybeSync(false)
        // runs when that holds and the sync state is not hidden or the facade is not enabled.
        if (holder.getSource()) {
            applyContactSync(holder);
        }
        app.sync.SettingsStore syncState = getSyncManager();
        if ((!syncState.isHidden() || !AccountFacade.getInstance().isEnabled()) && holder.getSource()) {
            syncState.clearState();
            AccountFacade.getInstance().maybeSync(false);
        }
    }

    public ImmutableList<NamedChat> getSortedContacts() {
        List contacts = new ArrayList();
        // Ids are deduplicated first. A missing or deleted summary is skipped, and a summary that
        // the converter rejects with UnknownTypeException is left out of the result.
        Iterator iterator = new HashSet(getStorage().getAll()).iterator();
        while (iterator.hasNext()) {
            long id = (Long) iterator.next();
            Optional<ProfileEditor> optional = getUserDatabase().getSummary(id);
            if (optional.isPresent() && !optional.get().isDeleted()) {
                try {
                    contacts.add(ModelConverter.toModelByType(optional.get()));
                } catch (UnknownTypeException e) {
                }
            }
        }
        Collections.sort(contacts);
        return ImmutableList.copyOf(contacts);
    }

    public List<String> getNumbersByName(String name) {
        // Treats name as a number. If it maps to a user id, all names stored for that user are
        // returned; otherwise the list is empty.
        Optional<Long> userId = findUserIdByNumber(name);
        return userId.isPresent() ? getNumbersForUser(userId.get().longValue()) : Collections.emptyList();
    }

    @Override
    public void onAppContactListChanged(ChatRoomSummary change) {
        Optional<ImmutableList<ExtendedConversation>> conversations = change.getMembers();
        if (conversations.isPresent()) {
            List<SignedRecord> records = new ArrayList();
            Iterator iterator = conversations.get().iterator();
            while (iterator.hasNext()) {
                ExtendedConversation conversation = (ExtendedConversation) iterator.next();
                // A missing position counts as UNKNOWN, so only conversations whose position marks
                // them GENERAL go on.
                if (User.UserType.from(conversation.getPosition().or(Integer.valueOf(User.UserType.UNKNOWN.getValue()))) == User.UserType.GENERAL) {
                    Optional<CountdownInfo> owner = conversation.getOwnerRef();
                    // A conversation qualifies when it is archived, its owner is positive and the
                    // owner's number is in no contact group yet. Its end-time text, or empty,
                    // becomes the record's signature.
                    if (conversation.getArchived().isPresent() && conversation.getArchived().get() && owner.isPresent() && owner.get().isPositive() && !containsContact(getContactGroups(), owner.get())) {
                        String remark = conversation.getEndTime().isPresent() ? conversation.getEndTime().get().getText() : "";
                        records.add(new SignedRecord(conversation.getEntityId(), remark, conversation.getAuthor().or(""), owner.or(DefaultValues.getInstance())));
                    }
                }
            }
            // updateContacts runs only when at least one conversation qualified.
            if (!records.isEmpty()) {
                updateContacts(records);
            }
        }
    }

    public boolean hasContactWithName(String name) {
        return findUserIdByNumber(name).isPresent();
    }

    public void clearContactSettings(Collection<Long> ids) {
        for (Long id : ids) {
            long key = id;
            // Only ids with a pending entry get their flag set to false; other ids are ignored.
            if (getPrefs().find(key).isPresent()) {
                getPrefs().updateFlag(key, false);
            }
        }
    }

    public void updateContacts(List<SignedRecord> records) {
        // For each record, the origin number is collected, and an existing or new entry takes the
        // stored display name, with its forms, and the signature when each is non-empty.
        long key = getDuration();
        List<CountdownInfo> numbers = new ArrayList();
        ContentStore store = getUserDatabase();
        List orders = new ArrayList();
        for (SignedRecord record : records) {
            numbers.add(record.getOrigin());
            long id = record.getId();
            String signature = record.getSignature();
            Optional<OrderState> optional = getContactDataSource().findGeneralEntry(id);
            OrderState order;
            if (optional.isPresent()) {
                order = optional.get();
            } else {
                order = new c.h.b.l.contact.ContactEntry(id);
            }
            String name = getStorage().getDisplayName(key, record.getOrigin());
            if (!StringUtils.isEmpty(name)) {
                order.setTaxCode(name);
                order.setCouponCode(TextConverter.toSimplified(name));
                order.setDescription(TextConverter.toTraditional(name));
            }
            if (!StringUtils.isEmpty(signature)) {
                order.setSignature(signature);
            }
            orders.add(order);
        }
        // Entries are saved even when no field was set, and before saveNumbers adds the collected
        // origins.
        store.saveRecipients(orders);
        saveNumbers(numbers);
    }

    public void onSyncEvent(ContentHolder holder) {
        // A non-source holder is ignored completely.
        if (holder.getSource()) {
            onSyncResult(holder);
        }
    }

    /**
     * The private constructor lets only SingletonHolder create the single instance.
     */
    private ContactSyncManager() {
    }
}
