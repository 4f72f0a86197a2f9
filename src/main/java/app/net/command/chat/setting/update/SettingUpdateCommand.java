package app.net.command.chat.setting.update;

import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.payload.sync.GroupSyncPayload;
import app.settings3.Config;
import proto.chat.request.setting.update.SettingUpdateRequest;

/**
 * Shares the code "HM" with the group sync tasks: the group's conversation is asked for again, and
 * the server answers with its current settings.
 */
@Code("HM")
public final class SettingUpdateCommand extends SocketProtocol {

    private final SettingUpdateRequest request;

    public SettingUpdateCommand(SettingUpdateRequest request) {
        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        return new GroupSyncPayload().toPayload(request.toSyncRequest());
    }
}
