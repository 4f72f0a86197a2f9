package app.cache.dao3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.timed.FlaggedTimedRecord;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.android.cache.CacheDatabases;
import com.lanvevo.android.cache.ContextUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class PrivateChatDaoTest {

    private PrivateChatDao dao;

    @Before
    public void setUp() {
        dao = new PrivateChatDao(CacheDatabases.getDatabase(), "test" + System.nanoTime());
    }

    @Test
    public void conversationIsStoredAndReadBack() {
        dao.replaceAll(9, ImmutableList.of(new FlaggedTimedRecord(42, 1000, 900, true)));

        List<FlaggedTimedRecord> convos = dao.queryConvos(9);

        assertEquals(1, convos.size());
        assertEquals(42, convos.get(0).getMillis());
        assertEquals(1000, convos.get(0).getTimestamp());
        assertEquals(900, convos.get(0).getCs());
        assertTrue(convos.get(0).isFlagged());
    }

    @Test
    public void removedConversationKeepsItsIdButLeavesTheList() {
        dao.replaceAll(9, ImmutableList.of(new FlaggedTimedRecord(1, 10, 10, false), new FlaggedTimedRecord(2, 20, 20, false)));

        dao.markRemoved(9, 1);

        assertEquals(1, dao.queryConvos(9).size());
        assertEquals(2, dao.queryConvos(9).get(0).getMillis());
        assertEquals(ImmutableSet.of(1L, 2L), dao.queryIds(9));
    }

    @Test
    public void replacingARemovedConversationBringsItBack() {
        dao.replaceAll(9, ImmutableList.of(new FlaggedTimedRecord(3, 30, 30, false)));
        dao.markRemoved(9, 3);

        dao.replaceAll(9, ImmutableList.of(new FlaggedTimedRecord(3, 31, 30, false)));

        assertEquals(31, dao.queryConvos(9).get(0).getTimestamp());
    }

    @Test
    public void noAccountReadsNothing() {
        assertTrue(dao.queryConvos(0).isEmpty());
    }
}
