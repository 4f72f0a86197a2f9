package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.request.params.RoomUsersRecordCodec;
import api.request.params.TargetUserRecordCodec;
import api.request.params.TxtRecordCodec;
import app.chat.event3.GroupChatInfo;
import app.chat.event3.MemberEvent;
import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.command.dispatch.payload.AuthPayload;
import app.geo.Countdown;
import app.im.code.DialogistBlockCode;
import app.message.json.RichTextCodec;
import app.message.json.TextMessageCodec;
import app.message.mapper.ReceiptMessageMapper;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.message.parse.MessageParser;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.state.SessionState;
import app.state.SettingsStore;
import app.upload2.UploadParams;
import app.user.model.User;
import app.user.option.NamedEntry;
import app.user.option.TargetUserRecord;
import app.user.option.UserGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group on the local server: its messages reach every member, the owner's admins post the
 * announcement, and a removed member can no longer send.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private LocalServer server;
    private AppCalls.Account alice;
    private AppCalls.Account bob;
    private AppCalls.Account carol;
    private long group;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0, null);
        alice = AppCalls.signUp(server, 13800000001L, "Alice", "a-secret");
        bob = AppCalls.signUp(server, 13800000002L, "Bob", "b-secret");
        carol = AppCalls.signUp(server, 13800000003L, "Carol", "c-secret");
        // rm/c with GroupRecordCodec's keys: its input (SearchFilter) does not compile yet.
        ConfigBuilder create = new ConfigBuilder();
        create.putString("rn", "Friends");
        create.putString("uids", bob.uid + "," + carol.uid);
        group = Settings.getLong(AppCalls.fields(AppCalls.chat(server, "rm/c", create.build(), alice)), "rid");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private AppCalls.Session connect(AppCalls.Account account) throws Exception {
        SessionImpl profile = new SessionImpl(account.uid, User.UserType.GENERAL, new Countdown(86, 1));
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);
        SessionState.getInstance().signIn(String.valueOf(account.uid), account.token, "", "", -1L);
        AppCalls.Session session = new AppCalls.Session(server, account);
        session.send(new AuthPayload().buildPacket());
        session.receive("AUTH");
        return session;
    }

    /** A group text message with the fields MessageRequestBuilder writes. */
    private Config groupMessage(AppCalls.Account from, String uuid, String text) {
        ConfigBuilder payload = new ConfigBuilder();
        payload.putLong("msuid", from.uid);
        payload.putInt("rmtp", 0);
        payload.putInt("msgtp", MessageContent.ContentType.TEXT.getValue());
        payload.putString("uuid", uuid);
        payload.putLong("msrid", group);
        payload.putObject("msg", RichTextCodec.toJson(new TextMessage(text)));
        ConfigBuilder packet = new ConfigBuilder();
        packet.putConfig("TM", payload.build());
        return packet.build();
    }

    /** The next group message of the given content type, read by the app's MessageParser. */
    private static MemberEvent next(AppCalls.Session session, MessageContent.ContentType type) throws Exception {
        while (true) {
            Config message = session.receive("TM");
            if (Settings.getIntOrNegativeOne(message, "msgtp") == type.getValue()) {
                return MessageParser.parseMessage(message);
            }
        }
    }

    private int call(String path, Config body, AppCalls.Account account) throws Exception {
        UploadParams result = new UploadParams();
        result.fromPayload(ConfigRegistry.parse(AppCalls.chat(server, path, body, account)));
        return result.getLink();
    }

    @Test
    public void aGroupMessageReachesEveryMember() throws Exception {
        try (AppCalls.Session a = connect(alice); AppCalls.Session b = connect(bob); AppCalls.Session c = connect(carol)) {
            a.send(groupMessage(alice, "g-1", "hi all"));
            assertEquals(DialogistBlockCode.SUCCEEDED, ReceiptMessageMapper.mapMessage(a.receive("SCF")).getResult());
            for (AppCalls.Session member : new AppCalls.Session[]{b, c}) {
                List<Long> named = new ArrayList<>();
                for (MemberEvent.TargetRef target : next(member, MessageContent.ContentType.SYSTEM).getTargets()) {
                    named.add(target.getId());
                }
                assertEquals(Arrays.asList(alice.uid, bob.uid, carol.uid), named);
                MemberEvent message = next(member, MessageContent.ContentType.TEXT);
                assertTrue(message instanceof GroupChatInfo);
                assertEquals(group, message.getChatId());
                assertEquals(alice.uid, message.getInitiator().getEntityId());
                assertEquals("hi all", RichTextCodec.parse(message.getTitle()).getText());
            }
        }
    }

    @Test
    public void adminsPostTheAnnouncementAndRemovedMembersCannotSend() throws Exception {
        Config notice = TxtRecordCodec.toJson(new NamedEntry(group, "Meeting at 9"));
        assertEquals(1, call("rms/sbrdcstmsg", notice, bob));
        assertEquals(0, call("rmm/addadmn", RoomUsersRecordCodec.toJson(
                new UserGroup(group, Collections.singletonList(bob.uid))), alice));
        assertEquals(0, call("rms/sbrdcstmsg", TxtRecordCodec.toJson(new NamedEntry(group, "Meeting at 9")), bob));
        assertEquals(0, call("rmm/k", TargetUserRecordCodec.toJson(new TargetUserRecord(group, carol.uid)), bob));

        try (AppCalls.Session c = connect(carol)) {
            MemberEvent announcement = next(c, MessageContent.ContentType.GROUP_ANNOUNCEMENT);
            assertTrue(((GroupChatInfo) announcement).isPublic());
            assertEquals("Meeting at 9", TextMessageCodec.parse(announcement.getTitle()).getText());

            c.send(groupMessage(carol, "g-2", "still here?"));
            assertEquals(DialogistBlockCode.MEMBER_CHAT_BE_PROHIBITED,
                    ReceiptMessageMapper.mapMessage(c.receive("SCF")).getResult());
        }
    }
}
