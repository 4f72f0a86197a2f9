/*
 * Keeps the header of a one-to-one chat in step with the other user's presence and profile. The
 * constructor registers two inner listeners, which pass server, presence and group events to the
 * handle methods; these filter by contactId, then set presenceState, replace generalContact from
 * ChatManager's session cache, or call refreshContact. Each path ends in updateView, which picks
 * what to show for the contact, or in showHeader with the loader's LoadState. onCreate does the
 * first load and acquires the contact in MessageRepository; destroy undoes the listener
 * registrations and that acquire.
 */
package app.message.paging;

import app.account.snapshot.AccountSnapshot;
import app.base.util.BasePresenter;
import app.callback.listener.ServerListenerAdapter;
import app.chat.change.ChatRoomSummary;
import app.chat.change.MyUserDataEvent;
import app.chat.change.UserDataChangedEvent;
import app.chat.event3.ChatEventEnvelope;
import app.chat.event3.ChatTypeEvent;
import app.chat.events.ChatRequest;
import app.chat.model3.MessageHistory;
import app.chat.type.ChatType;
import app.dispatch.GroupListenerRegistry;
import app.event.dispatch.SocketEventDispatcher;
import app.event2.ExtendedConversation;
import app.facade.ChatManager;
import app.facade.MessageQueryService;
import app.facade.MessageRepository;
import app.im.code.DataChangeType;
import app.listener.view.ChatView;
import app.listener2.GroupEventListener;
import app.listener3.ListenerBase;
import app.message.manager.MessageManager;
import app.message.manager.RecordListener;
import app.model.TimedInfo;
import app.model.attempt.Attempt;
import app.model.presence.IdRecord;
import app.model.presence.Presence;
import app.model.request.type.Typed;
import app.model.text.ChatMember;
import app.order.model.OrderEditor;
import app.order.model.OrderState;
import app.privacy.OnlineStatus;
import app.privacy.ProfileEditor;
import app.state.SettingsStore;
import c.h.b.l.contact.ContactEntry;
import app.sync.value.TimedValue;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.model.User;
import app.util.collect.StringUtils;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public class PresencePresenter extends BasePresenter<ChatView> implements RecordListener {

    /**
     * Source of the room id, of the LoadState passed to showHeader and of the MessageHistory cache
     * used for the fallback time.
     */
    private LoaderBase params;
    /**
     * Online/offline flag for the contact; updateView consults it only for GENERAL contacts with
     * no name and no known owner status.
     */
    private PresenceState presenceState;
    /**
     * Contact that updateView renders; it stays null until refreshContact or an event assigns it,
     * and while null nothing is shown. Events only store GENERAL users here, while refreshContact
     * stores official users or a ContactEntry for the self chat.
     */
    private ProfileEditor generalContact;
    /**
     * Name from MessageManager; when non-empty it wins over presence status and time for GENERAL
     * contacts.
     */
    private String contactName;
    /**
     * Room id of the private chat, used as the contact's user id in every event comparison below.
     */
    private long contactId;

    /**
     * Both listeners are created in the constructor and set back to null in unregisterListeners.
     */
    private ServerListenerAdapter chatListener;
    private GroupEventListener statusListener;

    public PresencePresenter(ChatView view, LoaderBase params) {
        super(view);
        this.params = params;
        // Starts offline. Only presence, friend-status or enter events, or an anonymous
        // contact in onCreate, switch it to online.
        this.presenceState = PresenceState.OFFLINE;
        this.contactId = params.getRoomId();
        createListeners();
        // createListeners must run first; otherwise registerListeners would hand null fields to
        // the dispatchers.
        registerListeners();
        // Paired with removeRecordListener in destroy.
        MessageManager.getInstance().addRecordListener(this);
    }

    /**
     * Only a private-chat quit whose getTimestamp value equals contactId marks the contact
     * offline; group chats and other rooms are ignored.
     */
    private void handleQuitChatRoom(ChatTypeEvent event) {
        if (event.getChatType() == ChatType.PRIVATE_CHAT && event.getTimestamp() == contactId) {
            presenceState = PresenceState.OFFLINE;
            updateView();
        }
    }

    /**
     * Reacts only to the own user's switch to online, re-acquiring the contact in
     * MessageRepository when the presenter is not active; every other state falls through the
     * switch unchanged.
     */
    private void handleSwitchStatus(Attempt attempt) {
        if (attempt.getDuration() != SettingsStore.getInstance().getSelfId())
            return;
        switch (attempt.getState()) {
            case SWITCH_TO_ONLINE:
                if (!active)
                    MessageRepository.getInstance().acquire(contactId);
                break;
        }
    }

    /**
     * Both offline variants collapse to OFFLINE; any other Presence state keeps the current
     * presenceState.
     */
    private void handlePresenceChanged(Presence.PresenceState state) {
        switch (state) {
            case OFFLINE_WITH_EXPLICIT_LAST_ACTIVE_TIME:
            case OFFLINE_WITH_IMPLICIT_LAST_ACTIVE_TIME:
                presenceState = PresenceState.OFFLINE;
                break;
            case ONLINE:
                presenceState = PresenceState.ONLINE;
                break;
        }
        // The self chat is rendered via showSelfProfile, so no lookup or repaint happens for it
        // here. For others only a GENERAL user replaces generalContact; official or bot users keep
        // the value from refreshContact, but the view is repainted either way.
        if (contactId != SettingsStore.getInstance().getSelfId()) {
            ProfileEditor user = (ProfileEditor) ChatManager.getInstance().getSessionInfo(contactId);
            if (User.UserType.GENERAL == user.getType())
                generalContact = user;
            updateView();
        }
    }

    private void registerListeners() {
        SocketEventDispatcher.getInstance().addListener(chatListener);
        GroupListenerRegistry.getInstance().addListener(statusListener);
    }

    /**
     * Removes the same instances registered in the constructor, then drops the references.
     */
    private void unregisterListeners() {
        SocketEventDispatcher.getInstance().removeListener(chatListener);
        GroupListenerRegistry.getInstance().removeListener(statusListener);
        this.chatListener = null;
        this.statusListener = null;
    }

    /**
     * Flushes ChatManager's cached entry for the contact when no session with it is open and it is
     * not the own user.
     */
    private void removeUnknownContact() {
        if (!MessageQueryService.getInstance().isSessionOpen(contactId) &&
                contactId != SettingsStore.getInstance().getSelfId())
            ChatManager.getInstance().flushCache(contactId);
    }

    private void createListeners() {
        chatListener = new ChatEventRouter();
        statusListener = new PresenceEventListener();
    }

    /**
     * init is true only from onCreate; it allows one server request for an official contact, while
     * ReloadCallback and the event paths pass false, so a reload never triggers another request.
     */
    private void refreshContact(boolean init) {
        LoadState loadState = params.getLoadState();
        // Self chat: builds a ContactEntry from SettingsStore values, so no session lookup is
        // needed, and clears both LoadState flags.
        if (contactId == SettingsStore.getInstance().getSelfId()) {
            SettingsStore store = SettingsStore.getInstance();
            generalContact = new ContactEntry(contactId);
            generalContact.withCountry(store.getDisplayName());
            generalContact.setFooter(store.getAvatar());
            // Only when ContactEntry reports GENERAL is it cast to OrderState.
            if (generalContact.getType() == User.UserType.GENERAL)
                ((OrderState) generalContact).withAddress(store.getCurrentCountdown());
            loadState.setActive(false);
            loadState.setDone(false);
        } else {
            // Non-official contacts leave generalContact and the LoadState untouched here; events
            // set them instead.
            User contact = ChatManager.getInstance().getSessionInfo(contactId);
            if (contact.isOfficial()) {
                generalContact = (ProfileEditor) contact;
                // Banned contacts skip the request; the callback later re-enters this method with
                // init false.
                if (init && !generalContact.isBanned()) {
                    ChatManager.getInstance().submitDeleteById(new ReloadCallback(), contactId);
                }
                // LoadState mirrors the official contact's active and anonymous flags.
                loadState.setActive(generalContact.isActive());
                loadState.setDone(generalContact.isAnonymous());
            }
        }
        // The contact area and the header are both redrawn on every call, even when nothing
        // changed.
        updateView();
        getView().showHeader(loadState);
    }

    /**
     * The instanceof checks guard the casts, so an event with a matching type code but another
     * class is ignored.
     */
    private void handleDataChanged(Typed event) {
        if (event.getType() == DataChangeType.USER_DATA_CHANGED
                && event instanceof UserDataChangedEvent) {
            ImmutableList<ExtendedConversation> records =
                    ((UserDataChangedEvent) event).getUserDataList().getValue();
            // Returns on the first record for this contact, so duplicates cause a single refresh.
            for (ExtendedConversation record : records) {
                if (record.getEntityId() == contactId) {
                    refreshContact(false);
                    return;
                }
            }
        } else if (event.getType() == DataChangeType.MY_USER_DATA_CHANGED
                && event instanceof MyUserDataEvent) {
            AccountSnapshot snapshot = ((MyUserDataEvent) event)
                    .getUserData().getValue();
            Optional<ImmutableList<ChatMember>> contacts = snapshot.getContacts();
            if (contacts.isPresent()) {
                // No early exit: each matching member re-shows the header, so a duplicate entry
                // shows it twice.
                for (ChatMember chatMember : contacts.get()) {
                    if (chatMember.getEntityId() == contactId)
                        getView().showHeader(params.getLoadState());
                }
            }
        }
    }

    private void handleFriendStatusChanged(TimedInfo info) {
        if (info.getTime() == contactId) {
            switch (info.getInfo()) {
                case SWITCH_TO_ONLINE:
                    presenceState = PresenceState.ONLINE;
                    break;
                case SWITCH_TO_OFFLINE:
                case SWITCH_TO_BACKGROUND:
                    presenceState = PresenceState.OFFLINE;
                    break;
            }
            if (contactId != SettingsStore.getInstance().getSelfId()) {
                ProfileEditor user = (ProfileEditor) ChatManager.getInstance().getSessionInfo(contactId);
                if (User.UserType.GENERAL == user.getType())
                    generalContact = user;
            }
            updateView();
        }
    }

    /**
     * Handles the two optional parts independently: a matching scope member refreshes the contact
     * once, then matching provider contacts re-show the header; both can happen in one call.
     */
    public void handleOfflineMessages(ChatRequest request) {
        if (request.getScope().isPresent()) {
            ChatRoomSummary summary = request.getScope().get();
            if (summary.getMembers().isPresent()) {
                for (ExtendedConversation record : summary.getMembers().get()) {
                    if (record.getEntityId() == contactId) {
                        refreshContact(false);
                        break;
                    }
                }
            }
        }
        Optional<TimedValue<AccountSnapshot>> provider = request.getProvider();
        if (provider.isPresent()) {
            TimedValue<AccountSnapshot> user = provider.get();
            AccountSnapshot snapshot = user.getValue();
            Optional<ImmutableList<ChatMember>> contacts = snapshot.getContacts();
            if (contacts.isPresent()) {
                for (ChatMember chatMember : contacts.get()) {
                    if (chatMember.getEntityId() == contactId)
                        getView().showHeader(params.getLoadState());
                }
            }
        }
    }

    /**
     * Entering by the own user is ignored; a private-chat enter whose getTimestamp equals
     * contactId marks the contact online.
     */
    private void handleEnterChatRoom(ChatEventEnvelope event) {
        if (event.getUserId() != SettingsStore.getInstance().getSelfId() &&
                event.getChatType() == ChatType.PRIVATE_CHAT
                && event.getTimestamp() == contactId) {
            presenceState = PresenceState.ONLINE;
            updateView();
        }
    }

    /**
     * Does nothing without an attached view. For a GENERAL contact one display is chosen in
     * priority order: self profile, contact name, a known owner status, placeholder when online,
     * else a time. OFFICIAL contacts show their owner status and BOT contacts UNKNOWN; a null
     * contact shows nothing.
     */
    public void updateView() {
        if (!hasView())
            return;
        ProfileEditor contact = generalContact;
        if (contact != null && contact.getType() == User.UserType.GENERAL) {
            if (contactId == SettingsStore.getInstance().getSelfId())
                getView().showSelfProfile();
            else if (!StringUtils.isEmpty(contactName))
                getView().showContactName(contactName);
            else if (((OrderState) contact).getOwner() != null &&
                    ((OrderState) contact).getOwner() != OnlineStatus.UNKNOWN)
                getView().showPresenceStatus(((OrderState) contact).getOwner());
            else if (presenceState == PresenceState.ONLINE)
                getView().showPlaceholder();
            else {
                // take the later of the contact's own time and the cached one
                MessageHistory cache = params.getCache();
                // Example: createdAt 1000 with a cached 1500 shows 1500; a cached 800 keeps 1000;
                // with no cache 1000 is shown.
                long time = ((OrderState) contact).getCreatedAt();
                if (cache != null) {
                    long timestamp = cache.findLastTimestamp(contactId);
                    if (time < timestamp) time = timestamp;
                }
                getView().showUserId(time);
            }
        }
        if (contact != null) {
            if (contact.getType() == User.UserType.OFFICIAL) {
                getView().showPresenceStatus(((OrderEditor) generalContact).getOwner());
            } else if (contact.getType() == User.UserType.BOT) {
                getView().showPresenceStatus(OnlineStatus.UNKNOWN);
            }
        }
    }

    @Override
    public void onRecordAdded(String name, long id) {
        // Ignores names for other contacts and for the self chat, which shows the self profile
        // instead of a name.
        if (id == contactId && id != SettingsStore.getInstance().getSelfId()) {
            this.contactName = name;
            updateView();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so generalContact is set for the anonymous check below.
        refreshContact(true);
        // Balanced by release in destroy.
        MessageRepository.getInstance().acquire(contactId);
        // An anonymous contact is shown as online from the start.
        if (generalContact != null && generalContact.isAnonymous())
            this.presenceState = PresenceState.ONLINE;
        this.contactName = MessageManager.getInstance().findNameById(contactId);
        updateView();
        // Runs last, after refreshContact has read the contact from ChatManager's cache.
        removeUnknownContact();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Undoes the constructor's registrations and, below, the acquire from onCreate.
        unregisterListeners();
        MessageManager.getInstance().removeRecordListener(this);
        MessageRepository.getInstance().release(contactId);
    }

    /**
     * Reloads the contact, with no further request, only when the result's getSource flag is true.
     */
    private class ReloadCallback implements UploadCallback {

        @Override
        public void execute(UploadParams result) {
            if (result.getSource())
                refreshContact(false);
        }
    }

    /**
     * Receives group-registry events and drops those not about contactId.
     */
    class PresenceEventListener extends ListenerBase {

        @Override
        public void onGroupCreated(Presence presence) {
            if (presence.getEntityId() == contactId)
                handlePresenceChanged(presence.getPresence());
        }

        @Override
        public void onGroupRemoved(IdRecord record) {
            // Re-reads the contact and repaints without changing presenceState.
            if (record.getId() == contactId) {
                ProfileEditor user = (ProfileEditor) ChatManager.getInstance().getSessionInfo(contactId);
                if (User.UserType.GENERAL == user.getType())
                    generalContact = user;
                updateView();
            }
        }
    }

    /**
     * Forwards six server events to the handle methods, which do all filtering by contactId
     * themselves.
     */
    class ChatEventRouter extends ServerListenerAdapter {

        @Override
        public void onDataChanged(Typed event) {
            handleDataChanged(event);
        }

        @Override
        public void onEnterChatRoom(ChatEventEnvelope event) {
            handleEnterChatRoom(event);
        }

        @Override
        public void onFriendStatusChanged(TimedInfo event) {
            handleFriendStatusChanged(event);
        }

        @Override
        public void onOfflineMessages(ChatRequest event) {
            handleOfflineMessages(event);
        }

        @Override
        public void onQuitChatRoom(ChatTypeEvent event) {
            handleQuitChatRoom(event);
        }

        @Override
        public void onSwitchStatus(Attempt event) {
            handleSwitchStatus(event);
        }

    }
}
