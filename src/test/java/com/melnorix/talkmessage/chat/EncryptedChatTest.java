package com.melnorix.talkmessage.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.chat.model.conversation.Conversation;
import app.connection.ConnectionManager;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.facade.MessageRepository;
import app.message.json.RichTextCodec;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.signal.SignalManager;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.message.ChatSession;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AppCalls;
import server.LocalServer;
import server.SignalKeys;
import server.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Private texts go end-to-end encrypted: Bob, signed in through the app (which made and uploaded
 * his keys), and Ann, an account the test drives with her own keys (SignalKeys), exchange texts
 * that the server only sees encrypted, marked "signal", and that each side reads as plain text; the
 * app keeps its keys over a restart; a text encrypted for a stale session is asked for again
 * (REQRESEND) and sent again (RESEND); a text to a user with no keys is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedChatTest {

    private static long phone = 13500009000L;
    private LocalServer server;
    private AppCalls.Account ann;
    private SignalKeys annKeys;
    private long bob;
    private AppCalls.Session annSession;

    @Before
    public void signIn() throws Exception {
        server = SignedInUser.server();
        ann = AppCalls.signUp(server, phone++, "Ann", "a-secret");
        annKeys = new SignalKeys(server, ann);
        bob = SignedInUser.signInConnected(String.valueOf(phone++));
        annSession = new AppCalls.Session(server, ann);
        annSession.send(packet("AUTH", new ConfigBuilder().putLong("msuid", ann.uid).putString("tk", ann.token)));
        annSession.receive("AUTH");
    }

    @After
    public void stop() throws Exception {
        SignedInUser.closeMainTabs();
        annSession.close();
        ConnectionManager.getInstance().stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Config packet(String tag, ConfigBuilder payload) {
        return new ConfigBuilder().putConfig(tag, payload.build()).build();
    }

    /** A private text from Ann to Bob, encrypted for him, as the app sends one (SignalRequestBuilder). */
    private Config textToBob(SignalKeys keys, String uuid, String text) throws Exception {
        return packet("TM", new ConfigBuilder().putLong("msuid", ann.uid).putInt("rmtp", 1)
                .putInt("msgtp", MessageContent.ContentType.TEXT.getValue()).putString("uuid", uuid).putLong("mstuid", bob)
                .putObject("msg", RichTextCodec.toJson(new TextMessage(keys.encrypt(bob, text)))).putFlag("signal", true));
    }

    private static String text(Config message) throws Exception {
        return RichTextCodec.parse(Settings.getStringOrEmpty(message, "msg")).getText();
    }

    private static String stored(String uuid) {
        return ((TextMessage) MessageRepository.getInstance().findByUuid(uuid).get().getContent()).getText();
    }

    private PersonalChatActivity openChatWith(long user, String name) throws InterruptedException {
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.PRIVATE_CHAT);
        row.setUserId(user);
        row.setRoomName(name);
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                ChatScreensTest.clickInConversationList(row)).setup().get();
        ChatScreensTest.settle();
        return chat;
    }

    /** Whether Bob's app has a session with the user, read off the main thread as the app reads it. */
    private static boolean hasSessionWith(long user) {
        try {
            return BackgroundExecutor.getExecutor().submit(() -> SignalManager.getInstance().getSessionStore()
                    .hasSession(String.valueOf(user), (int) user)).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void privateTextsTravelEncryptedAndShowAsPlainTextInBothChats() throws Exception {
        ShadowToast.reset();
        PersonalChatActivity chat = openChatWith(ann.uid, "Ann");
        waitFor(() -> hasSessionWith(ann.uid));
        assertNull(ShadowToast.getLatestToast());

        chat.getMessageInput().setText("hello Ann");
        ChatScreensTest.settle();
        chat.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
        waitFor(annSession::hasMessage);
        Config sent = annSession.receive("TM");
        assertTrue(Settings.getBoolean(sent, "signal"));
        assertNotEquals("hello Ann", text(sent));
        assertEquals("hello Ann", annKeys.decrypt(bob, text(sent)));
        ChatScreensTest.settle();
        ChatScreensTest.assertDrawn("hello Ann", chat, Settings.getStringOrEmpty(sent, "uuid"));

        annSession.send(textToBob(annKeys, "ann-1", "hi Bob"));
        waitFor(() -> MessageRepository.getInstance().findByUuid("ann-1").isPresent());
        assertEquals("hi Bob", stored("ann-1"));
        ChatScreensTest.settle();
        ChatScreensTest.assertDrawn("hi Bob", chat, "ann-1");

        // Bob's app starts again (ShanliaoApplication at each start) and signs its socket in again.
        ConnectionManager.getInstance().stop();
        RuntimeEnvironment.getApplication().onCreate();
        AccountFacade.getInstance().runSync(NullExecutor.getInstance());
        annSession.send(textToBob(annKeys, "ann-2", "are you there?"));
        waitFor(() -> MessageRepository.getInstance().findByUuid("ann-2").isPresent());
        assertEquals("are you there?", stored("ann-2"));
        PersonalChatActivity again = openChatWith(ann.uid, "Ann");
        ChatScreensTest.assertDrawn("hi Bob", again, "ann-1");
        ChatScreensTest.assertDrawn("are you there?", again, "ann-2");
    }

    @Test
    public void aTextForAStaleSessionIsRecoveredThroughTheResendPair() throws Exception {
        // Bob's chat with Ann starts his session with her keys; then her app is installed anew, and
        // her new keys replace the old ones: his session with her is stale.
        PersonalChatActivity chat = openChatWith(ann.uid, "Ann");
        waitFor(() -> hasSessionWith(ann.uid));
        SignalKeys annAnew = new SignalKeys(server, ann);
        chat.getMessageInput().setText("two");
        ChatScreensTest.settle();
        chat.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
        waitFor(annSession::hasMessage);
        Config stale = annSession.receive("TM");
        assertThrows(Exception.class, () -> annAnew.decrypt(bob, text(stale)));

        // She asks for it again, as the app's RequestResend does; Bob's app sends it again (ResendMessage).
        ConfigArray asked = ConfigRegistry.newArray();
        asked.put(new ConfigBuilder().putString("uuid", Settings.getStringOrEmpty(stale, "uuid")).putString("content", "").build());
        annSession.send(packet("REQRESEND", new ConfigBuilder().putLong("msuid", ann.uid).putString("mstuid", String.valueOf(bob))
                .putArray("message", asked).putInt("rmtp", 1).putInt("platform", 0)));
        waitFor(annSession::hasMessage);
        Config resent = Settings.getConfig(Settings.getConfigArray(annSession.receive("RESEND"), "message"), 0);
        assertEquals(Settings.getStringOrEmpty(stale, "uuid"), Settings.getStringOrEmpty(resent, "uuid"));
        assertEquals("two", RichTextCodec.parse(annAnew.decrypt(bob, Settings.getStringOrEmpty(resent, "content"))).getText());

        // The other way: a text from her old install (her old keys, which Bob no longer trusts)
        // cannot be read (its row draws the notice); Bob's app asks her for it again, and the
        // text she sends again shows.
        annSession.send(textToBob(annKeys, "ann-3", "three"));
        waitFor(annSession::hasMessage);
        Config askedOfAnn = annSession.receive("REQRESEND");
        assertEquals(bob, Settings.getLong(askedOfAnn, "msuid"));
        assertEquals("ann-3", Settings.getStringOrEmpty(Settings.getConfig(Settings.getConfigArray(askedOfAnn, "message"), 0), "uuid"));
        ChatScreensTest.settle();
        ChatScreensTest.assertDrawn(chat.getString(R.string.chat_disabled), chat, "ann-3");
        ConfigArray again = ConfigRegistry.newArray();
        again.put(new ConfigBuilder().putString("uuid", "ann-3")
                .putString("content", annAnew.encrypt(bob, RichTextCodec.toJson(new TextMessage("three")).toString())).build());
        annSession.send(packet("RESEND", new ConfigBuilder().putLong("msuid", ann.uid).putString("mstuid", String.valueOf(bob))
                .putArray("message", again).putInt("rmtp", 1)));
        waitFor(() -> MessageRepository.getInstance().findByUuid("ann-3").isPresent() && "three".equals(stored("ann-3")));
        ChatScreensTest.assertDrawn("three", openChatWith(ann.uid, "Ann"), "ann-3");
    }

    @Test
    public void aTextToAUserWithNoKeysIsNotSentAndTheServersAnswerShows() throws Exception {
        AppCalls.Account cid = AppCalls.signUp(server, phone++, "Cid", "c-secret");
        // The chat asks for his keys when it opens, as the send does: each shows the server's answer.
        PersonalChatActivity chat = openChatWith(cid.uid, "Cid");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No keys of this user are left.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        chat.getMessageInput().setText("hello Cid");
        ChatScreensTest.settle();
        chat.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No keys of this user are left.", ShadowToast.getTextOfLatestToast());
        // Nothing went out to him: the server holds no conversation of his.
        try (AppCalls.Session cidSession = new AppCalls.Session(server, cid)) {
            cidSession.send(packet("AUTH", new ConfigBuilder().putLong("msuid", cid.uid).putString("tk", cid.token)));
            cidSession.receive("AUTH");
            cidSession.send(packet("HM", new ConfigBuilder().putString("uuid", "h-1").putConfig("data",
                    new ConfigBuilder().putConfig("pmsg", new ConfigBuilder().putInt("cvstp", 2).build()).build())));
            // The answer to that request (the server's own HM at sign-in, asking for the sync, comes first).
            Config answer = cidSession.receive("HM");
            while (!"h-1".equals(Settings.getStringOrEmpty(answer, "uuid"))) {
                answer = cidSession.receive("HM");
            }
            Config history = Settings.getChildConfig(Settings.getChildConfig(answer, "data"), "pmsg");
            assertEquals(0, Settings.getConfigArray(history, "cvs").length());
        }
    }
}
