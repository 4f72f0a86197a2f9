package app.callback.listener;

import app.chat.dialog.DialogType;
import app.model.attempt.Option;
import app.model.attempt.Options;
import app.chat.conversation2.SessionType;
import app.listener3.BotListenerAdapter;
import app.chat.core.listener.MessageListener;
import app.chat.message4.MessageBookmark;
import app.chat.message4.MessageCursor;
import app.chat.message4.MessageLookup;
import app.chat.message4.MessageWindow;
import app.chat.event3.ChatEventKey;
import app.chat.event3.ChatSignalEvent;

/**
 * An abstract base class for MessageListener, providing no-op default implementations.
 * This allows concrete implementations to only override the methods they need.
 */
public abstract class GroupListenerAdapter extends BotListenerAdapter implements MessageListener {

    @Override
    public void onToast(Option data) {
        // Default no-op implementation.
    }

    @Override
    public void onChatInfoEvent(ChatSignalEvent data) {
        // Default no-op implementation.
    }

    @Override
    public void onDialog(DialogType data) {
        // Default no-op implementation.
    }

    @Override
    public void onSwitchFragment(MessageBookmark data) {
        // Default no-op implementation.
    }

    @Override
    public void onItemListing(MessageWindow data) {
        // Default no-op implementation.
    }

    @Override
    public void onMessage(MessageLookup data) {
        // Default no-op implementation.
    }

    @Override
    public void onUpdateMessage(Options data) {
        // Default no-op implementation.
    }

    @Override
    public void onMessageCursor(MessageCursor data) {
        // Default no-op implementation.
    }

    @Override
    public void onChatEventKey(ChatEventKey data) {
        // Default no-op implementation.
    }

    @Override
    public void onSessionType(SessionType data) {
        // Default no-op implementation.
    }
}
