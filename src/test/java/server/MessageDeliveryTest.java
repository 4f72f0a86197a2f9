package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chat.event3.ChatResultEvent;
import app.chat.event3.MemberEvent;
import app.chat.event3.PrivateChatInfo;
import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.command.dispatch.payload.AuthPayload;
import app.geo.Countdown;
import app.im.code.DialogistBlockCode;
import app.message.json.RichTextCodec;
import app.message.mapper.ReceiptMessageMapper;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.message.parse.MessageParser;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.Settings;
import app.state.SessionState;
import app.state.SettingsStore;
import app.user.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A private text message from one account reaches the other over the socket: at once when it is
 * connected, after it signs in when it was not; the sender's confirmation and the receiver's
 * message are read by the app's ReceiptMessageMapper and MessageParser.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDeliveryTest {

    private LocalServer server;
    private AppCalls.Account alice;
    private AppCalls.Account bob;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0, null);
        alice = AppCalls.signUp(server, 13800000001L, "Alice", "a-secret");
        bob = AppCalls.signUp(server, 13800000002L, "Bob", "b-secret");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** Signs the session in with the app's AUTH message, for the account the app has signed in. */
    private AppCalls.Session connect(AppCalls.Account account) throws Exception {
        SessionImpl profile = new SessionImpl(account.uid, User.UserType.GENERAL, new Countdown(86, 1));
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);
        SessionState.getInstance().signIn(String.valueOf(account.uid), account.token, "", "", -1L);
        AppCalls.Session session = new AppCalls.Session(server, account);
        session.send(new AuthPayload().buildPacket());
        assertEquals(0, Settings.getIntOrNegativeOne(session.receive("AUTH"), "r"));
        return session;
    }

    /** A private text message with the fields SignalRequestBuilder writes. */
    private static Config textMessage(AppCalls.Account from, long to, String uuid, String text) {
        ConfigBuilder payload = new ConfigBuilder();
        payload.putLong("msuid", from.uid);
        payload.putInt("rmtp", 1);
        payload.putInt("msgtp", MessageContent.ContentType.TEXT.getValue());
        payload.putString("uuid", uuid);
        payload.putLong("mstuid", to);
        payload.putObject("msg", RichTextCodec.toJson(new TextMessage(text)));
        ConfigBuilder packet = new ConfigBuilder();
        packet.putConfig("TM", payload.build());
        return packet.build();
    }

    private static void assertArrived(Config delivered, AppCalls.Account from, AppCalls.Account to, String text)
            throws Exception {
        MemberEvent message = MessageParser.parseMessage(delivered);
        assertTrue(message instanceof PrivateChatInfo);
        assertEquals(from.uid, message.getInitiator().getEntityId());
        assertEquals(to.uid, message.getUpdatedAt());
        assertEquals(text, RichTextCodec.parse(message.getTitle()).getText());
    }

    @Test
    public void aMessageReachesTheConnectedReceiver() throws Exception {
        try (AppCalls.Session bobSession = connect(bob); AppCalls.Session aliceSession = connect(alice)) {
            aliceSession.send(textMessage(alice, bob.uid, "m-1", "hello Bob"));

            ChatResultEvent confirmed = ReceiptMessageMapper.mapMessage(aliceSession.receive("SCF"));
            assertEquals(DialogistBlockCode.SUCCEEDED, confirmed.getResult());
            assertArrived(bobSession.receive("TM"), alice, bob, "hello Bob");
        }
    }

    @Test
    public void aMessageWaitsForAReceiverNotConnected() throws Exception {
        try (AppCalls.Session aliceSession = connect(alice)) {
            aliceSession.send(textMessage(alice, bob.uid, "m-2", "are you there?"));
            aliceSession.receive("SCF");
        }
        try (AppCalls.Session bobSession = connect(bob)) {
            assertArrived(bobSession.receive("TM"), alice, bob, "are you there?");
        }
    }

    @Test
    public void aMessageToNobodyIsNotConfirmed() throws Exception {
        try (AppCalls.Session aliceSession = connect(alice)) {
            aliceSession.send(textMessage(alice, 999, "m-3", "lost"));
            ChatResultEvent refused = ReceiptMessageMapper.mapMessage(aliceSession.receive("SCF"));
            assertEquals(DialogistBlockCode.UNKNOWN, refused.getResult());
        }
    }
}
