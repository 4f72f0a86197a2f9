/*
 * Applies a successful user sync by running the profile and message pass, then the chat pass, on
 * the same response. When the response's origin lists no accounts, it makes sure a settings entry
 * exists for the current user id. It requests a settings sync only if it had to create that entry.
 */
package app.cache.sync.chat;

import app.sync.SettingsStore;
import app.sync.RequestController;

import app.model.base.DetailHolder;

/** Applies current user data obtained from sync */
public final class UserSyncHandler {

    private RequestController getGroupSettings() {
        return RequestController.getInstance();
    }

    private SettingsStore getConfigStore() {
        return SettingsStore.getInstance();
    }

    public void handleUserSync(DetailHolder detailHolder) {
        if (detailHolder.getSource()) {
            new ProfileUpdateApplier().apply(detailHolder);
            new ChatUpdateHandler().handleChatSync(detailHolder);

            if (detailHolder.getOrigin().getAccounts().isEmpty()) {
                SettingsStore configStore = getConfigStore();
                // The user id comes from app.state.SettingsStore, a different class from the
                // imported app.sync.SettingsStore it is checked against.
                long userId = app.state.SettingsStore.getInstance().getUserId();
                // The hasEntry check keeps requestSync from firing on every empty sync; it runs
                // once per missing entry.
                if (!configStore.hasEntry(userId)) {
                    configStore.ensureExists(userId);
                    getGroupSettings().requestSync();
                }
            }
        }
    }
}
