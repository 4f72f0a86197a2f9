/*
 * Lazily created singleton facade over the ContactSyncManager singleton. It looks up contacts by
 * phone numbers, names and ids, lists contact groups and entries, and starts fetch, lookup, update
 * and contact tasks that return Cancelable handles. It keeps no state: every method fetches the
 * manager and passes its arguments straight through, except listTextsOf, which converts its
 * argument to a string first.
 */
package app.facade;

import app.contact.ContactEntry;
import app.contact.model.NamedChat;
import app.geo.CountdownInfo;
import app.order.model.ItemList;
import app.privacy.ContactInfo;
import app.state.Descriptor;
import app.state.StringPair;
import app.sync.ContactSyncManager;
import app.upload2.UploadCallback;
import app.user.selector.AccountQuery;
import app.user.selector.UserSelector;
import app.user.selector.UserIdWrapper;
import app.util.collect.Cancelable;
import com.google.common.collect.ImmutableList;
import java.util.List;
import java.util.Set;

public final class MessageQueryService {

    private static class Holder {
        private static final MessageQueryService INSTANCE = new MessageQueryService();
    }

    private MessageQueryService() {
    }

    public static MessageQueryService getInstance() {
        return Holder.INSTANCE;
    }

    private ContactSyncManager getQueryStore() {
        return ContactSyncManager.getInstance();
    }

    public Set<StringPair> findContacts(CountdownInfo phoneNumbers) {
        return getQueryStore().
                getContactsFor(phoneNumbers);
    }

    public List<ContactEntry> listMessageOptions() {
        return getQueryStore().
                getContactGroups();
    }

    public List<Descriptor> listLabels() {
        return getQueryStore().getContactEntries();
    }

    public String findValue(String key) {
        return getQueryStore().lookupContactName(key);
    }

    /**
     * 以参数的字符串形式查询
     */
    public List<String> listTextsOf(CountdownInfo phoneNumbers) {
        // The query key is whatever CountdownInfo.toString produces, so a change to that method
        // changes the lookup, and a null argument throws NullPointerException here.
        return getQueryStore()
                .getNumbersByName(phoneNumbers.toString());
    }

    public ImmutableList<NamedChat> listMemberProfiles() {
        return getQueryStore()
                .getSortedContacts();
    }

    public ImmutableList<ItemList> listSessions() {
        return getQueryStore()
                .getAllContacts();
    }

    /**
     * Returns the same getSortedContacts result as listMemberProfiles.
     */
    public ImmutableList<NamedChat> listRecentMembers() {
        return getQueryStore()
                .getSortedContacts();
    }

    /**
     * @param name name
     */
    public boolean hasKey(String name) {
        return getQueryStore().hasContactWithName(name);
    }

    /**
     * @param listener 回调
     * */
    public Cancelable submitOpenRequest(UploadCallback listener, UserSelector selectItems) {
        // Open, close and member requests map to the manager's fetch, lookup and update tasks
        // respectively, each returning that task's Cancelable.
        return  getQueryStore().createFetchTask(listener, selectItems);
    }

    /**
     * @param listener 回调
     * */
    public Cancelable submitCloseRequest(UploadCallback listener, AccountQuery selectItems) {
        return  getQueryStore().createLookupTask(listener, selectItems);
    }

    public Cancelable submitMemberRequest(UploadCallback listener, UserIdWrapper selectItems) {
        return  getQueryStore().createUpdateTask(listener, selectItems);
    }

    public void saveSessionList(List<ContactInfo> sessionItems) {
        getQueryStore().syncContactList(sessionItems);
    }


    /**
     * @param sessionId 会话id
     * */
    public boolean isSessionOpen(long sessionId) {
        // Whether the session is open is answered by isIdSynced for the id.
        return getQueryStore().isIdSynced(sessionId);
    }

    /**
     * @param listener 回调
     * */
    public Cancelable submitConfigRequest(UploadCallback listener, long uid, String name, boolean persistent) {
        // After the listener, uid, name and the persistent flag are passed to createContactTask in
        // that order.
        return  getQueryStore().createContactTask(listener, uid, name,persistent);
    }
}
