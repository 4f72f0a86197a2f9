package app.net.command.chat.setting.query;

import app.data.GroupCache;
import proto.chat.request.setting.query.SettingQueryRequest;

/**
 * Answers a settings query from the groups stored on this device: the callback receives the
 * group's GroupInfo (a new one when the group is not stored).
 */
public final class GroupEventTask implements Runnable {

    private final SettingQueryRequest request;

    public GroupEventTask(SettingQueryRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.getCallback().onResult(GroupCache.getInstance().getOrCreate(request.getChatId()));
    }
}
