/*
 * Lazily created singleton that builds the display texts for red-packet messages. It covers give,
 * collect and conversation-summary texts, each in a regular and an Alipay-named variant. Each text
 * is chosen by comparing ids with SettingsStore's current user id, which picks between "you" forms
 * and forms that name another party. All strings come from app-context resources.
 * updateRedPacketStatus stores a new packet state, updates the in-memory GivePacket and broadcasts
 * the change.
 */
package com.melnorix.talkmessage.account.ui.utils;

import android.content.Context;
import android.content.Intent;

import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.state.SettingsStore;
import app.util.collect.StringUtils;
import app.message.model.UnknownMessage;
import app.message.model.collect.CollectMessage;
import app.message.model.collect.CollectPacket;
import app.message.model.give.GivePacket;
import app.chat.model.conversation.ConversationMessage;
import app.chat.model.conversation.PrivateConversation;
import app.model.message.MessageModel;
import app.redpacket.state.RedPacketAmountType;
import app.redpacket.state.RedPacketStatus;
import app.message.model.MessageContent;
import app.broadcast.BroadcastHelper;

import com.g.elogin.R;
import com.google.common.base.Optional;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.chat.ChatMessageItem;

public class RedPacketHelper {

    /**
     * The instance is created when InstanceHolder is first loaded, and JVM class initialization
     * makes that happen once.
     */
    public static RedPacketHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Picks one of five strings. If sequence is the current user: senderId also the current user
     * gives you_collect_your_redpacket, otherwise have_been_collected with sender. If sequence is
     * someone else: senderId the current user gives collect_someone_redpacket with sessionId;
     * sequence equal to senderId gives collect_your_redpacket with sessionId; anything else gives
     * collect_someone_else_redpacket with sender and sessionId. Example: current user 100,
     * sequence 200, senderId 200 gives collect_your_redpacket.
     */
    private String buildRedPacketReceiveText(long sequence, String sessionId,
                                             long senderId, String sender) {
        String text;
        if (sequence == SettingsStore.getInstance().getCurrentUserId()) {
            text = senderId == SettingsStore.getInstance().getCurrentUserId() ?
                    ContextUtils.getAppContext().getString(R.string.you_collect_your_redpacket) :
                    ContextUtils.getAppContext().getString(R.string.have_been_collected, sender);
        } else {
            text = senderId == SettingsStore.getInstance().getCurrentUserId() ?
                    ContextUtils.getAppContext().getString(R.string.collect_someone_redpacket, sessionId) :
                    sequence == senderId ?
                            String.format(ContextUtils.getAppContext().getString(R.string.collect_your_redpacket), sessionId) :
                            String.format(ContextUtils.getAppContext().getString(R.string.collect_someone_else_redpacket), sender, sessionId);
        }
        return text;
    }

    /**
     * Same decision tree as buildRedPacketReceiveText, with the resources whose names contain
     * alipay.
     */
    private String buildAlipayRedPacketReceiveText(long sequence, String sessionId, long senderId, String sender) {
        String text;
        if (sequence == SettingsStore.getInstance().getCurrentUserId()) {
            text = senderId == SettingsStore.getInstance().getCurrentUserId() ?
                    ContextUtils.getAppContext().getString(R.string.you_collect_your_alipay_redpacket) :
                    ContextUtils.getAppContext().getString(R.string.have_been_collected_alipay,
                            sender);
        } else {
            text = senderId == SettingsStore.getInstance().getCurrentUserId() ?
                    ContextUtils.getAppContext().getString(R.string.collect_someone_alipay_redpacket, sessionId) :
                    sequence == senderId ? String.format(ContextUtils.getAppContext().getString(R.string.collect_your_alipay_redpacket),
                            sessionId) : String.format(ContextUtils.getAppContext().getString(R.string.collect_someone_else_alipay_redpacket), sender, sessionId);
        }
        return text;
    }

    /**
     * The "your" form is used when senderId is the current user. Otherwise give_redpacket_text is
     * used with senderName.
     */
    private String buildGiveRedPacketText(long senderId, String senderName) {
        String text;
        if (senderId == SettingsStore.getInstance().getCurrentUserId()) {
            text = ContextUtils.getAppContext().getString(R.string.your_redpacket_give);
        } else {
            text = ContextUtils.getAppContext().getString(R.string.give_redpacket_text, senderName);
        }
        return text;
    }

    /**
     * Same choice as buildGiveRedPacketText, with the resources whose names contain alipay.
     */
    private String buildGiveAlipayRedPacketText(long senderId, String senderName) {
        String text;
        if (senderId == SettingsStore.getInstance().getCurrentUserId()) {
            text = ContextUtils.getAppContext().getString(R.string.your_alipay_redpacket_give);
        } else {
            text = ContextUtils.getAppContext().getString(R.string.give_alipay_redpacket_text, senderName);
        }
        return text;
    }

    /**
     * 生成红包收到/领取文本
     */
    public String getRedPacketText(ChatMessageItem chatMessage) {
        return buildRedPacketReceiveText(chatMessage.getSequence(),
                StringUtils.isEmpty(chatMessage.getLocalText())
                        ? chatMessage.getRawContent() : chatMessage.getLocalText(),
                chatMessage.getReadTime(), chatMessage.getAttachmentUrl());
    }

    /**
     * Uses the same field mapping as getRedPacketText, but feeds the alipay builder.
     */
    public String getAlipayRedPacketText(ChatMessageItem chatMessage) {
        return buildAlipayRedPacketReceiveText(chatMessage.getSequence(),
                StringUtils.isEmpty(chatMessage.getLocalText())
                        ? chatMessage.getRawContent() : chatMessage.getLocalText(),
                chatMessage.getReadTime(), chatMessage.getAttachmentUrl());
    }

    /**
     * Returns "" unless the owner type is COLLECT_RED_PACKET and the owner is a CollectMessage.
     * host is the message's group id and the collector is collectPacket.getTime(). Host and
     * collector both the current user gives collect_redpacket_of_yours with you and you_upper.
     * Host only gives you plus the collector's session title. Collector only gives
     * collect_redpacket with the host's title and you. Neither leaves "".
     */
    public String getCollectRedPacketText(ConversationMessage message) {
        if (message.getOwnerType() != MessageContent.ContentType.COLLECT_RED_PACKET) {
            return "";
        }
        String content = "";
        if (message.getOwner() instanceof CollectMessage) {
            // The cast needs every CollectMessage reaching this point to also be a CollectPacket;
            // otherwise it throws ClassCastException.
            CollectPacket collectPacket = (CollectPacket) ((CollectMessage) message.getOwner());
            long host = message.getGroupId();
            long collectUserId = collectPacket.getTime();
            Context context = ContextUtils.getAppContext();
            if (host == SettingsStore.getInstance().getCurrentUserId()
                    && collectUserId == SettingsStore.getInstance().getCurrentUserId()) {
                content = context.getString(R.string.collect_redpacket_of_yours,
                        context.getString(R.string.you), context.getString(R.string.you_upper),
                        context.getString(R.string.redpacket));
            } else if (host == SettingsStore.getInstance().getCurrentUserId()) {
                content = context.getString(R.string.collect_redpacket_of_yours,
                        context.getString(R.string.you),
                        ChatManager.getInstance().getSessionTitle(collectUserId),
                        context.getString(R.string.redpacket));
            } else if (collectUserId == SettingsStore.getInstance().getCurrentUserId()) {
                content = context.getString(R.string.collect_redpacket,
                        ChatManager.getInstance().getSessionTitle(host),
                        context.getString(R.string.you),
                        context.getString(R.string.redpacket));
            }
        }
        return content;
    }

    /**
     * Returns "" for other owner types and for status UNKNOWN. The owner is cast without an
     * instanceof check, so any non-CollectMessage owner with this type throws. The details amount,
     * payee, group id and message name become the alipay builder's sequence, sessionId, senderId
     * and sender.
     */
    public String getCollectAlipayRedPacketText(ConversationMessage message) {
        if (message.getOwnerType() != MessageContent.ContentType.COLLECT_ALIPAY_RED_PACKET) {
            return "";
        }
        CollectMessage collectMessage = (CollectMessage) message.getOwner();
        if (collectMessage.getStatus() == RedPacketAmountType.UNKNOWN) {
            return "";
        }
        CollectPacket collectPacket = (CollectPacket) collectMessage;
        return buildAlipayRedPacketReceiveText(collectPacket.getDetails().getAmount(),
                collectPacket.getDetails().getPayee(),
                message.getGroupId(), message.getName());
    }

    /**
     * With no details, UnknownMessage stands in as the content. A null sender returns null, while
     * a content type other than COLLECT_RED_PACKET returns "", so callers can tell those two cases
     * apart.
     */
    public String getRedPacketSummaryText(PrivateConversation input) {
        Optional<PrivateConversation.PrivateConversationDetails> details = input.getDetails();
        MessageContent messageContent;
        if (details.isPresent()) {
            messageContent = details.get().getSender();
        } else {
            messageContent = UnknownMessage.getInstance();
        }
        if (messageContent == null) {
            return null;
        }
        if (messageContent.getContentType() != MessageContent.ContentType.COLLECT_RED_PACKET) {
            return "";
        }
        String sessionId = input.getContact().getName();
        // details.get() below is reached only after the content-type check has passed.
        String result = null;
        Context context = ContextUtils.getAppContext();
        // For outgoing messages "you" comes first and the contact second. Incoming messages swap
        // them: the arguments are owner, collector. An outgoing notice is on the owner's own
        // packet, so its text says "your".
        if (details.get().getDirection() == MessageModel.Direction.OUT) {
            result = String.format(context.getString(R.string.collect_redpacket_of_yours),
                    context.getString(R.string.you),
                    sessionId,
                    context.getString(R.string.redpacket));
        } else {
            result = String.format(context.getString(R.string.collect_redpacket),
                    sessionId,
                    context.getString(R.string.you),
                    context.getString(R.string.redpacket));
        }
        return result;
    }

    /**
     * Uses the same guards and null/"" returns as getRedPacketSummaryText. OUT uses
     * collect_someone_alipay_redpacket and IN uses have_been_collected_alipay, both with only the
     * contact name.
     */
    public String getAlipayRedPacketSummaryText(PrivateConversation input) {
        Optional<PrivateConversation.PrivateConversationDetails> details = input.getDetails();
        MessageContent messageContent;
        if (details.isPresent()) {
            messageContent = details.get().getSender();
        } else {
            messageContent = UnknownMessage.getInstance();
        }
        if (messageContent == null) {
            return null;
        }
        if (messageContent.getContentType() != MessageContent.ContentType.COLLECT_ALIPAY_RED_PACKET) {
            return "";
        }
        String sessionId = input.getContact().getName();
        String content = null;
        if (details.get().getDirection() == MessageModel.Direction.OUT) {
            content = ContextUtils.getAppContext().getString(R.string.collect_someone_alipay_redpacket,
                    sessionId);
        } else {
            content = ContextUtils.getAppContext().getString(R.string.have_been_collected_alipay,
                    sessionId);
        }
        return content;
    }

    /**
     * Returns "" for anything but GIVE_RED_PACKET. The conversation id is compared as the sender
     * id and the topic is used as the sender name.
     */
    public String getGiveRedPacketText(ChatMessageItem chatMessage) {
        if (chatMessage.getPredefineType() != MessageContent.ContentType.GIVE_RED_PACKET) {
            return "";
        }
        return buildGiveRedPacketText(chatMessage.getConversationId(), chatMessage.getTopic());
    }

    /**
     * Same as getGiveRedPacketText, but for GIVE_ALIPAY_RED_PACKET and the alipay strings.
     */
    public String getGiveAlipayRedPacketText(ChatMessageItem chatMessage) {
        if (chatMessage.getPredefineType() != MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET) {
            return "";
        }
        return buildGiveAlipayRedPacketText(chatMessage.getConversationId(), chatMessage.getTopic());
    }

    /**
     * Only the two give types are stored. Group messages go to PageFacade keyed by clientTime and
     * sceneId, and others go to MessageRepository keyed by sceneId. Every type still reaches the
     * GivePacket update and the broadcast below.
     */
    public void updateRedPacketStatus(ChatMessageItem message, RedPacketStatus state) {
        switch (message.getPredefineType()) {
            case GIVE_RED_PACKET:
            case GIVE_ALIPAY_RED_PACKET:
                if (message.isGroupMessage()) {
                    PageFacade.getInstance().attachData(message.getClientTime(),
                            message.getSceneId(), state);
                } else {
                    MessageRepository.getInstance()
                            .saveAttachment(message.getSceneId(), state);
                }
                break;
            default:
                break;
        }
        if (message.getMessageInfo() instanceof GivePacket) {
            GivePacket givePacket = (GivePacket) message.getMessageInfo();
            // The in-memory state changes only from NOT_RECEIVED, so a packet already in another
            // state keeps it.
            if (givePacket.getState() == RedPacketStatus.NOT_RECEIVED) {
                givePacket.setState(state.getValue());
            }
        }
        // Sent on every call, carrying the sceneId as REDPACKET_UUID and the clientTime as
        // REDPACKET_ROOM_ID, so listeners can find the packet to refresh.
        Intent intent = new Intent("ACTION_REDPACKET_CHANGED");
        intent.putExtra("REDPACKET_UUID", message.getSceneId());
        intent.putExtra("REDPACKET_ROOM_ID", message.getClientTime());
        BroadcastHelper.getInstance().sendBroadcast(intent);

    }

    private static class InstanceHolder {
        private static final RedPacketHelper INSTANCE = new RedPacketHelper();
    }
}
