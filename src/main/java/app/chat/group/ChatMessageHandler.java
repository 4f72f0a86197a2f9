package app.chat.group;

import app.data.ChatManager;
import app.message.model.MessageContent;
import app.message.parse.MessageParser;
import app.model.convo.ChatConvo;
import app.settings3.Config;
import app.state.SettingsStore;
import c.h.b.n.parse.ChatSessionParser;

/**
 * Chat messages of a type this version of the app does not know ("msgtp" among no content type)
 * are kept as they came, in the store of unrecognised messages, until a version that reads them.
 */
public final class ChatMessageHandler {

    private static final ChatMessageHandler INSTANCE = new ChatMessageHandler();

    public static ChatMessageHandler getInstance() {
        return INSTANCE;
    }

    private ChatMessageHandler() {
    }

    public boolean isTypedMessage(Config message) {
        return MessageContent.ContentType.UNKNOWN == MessageContent.ContentType.from(MessageParser.getMsgType(message));
    }

    /**
     * A pushed message of an unknown type is stored under the signed-in user; known types and
     * messages of neither a private nor a group chat are left alone.
     */
    public void handleTypedMessage(Config message) {
        if (isTypedMessage(message)) {
            ChatConvo convo = ChatSessionParser.parseChatSession(message);
            if (!convo.isEmpty()) {
                ChatManager.getInstance().insertMessage(SettingsStore.getInstance().getUserId(), convo);
            }
        }
    }
}
