package app.message.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.event3.GroupChatInfo;
import app.chat.event3.MemberEvent;
import app.chat.event3.PrivateChatInfo;
import app.chat.type.ChatType;
import app.error.ParseException;
import app.message.codec.FileMessageCodec;
import app.message.codec.ImageMessageCodec;
import app.message.json.RichTextCodec;
import app.message.json.TextMessageCodec;
import app.message.json.VoiceMessageCodec;
import app.message.model.FileMessage;
import app.message.model.GroupAnnouncement;
import app.message.model.ImageMessage;
import app.message.model.MessageContent.ContentType;
import app.message.model.SoundMessage;
import app.message.model.TextMessage;
import app.message.model.refund.PayMessage;
import app.message.model.refund.RefundMessage;
import app.message.model.refund.TransferType;
import app.settings3.Config;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import com.google.common.collect.ImmutableList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A message as the socket delivers it (the server's JSON) read by the app's MessageParser into its
 * message model, and its "msg" content read by the codec for its "msgtp".
 */
@RunWith(RobolectricTestRunner.class)
public class MessageArrivalTest {

    private static Config socketMessage(int chatType, int contentType, String content) throws Exception {
        Config json = ConfigRegistry.parse("{\"rmtp\":" + chatType + ",\"msuid\":7,\"mstuid\":9,\"msrid\":100,"
                + "\"uuid\":\"u-1\",\"mscs\":55,\"tmstp\":1700000000000,\"unk\":\"alice\",\"msusig\":\"sig\"}");
        json.put("msgtp", contentType);
        json.put("msg", content);
        return json;
    }

    private static MemberEvent arrive(int chatType, ContentType type, String content) throws Exception {
        MemberEvent event = MessageParser.parseMessage(socketMessage(chatType, type.getValue(), content));
        assertEquals(type, ContentType.from(event.getIndex()));
        assertEquals(content, event.getTitle());
        assertEquals("u-1", event.getUuid());
        assertEquals(55, event.now());
        assertEquals(1700000000000L, event.getTimestamp());
        assertEquals(7, event.getInitiator().getEntityId());
        return event;
    }

    @Test
    public void groupMessagesOfEachKindBecomeTheirModel() throws Exception {
        MemberEvent text = arrive(0, ContentType.TEXT, "{\"t\":\"hello\"}");
        assertTrue(text instanceof GroupChatInfo);
        assertEquals(ChatType.GROUP_CHAT, text.getChatType());
        assertEquals(100, text.getChatId());
        assertEquals("hello", RichTextCodec.parse(text.getTitle()).getText());

        MemberEvent image = arrive(0, ContentType.IMAGE,
                "{\"url\":\"http://h/a.jpg\",\"tburl\":\"http://h/t.jpg\",\"width\":640,\"height\":480,\"size\":2048}");
        ImageMessage img = ImageMessageCodec.parse(image.getTitle());
        assertEquals("http://h/a.jpg", img.getImagePath());
        assertEquals("http://h/t.jpg", img.getRemoteUrl().get());
        assertEquals(640, img.getPreview().get().getWidth());
        assertEquals(2048L, (long) img.getFileSize().get());

        SoundMessage voice = VoiceMessageCodec.parse(arrive(0, ContentType.SOUND,
                "{\"url\":\"http://h/v.amr\",\"duration\":12}").getTitle());
        assertEquals("http://h/v.amr", voice.getUrl());
        assertEquals(12, voice.getLength());
        assertFalse(voice.isListened());

        FileMessage file = FileMessageCodec.parse(arrive(0, ContentType.FILE,
                "{\"url\":\"http://h/f.pdf\",\"fn\":\"f.pdf\",\"siz\":1024}").getTitle());
        assertEquals("f.pdf", file.getPath());
        assertEquals("http://h/f.pdf", file.getName());
        assertEquals(1024L, (long) file.getSize().get());

        MemberEvent packet = arrive(0, ContentType.REDPACKERD_MESSAGE,
                "{\"type\":3,\"amount\":\"8.88\",\"orderNo\":\"o-1\",\"refundReason\":\"expired\"}");
        RefundMessage refund = (RefundMessage) new app.message.model.refund.MessageParser()
                .parse(ContentType.from(packet.getIndex()), packet.getTitle());
        assertEquals(TransferType.REFUND, refund.getTransferType());
        assertEquals("8.88", refund.getAmount());
        assertEquals("expired", refund.getRefundReason());

        MemberEvent notice = arrive(0, ContentType.GROUP_ANNOUNCEMENT, "{\"t\":\"Meeting at 9\",\"id\":7}");
        GroupAnnouncement announcement = TextMessageCodec.parse(notice.getTitle());
        assertEquals("Meeting at 9", announcement.getText());
        assertTrue(((GroupChatInfo) notice).isPublic());
    }

    @Test
    public void privateMessageIsKeyedByTheOtherParty() throws Exception {
        MemberEvent event = arrive(1, ContentType.TEXT, "{\"t\":\"hi\"}");
        assertTrue(event instanceof PrivateChatInfo);
        assertEquals(ChatType.PRIVATE_CHAT, event.getChatType());
        // Nobody is signed in, so the sender (7) is the other party.
        assertEquals(7, event.getChatId());
        assertEquals(9, event.getUpdatedAt());
    }

    @Test(expected = ParseException.class)
    public void unknownChatTypeIsRefused() throws Exception {
        MessageParser.parseMessage(socketMessage(5, 0, "{}"));
    }

    @Test
    public void aBatchSkipsEntriesOfUnknownChatType() throws Exception {
        ImmutableList<MemberEvent> events = MessageParser.parseMessages(ConfigRegistry.parseArray("["
                + socketMessage(0, 0, "{}") + "," + socketMessage(5, 0, "{}") + "," + socketMessage(1, 0, "{}") + "]"));
        assertEquals(2, events.size());
        assertEquals(ChatType.GROUP_CHAT, events.get(0).getChatType());
        assertEquals(ChatType.PRIVATE_CHAT, events.get(1).getChatType());
    }

    @Test
    public void aGroupNoticeNeverMentionsEveryone() throws Exception {
        Config notice = socketMessage(0, 28, "{\"t\":\"x\"}");
        notice.put("atall", 1);
        assertFalse(((GroupChatInfo) MessageParser.parseMessage(notice)).isHidden2());
        Config text = socketMessage(0, 0, "{\"t\":\"x\"}");
        text.put("atall", 1);
        assertTrue(((GroupChatInfo) MessageParser.parseMessage(text)).isHidden2());
    }

    @Test
    public void fileContentKeepsItsKeysOnTheWayBack() throws Exception {
        String json = "{\"url\":\"http://h/f.pdf\",\"fn\":\"f.pdf\",\"siz\":1024,\"bpp\":\"application/pdf\"}";
        Config back = FileMessageCodec.serialize(FileMessageCodec.parse(json));
        assertEquals("http://h/f.pdf", Settings.getStringOrEmpty(back, "url"));
        assertEquals("f.pdf", Settings.getStringOrEmpty(back, "fn"));
    }

    @Test
    public void announcementKeepsItsLinkOnTheWayBack() throws Exception {
        GroupAnnouncement back = TextMessageCodec.parse(TextMessageCodec.toJson(
                TextMessageCodec.parse("{\"t\":\"Meeting at 9\",\"p\":\"http://h/agenda\",\"id\":7}")).toString());
        assertEquals("Meeting at 9", back.getText());
        assertEquals("http://h/agenda", back.getTitle());
    }

    @Test
    public void redPacketPayloadsOfEveryKind() {
        app.message.model.refund.MessageParser parser = new app.message.model.refund.MessageParser();
        PayMessage draw = (PayMessage) parser.parse(ContentType.REDPACKERD_MESSAGE,
                "{\"type\":1,\"amount\":\"5\",\"payPlatform\":\"wx\"}");
        assertEquals(TransferType.DRAW, draw.getTransferType());
        assertEquals("wx", draw.getPayPlatform());
        assertEquals(TransferType.UNKNOWN, parser.parse(ContentType.REDPACKERD_MESSAGE, "{\"type\":9}").getTransferType());
        assertEquals(TransferType.UNKNOWN, parser.parse(ContentType.REDPACKERD_MESSAGE, "not json").getTransferType());
    }

    @Test
    public void imageSizeNeedsBothSides() throws Exception {
        assertFalse(ImageMessageCodec.parse("{\"url\":\"u\",\"width\":640}").getPreview().isPresent());
    }
}
