package com.melnorix.talkmessage.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import api.request.params.TxtRecordCodec;
import app.broadcast.BroadcastHelper;
import app.cache.UpgradeManager;
import app.chat.model.conversation.Conversation.ConversationType;
import app.command.dispatch.filter.DispatchFilter;
import app.connection.ConnectionManager;
import app.facade.ItemFacade;
import app.message.model.MessageContent.ContentType;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.state.SettingsStore;
import app.sync.RequestController;
import app.sync.timestamp.ServiceRegistry;
import app.upload2.UploadParams;
import app.user.option.NamedEntry;
import app.user.option.UserGroup;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatScreensTest;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.login.PreferenceUtils;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.splash.AppInitializer;
import com.melnorix.talkmessage.splash.SplashActivity;
import com.melnorix.talkmessage.task.IoController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import server.AppCalls;
import server.SignedInUser;

/**
 * A message as the socket hands it on (a packet whose "TM" entry is the server's JSON, or a group
 * member's text sent through the server) goes through the app's handlers into the conversation
 * list, whose unread count rises, and the list's "Mark as read" brings it back to 0 (a private and
 * a group chat), as does reading it in its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageToConversationTest {

    private static int sequence;
    private static long phone = 13912340000L;
    private long me;
    private AppCalls.Account peerAccount;
    private long peer;

    /**
     * The peer, then the account signed in on the password screen with the socket up, whose first
     * history sync (asked for by the server at sign-in) has finished; then the list loaded as the
     * list screen does.
     */
    @Before
    public void signIn() throws Exception {
        peerAccount = AppCalls.signUp(SignedInUser.server(), ++phone, "Peer", "p-secret");
        peer = peerAccount.uid;
        me = SignedInUser.signInConnected(String.valueOf(++phone));
        await(RequestController.getInstance()::isFinished);
        // The socket's handlers, registered as its channel config (CacheAdapter) does.
        ServiceRegistry.getInstance();
        conversations();
    }

    @After
    public void stop() {
        SignedInUser.closeMainTabs();
        ConnectionManager.getInstance().stop();
    }

    private void arrive(int chatType, long room, ContentType type, String content) throws Exception {
        sequence++;
        Config message = ConfigRegistry.parse("{\"rmtp\":" + chatType + ",\"msuid\":" + peer + ",\"mstuid\":" + room
                + ",\"msrid\":" + room + ",\"uuid\":\"u-" + sequence + "\",\"mscs\":" + sequence + ",\"tmstp\":"
                + (System.currentTimeMillis() + sequence) + ",\"unk\":\"alice\",\"msusig\":\"sig\"}");
        message.put("msgtp", type.getValue());
        message.put("msg", content);
        Config packet = ConfigRegistry.parse("{}");
        packet.put("TM", message);
        new DispatchFilter().onPayload(null, null, packet);
    }

    /** The conversation list as the list screen loads it. */
    private static List<ChatSession> conversations() {
        List<ChatSession> before = IoController.getInstance().getUnreadGroupMessages();
        IoController.getInstance().triggerMessageQueue();
        for (int i = 0; i < 200 && IoController.getInstance().getUnreadGroupMessages() == before; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotSame(before, IoController.getInstance().getUnreadGroupMessages());
        shadowOf(Looper.getMainLooper()).idle();
        return IoController.getInstance().getUnreadGroupMessages();
    }

    /**
     * The conversation as the list shows it once it has the given unread count. Reloads run on the
     * shared background pool (BackgroundExecutor) and may finish out of order, so a new list can be
     * one read before the arrival was stored: the list is reloaded until it shows the count.
     */
    private static ChatSession conversation(ConversationType type, long id, int unread) {
        ChatSession found = null;
        for (int i = 0; i < 40 && (found == null || found.getUnreadCount() != unread); i++) {
            found = null;
            for (ChatSession session : conversations()) {
                if (session.getType() == type && id == (type == ConversationType.GROUP_CHAT ? session.getRoomId() : session.getUserId())) {
                    found = session;
                    break;
                }
            }
        }
        if (found == null) {
            throw new AssertionError("no " + type + " conversation");
        }
        return found;
    }

    @Test
    public void personalMessagesOfEachKindRaiseTheUnreadCount() throws Exception {
        // The kind, its content as the server sends it, and how the conversation list shows it.
        String[][] kinds = {
                {"TEXT", "{\"t\":\"hello\"}", "hello"},
                {"IMAGE", "{\"url\":\"http://h/a.jpg\",\"tburl\":\"http://h/t.jpg\",\"width\":640,\"height\":480}", "[Image]"},
                {"SOUND", "{\"url\":\"http://h/v.amr\",\"duration\":12}", "[Voice]"},
                {"FILE", "{\"url\":\"http://h/files/7\",\"fn\":\"f.pdf\",\"siz\":1024}", "f.pdf"},
                {"GIVE_RED_PACKET", "{\"type\":1,\"text\":\"luck\",\"amount\":8.88,\"orderNo\":\"o-1\"}", "[Red packet]luck"},
                {"MONEY_TRANSFER", "{\"t\":\"For lunch\",\"amt\":30.5,\"tno\":\"t-1\"}", "[Transfer]Received 30.50"},
                {"PERSONAL_VIDEO_NIM", "{\"t\":\"2\",\"tp\":\"6\"}", "Video callIncoming video call"}};
        ActivityController<MainTabActivity> tabs = SignedInUser.mainTabs(null);
        for (int i = 0; i < kinds.length; i++) {
            arrive(1, me, ContentType.valueOf(kinds[i][0]), kinds[i][1]);
            ChatSession chat = conversation(ConversationType.PRIVATE_CHAT, peer, i + 1);
            assertEquals(i + 1, chat.getUnreadCount());
            // The row draws the message and its time (it arrived just now), not the unread count as one.
            String row = drawnRow(tabs.get(), chat);
            assertTrue(row, row.contains(kinds[i][2]));
            assertTrue(row, row.contains(RuntimeEnvironment.getApplication().getString(R.string.time_just)));
        }
        tabs.pause().stop().destroy();
    }

    /** What the conversation list's row for the chat draws (MessageHomeListAdapter.getView). */
    private static String drawnRow(MainTabActivity main, ChatSession chat) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        MessageHomeListAdapter rows = (MessageHomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        rows.getConversations().add(chat);
        return ChatScreensTest.texts(rows.getView(rows.getConversations().size() - 1, null, list));
    }

    @Test
    public void markAsReadBringsTheUnreadCountToZero() throws Exception {
        arrive(1, me, ContentType.TEXT, "{\"t\":\"one\"}");
        arrive(1, me, ContentType.TEXT, "{\"t\":\"two\"}");
        assertEquals(2, conversation(ConversationType.PRIVATE_CHAT, peer, 2).getUnreadCount());

        markAsRead(conversation(ConversationType.PRIVATE_CHAT, peer, 2));
        assertEquals(0, conversation(ConversationType.PRIVATE_CHAT, peer, 0).getUnreadCount());

        // A group's arrivals keep its last received position, up to which marking it read reads it.
        long group = group();
        groupMessage(group, ContentType.TEXT, "{\"t\":\"three\"}");
        assertEquals(1, conversation(ConversationType.GROUP_CHAT, group, 1).getUnreadCount());
        markAsRead(conversation(ConversationType.GROUP_CHAT, group, 1));
        assertEquals(0, conversation(ConversationType.GROUP_CHAT, group, 0).getUnreadCount());
    }

    /** The conversation list's long-press menu, item "Mark as read". */
    private static void markAsRead(ChatSession chat) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ConversationMenu menu = new ConversationMenu(RuntimeEnvironment.getApplication());
        menu.setCallback(done::countDown);
        menu.showSession(chat);
        menu.onPopupItemClick(3, null, 0);
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertEquals(0, done.getCount());
    }

    /** A group "Team" with the peer, made as the group screens make it. */
    private long group() throws Exception {
        return ChatScreensTest.team(peer);
    }

    /** A message the peer sends to the group from its own app (over its socket); returns its uuid. */
    private String groupMessage(long group, ContentType type, String content) throws Exception {
        String uuid = "g-" + (++sequence);
        try (AppCalls.Session session = new AppCalls.Session(SignedInUser.server(), peerAccount)) {
            session.send(new ConfigBuilder().putConfig("AUTH", new ConfigBuilder().putLong("msuid", peer)
                    .putString("tk", peerAccount.token).build()).build());
            session.receive("AUTH");
            session.send(new ConfigBuilder().putConfig("TM", new ConfigBuilder().putLong("msuid", peer).putInt("rmtp", 0)
                    .putInt("msgtp", type.getValue()).putString("uuid", uuid).putLong("msrid", group)
                    .putString("msg", content).build()).build());
            session.receive("SCF");
        }
        return uuid;
    }

    /**
     * The peer, made an admin of the app's group as the owner's add-admin screen does it, sends a
     * text and posts an announcement from its own app: the chats tab's row counts both and draws the
     * announcement, its time and the announcement's status, and a click on it opens the group chat,
     * which shows the text as received.
     */
    @Test
    public void groupMessageAndNoticeLandInTheGroupConversation() throws Exception {
        long group = group();
        CompletableFuture<UploadParams> madeAdmin = new CompletableFuture<>();
        ItemFacade.getInstance().addEntry(madeAdmin::complete, new UserGroup(group, Collections.singletonList(peer)));
        await(madeAdmin::isDone);
        assertEquals(0, madeAdmin.get().getLink());
        String text = groupMessage(group, ContentType.TEXT, "{\"t\":\"hello all\"}");
        // As the peer's announcement screen sends it (BroadcastMessage); the server posts it into the group.
        UploadParams announced = new UploadParams();
        announced.fromPayload(ConfigRegistry.parse(AppCalls.chat(SignedInUser.server(), "rms/sbrdcstmsg",
                TxtRecordCodec.toJson(new NamedEntry(group, "Meeting at 9")), peerAccount)));
        assertEquals(0, announced.getLink());

        ActivityController<MainTabActivity> tabs = SignedInUser.mainTabs(null);
        MainTabActivity main = tabs.get();
        await(() -> {
            View row = row(main, ConversationType.GROUP_CHAT, group);
            return "2".equals(rowCount(row)) && ChatScreensTest.texts(row).contains("Meeting at 9");
        });
        String drawnRow = ChatScreensTest.texts(row(main, ConversationType.GROUP_CHAT, group));
        assertTrue(drawnRow, drawnRow.contains(main.getString(R.string.time_just)));
        assertTrue(drawnRow, drawnRow.contains(main.getString(R.string.NEW_ANNOUNCEMENT_POSTED)));
        assertFalse(drawnRow, drawnRow.contains(main.getString(R.string.USER_FOLLOWS_YOU)));

        // The group chat, as a click on its row opens it, shows the text as one received.
        row(main, ConversationType.GROUP_CHAT, group).performClick();
        ActivityController<GroupChatActivity> opened = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        GroupChatActivity screen = opened.get();
        ChatAdapter shown = screen.getMessageAdapter();
        await(() -> shown.indexOfMessage(text) >= 0);
        ChatMessageItem received = shown.getItem(shown.indexOfMessage(text)).getMessage();
        assertEquals(MessageType.MESSAGE_GROUP_FROM, received.getMessageType());
        assertEquals("hello all", received.getText());
        String drawn = ChatScreensTest.drawn(screen, text);
        assertTrue(drawn, drawn.contains("hello all"));
        opened.pause().stop().destroy();
        tabs.pause().stop().destroy();
    }

    /**
     * A text read in its chat, opened from its row on the main tabs, leaves no unread count: the
     * chats tab's badge and the row show none once the tabs are back (a personal, then a group chat
     * whose member's text came through the server), nor on main tabs opened anew, nor after a restart.
     */
    @Test
    public void aTextReadInItsChatLeavesNoUnreadCount() throws Exception {
        long group = group();
        ActivityController<MainTabActivity> tabs = SignedInUser.mainTabs(null);
        MainTabActivity main = tabs.get();
        String groupUuid = groupMessage(group, ContentType.TEXT, "{\"t\":\"read us\"}");
        arrive(1, me, ContentType.TEXT, "{\"t\":\"read me\"}");
        await(() -> "2".equals(badge(main)) && "1".equals(rowCount(row(main, ConversationType.PRIVATE_CHAT, peer)))
                && "1".equals(rowCount(row(main, ConversationType.GROUP_CHAT, group))));

        read(tabs, ConversationType.PRIVATE_CHAT, peer, PersonalChatActivity.class, "u-" + sequence);
        await(() -> "1".equals(badge(main)) && "".equals(rowCount(row(main, ConversationType.PRIVATE_CHAT, peer)))
                && "1".equals(rowCount(row(main, ConversationType.GROUP_CHAT, group))));
        read(tabs, ConversationType.GROUP_CHAT, group, GroupChatActivity.class, groupUuid);
        await(() -> "".equals(badge(main)) && "".equals(rowCount(row(main, ConversationType.GROUP_CHAT, group))));
        tabs.pause().stop().destroy();

        ActivityController<MainTabActivity> again = SignedInUser.mainTabs(null);
        await(() -> "".equals(badge(again.get())) && "".equals(rowCount(row(again.get(), ConversationType.GROUP_CHAT, group))));
        again.pause().stop().destroy();
        MainTabActivity restarted = restart();
        await(() -> "".equals(badge(restarted)) && "".equals(rowCount(row(restarted, ConversationType.GROUP_CHAT, group)))
                && "".equals(rowCount(row(restarted, ConversationType.PRIVATE_CHAT, peer))));
    }

    /**
     * The app started again as SplashActivityTest.aKeptSessionStartsSignedInUntilSignOut starts it
     * (the socket and the profile holder dropped, then the launcher): the main tabs it opens once
     * its socket has signed in again with the kept session.
     */
    private static MainTabActivity restart() throws InterruptedException {
        ConnectionManager.getInstance().stop();
        AtomicBoolean socketSignedIn = new AtomicBoolean();
        BroadcastHelper.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                socketSignedIn.compareAndSet(false, intent.getIntExtra("INTENT_KEY_INT", 0) == 11);
            }
        }, new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE"));
        SettingsStore.getInstance().reload();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putPreference(app, "alerted", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        await(() -> !UpgradeManager.getInstance().isUpgrading() && AppInitializer.initialized
                && shadowOf(splash).getLastRequestedPermission() != null);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        Intent started = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 200 && (started == null || started.getComponent() == null
                || !MainTabActivity.class.getName().equals(started.getComponent().getClassName())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
        await(socketSignedIn::get);
        return SignedInUser.mainTabs(started).get();
    }

    /** Opens the chat from its row, waits until it shows the message and has read it, then goes back to the tabs, which load their list again. */
    private static void read(ActivityController<MainTabActivity> tabs, ConversationType type, long id,
            Class<? extends ChatActivity> screen, String uuid) throws InterruptedException {
        String before = badge(tabs.get());
        row(tabs.get(), type, id).performClick();
        ActivityController<? extends ChatActivity> chat = Robolectric.buildActivity(screen,
                shadowOf(tabs.get()).getNextStartedActivity()).setup();
        // Until the chat has marked it read: the tabs' badge behind it drops.
        await(() -> chat.get().getMessageAdapter().indexOfMessage(uuid) >= 0 && !before.equals(badge(tabs.get())));
        chat.pause().stop().destroy();
        tabs.pause().resume();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The chats tab's unread badge as drawn ("" when hidden). */
    private static String badge(MainTabActivity main) {
        return drawn(main.findViewById(R.id.unread_number_tip));
    }

    /** The chats tab's row of the private chat with this user or of this group, or null. */
    private static View row(MainTabActivity main, ConversationType type, long id) {
        ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        MessageHomeListAdapter rows = (MessageHomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getConversations().size(); i++) {
            ChatSession session = rows.getConversations().get(i);
            if (session.getType() == type && id == (type == ConversationType.GROUP_CHAT ? session.getRoomId() : session.getUserId())) {
                return rows.getView(i, null, list);
            }
        }
        return null;
    }

    /** The unread count a row draws ("" when none, null without a row). */
    private static String rowCount(View row) {
        return row == null ? null : drawn(row.findViewById(R.id.new_message));
    }

    private static String drawn(TextView view) {
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }
}
