/*
 * Flattens the messages of every conversation in a config array into one list, keeping
 * conversation order and the message order within each. Only entries the shared ChatMessageHandler
 * accepts as typed messages are parsed, and parses that come back empty are dropped.
 */
package app.chat.parse;

import app.chat.group.ChatMessageHandler;
import c.h.b.n.parse.ChatSessionParser;
import app.model.convo.ChatConvo;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import app.util.Emptiable;

import java.util.ArrayList;
import java.util.List;

public final class TimelineParser extends Settings {

    public static List<ChatConvo> parseMessageList(ConfigArray config) {
        List<ChatConvo> messages = new ArrayList<>();

        for (int i = 0; i < config.length(); i++) {
            List<ChatConvo> convoMessages = parseMessages(getConfig(config, i));
            messages.addAll(convoMessages);
        }

        return messages;
    }

    private static List<ChatConvo> parseMessages(Config config) {
        List messages = new ArrayList<>();
        // Each conversation keeps its messages under its "tms" array.
        ConfigArray messagesConfig = getConfigArray(config, "tms");

        for (int i = 0; i < messagesConfig.length(); i++) {
            Config message = getConfig(messagesConfig, i);

            if (ChatMessageHandler.getInstance().isTypedMessage(message)) {
                Emptiable chatSession = ChatSessionParser.parseChatSession(message);

                if (!chatSession.isEmpty()) {
                    messages.add(chatSession);
                }
            }
        }

        return messages;
    }

}
