/*
 * Stores the outcome of a sync response. On success it records the current wall-clock time as the
 * sync time and keeps the token's expire time as the read time. It copies the app id and app
 * secret into the account cache as secondary token and user id, and reconnects the socket unless
 * the feature flag is enabled.
 */
package app.cache.sync;

import app.locator.ServiceLocator;
import app.data.ChatManager;
import app.data.TagStore;
import app.connection.ConnectionManager;
import app.config2.FeatureFlag;
import app.net.model.ResponseHolder;
import app.net.dto.AppCredentials;
import app.session2.AbstractAccountCache;

import java.util.Date;

/** Saves sync response to cache */
public final class SyncResultHandler {

    /**
     * The account cache is looked up through ServiceLocator on each call rather than held in a
     * field.
     */
    private AbstractAccountCache getChatStore() {
        return ServiceLocator.getSessionState();
    }

    private TagStore getReadStore() {
        return ChatManager.getInstance().getCursorStore();
    }

    private void saveSyncTime() {
        getReadStore().setSyncTime(new Date().getTime());
    }

    private void saveReadTime(long expTime) {
        getReadStore().setReadTime(expTime);
    }

    public void handleResponse(ResponseHolder response) {
        if (response.getSource()) {
            saveSyncTime();
            AppCredentials token = response.getResult();

            saveReadTime(token.getExpireTime());
            getChatStore().setSecondaryToken(token.getAppId());
            getChatStore().setUserId(token.getAppSecret());

            if (!FeatureFlag.isEnabled()) {
                ConnectionManager.getInstance().reconnectSocket();
            }
        }

        // Checked independently of getSource, so a successful response whose link code is not -1
        // both stores the token and disables the cache.
        if (response.getLink() != -1) {
            getChatStore().setEnabled(false);
        }
    }

}
