package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model4.TokenInfo;

import com.google.common.collect.ImmutableList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    @Test
    public void parsesTagsWithTheirDefaults() {
        ImmutableList<TokenInfo> tags = MessageStore.getInstance().parseMessages(
                "[{\"utid\":3,\"clr\":\"FF0000\",\"tit\":\"a\",\"reverse\":1},{\"tit\":\"b\"}]");

        assertEquals(2, tags.size());
        assertEquals(3, tags.get(0).getExpiresIn());
        assertEquals("FF0000", tags.get(0).getToken());
        assertEquals("a", tags.get(0).getScope());
        assertEquals(1, tags.get(0).getRetryDelay());
        // A missing utid reads as -1, a missing colour as "" and a missing reverse as 0.
        assertEquals(-1, tags.get(1).getExpiresIn());
        assertEquals("", tags.get(1).getToken());
        assertEquals(0, tags.get(1).getRetryDelay());
    }

    @Test
    public void emptyOrBrokenTextGivesNoTags() {
        assertTrue(MessageStore.getInstance().parseMessages("").isEmpty());
        assertTrue(MessageStore.getInstance().parseMessages("not json").isEmpty());
    }
}
