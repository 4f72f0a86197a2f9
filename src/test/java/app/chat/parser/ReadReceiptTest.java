package app.chat.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chat.event3.MemberVersionEvent;
import app.chat.type.ChatType;
import app.settings3.ConfigRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A read receipt as the socket delivers it, read by the app's ReadStatusParser: for each reader,
 * the sequence ("mscs") up to which the chat has been read.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptTest {

    @Test
    public void receiptGivesEachReadersLastReadSequence() throws Exception {
        MemberVersionEvent receipt = ReadStatusParser.parse(ConfigRegistry.parse(
                "{\"rmtp\":0,\"msrid\":100,\"ucsl\":[{\"uid\":7,\"mscs\":55},{\"uid\":8,\"mscs\":40},{\"uid\":7,\"mscs\":60}]}"));
        assertEquals(ChatType.GROUP_CHAT, receipt.getChatType());
        assertEquals(100, receipt.getTimestamp());
        assertEquals(2, receipt.getMemberVersions().size());
        // A reader named twice keeps the later entry.
        assertEquals(60L, (long) receipt.getMemberVersions().get(7L));
        assertEquals(40L, (long) receipt.getMemberVersions().get(8L));
    }

    @Test
    public void receiptWithoutReadersIsEmpty() throws Exception {
        MemberVersionEvent receipt = ReadStatusParser.parse(ConfigRegistry.parse("{\"rmtp\":1,\"msrid\":7}"));
        assertEquals(ChatType.PRIVATE_CHAT, receipt.getChatType());
        assertTrue(receipt.getMemberVersions().isEmpty());
    }
}
