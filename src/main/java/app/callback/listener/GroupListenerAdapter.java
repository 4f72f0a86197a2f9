package app.callback.listener;

import app.chat.dialog.DialogType;
import app.model.attempt.Option;
import app.model.attempt.Options;
import app.chat.conversation2.SessionType;
import app.listener3.BotListenerAdapter;
import app.chat.core.listener.MessageListener;
import app.chat.message4.IdPair;
import app.chat.message4.MediaInfo;
import app.chat.message4.MessageList;
import app.chat.message4.StatusHolder;
import app.chat.event3.ChatEventKey;
import app.chat.event3.ChatSignalEvent;

/**
 * An abstract base class for MessageListener, providing no-op default implementations.
 * This allows concrete implementations to only override the methods they need.
 */
public abstract class GroupListenerAdapter extends BotListenerAdapter implements MessageListener {

    @Override
    public void onGroupAction(Options options) {
        // Default no-op implementation.
    }

    @Override
    public void onUsername(ChatSignalEvent signal) {
        // Default no-op implementation.
    }

    @Override
    public void onPacket(ChatEventKey response) {
        // Default no-op implementation.
    }

    @Override
    public void onReceipt(DialogType confirm) {
        // Default no-op implementation.
    }

    @Override
    public void onDelivery(SessionType mediaId) {
        // Default no-op implementation.
    }

    @Override
    public void onNotice(IdPair notice) {
        // Default no-op implementation.
    }

    @Override
    public void onFrame(MediaInfo mediaInfo) {
        // Default no-op implementation.
    }

    @Override
    public void onMessage(MessageList bodyList) {
        // Default no-op implementation.
    }

    @Override
    public void onHeartbeat(Option heartbeat) {
        // Default no-op implementation.
    }

    @Override
    public void onRequest(StatusHolder statusHolder) {
        // Default no-op implementation.
    }
}
