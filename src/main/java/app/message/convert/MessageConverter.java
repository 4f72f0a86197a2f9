/*
 * Turns a MemberEvent into a MessageContent by reading its content type from getIndex() and
 * routing to one converter per type. System, vibration, audio chat and the two red packet kinds
 * each have their own path. Every other type goes to MessageTypeDispatcher with the event's title,
 * chat type and chat id. The two red packet paths first parse the event into an order model, then
 * pass the event's chat id on as the group id so the sender's name can be looked up.
 */
package app.message.convert;

import app.chat.event3.MemberEvent;
import app.message.codec.MessageTypeDispatcher;
import app.message.content.VibrateContentRouter;
import app.message.convert.audio.AudioChatEventConverter;
import app.message.convert.member.MessageBodyFactory;
import app.message.model.MessageContent;
import app.message.model.alipaycollect.AlipayCollectMessage;
import app.message.model.collect.CollectMessage;
import app.model.message2.ForwardedMessage;
import app.model.message2.Message2;
import app.payment.parse.OrderParser;
import app.payment.parse.UserOrderParser;
import app.settings3.ConfigException;

public final class MessageConverter {
    /**
     * 将指定的{@link MemberEvent}对象按照该消息的类型转换成为相应的消息内容。
     *
     * @param memberEvent 消息对象。
     * @return 消息内容。
     * @throws ConfigException 消息组装过程中可能发生的解析异常。
     */
    public static MessageContent convert(final MemberEvent memberEvent) throws ConfigException {
        // The type comes from getIndex(), not from any parsed content, so the branch is chosen
        // before any parsing can throw.
        final MessageContent.ContentType type = MessageContent.ContentType.from(memberEvent.getIndex());
        final MessageContent messageContent;
        switch (type) {
            case SYSTEM:
                messageContent = MessageBodyFactory.createMessageBody(memberEvent);
                break;
            case VIBRATION:
                messageContent = VibrateContentRouter.createContent(memberEvent);
                break;
            case AUDIO_CHAT:
                messageContent = AudioChatEventConverter.convertAudioChatEvent(memberEvent);
                break;
            case COLLECT_RED_PACKET:
                messageContent = convertRedPacket(memberEvent);
                break;
            case COLLECT_ALIPAY_RED_PACKET:
                messageContent = convertAlipayRedPacket(memberEvent);
                break;
            // The fallback needs only title, chat type and chat id, so any type without its own
            // case is decoded from those fields alone.
            default:
                messageContent = MessageTypeDispatcher.decode(type, memberEvent.getTitle(),
                        memberEvent.getChatType(), memberEvent.getChatId());
                break;
        }
        return messageContent;
    }

    /**
     * UserOrderParser may throw ConfigException; it propagates unchanged to the caller of convert.
     */
    private static AlipayCollectMessage convertAlipayRedPacket(final MemberEvent messageContainer) throws ConfigException {
        final Message2 message2 = UserOrderParser.parseUserOrder(messageContainer);
        return RedPacketConverter.convertAlipayRedPacket(message2, messageContainer.getChatId());
    }

    /**
     * Parses the event into a ForwardedMessage and reuses NoticeConverter, which also serves
     * GroupInfoRecord input.
     */
    private static CollectMessage convertRedPacket(MemberEvent messageContainer) throws ConfigException {
        final ForwardedMessage forwardedMessage = OrderParser.parseOrder(messageContainer);
        return NoticeConverter.convertNoticeFromEvent(forwardedMessage, messageContainer.getChatId());
    }
}
