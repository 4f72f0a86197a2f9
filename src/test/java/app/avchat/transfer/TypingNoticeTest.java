package app.avchat.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.callback.listener.GroupListenerAdapter;
import app.chat.conversation2.GroupSession;
import app.chat.conversation2.PrivateSession;
import app.chat.conversation2.SessionType;
import app.chat.payload.text.GroupTextPayload;
import app.chat.type.ChatType;
import app.event.dispatch.PacketListenerHub;
import app.model.message.media.event.group.GroupJoinEvent;
import app.model.type.InputType;
import app.settings3.ConfigRegistry;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The typing notice ("TP"): the payload one member's app sends while recording a voice message,
 * received as the TP push by another member's app, which tells its listeners who is composing
 * what in which chat.
 */
@RunWith(RobolectricTestRunner.class)
public class TypingNoticeTest {

    private final List<SessionType> delivered = new ArrayList<>();
    private final GroupListenerAdapter listener = new GroupListenerAdapter() {
        @Override
        public void onDelivery(SessionType session) {
            delivered.add(session);
        }
    };

    @Before
    public void listen() {
        PacketListenerHub.getInstance().addListener(listener);
    }

    @After
    public void stop() {
        PacketListenerHub.getInstance().removeListener(listener);
    }

    @Test
    public void aMemberRecordingVoiceInAGroupIsAnnounced() throws Exception {
        // User 7 records a voice message in group 100.
        new TpSignal().handle(GroupTextPayload.buildGroupTextPayload(new GroupJoinEvent(7, 100, InputType.SOUND)));

        assertEquals(1, delivered.size());
        GroupSession session = (GroupSession) delivered.get(0);
        assertEquals(ChatType.GROUP_CHAT, session.getType());
        assertEquals(100, session.getSessionId());
        assertEquals(7, session.getGroupId());
        assertEquals(InputType.SOUND, session.getParticipant());
    }

    @Test
    public void aPrivateNoticeWithoutAKindIsTyping() throws Exception {
        new TpSignal().handle(ConfigRegistry.parse("{\"rmtp\":1,\"msuid\":7,\"mstuid\":9}"));

        PrivateSession session = (PrivateSession) delivered.get(0);
        assertEquals(7, session.getSessionId());
        assertEquals(InputType.TEXT, session.getParticipant());
    }

    @Test
    public void aNoticeOfAnUnknownChatTypeIsDropped() throws Exception {
        new TpSignal().handle(ConfigRegistry.parse("{\"rmtp\":5,\"msuid\":7,\"tp\":0}"));
        assertTrue(delivered.isEmpty());
    }
}
