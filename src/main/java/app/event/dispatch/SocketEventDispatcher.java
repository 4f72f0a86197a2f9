package app.event.dispatch;

import app.chat.core.listener.ChatListener;
import app.state.ItemBatch;
import app.chat.events.ChatRequest;
import app.dispatch.BotEventDispatcher;
import app.event.bus.ChatEventBus;
import app.im.conversation.ExtendedPageResult;
import app.chat.event3.EventData;
import app.chat.event3.EventInfo;
import app.chat.event3.TimestampInfo;
import app.chat.event3.TimedChatEvent;
import app.chat.event3.ChatEventEnvelope;
import app.chat.event3.MemberVersionEvent;
import app.chat.event3.GroupMembersEvent;
import app.chat.event3.ChatMessageEvent;
import app.chat.event3.ChatTypeEvent;
import app.model.batch.UpdateVersionData;
import app.model.request.Section;
import app.chat.change.ChatRoomSummary;
import app.chat.event.batch.ChatEventBatch;
import app.listener4.SessionListener;
import app.log.AsyncLog;
import app.model.TimedInfo;
import app.model.attempt.Attempt;
import app.model.request.type.Typed;
import app.model.response.Outcome;
import app.model.response.ResultEnvelope;
import app.model.token.Token;
import app.util.collect.Visitor;
import c.h.b.l.chat.ChatPage;
import chat.conversation.PrivateConversation;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A singleton class that manages and dispatches events to all registered ChatListener instances.
 * This class ensures that a central point of control exists for notifying various parts of the
 * application about chat-related events. It also includes error handling when dispatching chat messages.
 */
public final class SocketEventDispatcher extends BotEventDispatcher {
    
    /**
     * A thread-safe queue to hold all registered listeners. 
     * This ensures that listeners can be added or removed safely from multiple threads.
     */
    private final ConcurrentLinkedQueue<ChatListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * A private static nested class that holds the single instance of the Singleton.
     * This pattern is also known as the Initialization-on-demand holder idiom.
     * It provides a thread-safe way to create the instance lazily.
     */
    private static class InstanceHolder {
        /**
         * Created once, on the first getInstance call. ConnectionEventDispatcher reads this
         * instance's queue, so both dispatchers reach the same listeners.
         */
        public static final SocketEventDispatcher INSTANCE = new SocketEventDispatcher();
    }

    /**
     * Returns the single, global instance of the SocketEventDispatcher.
     *
     * @return The SocketEventDispatcher instance.
     */
    public static SocketEventDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Removes a ChatListener from the registry, preventing it from receiving further event notifications.
     *
     * @param listener The listener to remove.
     */
    public void removeListener(ChatListener listener) {
        // Removing an absent listener leaves the queue unchanged. Only the first element equal to
        // the listener is dropped.
        if (listener != null) {
            getListeners().remove(listener);
        }
    }

    /**
     * Notifies all registered listeners that the status of a friend has changed.
     *
     * @param friendStatus The new friend status information.
     */
    public void notifyFriendStatusChanged(TimedInfo friendStatus) {
        dispatch(listener -> listener.onFriendStatusChanged(friendStatus));
    }

    /**
     * Notifies all registered listeners of offline messages.
     *
     * @param data The information about the offline messages.
     */
    public void notifyOfflineMessages(ChatRequest data) {
        dispatch(listener -> listener.onOfflineMessages(data));
    }

    /**
     * Notifies all registered listeners that the status of a chat room has been corrected.
     *
     * @param data The event data for the chat room status correction.
     */
    public void notifyCorrectChatRoomStatus(EventData data) {
        dispatch(listener -> listener.onCorrectChatRoomStatus(data));
    }

    /**
     * Notifies all listeners that a packet to ignore unread messages has been received.
     *
     * @param data The information about the timestamp.
     */
    public void notifyIgnoreUnreadMessages(TimestampInfo data) {
        dispatch(listener -> listener.onSocketInboundIgnoreUnreadMessagesPacketReceived(data));
    }

    /**
     * Notifies all listeners that a message could not be sent.
     *
     * @param infoData The information about the failed message.
     */
    public void notifyMessageSendFailed(EventInfo infoData) {
        dispatch(listener -> listener.onMessageSendFailed(infoData));
    }

    /**
     * Notifies all listeners that a message has been read.
     *
     * @param data The event data for the message read confirmation.
     */
    public void notifyReadMessage(TimedChatEvent data) {
        dispatch(listener -> listener.onReadMessage(data));
    }

    /**
     * Notifies all listeners that a user has entered a chat room.
     *
     * @param data The event data for entering the chat room.
     */
    public void notifyEnterChatRoom(ChatEventEnvelope data) {
        dispatch(listener -> listener.onEnterChatRoom(data));
    }

    /**
     * Notifies all listeners with member read cursor list data.
     *
     * @param data The list of member read cursors.
     */
    public void notifyMemberReadCursorList(MemberVersionEvent data) {
        dispatch(listener -> listener.onSocketInboundGetMemberReadCursorListPacketReceived(data));
    }

    /**
     * Notifies all listeners about a batch of group chat conversation read confirmations.
     *
     * @param data The batch data for convo read confirmations.
     */
    public void notifyConvoReadConfirmBatch(GroupMembersEvent data) {
        dispatch(listener -> listener.onSocketInboundGroupChatConvoReadConfirmBatchMessagePacketReceived(data));
    }

    /**
     * Notifies all listeners that a message has been set as read.
     *
     * @param data The message read data.
     */
    public void notifySetMessageRead(ChatMessageEvent data) {
        dispatch(listener -> listener.onSocketInboundSetMessageReadPacketReceived(data));
    }

    /**
     * Notifies all listeners that a user has quit a chat room.
     *
     * @param data The quit chat room event data.
     */
    public void notifyQuitChatRoom(ChatTypeEvent data) {
        dispatch(listener -> listener.onQuitChatRoom(data));
    }

    /**
     * Notifies all listeners about the status of group members.
     *
     * @param data The batch event data for group member statuses.
     */
    public void notifyGroupMemberStatusList(ChatEventBatch data) {
        dispatch(listener -> listener.onSocketInboundGroupMemberStatusListPacketReceived(data));
    }

    /**
     * Notifies all listeners that a user's link signature has been retrieved.
     *
     * @param data The token containing the link signature.
     */
    public void notifyMyLinkSignature(Token data) {
        dispatch(listener -> listener.onGetMyLinkSignature(data));
    }

    /**
     * Notifies all listeners about version data updates.
     *
     * @param data The version data.
     */
    public void notifyUpdateVersionData(UpdateVersionData data) {
        dispatch(listener -> listener.onSocketInboundUpdateVersionDataReceived(data));
    }

    /**
     * Notifies all listeners of a status switch event.
     *
     * @param data The attempt object with the new status.
     */
    public void notifySwitchStatus(Attempt data) {
        dispatch(listener -> listener.onSwitchStatus(data));
    }

    /**
     * Notifies all listeners about a batch of messages with an unknown protocol.
     *
     * @param data The batch of unknown protocol commands.
     */
    public void notifyUnknownProtocolBatch(Section data) {
        dispatch(listener -> listener.onSocketInboundUnknownProtocolBatchMessagePacketReceived(data));
    }

    /**
     * Notifies all listeners that some data has changed.
     *
     * @param data The information about the data change.
     */
    public void notifyDataChanged(Typed data) {
        dispatch(listener -> listener.onDataChanged(data));
    }

    /**
     * Notifies all listeners of the outcome of a reply vibration action.
     *
     * @param data The outcome data.
     */
    public void notifyReplyVibration(Outcome data) {
        dispatch(listener -> listener.onReplyVibration(data));
    }

    /**
     * Notifies all listeners that a vibration event has occurred.
     *
     * @param data The result envelope of the vibration event.
     */
    public void notifyVibrate(ResultEnvelope data) {
        dispatch(listener -> listener.onVibrate(data));
    }

    /**
     * Notifies all listeners that an app's contact list has changed.
     *
     * @param event The updated chat room data.
     */
    public void notifyAppContactListChanged(ChatRoomSummary event) {
        dispatch(listener -> listener.onAppContactListChanged(event));
    }

    /**
     * Notifies all listeners of a fetched page of recommended chats.
     */
    public void notifyGroupPageResult(ExtendedPageResult page) {
        dispatch(listener -> listener.onGetRecommendedBotList(page));
    }

    /**
     * A private chat message added locally goes to the private chat bus like a received one.
     */
    public void notifyConversationChanged(PrivateConversation message) {
        ChatEventBus.getInstance().dispatch(message);
    }

    /**
     * Notifies all listeners with a new set of group chat messages that have been received.
     * An error handler is provided to log exceptions from individual listeners.
     *
     * @param newMessages The new page of chat messages.
     */
    public void notifyNextGroupChatMessages(ChatPage newMessages) {
        // The catch sits inside the visitor, so a failing listener is logged and dispatch moves on
        // to the next one. Most notify methods here have no such catch.
        dispatch(listener -> {
            try {
                listener.onGetNextGroupChatMessages(newMessages);
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        });
    }

    /**
     * Notifies all listeners with a new set of private chat messages that have been received.
     * An error handler is provided to log exceptions from individual listeners.
     *
     * @param data The batch of new private messages.
     */
    public void notifyNextPrivateChatMessages(ItemBatch data) {
        // Per-listener catch, as for group pages: one failing listener does not stop the rest.
        dispatch(listener -> {
            try {
                listener.onGetNextPrivateChatMessages(data);
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        });
    }

    /**
     * Notifies all listeners that a talk message request has been started.
     */
    public void notifyStartRequestTalkMessage() {
        // This method reference compiles only because ChatListener is a subtype of
        // SessionListener.
        dispatch(SessionListener::onStartRequestTalkMessage);
    }

    /**
     * Notifies all listeners with previous group chat messages.
     * An error handler is provided to log exceptions from individual listeners.
     *
     * @param newMessages The page of previous chat messages.
     */
    public void notifyPreviousGroupChatMessages(ChatPage newMessages) {
        // Per-listener catch, as for next pages. Only Exception is caught, so an Error still ends
        // dispatch.
        dispatch(listener -> {
            try {
                listener.onGetPreviousGroupChatMessages(newMessages);
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        });
    }

    /**
     * Notifies all listeners with previous private chat messages.
     * An error handler is provided to log exceptions from individual listeners.
     *
     * @param data The batch of previous private messages.
     */
    public void notifyPreviousPrivateChatMessages(ItemBatch data) {
        // Per-listener catch, as for the other page callbacks.
        dispatch(listener -> {
            try {
                listener.onGetPreviousPrivateChatMessages(data);
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        });
    }

    /**
     * Dispatches a given event action to all registered listeners in the queue.
     *
     * @param event The visitor to be applied to each listener.
     */
    public void dispatch(Visitor<ChatListener> event) {
        // Iteration is weakly consistent, and nothing is caught here. An exception from a listener
        // ends the loop, so later listeners miss the event, and it reaches the caller of the
        // notify method.
        for (ChatListener listener : this.getListeners()) {
            if (listener != null) {
                event.visit(listener);
            }
        }
    }

    /**
     * Returns the collection of registered listeners.
     *
     * @return The thread-safe queue of ChatListener objects.
     */
    @Override
    public ConcurrentLinkedQueue<ChatListener> getListeners() {
        // Public and live, not a copy. ConnectionEventDispatcher returns this same queue, so
        // changes made through it affect registration for both dispatchers.
        return this.listeners;
    }

    /**
     * Adds a new listener to the dispatcher. If the listener is not null and not already present,
     * it will be added to the queue.
     *
     * @param listener The ChatListener to add.
     */
    public void addListener(ChatListener listener) {
        // Duplicates are judged by equals, and the contains check is linear in the listener count.
        if (listener != null && !getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }
}
