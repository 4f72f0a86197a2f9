package proto.chat.request.setting.query;

import app.net.task.ResultCallback;

/**
 * Asks for the settings of one group chat of the signed-in user; the answer goes to the callback.
 */
public final class SettingQueryRequest {

    private final long userId;
    private final long chatId;
    private final ResultCallback callback;

    public SettingQueryRequest(long userId, long chatId, ResultCallback callback) {
        this.userId = userId;
        this.chatId = chatId;
        this.callback = callback;
    }

    public long getChatId() {
        return chatId;
    }

    public ResultCallback getCallback() {
        return callback;
    }
}
