package proto.chat.request.setting.update;

import app.model.message.media.ExpiringMessage;
import app.net.task.ResultCallback;

import com.google.common.base.Optional;

/**
 * Asks the server for the current settings of one group chat of the signed-in user.
 */
public final class SettingUpdateRequest {

    private final long userId;
    private final long chatId;
    private final ResultCallback callback;

    public SettingUpdateRequest(long userId, long chatId, ResultCallback callback) {
        this.userId = userId;
        this.chatId = chatId;
        this.callback = callback;
    }

    /**
     * The chat as a one-conversation sync request with no known version, so the server sends the
     * group's state in full.
     */
    public ExpiringMessage toSyncRequest() {
        return new ExpiringMessage(userId, chatId, Optional.<Long>absent());
    }
}
