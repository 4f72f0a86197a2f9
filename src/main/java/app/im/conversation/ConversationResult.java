/*
 * Pairs a bot-presence code with conversation data, and counts as a success only when the code is
 * exactly SUCCEED.
 */
package app.im.conversation;

import app.im.code.BotPresenceCode;

public final class ConversationResult {
    private final BotPresenceCode response;
    private final ConversationInfo data;

    public ConversationResult(final BotPresenceCode response,
                              final ConversationInfo data) {
        this.response = response;
        this.data = data;
    }

    public ConversationInfo getData() {
        return data;
    }

    /**
     * UNKNOWN, BOT_NOT_PRESENT and a null response all count as failure, since == against SUCCEED
     * cannot throw.
     */
    public boolean isSucceed() {
        return BotPresenceCode.SUCCEED == response;
    }
}
