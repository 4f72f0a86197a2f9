/*
 * Callbacks for per-message protocol traffic such as group actions, receipts, deliveries, notices,
 * media frames, message lists, heartbeats and requests, each receiving one decoded object.
 */
package app.chat.core.listener;

import app.chat.conversation2.SessionType;
import app.chat.dialog.DialogType;
import app.chat.event3.ChatEventKey;
import app.chat.event3.ChatSignalEvent;
import app.chat.message4.IdPair;
import app.chat.message4.MediaInfo;
import app.chat.message4.MessageList;
import app.chat.message4.StatusHolder;
import app.listener2.ThreadEventListener;
import app.model.attempt.Option;
import app.model.attempt.Options;

/**
 * Extends ThreadEventListener, so implementers also handle its callbacks. PacketListenerHub calls
 * these.
 */
public interface MessageListener extends ThreadEventListener {

    void onGroupAction(Options options);

    /**
     * Takes a ChatSignalEvent, the same type that PacketListener.onSocketConnectionEvent receives.
     */
    void onUsername(ChatSignalEvent signal);

    void onPacket(ChatEventKey response);

    void onReceipt(DialogType confirm);

    void onDelivery(SessionType mediaId);

    void onNotice(IdPair notice);

    void onFrame(MediaInfo mediaInfo);

    void onMessage(MessageList bodyList);

    /**
     * Option here and Options in onGroupAction are separate types from app.model.attempt.
     */
    void onHeartbeat(Option heartbeat);

    void onRequest(StatusHolder statusHolder);
}
