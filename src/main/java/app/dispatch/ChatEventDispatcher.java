/*
 * Fires chat and session events to the listeners in BaseEventDispatcher's queue, treating each one
 * as a ClientEventListener. Every broadcast method builds the event object its callback takes and
 * passes a one-call Visitor to its own private dispatchSafely, which is separate from the base
 * class's private method of the same name. Several methods build the event once before the loop,
 * so all listeners share one instance, and a constructor failure reaches the caller before any
 * listener is notified. The others build a new object inside the visitor for each listener, where
 * a failure is logged per listener. The class also supplies broadcastMessageRecalled, which is
 * abstract in the base class.
 */
package app.dispatch;

import app.listener2.ClientEventListener;
import app.listener2.MediaEventListener;
import app.log.AsyncLog;
import app.model.item2.BasicItem;
import app.util.collect.Visitor;
import app.client.state.ClientState;
import app.model.event.ChatEvent;
import app.model.event.DeliveryEvent;
import app.model.event.chat.ChatMessageEvent;
import app.model.event.chat.SessionExpiredEvent;
import app.model.event.chat.StatusChangedEvent;
import app.model.event.chat.TokenRefreshedEvent;
import app.model.event.chat.TypingStartedEvent;
import app.model.event.member.ReactionAddedEvent;
import app.model.event.message.MessageReadEvent;
import app.model.event.file.FileUploadedEvent;
import app.chat.event2.EndReason;
import app.chat.event2.ListenMode;
import app.chat.event2.OriginDevice;
import app.call.model.AudioChatRequestType;

/**
 * 消息通知分发器 负责 聊天相关的通知分发
 *
 */

public abstract class ChatEventDispatcher extends BaseEventDispatcher {

    //------------------------------------ 提供安全的 回调方法 ---------------------------------------------//
    //------------------------------------ 防止空指针崩溃 ---------------------------------------------//
    private void dispatchSafely(Visitor<ClientEventListener> visitor) {
        // Uses the MediaEventListener queue from BaseEventDispatcher; each entry is cast to
        // ClientEventListener inside the try, so an entry that is not one raises
        // ClassCastException, which is logged and that entry is skipped.
        for (final MediaEventListener listener : getListeners()) {
            try {
                if (listener != null) {
                    visitor.visit((ClientEventListener)listener);
                }
            } catch (Exception e) {
                // The per-listener catch means one failing callback does not stop delivery to the
                // rest.
                AsyncLog.exception(e);
            }
        }
    }

    public final void broadcastChannelUpdate(final int type,
                                             final long id, final AudioChatRequestType chatType,
                                             final long groupId, final long senderId,
                                             final String senderName,
                                             final long senderRoleId,
                                             final long messageToken,
                                             final String content) {
        // Built once before the loop and passed to every listener, so all listeners receive the
        // same instance.
        final SessionExpiredEvent event = new SessionExpiredEvent(type, id, chatType,
                groupId, senderId, senderName, senderRoleId, messageToken, content);
        dispatchSafely(new Visitor<ClientEventListener>() {
            @Override
            public void visit(final ClientEventListener element) {
                element.onSessionExpired(event);
            }
        });
    }

    public final void broadcastMemberStatus(final long id, final String name, final long createdAt) {
        dispatchSafely(new Visitor<ClientEventListener>() {
            @Override
            public void visit(final ClientEventListener element) {
                // A fresh BasicItem is made on each listener call, so every listener gets its own
                // object.
                element.onGroupInvite(new BasicItem(id, name, createdAt));
            }
        });
    }

    public final void broadcastBotCommand(final long uniqueId, final ClientState state,
                                           final long flags, final String message) {
        dispatchSafely(new Visitor<ClientEventListener>() {
            @Override
            public void visit(final ClientEventListener element) {
                // Built per listener inside the visitor; if the ReactionAddedEvent constructor
                // throws, the error is logged for that listener and the loop continues.
                element.onReactionAdded(new ReactionAddedEvent(
                        uniqueId, state, flags, message));
            }
        });
    }

    public final void broadcastSessionChange(final long id, final ClientState state,
                                             final long flags, final String message) {
        dispatchSafely(new Visitor<ClientEventListener>() {
            @Override
            public void visit(final ClientEventListener element) {
                // Per-listener construction again, here of a MessageReadEvent handed to
                // onMessageRead.
                element.onMessageRead(new MessageReadEvent(
                        id, state, flags, message));
            }
        });
    }

    // 撤回消息
    @Override
    public final void broadcastMessageRecalled(final long roomId, final String message,
                                         final long revokeId) {
        dispatchSafely(new Visitor<ClientEventListener>() {
            @Override
            public void visit(final ClientEventListener element) {
                // The recall's roomId, message and revokeId travel in a ChatEvent delivered to
                // onContactChanged; declaring the override final fixes this behaviour for every
                // subclass.
                element.onContactChanged(new ChatEvent(roomId, message, revokeId));
            }
        });
    }

    public final void broadcastUpdate(final long id, final long creatorId,
                                             final long createdAt, final EndReason reason,
                                             final String senderName, final OriginDevice origin) {
        // The TokenRefreshedEvent is created before dispatch and shared, so a constructor
        // exception propagates to the caller and no listener is called.
        final TokenRefreshedEvent event = new TokenRefreshedEvent(
                id, creatorId, createdAt, reason, senderName, origin);
        dispatchSafely(new Visitor<ClientEventListener>() {
            @Override
            public void visit(final ClientEventListener element) {
                element.onTokenRefreshed(event);
            }
        });
    }

    public final void broadcastBotDetail(final int type, final long roomId, final long botId,
                                                final long userId, final String timeStr) {
        // The ChatMessageEvent built here from the five arguments goes to onAccountUpdate once for
        // every listener.
        final ChatMessageEvent event = new ChatMessageEvent(
                type, roomId, botId, userId, timeStr);
        dispatchSafely(new Visitor<ClientEventListener>() {
            @Override
            public void visit(final ClientEventListener element) {
                element.onAccountUpdate(event);
            }
        });
    }

    public final void broadcastMediaEvent(final int type, final long id, final AudioChatRequestType mode,
                                         final long chatIdId, final long msgId,
                                         final String senderName, final long senderCredibility,
                                         final long messageToken, final String data) {
        // All nine arguments pass unchanged and in order into one StatusChangedEvent, which is
        // shared by every onStatusChanged call.
        final StatusChangedEvent event = new StatusChangedEvent(type, id, mode,
                chatIdId, msgId, senderName, senderCredibility, messageToken, data);
        dispatchSafely(new Visitor<ClientEventListener>() {
            @Override
            public void visit(final ClientEventListener element) {
                element.onStatusChanged(event);
            }
        });
    }

    public final void broadcastDeviceEvent(final long type, final long flag,
                                           final long languageCode, final ListenMode level,
                                           final long msgId, final String nickname,
                                           final String query) {
        // One TypingStartedEvent, created before the loop, is shared by every listener.
        final TypingStartedEvent event = new TypingStartedEvent(type, flag,
                languageCode, level, msgId, nickname, query);
        dispatchSafely(new Visitor<ClientEventListener>() {
            @Override
            public void visit(final ClientEventListener element) {
                element.onTypingStarted(event);
            }
        });
    }

    public final void broadcastAuthEvent(final long id, final long token) {
        // id and token are wrapped once in a FileUploadedEvent used for all listeners.
        final FileUploadedEvent event = new FileUploadedEvent(id, token);
        dispatchSafely(new Visitor<ClientEventListener>() {
            @Override
            public void visit(final ClientEventListener element) {
                element.onFileUploaded(event);
            }
        });
    }

    public final void broadcastProfileChange(final long id, final String content) {
        // The DeliveryEvent goes to onMediaReady, a MediaEventListener callback, but it still
        // passes through the ClientEventListener cast, so listeners that fail the cast miss this
        // event too.
        final DeliveryEvent event = new DeliveryEvent(id, content);
        dispatchSafely(new Visitor<ClientEventListener>() {
            @Override
            public void visit(final ClientEventListener element) {
                element.onMediaReady(event);
            }
        });
    }
}
