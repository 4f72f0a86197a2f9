package app.user.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.type.ChatType;
import app.model.account.BotMessage;
import app.model.account.GeneralRecord;
import app.model.account.OfficialRecord;
import app.model.base.DetailHolder;
import app.user.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncParserTest {

    @Test
    public void fillsChatsAndContactsWithTheirChecksums() throws Exception {
        DetailHolder holder = new DetailHolder(null);
        ContactSyncParser.parse("{\"data\":{"
                + "\"rl\":{\"l\":[{\"rmtp\":0,\"rid\":5,\"rn\":\"Team\"},{\"rmtp\":7}],\"cs\":77},"
                + "\"ul\":{\"l\":["
                + "{\"tp\":0,\"uid\":1,\"unk\":\"Ann\",\"py\":\"ann\",\"pys\":\"a\",\"un\":\"ann1\",\"ic\":1,\"cc\":3,\"mid\":42,\"age\":20},"
                + "{\"tp\":2,\"uid\":2,\"unk\":\"Bot\",\"rmk\":\"\",\"rmkpy\":\"\",\"rmkpys\":\"\",\"seq\":9},"
                + "{\"tp\":1,\"uid\":3,\"un\":\"news\",\"sig\":\"daily\"},"
                + "{\"tp\":5,\"uid\":4}],\"cs\":88}}}", holder);

        assertEquals(2, holder.getItems().size());
        assertEquals(ChatType.GROUP_CHAT, holder.getItems().get(0).getChatType());
        assertEquals(ChatType.UNKNOWN, holder.getItems().get(1).getChatType());
        assertEquals(77, holder.getEndTime());

        // One card per entry, an unknown type included.
        assertEquals(4, holder.getCards().size());
        assertEquals(88, holder.getStartTime());
        GeneralRecord ann = (GeneralRecord) holder.getCards().get(0);
        assertEquals(1, ann.getEntityId());
        assertEquals("Ann", ann.getOwner().getText());
        assertTrue(ann.isFlagged());
        assertTrue(ann.getSource().isPresent());
        assertEquals(Integer.valueOf(20), ann.getRank().get());
        assertFalse(ann.getLevel().isPresent());
        // An empty bot remark counts as none.
        BotMessage bot = (BotMessage) holder.getCards().get(1);
        assertFalse(bot.getImage().isPresent());
        assertEquals(9, bot.getTimestamp());
        assertEquals(User.UserType.OFFICIAL, holder.getCards().get(2).getState());
        assertEquals("daily", ((OfficialRecord) holder.getCards().get(2)).getSignature());
        assertEquals(User.UserType.UNKNOWN, holder.getCards().get(3).getState());
    }

    @Test
    public void missingSectionsLeaveTheHolderAsItWas() throws Exception {
        DetailHolder holder = new DetailHolder(null);
        ContactSyncParser.parse("{\"data\":{}}", holder);

        assertTrue(holder.getItems().isEmpty());
        assertTrue(holder.getCards().isEmpty());
        assertEquals(-1, holder.getStartTime());
        assertEquals(-1, holder.getEndTime());
    }
}
