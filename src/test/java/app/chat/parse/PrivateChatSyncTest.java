package app.chat.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.model.chat.PrivateChat;
import app.settings3.ConfigRegistry;
import com.google.common.collect.ImmutableList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The private chats of a sync payload ("ich") read by the app's PrivateChatParser: one chat per
 * one-to-one entry, keyed by the other party, with its two counters.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatSyncTest {

    @Test
    public void syncedPrivateChatsKeepOnlyOneToOneEntries() throws Exception {
        ImmutableList<PrivateChat> chats = PrivateChatParser.parseOptionalPrivateChats(ConfigRegistry.parse(
                "{\"ich\":[{\"rmtp\":1,\"suid\":7,\"buid\":9,\"sdt\":3,\"stmsdt\":40},"
                        + "{\"rmtp\":0,\"suid\":8},{\"rmtp\":1,\"suid\":5}]}")).get();
        assertEquals(2, chats.size());
        PrivateChat first = chats.get(0);
        // Nobody is signed in, so "suid" names the other party.
        assertEquals(7, first.getEntityId());
        assertEquals(3, (int) first.getCount().get());
        assertEquals(40, (int) first.getLevel().get());
        assertEquals(5, chats.get(1).getEntityId());
    }

    @Test
    public void noPrivateChatsSectionIsAbsent() throws Exception {
        assertFalse(PrivateChatParser.parseOptionalPrivateChats(ConfigRegistry.parse("{}")).isPresent());
    }
}
