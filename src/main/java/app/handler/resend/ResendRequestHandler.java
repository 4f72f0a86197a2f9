/*
 * Answers a REQRESEND push: the payload is parsed into a TagGroup of message ids under a group id,
 * filtered by the requesting platform against the current user id, and each tag's content is
 * replaced by the body stored in ItemSyncManager under the current network id. The filled group is
 * then published through SessionDispatcher together with the platform value.
 */
package app.handler.resend;

import app.chat.type.ClientType;
import app.events.session.SessionDispatcher;
import app.im.tagging.TagGroup;
import app.locator.NetworkConfigProvider;
import app.messages.store.ItemSyncManager;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.state.SettingsStore;
import im.chat.event.StateChangeEvent;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

/**
 * ResendRequestHandler handles REQRESEND requests from the server.
 *
 */
@Tag("REQRESEND")
public final class ResendRequestHandler  extends PushHandler {

    /**
     * Publishes the TagGroup together with the requesting platform.
     *
     */
    private static final class ResendRequestTask implements Runnable {
        private final int platform;
        private final TagGroup result;

        @Override
        public void run() {
            SessionDispatcher.getInstance().publishWithCode(result, platform);
        }

        ResendRequestTask(TagGroup result, int platform) {
            this.platform = platform;
            this.result = result;
        }
    }

    /**
     * Fills each requested message with its stored content (a blank when none is stored)
     * and publishes the TagGroup.
     *
     */
    @Override
    protected void handle(Config data) {
        TagGroup msgbase = parseResendList(data);
        // A platform that is neither APP nor PC skips both id checks and always proceeds to fill
        // and publish.
        int platform = Settings.getIntOrNegativeOne(data, "platform");
        long currentUserId;
        long targetUserId;
        // APP requests are ignored for the own id, PC requests for any other id
        if (platform == ClientType.APP.getValue()) {
            currentUserId = SettingsStore.getInstance().getUserId();
            // Example: with current user 42 and msuid "42", an APP request returns here, while a
            // PC request passes its check and continues; Long.parseLong throws
            // NumberFormatException for an empty or non-numeric msuid only in these two branches.
            targetUserId = Long.parseLong(msgbase.getName());
            if (currentUserId == targetUserId) {
                return;
            }
        } else if (platform == ClientType.PC.getValue()) {
            currentUserId = SettingsStore.getInstance().getUserId();
            targetUserId = Long.parseLong(msgbase.getName());
            if (currentUserId != targetUserId) {
                return;
            }
        }
        for(app.im.tagging.Tag value : msgbase.getTags()) {
            // The lookup key is the provider's current id plus the tag's uuid; the incoming
            // content is always overwritten.
            Optional<StateChangeEvent> persisted = ItemSyncManager.getInstance().findByKey(NetworkConfigProvider.getConfig().getCurrentId(), value.getId());
            if (persisted.isPresent()) {
                value.setLabel(persisted.get().getBody());
            } else {
                // A single space, not an empty string, fills tags without a stored body.
                value.setLabel(" ");
            }
        }
        ResendRequestHandler.ResendRequestTask task = new ResendRequestTask(msgbase, platform);
        task.run();
    }

    /**
     * Parse the REQ RESEND to TagGroup.
     *
     * @return TagGroup
     */
    private TagGroup parseResendList(Config data) {
        String rawGroupId = Settings.getStringOrEmpty(data, "msuid");
        List<app.im.tagging.Tag> itemIdsToReSend = new ArrayList<>();
        ConfigArray tags = Settings.getConfigArray(data, "message");

        try {
            // Tags parsed before a ConfigException are kept and the remaining entries are dropped;
            // the group is still returned.
            for(int i = 0; i < tags.length(); ++i) {
                String rawRecipientId = Settings.getStringOrEmpty(tags.getConfig(i), "uuid");
                String value = Settings.getStringOrEmpty(tags.getConfig(i), "content");

                itemIdsToReSend.add(new app.im.tagging.Tag(rawRecipientId, value));
            }
        } catch (ConfigException e) {
            e.printStackTrace();
        }
        return new TagGroup(rawGroupId, itemIdsToReSend);
    }
}
