/*
 * Singleton that tracks pending input statuses and notifies listeners of changes. Group events
 * (GroupSession starts, GroupDialog ends) are folded into Conversation objects in pendingMessages,
 * and private ones (PrivateSession, PrivateDialog) into Record objects in pendingRecords. A talk
 * message from the socket dispatcher ends an entry early. Each change is queued to listeners on
 * ExecutorHolder, a new listener is first replayed the pending entries, and records expire by
 * their own timers and call back here.
 */
package app.message.manager;

import app.callback.listener.GroupListenerAdapter;
import app.callback.listener.ServerListenerAdapter;
import app.chat.type.ChatType;
import app.event.dispatch.PacketListenerHub;
import app.event.dispatch.SocketEventDispatcher;
import app.model.message.MessageBase;
import app.model.type.InputType;
import app.chat.conversation2.GroupSession;
import app.chat.conversation2.PrivateSession;
import app.chat.conversation2.SessionType;
import app.chat.dialog.DialogType;
import app.chat.dialog.GroupDialog;
import app.chat.dialog.PrivateDialog;
import c.h.b.l.chat.Chat;
import app.task.executor.ExecutorHolder;
import app.util.collect.Visitor;
import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageManager {
    /**
     * Supplies display text for a status; getDescription returns "" while no provider is set.
     */
    public interface NameProvider {
        String describe(InputType status);
    }

    private NameProvider nameProvider;

    /**
     * Copy-on-write lists let dispatch work on a stable copy while listeners are added or removed;
     * each listener is wrapped in a holder.
     */
    private final List<MessageListenerHolder> messageListeners = new CopyOnWriteArrayList<>();
    private final List<RoomListenerHolder> roomListeners = new CopyOnWriteArrayList<>();
    private final List<CallListenerHolder> callListeners = new CopyOnWriteArrayList<>();

    //private
    private final Collection<Conversation> pendingMessages = Collections.synchronizedCollection(new ArrayList<>());
    /**
     * Private records, keyed by the session id of the PrivateSession that created them.
     */
    private final Collection<Record> pendingRecords = Collections.synchronizedCollection(new ArrayList<>());
    private final Collection<RecordSnapshot> pendingSnapshots = Collections.synchronizedCollection(new ArrayList<>());

    /**
     * Guards scans and check-then-act steps on the pending collections, and listener removal.
     */
    private final byte[] lock = new byte[0];

    //static
    public static MessageManager getInstance() {
        // The holder class builds the instance on the first call, which also registers the socket
        // and packet listeners.
        return InstanceHolder.INSTANCE;
    }

    //public

    public void setNameProvider(NameProvider provider) {
        this.nameProvider = provider;
    }

    /**
     * Replays each pending conversation's current text synchronously on the caller's thread, then
     * registers, so a new listener starts with the present state.
     */
    public void addMessageListener(NameChangeListener listener) {
        if (listener != null) {
            // Copying the synchronized wrapper takes the snapshot in one call, so the loop never
            // walks the live collection.
            List<Conversation> objects = new ArrayList<>(pendingMessages);
            for (Conversation item : objects) {
                listener.onNameChanged(item.getText(), item.getId());
            }

            messageListeners.add(new MessageListenerHolder(listener));
        }
    }

    /**
     * Same replay-then-register order for private records; a record already at UNKNOWN replays as
     * "".
     */
    public void addRecordListener(RecordListener listener) {
        if (listener != null) {
            List<Record> objects = new ArrayList<>(pendingRecords);
            for (Record item : objects) {
                listener.onRecordAdded(item.getText(), item.getId());
            }

            roomListeners.add(new RoomListenerHolder(listener));
        }
    }

    public void addCallListener(CallListener listener) {
        if (listener != null) {
            List<RecordSnapshot> objects = new ArrayList<>(pendingSnapshots);
            for (RecordSnapshot item : objects) {
                listener.onCallStateChanged(item.getText(), item.getId());
            }

            callListeners.add(new CallListenerHolder(listener));
        }
    }

    /**
     * Matches by identity and removes only the first matching holder, so a listener added twice
     * needs two calls.
     */
    public void removeMessageListener(NameChangeListener listener) {
        if (listener != null) {
            synchronized (lock) {
                for (MessageListenerHolder item : messageListeners) {
                    if (item.getListener() == listener) {
                        messageListeners.remove(item);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same identity match and single removal as removeMessageListener.
     */
    public void removeRecordListener(RecordListener listener) {
        if (listener != null) {
            synchronized (lock) {
                for (RoomListenerHolder item : roomListeners) {
                    if (item.getListener() == listener) {
                        roomListeners.remove(item);
                        break;
                    }
                }
            }
        }
    }

    public void removeCallListener(CallListener listener) {
        if (listener != null) {
            synchronized (lock) {
                for (CallListenerHolder item : callListeners) {
                    if (item.getListener() == listener) {
                        callListeners.remove(item);
                        break;
                    }
                }
            }
        }
    }

    public String getDescription(InputType mode) {
        return nameProvider != null ? nameProvider.describe(mode) : "";
    }

    /**
     * Returns the text of the first pending private record with this id, "" if it is UNKNOWN, or
     * null when none is pending.
     */
    public String findNameById(long id) {
        synchronized (lock) {
            for (Record item : pendingRecords) {
                if (item.getId() == id) {
                    return item.getText();
                }
            }
        }

        return null;
    }

    //private
    private MessageManager() {
        // Registering here ties both event hubs to this instance from the first getInstance call.
        registerListeners();
    }

    /**
     * Queues one task per listener on ExecutorHolder rather than calling it inline.
     */
    private void dispatchMessage(Conversation message) {
        List<MessageListenerHolder> objects = new ArrayList<>(messageListeners);
        for (MessageListenerHolder item : objects) {
            // A holder without a listener is pruned from the live list instead of being dispatched
            // to.
            if (item.getListener() == null) {
                messageListeners.remove(item);
            } else {
                ExecutorHolder.execute(new Runnable(){
                    // Text and id are captured when the task is built, so listeners get the state
                    // at dispatch time even if the conversation changes before the task runs.
                    private final String text = message.getText();

                    private final long id = message.getId();

                    private final MessageListenerHolder holder = item;

                    @Override
                    public void run() {
                        if (this.holder.getListener() != null){

                            this.holder.getListener().onNameChanged(text, id);
                        }
                    }


                });

            }
        }
    }

    /**
     * Works like dispatchMessage; a record set to UNKNOWN before this call is reported with empty
     * text.
     */
    private void dispatchRecord(Record record) {
        List<RoomListenerHolder> objects = new ArrayList<>(roomListeners);
        for (RoomListenerHolder item : objects) {
            if (item.getListener() == null) {
                roomListeners.remove(item);
            } else {
                ExecutorHolder.execute(new Runnable(){
                    private final String text = record.getText();

                    private final long id = record.getId();

                    private final RoomListenerHolder holder = item;

                    @Override
                    public void run() {
                        if (this.holder.getListener() != null){

                            this.holder.getListener().onRecordAdded(text, id);
                        }
                    }
                });
            }
        }
    }

    /**
     * Talk messages come from SocketEventDispatcher, and input deliveries and receipts from
     * PacketListenerHub.
     */
    private void registerListeners() {
        SocketEventDispatcher.getInstance().addListener(new TalkListener());
        PacketListenerHub.getInstance().addListener(new InputListener());
    }

    /**
     * For a group chat, applyTalk drops the record whose id equals the chat's sort timestamp from
     * the conversation with the chat's id. On a change, listeners are told and an emptied
     * conversation is dropped. A private chat ends the pending record whose id equals the
     * message's sort timestamp.
     */
    private void onTalkReceived(ConversationItemInfo message) {
        if (message.getChatType() == ChatType.GROUP_CHAT) {
            // Assumes each group-chat item is a Chat; anything else throws ClassCastException.
            Chat chat = (Chat) message;

            Conversation pending = null;
            synchronized (lock) {
                for (Iterator<Conversation> i = pendingMessages.iterator(); i.hasNext();) {
                    Conversation item = i.next();
                    if (chat.getChatId() == item.getId()) {
                        pending = item;
                        break;
                    }
                }
            }

            if (pending != null && pending.applyTalk(chat)) {
                dispatchMessage(pending);

                if (pending.isEmpty()) {
                    synchronized (lock) {
                        pendingMessages.remove(pending);
                    }
                }
            }
        } else if (message.getChatType() == ChatType.PRIVATE_CHAT) {
            MessageBase privateMessage = (PrivateConversation) message;

            Record pendingRecord = null;
            synchronized (lock) {
                for (Iterator<Record> i = pendingRecords.iterator(); i.hasNext();) {
                    Record item = i.next();
                    if (item.getId() == privateMessage.getSortTimestamp()) {
                        pendingRecord = item;
                        break;
                    }
                }
            }

            if (pendingRecord != null) {
                // Setting UNKNOWN cancels the timer, clears the callback and makes getText return
                // "", so listeners see the ended state and the record cannot expire later.
                pendingRecord.setStatus(InputType.UNKNOWN);
                dispatchRecord(pendingRecord);
                synchronized (lock) {
                    // Removed after dispatch; the queued tasks already hold the captured text and
                    // id.
                    pendingRecords.remove(pendingRecord);
                }
            }
        }
    }

    private void onMessageReceived(GroupSession event) {
        if (event.getParticipant() == InputType.UNKNOWN) {
            return;
        }

        Conversation object = null;

        synchronized (lock) {
            for (Iterator<Conversation> i = pendingMessages.iterator(); i.hasNext();) {
                Conversation item = i.next();
                if (item.getId() == event.getSessionId()) {
                    object = item;
                    break;
                }
            }
        }

        // Example: a first GroupSession with session 7, group 3 and TEXT finds nothing, so
        // Conversation 7 is made. applyMessage adds Record 3 with a 5 s timer, listeners are told,
        // and 7 joins pendingMessages. If nothing follows, the timer empties 7 and
        // onConversationDone drops it.
        if (object == null) {
            object = new Conversation(event.getSessionId());
            // Lets record expiry inside this conversation reach onConversationDone.
            object.setRemovalCallback(new ConversationRemovedListener());
        }

        if (object.applyMessage(event)) {
            dispatchMessage(object);
        }

        synchronized (lock) {
            // Conversation does not override equals, so this identity check keeps a found
            // conversation from being added twice.
            if (!pendingMessages.contains(object)) {
                pendingMessages.add(object);
            }
        }
    }

    /**
     * An existing record takes the new status, but a repeated status returns early in setStatus,
     * so its timer is not extended even though listeners are notified again.
     */
    private void onRecordReceived(PrivateSession event) {
        if (event.getParticipant() == InputType.UNKNOWN) {
            return;
        }

        Record object = null;
        synchronized (lock) {
            for (Iterator<Record> i = pendingRecords.iterator(); i.hasNext();) {
                Record item = i.next();
                if (item.getId() == event.getSessionId()) {
                    object = item;
                    break;
                }
            }
        }

        if (object != null) {
            object.setStatus(event.getParticipant());
            dispatchRecord(object);
        } else {
            // A new record gets an empty name and is stored before dispatch, so findNameById
            // already sees it.
            object = new Record(event.getSessionId(), "");
            // Set before setStatus because a status with no timeout clears the callback.
            object.setCallback(x -> removeRecord(x));
            object.setStatus(event.getParticipant());

            synchronized (lock) {
                pendingRecords.add(object);
            }

            dispatchRecord(object);
        }






    }

    /**
     * Ends a group record only when applyRecall finds one with the same group id and status, then
     * notifies and drops an emptied conversation.
     */
    private void onMessageRecalled(GroupDialog event) {
        if (event.getParticipant() == InputType.UNKNOWN) {
            return;
        }
        Conversation object = null;
        synchronized (lock) {
            for (Iterator<Conversation> i = pendingMessages.iterator(); i.hasNext();) {
                Conversation item = i.next();
                if (item.getId() == event.getDialogId()) {
                    object = item;
                    break;
                }
            }
        }

        if (object != null && object.applyRecall(event)) {
            dispatchMessage(object);

            if (object.isEmpty()) {
                synchronized (lock) {
                    pendingMessages.remove(object);
                }
            }
        }
    }
    /**
     * A private record ends only when the dialog's status equals its current one, so an end event
     * for an earlier status leaves a newer one running.
     */
    private void onRecordRecalled(PrivateDialog event) {
        if (event.getParticipant() == InputType.UNKNOWN) {
            return;
        }

        Record object = null;
        synchronized (lock) {
            for (Iterator<Record> i = pendingRecords.iterator(); i.hasNext();) {
                Record item = i.next();
                if (item.getId() == event.getDialogId() && item.getStatus() == event.getParticipant()) {
                    object = item;
                    break;
                }
            }
        }

        if (object != null) {
            object.setStatus(InputType.UNKNOWN);
            dispatchRecord(object);
            synchronized (lock) {
                pendingRecords.remove(object);
            }
        }
    }


    /**
     * Runs after a record in this conversation expired; the emptiness check and removal share the
     * lock, and listeners then get the updated text, "" when no records remain.
     */
    private void onConversationDone(Conversation message) {
        synchronized (lock) {
            if (message.isEmpty()) {
                pendingMessages.remove(message);
            }
        }

        dispatchMessage(message);
    }

    /**
     * Expiry path for private records: expire has already set UNKNOWN, so the dispatched text is
     * empty.
     */
    private void removeRecord(Record record) {
        synchronized (lock) {
            pendingRecords.remove(record);
        }

        dispatchRecord(record);
    }

    //private
    private static class InstanceHolder {
        private static final MessageManager INSTANCE = new MessageManager();
    }

    private class MessageListenerHolder {
        private final NameChangeListener listener;

        public MessageListenerHolder(NameChangeListener listener) {
            this.listener = listener;
        }

        public NameChangeListener getListener() {
            return listener;
        }
    }

    private class RoomListenerHolder {
        private final RecordListener listener;

        public RoomListenerHolder(RecordListener listener) {
            this.listener = listener;
        }

        public RecordListener getListener() {
            return listener;
        }
    }

    private class CallListenerHolder {
        private final CallListener listener;

        public CallListenerHolder(CallListener listener) {
            this.listener = listener;
        }

        public CallListener getListener() {
            return listener;
        }
    }

    private class ConversationRemovedListener implements Visitor<Conversation> {
        @Override
        public void visit(Conversation target) {
            onConversationDone(target);
        }
    }

    /**
     * Forwards each talk message from the socket dispatcher.
     */
    private class TalkListener extends ServerListenerAdapter {
        @Override
        public void onTalkMessage(ConversationItemInfo message) {
            onTalkReceived(message);
        }
    }

    /**
     * Typing starts arrive as sessions and stops as dialogs. Both handlers synchronize on this
     * listener object, so group start and stop events are applied one at a time.
     */
    private final class InputListener extends GroupListenerAdapter {
        @Override
        public synchronized void onDelivery(SessionType session) {
            // Session types other than group and private are ignored.
            if (session instanceof GroupSession) {
                onMessageReceived((GroupSession) session);
            } else if (session instanceof PrivateSession) {
                onRecordReceived((PrivateSession) session);
            }
        }

        @Override
        public synchronized void onReceipt(DialogType dialog) {
            if (dialog instanceof GroupDialog) {
                onMessageRecalled((GroupDialog) dialog);
            } else if (dialog instanceof PrivateDialog) {
                onRecordRecalled((PrivateDialog) dialog);
            }
        }
    }

}
