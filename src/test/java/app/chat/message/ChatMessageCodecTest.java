package app.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.message.model.PredefinedMessage;
import app.model.text.Attachment;
import app.resource.media.MediaItemType;
import c.h.b.l.media.MediaItem;
import com.google.common.base.Optional;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A recent-media entry as the app stores it: ChatMessageCodec writes it to JSON and reads it back,
 * bot source ("viabot") included.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageCodecTest {

    @Test
    public void pokeSentThroughABotKeepsItsBotSource() throws Exception {
        Attachment bot = new Attachment(42L, "Helper", "room-uuid", "msg-uuid", false);
        MediaItem item = new MediaItem("u-1", new PredefinedMessage(PredefinedMessage.PredefinedType.POKE),
                Optional.of(bot), 5L);

        MediaItem read = ChatMessageCodec.parseChatMessage(ChatMessageCodec.toChatMessageJson(item));

        assertEquals("u-1", read.getUuid());
        assertEquals(MediaItemType.PREDEFINED, read.getType());
        assertEquals(PredefinedMessage.PredefinedType.POKE, read.getPredefined().get().getType());
        assertEquals(42L, read.getBotMessageSource().get().getEntityId());
        assertEquals("Helper", read.getBotMessageSource().get().getFileName());
        assertEquals("msg-uuid", read.getBotMessageSource().get().getMimeType());
    }

    @Test
    public void itemWithoutBotReadsBackWithoutOne() throws Exception {
        MediaItem item = new MediaItem("u-2", new PredefinedMessage(PredefinedMessage.PredefinedType.POKE),
                Optional.<Attachment>absent(), 5L);

        MediaItem read = ChatMessageCodec.parseChatMessage(ChatMessageCodec.toChatMessageJson(item));

        assertFalse(read.getBotMessageSource().isPresent());
    }
}
