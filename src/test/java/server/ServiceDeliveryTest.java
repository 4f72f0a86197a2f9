package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.broadcast.BroadcastHelper;
import app.connection.ConnectionManager;
import app.facade.MessageRepository;
import app.message.json.RichTextCodec;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.model.message.MessageModel;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.Settings;
import app.util2.UrlUtils;
import chat.conversation.PrivateConversation;
import com.melnorix.talkmessage.service.TalkMessageService;
import com.melnorix.talkmessage.splash.AppInitializer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An account signed up and in through the app (SignedInUser): the app's own socket session, started
 * as the sign-in screens start it (the server list request, then ConnectionManager), signs in to the
 * local server; a text another account sends arrives
 * through the app's socket code, is stored in the app's message store and announced as
 * TalkMessageService announces it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDeliveryTest {

    private static final AtomicLong nextPhone = new AtomicLong(13900007000L);
    private LocalServer server;
    private AppCalls.Account alice;
    private long bob;
    private final List<Intent> announced = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = SignedInUser.server();
        long phone = nextPhone.getAndAdd(2);
        alice = AppCalls.signUp(server, phone, "Alice", "a-secret");
        SignedInUser.signUp(String.valueOf(phone + 1));
        BroadcastHelper.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent);
            }
        }, new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE"));
        // The message service, as the app starts it when it comes to the foreground after its start.
        waitFor(() -> AppInitializer.initialized);
        TalkMessageService.startService(RuntimeEnvironment.getApplication());
        // A sign-in on the password screen: the server list, then the socket (and the account's keys).
        bob = SignedInUser.signIn(String.valueOf(phone + 1));
        // The service announces the session's sign-in (11).
        waitFor(() -> announced(11, null));
    }

    @After
    public void stop() throws Exception {
        ConnectionManager.getInstance().stop();
    }

    private boolean announced(int type, String uuid) {
        return announced.stream().anyMatch(intent -> intent.getIntExtra("INTENT_KEY_INT", 0) == type
                && Objects.equals(uuid, intent.getStringExtra("CHAT_PREFERENCE_MESSAGE_KEY")));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Config textMessage(AppCalls.Account from, long to, String uuid, String text) {
        ConfigBuilder payload = new ConfigBuilder();
        payload.putLong("msuid", from.uid);
        payload.putInt("rmtp", 1);
        payload.putInt("msgtp", MessageContent.ContentType.TEXT.getValue());
        payload.putString("uuid", uuid);
        payload.putLong("mstuid", to);
        payload.putObject("msg", RichTextCodec.toJson(new TextMessage(text)));
        return packet("TM", payload);
    }

    private static Config packet(String tag, ConfigBuilder payload) {
        ConfigBuilder packet = new ConfigBuilder();
        packet.putConfig(tag, payload.build());
        return packet.build();
    }

    @Test
    public void aMessageFromAnotherAccountIsStoredAndAnnounced() throws Exception {
        try (AppCalls.Session aliceSession = new AppCalls.Session(server, alice)) {
            aliceSession.send(packet("AUTH", new ConfigBuilder().putLong("msuid", alice.uid).putString("tk", alice.token)));
            aliceSession.receive("AUTH");
            aliceSession.send(textMessage(alice, bob, "m-1", "hello Bob"));
            waitFor(() -> MessageRepository.getInstance().findByUuid("m-1").isPresent());
        }
        PrivateConversation stored = MessageRepository.getInstance().findByUuid("m-1").get();
        assertEquals(alice.uid, stored.getChatId());
        assertEquals("hello Bob", ((TextMessage) stored.getContent()).getText());
        waitFor(() -> announced(59392, "m-1"));
    }

    @Test
    public void aTextTheAppSendsReachesTheOtherAccount() throws Exception {
        try (AppCalls.Session aliceSession = new AppCalls.Session(server, alice)) {
            aliceSession.send(packet("AUTH", new ConfigBuilder().putLong("msuid", alice.uid).putString("tk", alice.token)));
            aliceSession.receive("AUTH");
            SignalKeys aliceKeys = new SignalKeys(server, alice);
            PrivateConversation text = new PrivateConversation();
            text.setUuid("m-2");
            text.setChatId(alice.uid);
            text.setDirection(MessageModel.Direction.OUT);
            text.setStatus(MessageModel.Status.SENDING);
            text.setTimestamp(UrlUtils.currentServerTime());
            text.setContent(new TextMessage("hello Alice"));
            // As PendingMessageQueue hands a typed text on: the chat manager stores and sends it.
            MessageRepository.getInstance().saveMessage(text);

            // It goes encrypted for Alice, with her keys, which the app fetches first.
            waitFor(aliceSession::hasMessage);
            Config arrived = aliceSession.receive("TM");
            assertEquals(bob, Settings.getLong(arrived, "msuid"));
            assertEquals("m-2", Settings.getStringOrEmpty(arrived, "uuid"));
            assertEquals("hello Alice", aliceKeys.decrypt(bob, RichTextCodec.parse(Settings.getStringOrEmpty(arrived, "msg")).getText()));
        }
        assertTrue(MessageRepository.getInstance().findByUuid("m-2").isPresent());
    }
}
