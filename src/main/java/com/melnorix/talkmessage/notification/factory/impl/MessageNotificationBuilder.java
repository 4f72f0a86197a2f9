/*
 * Builds the notification text for one incoming private-conversation message and stores it in the
 * inherited content field. The constructor passes the conversation id to BaseNotification and then
 * runs buildMessageText. That method sets the title and picks a body by the message's content
 * type, handing audio-chat events to buildAudioChatText. content is set to null when the message
 * or its title is null, when the sender id equals the stored user id, and for unhandled audio-call
 * types. When the preview level is not ENABLED, a generic hint replaces every body. Unhandled
 * content types set isFallback and use the message's plain text.
 */
package com.melnorix.talkmessage.notification.factory.impl;

import app.call.model.AudioCallEvent;
import app.chat.event.vibrate.message.TextVibrationMessage;
import app.message.model.AvChatMessage;
import app.message.model.MoneyTransferMessage;
import app.message.model.RecommendMessage;
import app.message.model.StickerMessage;
import app.message.model.TextMessage;
import app.message.model.refund.RefundBase;
import app.settings4.DetailsMode;
import app.state.SettingsStore;
import app.util.collect.StringUtils;
import chat.conversation.PrivateConversation;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.redpacket2.RedPacketStatusText;
import com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendTextRow;
import com.melnorix.talkmessage.chat.recommend.RecommendMessageListActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.notification.TextEllipsizer;
import com.melnorix.talkmessage.notification.factory.base.BaseNotification;
import com.melnorix.talkmessage.utils.CommonFunc;

public class MessageNotificationBuilder extends BaseNotification {

    /**
     * The notification targets RecommendMessageListActivity for every content type; the class
     * returned does not depend on the message.
     */
    @Override
    public Class<?> getTargetClass() {
        return RecommendMessageListActivity.class;
    }

    public MessageNotificationBuilder(PrivateConversation message, long conversationId) {
        // super must run first, as Java requires, so the inherited state exists before
        // buildMessageText writes content and the title.
        super(conversationId);
        buildMessageText(message);
    }

    private void buildMessageText(PrivateConversation message){
        // Returning here skips setTitleWithTime as well, so neither title nor body is set for a
        // missing message or title.
        if (null == message || null == message.getTitle()) {
            content = null;
            return;
        }

        // Messages sent by the current user produce no notification text
        if (message.getSenderId() == SettingsStore.getInstance().getUserId()) {
            content = null;
            return;
        }

        // The title is set before the preview check, so notifications with hidden details still
        // show the sender title.
        setTitleWithTime(message.getTitle());
        // Any preview level other than DetailsMode.ENABLED stops here, so the content type is
        // never read and no content cast can run.
        if (!isAudioChatEnabled()) {
            content = getContext().getString(R.string.setting_details_history_hint);
            return;
        }

        // Each case casts getContent() to the class matching its type, so content of another class
        // throws ClassCastException. TEXT, PREDEFINED and STICKER put ": " after the title; the
        // media cases append their resource string straight after the title.
        switch (message.getContent().getContentType()) {
            case TEXT:
                {
                    // Emoji are turned into placeholder text before ellipsizing, and the whole
                    // "title: text" string is shortened, so a long title uses up part of the
                    // length limit.
                    String msg = message.getTitle() + ": " + EmojiSpans.toEmojiPlaceholderText(((TextMessage)message.getContent()).getText());
                    content = TextEllipsizer.ellipsize(msg);
                    break;
                }
            case PREDEFINED:
                {
                    String msg = message.getTitle() + ": " + getContext().getString(R.string.predefine_motion);
                    content = msg;
                    break;
                }
            case SOUND:
                {
                    String msg = message.getTitle() + getContext().getString(R.string.sound_message);
                    content = msg;
                    break;
                }
            case IMAGE:
            case GIF:
                {
                    String msg = message.getTitle() + getContext().getString(R.string.picture_message);
                    content = msg;
                    break;
                }
            case VIDEO:
                {
                    String msg = message.getTitle() + getContext().getString(R.string.video_message);
                    content = msg;
                    break;
                }
            case FILE:
                {
                    String msg = message.getTitle() + getContext().getString(R.string.file_message);
                    content = msg;
                    break;
                }
            case LINK:
                {
                    String msg = message.getTitle() + getContext().getString(R.string.link_message);
                    content = msg;
                    break;
                }
            // The system message text is used alone, without the sender title.
            case SYSTEM:
                content = getContext().getString(R.string.system_message);
                break;
            case MONEY_TRANSFER:
                {
                    MoneyTransferMessage moeny = (MoneyTransferMessage)message.getContent();
                    String format = getContext().getString(R.string.transfer_account_msg_format);
                    // The format string takes the title as its first argument and the amount,
                    // formatted by CommonFunc.formatTwoDecimals, as its second.
                    String msg = String.format(format, message.getTitle(), CommonFunc.formatTwoDecimals(moeny.getAmount()));
                    content = msg;
                    break;
                }
            case STICKER:
                {
                    StickerMessage sticker = (StickerMessage)message.getContent();
                    // The sticker package name goes in square brackets; a title "Ann" with package
                    // "cats" gives "Ann: [cats]".
                    String msg = message.getTitle() + ": " + "["+sticker.getPackageName()+"]";
                    content = msg;
                    break;
                }
            // Collect red-packet types assign nothing, so content keeps whatever value it already
            // held.
            case COLLECT_RED_PACKET:
                break;
            case GIVE_RED_PACKET:
                {
                    // The self-worded string takes no arguments; the other string receives the
                    // title as a format argument.
                    if (message.getSenderId() == SettingsStore.getInstance().getUserId()) {
                        String msg = ContextUtils.getAppContext().getString(R.string.red_packet_m04_text_message_self);
                        content = msg;
                    }
                    else {
                        String msg = ContextUtils.getAppContext().getString(R.string.red_packet_m04_text_message, message.getTitle());
                        content = msg;
                    }
                    break;
                }
            case GIVE_ALIPAY_RED_PACKET:
                {
                    if (message.getSenderId() == SettingsStore.getInstance().getUserId()) {
                        String msg = ContextUtils.getAppContext().getString(R.string.alipay_red_packet_m04_text_message_self);
                        content = msg;
                    }
                    else {
                        String msg = ContextUtils.getAppContext().getString(R.string.alipay_red_packet_m04_text_message, message.getTitle());
                        content = msg;
                    }
                    break;
                }
            case PERSONAL_CARD:
                {
                    String card = getCardName(message);
                    String msg = getContext().getString(R.string.card_message, message.getTitle(), card);
                    content = msg;
                    break;
                }
            case PERSONAL_AUDIO_NIM:
            case PERSONAL_VIDEO_NIM:
            case GROUP_AUDIO_NIM:
            case GROUP_VIDEO_NIM:
                {
                    // The call status text comes from the AvChatMessage together with whether the
                    // current user sent it; the first argument passed is always false here.
                    boolean isSelf = message.getSenderId() == SettingsStore.getInstance().getUserId();
                    AvChatMessage avmsg = (AvChatMessage) message.getContent();
                    content = PersonalSendTextRow.getCallStatusText(false, isSelf, avmsg);
                    break;
                }
            case GROUP_CARD:
                {
                    String msg = getGroupCardMessage(message);
                    content = msg;
                    break;
                }
            case BOT_USER_CARD:
                {
                    String card = getBotUserName(message);
                    String msg = getContext().getString(R.string.card_message, message.getTitle(), card);
                    content = msg;
                    break;
                }
            case VIBRATION:
                {
                    String msg = "";
                    // Only TextVibrationMessage content writes content. An empty text gives
                    // nudge_message with the title alone, and any other text gives
                    // nudge_text_message with both title and text.
                    if (message.getContent() instanceof TextVibrationMessage) {
                        if (StringUtils.isEmpty(((TextVibrationMessage)message.getContent()).getText())) {
                            msg =  getContext().getString(R.string.nudge_message, message.getTitle());
                        }
                        else {
                            msg = getContext().getString(R.string.nudge_text_message, message.getTitle(), ((TextVibrationMessage)message.getContent()).getText());
                        }
                        content = msg;
                    }
                    break;
                }
            case AUDIO_FILE:
                {
                    String msg = message.getTitle() + getContext().getString(R.string.audio_message);
                    content = msg;
                    break;
                }
            case LOCATION:
                {
                    String msg = message.getTitle() + getContext().getString(R.string.location_message);
                    content = msg;
                    break;
                }
            case REDPACKERD_MESSAGE:
                // The status text is derived entirely from the RefundBase content; the title is
                // not added.
                content = RedPacketStatusText.getStatusText((RefundBase)message.getContent());
                break;
            case RECOMMEND_MESSAGE:
                // The recommendation text is shown as is, without the sender title.
                content = ((RecommendMessage)message.getContent()).getText();
                break;
            case AUDIO_CHAT:
                buildAudioChatText(message);
                break;
            case COLLECT_ALIPAY_RED_PACKET:
                break;
            default:
                // isFallback marks that no type-specific text was built. The plain message text
                // goes through CommonFunc.defaultIfEmpty.
                isFallback = true;
                content = CommonFunc.defaultIfEmpty(message.getText());
                break;
        }
    }

    /**
     * Returns true only when the stored preview level equals DetailsMode.ENABLED. It is protected,
     * so a subclass can replace the check.
     */
    protected boolean isAudioChatEnabled() {
        return SettingsStore.getInstance().getSettings().getPreviewLevel() == DetailsMode.ENABLED;
    }

    /**
     * Requires AudioCallEvent content. Four event types produce "title: string"; NO_RESPONSE
     * appends its string with no separator; any other type sets content to null, leaving no body.
     */
    private void buildAudioChatText(PrivateConversation message) {
        AudioCallEvent call = (AudioCallEvent) message.getContent();
        switch (call.getType()) {
            case AUDIO_CHAT_CANCELED: {
                content = message.getTitle() + ": " + ContextUtils.getAppContext().getString(R.string.canceled_chat);
                break;
            }
            case AUDIO_CHAT_REJECTED: {
                content = message.getTitle() + ": " + ContextUtils.getAppContext().getString(R.string.rejected_chat);
                break;
            }
            case START_AUDIO_CHAT: {
                content = message.getTitle() + ": " + ContextUtils.getAppContext().getString(R.string.start_chat);
                break;
            }
            case AUDIO_CHAT_END: {
                content = message.getTitle() + ": " + ContextUtils.getAppContext().getString(R.string.finsh_chat);
                break;
            }
            case NO_RESPONSE: {
                content = message.getTitle() + ContextUtils.getAppContext().getString(R.string.chat_timeout);
                break;
            }
            default: {
                content = null;
                break;
            }
        }
    }
}
