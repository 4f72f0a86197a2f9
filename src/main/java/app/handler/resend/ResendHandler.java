/*
 * Reprocesses a RESEND push: the payload becomes a TagGroup of message ids and contents under a
 * group id, and unless that id equals the current user id each content goes to the crypto service
 * for decryption. The callback saves either the decrypted text or a localized failure notice in
 * both ItemSyncManager and ChatStore, then publishes the group through SessionDispatcher.
 */
package app.handler.resend;

import app.cache.store.ChatStore;
import app.config4.AppConfig;
import app.events.session.SessionDispatcher;
import app.im.tagging.TagGroup;
import app.log.AsyncLog;
import app.messages.store.ItemSyncManager;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.FileUtils;
import app.settings3.Settings;
import app.state.SessionState;
import app.state.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * ResendHandler handles RESEND responses from the server.
 *
 */
@Tag("RESEND")
public final class ResendHandler  extends PushHandler {

    /**
     * Publishes the processed TagGroup.
     *
     */
    private static final class ResendTask implements Runnable {
        private final TagGroup result;

        @Override
        public void run() {
            SessionDispatcher.getInstance().publishSimple(result);
        }

        ResendTask(TagGroup result) {
            this.result = result;
        }
    }

    /**
     * Chooses the failure notice by the session language; any language other than Japanese and the
     * two Chinese variants gets the English text.
     */
    private String getFailureText() {
        switch (SessionState.getInstance().getLanguage()) {
            case JAPANESE:
                return "メッセージキー取得の失敗があった。\n詳細を見る";
            case CHINESE_ZH_HANT:
                return "有一條消息金鑰獲取失敗。\n了解更多";
            case CHINESE_ZH:
                return "有一条消息密钥获取失败。\n了解更多";
            default:
                return "A message key acquisition failed.\n" + "Learn more";
        }
    }

    /**
     * Decrypts each message of the RESEND again and stores the result,
     * or a failure text when decryption fails, then publishes the TagGroup.
     *
     */
    @Override
    protected void handle(Config data) {
        TagGroup msgbase = parseMessages(data);
        long currentUserId = SettingsStore.getInstance().getUserId();
        // msuid is parsed as a long here and again for each decrypt call; an empty or non-numeric
        // value makes Long.parseLong throw NumberFormatException and stops handling.
        long targetUserId = Long.parseLong(msgbase.getName());
        if (currentUserId == targetUserId) {
            return;
        }
        for(app.im.tagging.Tag value : msgbase.getTags()) {
            AppConfig.getInstance().getCryptoService().decrypt(Long.parseLong(msgbase.getName()), Long.parseLong(msgbase.getName()), value.getLabel(), result -> {
                if (result.isSuccess()) {
                    // Success saves the decrypted content with the flag true; the failure branch
                    // saves under the same id with false.
                    ItemSyncManager.getInstance().saveTextFlag(SettingsStore.getInstance().getUserId(), value.getId(), result.getContent(), true);
                    ChatStore.getInstance().resendMessage(value.getId(), result.getContent());
                } else {
                    // Decryption failed: store a generic error text instead
                    AsyncLog.info("signal: reDecrypt message fail -roomId:" + msgbase.getName() + " -uuid:" + value.getId());
                    String output = this.getFailureText();
                    FileUtils json = new FileUtils();
                    json.put("t", output);
                    // The notice is serialized to a JSON object with the single key "t" before it
                    // is saved and resent.
                    output = json.build().toString();
                    ItemSyncManager.getInstance().saveTextFlag(SettingsStore.getInstance().getUserId(), value.getId(), output, false);
                    ChatStore.getInstance().resendMessage(value.getId(), output);
                }
                // This runs inside the callback, so the whole group is published once for each tag
                // result; a group with three tags is published three times.
                ResendTask task = new ResendTask(msgbase);
                task.run();
            });
        }
    }

    /**
     * Parse the RESEND to TagGroup.
     *
     * @return TagGroup
     */
    private TagGroup parseMessages(Config data) {
        String rawGroupId = Settings.getStringOrEmpty(data, "msuid");
        List<app.im.tagging.Tag> itemIdsToReSend = new ArrayList();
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
