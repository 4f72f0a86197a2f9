/*
 * Socket request sent under the code "GULS"; its payload holds only the current user id from
 * SettingsStore, under "msuid".
 */
package app.im.guls;

import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.settings3.FileUtils;
import app.state.SettingsStore;

@Code("GULS")
public final class GetUserList extends SocketProtocol {

    @Override
    protected Config buildPayload() {
        // A fresh builder is made for each call, so the stored id is read anew every time.
        FileUtils payload = new FileUtils();
        payload.putLong("msuid", SettingsStore.getInstance().getUserId());

        return payload.build();
    }

}
