/*
 * Routes message content to the codec for its ContentType, in both directions. decode takes the
 * stored content string and returns the parsed MessageContent. It passes chatType only to the
 * system event parser, and sentTime only to that parser and to the two red packet collection
 * converters. encode does the reverse: it casts the message to its concrete class and asks the
 * matching codec for a Config. The two switches are maintained by hand, so a new content type
 * needs a case in each, and several types that decode handles have no case in encode.
 */
package app.message.codec;

import app.call.event.serial.EventDecoder;
import app.card.codec.CardCodec;
import app.card.codec.ContactCardCodec;
import app.chat.event.card.BotUserCard;
import app.chat.event.card.CardEvent;
import app.chat.event.card.GroupCard;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.room.codec.MessageCodec;
import app.chat.type.ChatType;
import app.group.codec.GroupEventParser;
import app.group.serial.GroupInfoCodec;
import app.message.build.content.SystemContentJson;
import app.message.convert.NoticeConverter;
import app.message.convert.RedPacketConverter;
import app.message.json.FileMessageCodec;
import app.message.json.LinkCardCodec;
import app.message.json.LocationCodec;
import app.message.json.RichTextCodec;
import app.message.json.RoomListCodec;
import app.message.json.TextMessageCodec;
import app.message.json.VideoMessageCodec;
import app.message.json.VoiceMessageCodec;
import app.message.model.alipaygive.AlipayGiveMessage;
import app.message.model.AudioMessage;
import app.message.model.FileMessage;
import app.message.model.GifMessage;
import app.message.model.give.GiveMessage;
import app.message.model.GroupAnnouncement;
import app.message.model.ImageMessage;
import app.message.model.LinkMessage;
import app.message.model.LocationMessage;
import app.message.model.MessageContent;
import app.message.model.MoneyTransferMessage;
import app.message.model.PredefinedMessage;
import app.message.model.RecommendMessage;
import app.message.model.SoundMessage;
import app.message.model.StickerMessage;
import app.message.model.TextMessage;
import app.message.model.VideoMessage;
import app.order.codec.v1.OrderRefCodec;
import app.order.codec.v1.TransferMessageCodec;
import app.order.codec.v2.CoverMessageCodec;
import app.order.codec.v2.GroupOrderCodec;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import im.group.event.GroupMessage;

public final class MessageTypeDispatcher {
	/**
	 * A ConfigException from any type's parser reaches the caller unchanged, because nothing here
	 * catches it.
	 */
	public static MessageContent decode(final MessageContent.ContentType contentType, final String content, final ChatType chatType, final long sentTime) throws ConfigException {
		final MessageContent msg;

		switch (contentType) {
		case TEXT:
			msg = RichTextCodec.parse(content);
			break;
		case GROUP_ANNOUNCEMENT:
			msg = TextMessageCodec.parse(content);
			break;
		case IMAGE:
			msg = ImageMessageCodec.parse(content);
			break;
		case SOUND:
			msg = VoiceMessageCodec.parse(content);
			break;
		case LOCATION:
			msg = LocationCodec.parse(content);
			break;
		case SYSTEM:
			msg = GroupEventParser.parseEvent(content, chatType, sentTime);
			break;
		case VIBRATION:
			msg = MessageCodec.parseMessageType(content);
			break;
		case STICKER:
			msg = StickerCodec.parse(content);
			break;
		case PREDEFINED:
			msg = PredefinedCodec.parse(content);
			break;
		case PERSONAL_CARD:
			msg = CardCodec.parseCard(content);
			break;
		case GROUP_CARD:
			msg = GroupInfoCodec.decode(content);
			break;
		case VIDEO:
			msg = VideoMessageCodec.parse(content);
			break;
		case AUDIO_CHAT:
			msg = EventDecoder.decode(content);
			break;
		case FILE:
			// The qualified name selects the FileMessageCodec in this package. The simple name
			// used for AUDIO_FILE refers to the imported app.message.json class, because a
			// single-type import shadows a same-package class of the same name.
			msg = app.message.codec.FileMessageCodec.parse(content);
			break;
		case AUDIO_FILE:
			msg = FileMessageCodec.parse(content);
			break;
		case GIF:
			msg = GifMessageCodec.parse(content);
			break;
		case BOT_USER_CARD:
			msg = ContactCardCodec.parse(content);
			break;
		case LINK:
			msg = LinkCardCodec.parse(content);
			break;
		case MONEY_TRANSFER:
			msg = MoneyTransferCodec.parse(content);
			break;

		case JOIN_GROUP_REQUEST:
			msg = MessageParser.parse(content);
			break;
		case GIVE_RED_PACKET:
			msg = app.order.codec.v2.CoverMessageCodec.parse(content);
			break;
		case COLLECT_RED_PACKET:
			// Collection notices are parsed by the order codec first and then converted, using the
			// send time, into message content. The alipay variant below follows the same two-step
			// path with OrderRefCodec.
			msg = NoticeConverter.convertNotice(GroupOrderCodec.parse(content), sentTime);
			break;
		case GIVE_ALIPAY_RED_PACKET:
			msg = TransferMessageCodec.parse(content);
			break;
		case COLLECT_ALIPAY_RED_PACKET:
			msg = RedPacketConverter.convertRedPacket(OrderRefCodec.parse(content), sentTime);
			break;
		case RECOMMEND_MESSAGE:
			msg = RoomListCodec.parse(content);
			break;
		case REDPACKERD_MESSAGE:
			// This case creates a new parser instance and passes it the content type along with
			// the content.
			msg = new app.message.model.refund.MessageParser().parse(contentType, content);
			break;
		case PERSONAL_AUDIO_NIM:
		case PERSONAL_VIDEO_NIM:
			// Both NIM call types share one codec, which stores the content type on the resulting
			// AvChatMessage so the two stay distinguishable.
			msg = TypedTextCodec.parse(contentType, content);
			break;
		// Unrecognised types do not fail. They become an UnknownTypeMessage.
		default:
			msg = new app.message.model.UnknownTypeMessage(content);
			break;
		}

		return msg;
	}

	public static Config encode(final MessageContent msg) {
		// Because this starts as an empty Config, types with no case below encode to an empty
		// payload instead of throwing. These include AUDIO_CHAT, JOIN_GROUP_REQUEST, both collect
		// red packet types, REDPACKERD_MESSAGE and the NIM call types.
		Config payload = ConfigRegistry.empty();

		switch (msg.getContentType()) {
		case TEXT:
			// Each cast assumes the message's getContentType agrees with its runtime class; if
			// they differ, a ClassCastException is thrown here.
			payload = RichTextCodec.toJson((TextMessage) msg);
			break;
		case GROUP_ANNOUNCEMENT:
			payload = TextMessageCodec.toJson((GroupAnnouncement) msg);
			break;
		case IMAGE:
			payload = ImageMessageCodec.serialize((ImageMessage) msg);
			break;
		case SOUND:
			payload = VoiceMessageCodec.toJson((SoundMessage) msg);
			break;
		case LOCATION:
			payload = LocationCodec.toJson((LocationMessage) msg);
			break;
		case SYSTEM:
			payload = SystemContentJson.toPayload((GroupMessage) msg);
			break;
		case VIBRATION:
			payload = MessageCodec.encodeMessage((VibrationEvent) msg);
			break;
		case STICKER:
			payload = StickerCodec.serialize((StickerMessage) msg);
			break;
		case PREDEFINED:
			payload = PredefinedCodec.serialize((PredefinedMessage) msg);
			break;
		case PERSONAL_CARD:
			payload = CardCodec.toJson((CardEvent) msg);
			break;
		case GROUP_CARD:
			payload = app.group.serial.GroupInfoCodec.encode((GroupCard) msg);
			break;
		case VIDEO:
			payload = VideoMessageCodec.toJson((VideoMessage) msg);
			break;
		case FILE:
			// Qualified for the same reason as in decode: it reaches this package's
			// FileMessageCodec rather than the imported one.
			payload = app.message.codec.FileMessageCodec.serialize((FileMessage) msg);
			break;
		case AUDIO_FILE:
			payload = FileMessageCodec.toJson((AudioMessage) msg);
			break;
		case GIF:
			payload = GifMessageCodec.serialize((GifMessage) msg);
			break;
		case BOT_USER_CARD:
			payload = ContactCardCodec.toJson((BotUserCard) msg);
			break;
		case LINK:
			payload = LinkCardCodec.toJson((LinkMessage) msg);
			break;
		case MONEY_TRANSFER:
			payload = app.message.codec.MoneyTransferCodec.serialize((MoneyTransferMessage) msg);
			break;
		case GIVE_RED_PACKET:
			payload = app.order.codec.v2.CoverMessageCodec.toJson((GiveMessage) msg);
			break;
		case GIVE_ALIPAY_RED_PACKET:
			payload = TransferMessageCodec.toJson((AlipayGiveMessage) msg);
			break;
		case RECOMMEND_MESSAGE:
			payload = RoomListCodec.toJson((RecommendMessage) msg);
			break;
		default:
			break;
		}

		return payload;
	}
}
