/*
 * Keeps a list of TokenInfo entries in the HandlerManager singleton under the getDuration key,
 * copying lists on the way in and out. It can also parse such a list from a JSON array string.
 */
package app.sync;

import app.cache.base2.LoggerSupport;
import app.convert.ImmutableListCopier;
import app.data.HandlerManager;
import app.model.mapping.BindingCopier;
import app.model4.TokenInfo;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.util.collect.StringUtils;

import com.google.common.collect.ImmutableList;

public final class MessageStore extends LoggerSupport {

    private MessageStore() {
    }

    private static class MessageStoreHolder {
        private static final MessageStore instance = new MessageStore();
    }

    public static MessageStore getInstance() {
        return MessageStoreHolder.instance;
    }

    /**
     * Returns a copy made by ImmutableListCopier rather than the stored list itself.
     */
    public final ImmutableList<TokenInfo> loadMessages() {
        return ImmutableListCopier.copyAll(getMessageStore().listEntries(getDuration()));
    }

    /**
     * An empty list is ignored, so clearing the stored list needs clearMessages.
     */
    public final void saveMessages(ImmutableList<TokenInfo> records) {
        if (!records.isEmpty()) {
            getMessageStore().setEntries(getDuration(), BindingCopier.copyAll(records));
        }
    }

    public final void clearMessages() {
        getMessageStore().clearList(getDuration());
    }

    /**
     * Returns an empty list for an empty string. On a ConfigException it returns the entries added
     * before the failure, since the builder keeps them.
     */
    public final ImmutableList<TokenInfo> parseMessages(String jsonString) {

        ImmutableList.Builder<TokenInfo> tokenInfoBuilder = new ImmutableList.Builder<>();

        try {
            if (!StringUtils.isEmpty(jsonString)) {
                ConfigArray array = ConfigRegistry.parseArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    Config config = Settings.getConfig(array, i);
                    // A missing "utid" gives -1 and a missing "reverse" is read with getIntOrZero.
                    // For {"utid":7}, the entry has userId 7 and order 0.
                    int userId = Settings.getIntOrDefault(config, "utid", -1);
                    String color = Settings.getStringOrEmpty(config, "clr");
                    String title = Settings.getStringOrEmpty(config, "tit");
                    int order = Settings.getIntOrZero(config, "reverse");
                    tokenInfoBuilder.add(new TokenInfo(userId, color, title, order));
                }
            }
        } catch (ConfigException ignored) {
        }
        return tokenInfoBuilder.build();
    }

    protected HandlerManager getMessageStore() {
        return HandlerManager.getInstance();
    }
}
