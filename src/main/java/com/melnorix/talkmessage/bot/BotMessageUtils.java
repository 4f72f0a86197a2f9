/*
 * Helpers for bot card messages. One builds an outgoing personal-card chat item filled from the
 * current user's settings. The other checks whether a conversation item's content is usable and
 * shows a toast when it is not.
 */
package com.melnorix.talkmessage.bot;

import app.cache.MainThread;
import app.model.message.MessageModel;
import app.state.SettingsStore;
import app.util.collect.StringUtils;
import chat.conversation.ConversationItemInfo;
import app.message.model.MessageContent;
import app.message.model.SoundMessage;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.UUID;

public final class BotMessageUtils {

    public static ChatMessageItem createPersonalCardMessage(long sourceId) {
        // Each message gets a fresh random UUID as its id, starts in the SENDING state with the
        // friends contact source, and takes its remaining fields from the current settings.
        ChatMessageItem message = new ChatMessageItem(UUID.randomUUID().toString());
        message.setPredefineType(MessageContent.ContentType.PERSONAL_CARD);
        message.setBubbleStyle(MessageModel.Status.SENDING);
        message.setConversationId(sourceId);
        message.setCreateTime(SettingsStore.getInstance().getUserId());
        message.setSourceType(ChatMessageItem.ContactSource.FRIENDS);
        message.setMediaInfo(SettingsStore.getInstance().getCurrentCountdown());
        message.setSubject(SettingsStore.getInstance().getAvatar());
        message.setExtraContent(SettingsStore.getInstance().getDisplayName());
        return message;
    }

    /**
     * Returns false for a null item and for a sound message whose URL is empty or a local file;
     * any other content passes. A failed check posts the incomplete-info toast through MainThread,
     * using the application context.
     */
    public static boolean checkCardContent(ConversationItemInfo item) {
        boolean canExecute = false;
        if (item != null) {
            if (item.getContent() instanceof SoundMessage) {
                SoundMessage message = (SoundMessage) item.getContent();
                String url = message.getUrl();
                if (!StringUtils.isEmpty(url) && !CommonFunc.isLocalFile(url)) {
                    canExecute = true;
                }
            } else {
                canExecute = true;
            }
        }

        if (!canExecute) {
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(ContextUtils.getAppContext(), R.string.user_info_incomplete);
                }
            });
        }

        return canExecute;
    }


}
