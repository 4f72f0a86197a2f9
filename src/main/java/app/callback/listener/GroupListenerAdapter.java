package app.callback.listener;

import app.chat.core.listener.MessageListener;
import app.chat.message4.MediaInfo;
import app.chat.message4.IdPair;
import app.chat.message4.MessageList;
import app.chat.message4.MessageStatus;
import app.chat.event3.ChatEventKey;
import app.chat.event3.ChatSignalEvent;

/**
 * An abstract base class for MessageListener, providing no-op default implementations.
 * This allows concrete implementations to only override the methods they need.
 */
public abstract class GroupListenerAdapter extends BotListenerAdapter implements MessageListener {

    @Override
    public void onMessageEventC(SessionType conversationConfigItem) {
        // Default no-op implementation.
    }

    @Override
    public void onMessageEventD(ChatSignalEvent messageReadEventData) {
        // Default no-op implementation.
    }

    @Override
    public void onMessageEventE(ChatEventKey conversationSyncData) {
        // Default no-op implementation.
    }

    @Override
    public void onMessageEventF(MessageList conversationHiddenData) {
        // Default no-op implementation.
    }

    @Override
    public void onMessageEventG(Options conversationShowHiddenData) {
        // Default no-op implementation.
    }

    @Override
    public void onMessageEventH(MessageStatus conversationMessageDeleteData) {
        // Default no-op implementation.
    }

    @Override
    public void onMessageEventI(IdPair conversationDialogAddData) {
        // Default no-op implementation.
    }

    @Override
    public void onMessageEventJ(Option conversationDialogDeleteData) {
        // Default no-op implementation.
    }

    @Override
    public void onMessageEventK(DialogType conversationDialogChangeData) {
        // Default no-op implementation.
    }

    @Override
    public void onMessageEventL(MediaInfo conversationClearData) {
        // Default no-op implementation.
    }
}
