package app.chat.core.listener;

import app.chat.conversation2.SessionType;
import app.chat.dialog.DialogType;
import app.chat.event3.ChatEventKey;
import app.chat.event3.ChatSignalEvent;
import app.chat.message4.MessageBookmark;
import app.chat.message4.MessageCursor;
import app.chat.message4.MessageLookup;
import app.chat.message4.MessageWindow;
import app.listener2.ThreadEventListener;
import app.model.attempt.Option;
import app.model.attempt.Options;

/**
 * Extends ThreadEventListener, so implementers also handle its callbacks.
 */
public interface MessageListener extends ThreadEventListener {

    void onToast(Option toastPayloadData);

    /**
     * Takes the same ChatSignalEvent type as PacketListener.onSocketConnectionEvent.
     */
    void onChatInfoEvent(ChatSignalEvent chatInfoEvent);

    void onDialog(DialogType dialogPayloadData);

    void onSwitchFragment(MessageBookmark switchFragmentPayloadData);

    void onItemListing(MessageWindow itemListingPayloadData);

    void onMessage(MessageLookup messagePayloadData);

    /**
     * Takes Options, while onToast takes a single Option; both come from app.model.attempt.
     */
    void onUpdateMessage(Options updateMessagePayloadData);

    void onMessageCursor(MessageCursor data);

    void onChatEventKey(ChatEventKey data);

    void onSessionType(SessionType data);
}
