/*
 * Shared base for notification payloads. Subclass constructors fill content and isFallback and
 * call setTitleWithTime; callers then read getTitle, getContent, isFallback and getTargetClass.
 * The helpers turn card message contents into display text using string resources from the
 * application context. The title resolves in two steps: setTitleWithTime may leave it unset, and
 * getTitle then falls back to the app name.
 */
package com.melnorix.talkmessage.notification.factory.base;

import android.content.Context;

import app.util.collect.StringUtils;
import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;
import app.chat.event.card.BotUserCard;
import app.chat.event.card.CardEvent;
import app.chat.event.card.GroupCard;
import app.chat.event.card.PersonalCard;
import app.chat.personal.PersonalCardChat;

import com.g.gysdk.R;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.messagepush.igexin.IgeXinPush;
import com.melnorix.talkmessage.utils.UnreadCountFormatter;

public abstract class BaseNotification {

    /**
     * Read only by setTitleWithTime, which adds the count suffix only when this value is positive.
     */
    private long chatId;
    private String title;
    protected String content;
    protected boolean isFallback;

    public BaseNotification(long chatId) {
        this.chatId = chatId;
    }

    protected String getBotUserName(ConversationItemInfo conversationInfo) {
        BotUserCard botUserCard = (BotUserCard)conversationInfo.getContent();
        return botUserCard.getAvatarUrl();
    }

    protected Context getContext() {
        return ContextUtils.getAppContext();
    }

    /**
     * Casts the content to CardEvent to read the card type, then casts again to the matching card
     * class. Any other card type returns the empty string, and content that is not a CardEvent
     * throws ClassCastException.
     */
    protected String getCardName(ConversationItemInfo conversationInfo) {
        String cardName = "";
        switch (((CardEvent)conversationInfo.getContent()).getCardType()) {
            case CONTACT_CARD:
                cardName = ((PersonalCard)conversationInfo.getContent()).getName();
                break;
            case USER_CARD:
                cardName = ((PersonalCardChat)conversationInfo.getContent()).getDisplayName();
                break;
        }
        return cardName;
    }

    private boolean isGroupMessage(ConversationItemInfo conversationInfo) {
        return !(conversationInfo instanceof PrivateConversation);
    }

    /**
     * A null conversation yields the empty string. An absent or empty group name uses the no-name
     * string with only the sender name; otherwise the with-name string gets both sender and group
     * name. isGroupMessage picks private or group wording.
     */
    protected String getGroupCardMessage(ConversationItemInfo conversationInfo) {
        String message = "";
        if (conversationInfo != null) {
            if (((GroupCard) conversationInfo.getContent()).getName().isPresent()) {
                if (((GroupCard) conversationInfo.getContent()).getName().get().isEmpty()) {
                    message = getContext().getString(!isGroupMessage(conversationInfo) ? com.melnorix.talkmessage.R.string.card_group_card_message2 : com.melnorix.talkmessage.R.string.card_group_card_message_group, conversationInfo.getSenderName());
                } else {
                    message = getContext().getString(isGroupMessage(conversationInfo) ? com.melnorix.talkmessage.R.string.card_group_card_message_with_name_group : com.melnorix.talkmessage.R.string.card_group_card_message_with_name2, conversationInfo.getSenderName(), ((GroupCard) conversationInfo.getContent()).getName().get());
                }
            } else {
                message = getContext().getString(!isGroupMessage(conversationInfo) ? com.melnorix.talkmessage.R.string.card_group_card_message2 : com.melnorix.talkmessage.R.string.card_group_card_message_group, conversationInfo.getSenderName());
            }
        }
        return message;
    }

    public abstract Class<?> getTargetClass();

    public final String getTitle() {
        // A null or empty title, for example when setTitleWithTime was never called or skipped it
        // for a zero chatId, becomes the app name.
        return StringUtils.isEmpty(title)? getContext().getString(R.string.app_name) : title;
    }

    public final String getContent() {
        return content;
    }

    public final boolean isFallback() {
        return isFallback;
    }

    /**
     * When IgeXinPush.isEmui() is false, the title gets a count suffix, for example "Alice(" plus
     * the formatted count plus ")", but only if chatId > 0; otherwise the field keeps its earlier
     * value. When it is true, the title is stored as given, null included.
     */
    protected final void setTitleWithTime(String title) {
        if (!IgeXinPush.isEmui()) {
            if (chatId > 0) {
                this.title = title + "(" + String.format(getContext().getString(com.melnorix.talkmessage.R.string.unread_count), UnreadCountFormatter.formatCount999(chatId)) + ")";
            }
        } else {
            this.title = title;
        }
    }
}
