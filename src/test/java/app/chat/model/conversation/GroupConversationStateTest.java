package app.chat.model.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.model.conversation.ConversationMessage.GroupNotificationType;
import app.message.json.TextMessageCodec;
import app.message.model.MessageContent;
import app.model.message.MessageModel.Direction;
import app.model.message.MessageModel.Status;
import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group conversation in the conversation list: its unread count, and what stays unread
 * (announcement, @all, mention) until the conversation's read time passes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupConversationStateTest {

    private static ConversationMessage conversation(long timestamp, int unread, MessageContent last, Direction direction,
            Status status, long readTime, long mentionTime, long atAllTime, long announcementTime) {
        return new ConversationMessage(55, null, unread, timestamp, 100, "team", last, "", direction, status, "",
                "team", Collections.emptyList(), false, ImmutableList.of(), Collections.emptyList(), false,
                mentionTime, atAllTime, 0, 0, readTime, null, announcementTime);
    }

    @Test
    public void aGroupNoticeStaysUnreadUntilReadTimePassesIt() throws Exception {
        MessageContent notice = TextMessageCodec.parse("{\"t\":\"Meeting at 9\",\"id\":7}");
        ConversationMessage unread = conversation(150, 3, notice, Direction.IN, Status.SERVER_RECEIVED, 100, 0, 120, 150);
        assertEquals(3, unread.getUnreadCount());
        assertEquals(MessageContent.ContentType.GROUP_ANNOUNCEMENT, unread.getOwnerType());
        assertTrue(unread.hasNewAnnouncement());
        assertTrue(unread.hasUnreadAtAll());
        assertEquals(2, unread.getNotifications().size());
        assertEquals(GroupNotificationType.GROUP_ANNOUNCEMENT, unread.getTopNotification().get());

        ConversationMessage read = conversation(150, 0, notice, Direction.IN, Status.READ, 150, 0, 120, 150);
        assertFalse(read.hasNewAnnouncement());
        assertFalse(read.hasUnreadAtAll());
        assertFalse(read.getTopNotification().isPresent());
    }

    @Test
    public void aMentionAtTheReadTimeCountsAsRead() {
        assertFalse(conversation(100, 0, null, Direction.IN, Status.READ, 100, 100, 0, 0).hasNewMention());
        assertEquals(GroupNotificationType.NEW_BE_MENTIONED_MESSAGE_RECEIVED,
                conversation(100, 1, null, Direction.IN, Status.SERVER_RECEIVED, 99, 100, 0, 0).getTopNotification().get());
    }

    @Test
    public void newerConversationsSortFirst() {
        List<Conversation> list = new ArrayList<>();
        list.add(conversation(100, 0, null, Direction.IN, Status.READ, 0, 0, 0, 0));
        list.add(conversation(300, 0, null, Direction.IN, Status.READ, 0, 0, 0, 0));
        list.add(conversation(200, 0, null, Direction.IN, Status.READ, 0, 0, 0, 0));
        Collections.sort(list);
        assertEquals(300, list.get(0).getTimestamp());
        assertEquals(100, list.get(2).getTimestamp());
    }

    @Test
    public void anOutgoingMessageStillSendingAfterTheTimeoutShowsAsFailed() {
        assertEquals(Status.FAILED, conversation(0, 0, null, Direction.OUT, Status.SENDING, 0, 0, 0, 0).getStatus());
        long now = System.currentTimeMillis();
        assertEquals(Status.SENDING, conversation(now, 0, null, Direction.OUT, Status.SENDING, 0, 0, 0, 0).getStatus());
        assertEquals(Status.SENDING, conversation(0, 0, null, Direction.IN, Status.SENDING, 0, 0, 0, 0).getStatus());
    }
}
