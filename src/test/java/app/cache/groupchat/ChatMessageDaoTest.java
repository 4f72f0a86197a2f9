package app.cache.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.engine.DatabaseEngine;
import app.model.message.MessageModel.Status;
import app.util.collect.AppComponents;
import im.chat.event.RecallEvent;
import im.chat.event.StateChangeEvent;

import com.lanvevo.android.cache.CacheDatabases;
import com.lanvevo.android.cache.ContextUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A chat message written through the app's message DAOs and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class ChatMessageDaoTest {

    private static final long ME = 7;
    private static final long PEER = 42;

    private PrivateChatMessageDao privateDao;
    private GroupChatMessageDao groupDao;

    @Before
    public void setUp() {
        AppComponents.getInstance().setEngine(new DatabaseEngine());
        String namespace = "test" + System.nanoTime();
        privateDao = new PrivateChatMessageDao(CacheDatabases.getDatabase(), namespace);
        groupDao = new GroupChatMessageDao(CacheDatabases.getDatabase(), namespace);
    }

    // Arguments in the order the DAO's row mapper builds them (SignalMessageMapper).
    private static StateChangeEvent privateMessage(String uuid, String content, long cursor, Status status, int direction) {
        return new StateChangeEvent(uuid, content, 1, cursor, 1000 + cursor, status, direction, "alt 'x'", "1.0", PEER,
                0, false, -1, "", "", "", "", false);
    }

    @Test
    public void privateMessageIsWrittenAndReadBack() {
        privateDao.insertMessage(ME, privateMessage("u1", "hello, it's me", 5, Status.SERVER_RECEIVED, 1));

        StateChangeEvent read = privateDao.findByUuid(ME, "u1").get();

        assertEquals("hello, it's me", read.getBody());
        assertEquals("alt 'x'", read.getContent());
        assertEquals(5, read.getTimestamp());
        assertEquals(1005, read.getMessageId());
        assertEquals(Status.SERVER_RECEIVED, read.getStatus());
        assertEquals(PEER, read.getDuration());
        assertEquals("1.0", read.getMimeType());
    }

    @Test
    public void insertKeepsTheStoredRowAndReplaceOverwritesIt() {
        privateDao.insertMessage(ME, privateMessage("u1", "first", 5, Status.SENDING, 0));
        privateDao.insertMessage(ME, privateMessage("u1", "second", 5, Status.SENDING, 0));
        assertEquals("first", privateDao.findByUuid(ME, "u1").get().getBody());

        privateDao.replaceMessage(ME, privateMessage("u1", "third", 5, Status.SERVER_RECEIVED, 0));
        assertEquals("third", privateDao.findByUuid(ME, "u1").get().getBody());
    }

    @Test
    public void unreadCountsInboundMessagesAfterTheReadCursorUntilMarkedRead() {
        privateDao.insertMessage(ME, privateMessage("a", "in 1", 1, Status.SERVER_RECEIVED, 1));
        privateDao.insertMessage(ME, privateMessage("b", "in 2", 2, Status.SERVER_RECEIVED, 1));
        privateDao.insertMessage(ME, privateMessage("c", "out", 3, Status.SERVER_RECEIVED, 0));
        assertEquals(1, privateDao.countUnreadInbound(ME, PEER, 1));

        privateDao.markInboundRead(ME, PEER, 2);
        assertEquals(Status.READ, privateDao.findStatusByUuid(ME, "b"));
        assertEquals(Status.SERVER_RECEIVED, privateDao.findStatusByUuid(ME, "c"));
    }

    @Test
    public void softDeletedMessagesLeaveTheListButStillExist() {
        privateDao.insertMessage(ME, privateMessage("a", "one", 1, Status.READ, 1));
        privateDao.insertMessage(ME, privateMessage("b", "two", 2, Status.READ, 1));

        privateDao.markDeletedByUuid(ME, "a");

        List<StateChangeEvent> list = privateDao.listMessagesFromCursor(ME, PEER, 0, 10);
        assertEquals(1, list.size());
        assertEquals("b", list.get(0).getUuid());
        assertTrue(privateDao.existsByUuid(ME, "a"));
        assertFalse(privateDao.existsByUuid(ME, "z"));
    }

    @Test
    public void groupMessageIsWrittenAndReadBack() {
        long group = 300;
        // Arguments in the order of ChatMessageMapper.
        groupDao.insertMessage(ME, group, new RecallEvent("g1", "group hello", 1, 9, 2000, 1, Status.SERVER_RECEIVED,
                "", "", PEER, "", "", 0, false, -1, "", "", false, "", "", -1L));

        RecallEvent read = groupDao.findByUuid(ME, group, "g1").get();

        assertEquals("group hello", read.getBody());
        assertEquals(9, read.getTimestamp());
        assertEquals(PEER, read.getOwnerId());
        assertEquals(1, groupDao.countUnreadAfter(ME, group, 0));
    }
}
