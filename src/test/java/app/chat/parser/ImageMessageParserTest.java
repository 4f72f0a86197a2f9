package app.chat.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.event.batch.ChatEventBatch;
import app.group.detail.FlagProvider;
import app.settings3.ConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageMessageParserTest {

    @Test
    public void readsTheRoomsMemberStatusList() throws Exception {
        ChatEventBatch batch = ImageMessageParser.parse(ConfigParser.parse("{\"msrid\":12,\"msl\":["
                + "{\"uid\":5,\"ol\":1,\"im\":0,\"lat\":900,\"ft\":0,\"ifb\":1},"
                + "{\"uid\":6}]}"));

        assertEquals(12, batch.getSequence());
        assertEquals(2, batch.getEvents().size());
        FlagProvider online = batch.getEvents().get(0);
        assertEquals(5, online.getEntityId());
        assertTrue(online.isAdmin());
        assertFalse(online.isMuted());
        assertEquals(Long.valueOf(900), online.getJoinTime().get());
        assertTrue(online.isFavorite());
        // Missing keys read as false and an absent time.
        FlagProvider bare = batch.getEvents().get(1);
        assertFalse(bare.isAdmin());
        assertFalse(bare.getJoinTime().isPresent());
    }

    @Test
    public void noListGivesAnEmptyBatch() throws Exception {
        ChatEventBatch batch = ImageMessageParser.parse(ConfigParser.parse("{\"msrid\":3}"));

        assertEquals(3, batch.getSequence());
        assertTrue(batch.getEvents().isEmpty());
    }
}
