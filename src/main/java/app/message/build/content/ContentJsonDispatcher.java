/*
 * Turns message content into its payload Config. It switches on getContentType, casts the content
 * to the model class for that type, and delegates to an external codec or to one of this package's
 * *ContentJson classes. Each case relies on getContentType matching the runtime class; a mismatch
 * throws ClassCastException at the cast. A content type without a case yields the shared
 * EmptyConfig instance instead of null.
 */
package app.message.build.content;

import app.card.codec.CardCodec;
import app.group.serial.GroupInfoCodec;
import app.message.codec.MoneyTransferCodec;
import app.message.codec.PredefinedCodec;
import app.message.codec.StickerCodec;
import app.order.codec.v1.TransferMessageCodec;
import app.order.codec.v2.CoverMessageCodec;
import app.message.json.LinkCardCodec;
import app.message.json.LocationCodec;
import app.message.json.RichTextCodec;
import app.message.json.RoomListCodec;
import app.message.json.TextMessageCodec;
import app.chat.event.card.BotUserCard;
import app.chat.event.card.CardEvent;
import app.chat.event.card.GroupCard;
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
import app.settings3.Config;
import app.settings3.EmptyConfig;
import im.group.event.GroupMessage;

public final class ContentJsonDispatcher {

    /**
     * content must be non-null, because getContentType is called on it before any check.
     */
    public static Config toPayload(final MessageContent content) {
        Config result;
        switch (content.getContentType()) {
            // TEXT content goes through RichTextCodec. TextMessageCodec is used only for
            // GROUP_ANNOUNCEMENT below.
            case TEXT:
                result = RichTextCodec.toJson((TextMessage) content);
                break;
            case RECOMMEND_MESSAGE:
                result = RoomListCodec.toJson((RecommendMessage) content);
                break;
            case GROUP_ANNOUNCEMENT:
                result = TextMessageCodec.toJson((GroupAnnouncement) content);
                break;
            // Image, sound, video, file, audio, GIF, bot card and system payloads are built by the
            // package-private *ContentJson classes. The other types use codecs from other
            // packages.
            case IMAGE:
                result = ImageContentJson.toPayload((ImageMessage) content);
                break;
            case SOUND:
                result = SoundContentJson.toPayload((SoundMessage) content);
                break;
            case LOCATION:
                result = LocationCodec.toJson((LocationMessage) content);
                break;
            case STICKER:
                result = StickerCodec.serialize((StickerMessage) content);
                break;
            case PREDEFINED:
                result = PredefinedCodec.serialize((PredefinedMessage) content);
                break;
            // The SYSTEM payload holds only the action type under tp.
            case SYSTEM:
                result = SystemContentJson.toPayload((GroupMessage) content);
                break;
            case PERSONAL_CARD:
                result = CardCodec.toJson((CardEvent) content);
                break;
            case GROUP_CARD:
                result = GroupInfoCodec.encode((GroupCard) content);
                break;
            case VIDEO:
                result = VideoContentJson.toPayload((VideoMessage) content);
                break;
            case FILE:
                result = FileContentJson.toPayload((FileMessage) content);
                break;
            case AUDIO_FILE:
                result = AudioContentJson.toPayload((AudioMessage) content);
                break;
            case GIF:
                result = GifContentJson.toPayload((GifMessage) content);
                break;
            case BOT_USER_CARD:
                result = BotUserCardJson.toPayload((BotUserCard) content);
                break;
            case LINK:
                result = LinkCardCodec.toJson((LinkMessage) content);
                break;
            case MONEY_TRANSFER:
                result = MoneyTransferCodec.serialize((MoneyTransferMessage) content);
                break;
            // The two red-packet kinds use codecs from different order packages: GIVE_RED_PACKET
            // uses the v2 CoverMessageCodec, and GIVE_ALIPAY_RED_PACKET uses the v1
            // TransferMessageCodec.
            case GIVE_RED_PACKET:
                result = CoverMessageCodec.toJson((GiveMessage) content);
                break;
            case GIVE_ALIPAY_RED_PACKET:
                result = TransferMessageCodec.toJson((AlipayGiveMessage) content);
                break;
            // Any type not listed, including types added to the enum later, falls through to the
            // shared empty config. A new content type produces an empty msg until a case is added
            // here.
            default:
                result = EmptyConfig.getInstance();
                break;
        }
        return result;
    }
}
