package app.handler.group;

import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.model.token.Token;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.settings5.TimedToken;
import app.state.SettingsStore;
import app.util2.UrlUtils;
import chat.stat.parse.SignatureParser;

/**
 * GroupSyncHandler handles 'GULS' responses from the server.
 *
 * <p>Parses GULS using SignatureParser (Token), stores the token with its expiration time
 * and dispatches the result.
 */
@Tag("GULS")
public final class GroupSyncHandler extends PushHandler {
    @Override
    protected void handle(Config data) {
        Token msgbase = SignatureParser.parse(data);
        GroupSyncTask task = new GroupSyncTask(msgbase);
        task.run();
    }

    private final class GroupSyncTask implements Runnable {
        private final Token sync;

        @Override
        public void run() {
            // expiry is given in seconds
            long expiration = UrlUtils.currentServerTime() + sync.getExpiry() * 1000L;
            // Example: an expiry of 3600 gives the current server time plus 3,600,000. The token
            // is stored before dispatch, so signature listeners already find it in SettingsStore.
            SettingsStore.getInstance().setToken(new TimedToken(sync.getValue(), expiration));
            SocketEventDispatcher.getInstance().notifyMyLinkSignature(sync);
        }

        private GroupSyncTask(Token sync) {
            this.sync = sync;
        }
    }
}
