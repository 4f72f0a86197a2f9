package com.melnorix.talkmessage.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.chat.model.conversation.Conversation;
import app.config4.AppConfig;
import app.connection.ConnectionManager;
import app.facade.MessageQueryService;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.sync.ContactSyncManager;
import app.user.selector.AccountQuery;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotDetailActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.mainview.MainTabActivity;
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
import org.robolectric.android.controller.ActivityController;

/**
 * A signed-in account (its socket session up, as after a sign-in) and the local server's bots: a
 * bot added from its detail screen greets in its chat and answers a command picked from its '/'
 * list; "@bot text" typed in a personal or a group chat lists the bot's results, page by page, and
 * a tapped one goes to the other member "via" the bot; an unknown "@name" shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BotChatTest {

    private static long phone = 13600009000L;
    private LocalServer server;
    private AppCalls.Account peer;
    private long me;

    @Before
    public void signIn() throws Exception {
        server = SignedInUser.server();
        peer = AppCalls.signUp(server, phone++, "Peer", "p-secret");
        me = SignedInUser.signInConnected(String.valueOf(phone++));
    }

    @After
    public void stop() {
        SignedInUser.closeMainTabs();
        ConnectionManager.getInstance().stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Until the app's own sync, as after any contact added, lists the contact. */
    private static void listedAsContact(long contact) throws InterruptedException {
        waitFor(() -> MessageQueryService.getInstance().isSessionOpen(contact));
    }

    private static int find(ChatAdapter adapter, MessageType type, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            ChatMessageItem message = adapter.getItem(i).getMessage();
            if (message.getMessageType() == type && text.equals(message.getText())) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the chat's message of this type and text draws the text. */
    private static void assertDrawn(ChatActivity chat, MessageType type, String text) {
        ChatAdapter adapter = chat.getMessageAdapter();
        ChatScreensTest.assertDrawn(text, chat, adapter.getItem(find(adapter, type, text)).getMessage().getSceneId());
    }

    /** The chat with the user, as a click on its row of the conversation list opens it. */
    private static PersonalChatActivity personalChat(long user, String name) {
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.PRIVATE_CHAT);
        row.setUserId(user);
        row.setRoomName(name);
        return Robolectric.buildActivity(PersonalChatActivity.class, ChatScreensTest.clickInConversationList(row)).setup().get();
    }

    /** The results panel's list once it shows at least this many results (laid out, as on screen). */
    private static ListView results(Activity chat, int count) throws InterruptedException {
        waitFor(() -> {
            ListView list = chat.findViewById(R.id.chat_file_lv);
            return list != null && list.getAdapter().getCount() >= count && list.isShown();
        });
        ListView list = chat.findViewById(R.id.chat_file_lv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.file_name)).getText().toString();
    }

    /** "@bot text" typed: the first page of results; scrolled to its end, the second page joins it. */
    private static ListView twoPagesOfResults(ChatActivity chat, String typed) throws InterruptedException {
        chat.getMessageInput().setText(typed);
        assertEquals("rain 1", title(results(chat, 3), 0));
        ListView list = results(chat, 6);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("rain 6", title(list, 5));
        return list;
    }

    /** The message sent "via" a bot that the other member gets from the session (TM). */
    private Config receivedViaBot() throws Exception {
        try (AppCalls.Session session = new AppCalls.Session(server, peer)) {
            session.send(new ConfigBuilder().putConfig("AUTH",
                    new ConfigBuilder().putLong("msuid", peer.uid).putString("tk", peer.token).build()).build());
            session.receive("AUTH");
            waitFor(session::hasMessage);
            Config message = session.receive("TM");
            while (!message.hasKey("viabot")) {
                message = session.receive("TM");
            }
            return message;
        }
    }

    @Test
    public void aBotAddedFromItsDetailScreenWelcomesAndAnswersAPickedCommand() throws Exception {
        long bot = server.addBot("weatherbot", "Ask me about the weather.",
                "/today the weather of today", "/week the weather of the week");
        // The bot's screen, as an exact-search link to it opens it (MoreScreensTest).
        AppConfig.getInstance().getTokenStore().setToken("talk.test");
        ActivityController<MainTabActivity> tabs = SignedInUser.mainTabs(new Intent().putExtra("GROUP_INVITE_LINK",
                Uri.parse("https://devwww.talk.test/n/weatherbot")));
        MainTabActivity main = tabs.get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        BotDetailActivity detail = Robolectric.buildActivity(BotDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.findViewById(R.id.addFriendLayout).isShown());
        detail.findViewById(R.id.addFriendLayout).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        listedAsContact(bot);
        ActivityController<PersonalChatActivity> first = Robolectric.buildActivity(PersonalChatActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        PersonalChatActivity chat = first.get();
        assertEquals(bot, chat.getPeerUserId());
        ChatAdapter messages = chat.getMessageAdapter();
        waitFor(() -> find(messages, MessageType.BOT_WELCOME, "Ask me about the weather.") >= 0);
        assertDrawn(chat, MessageType.BOT_WELCOME, "Ask me about the weather.");

        chat.getMessageInput().setText("/");
        ListView commands = chat.findViewById(R.id.bot_panel_list);
        waitFor(() -> commands.getAdapter().getCount() == 2 && commands.isShown());
        View week = commands.getAdapter().getView(1, null, commands);
        assertEquals("/week", ((TextView) week.findViewById(R.id.bot_suggestion_title_tv)).getText().toString());
        commands.performItemClick(week, 1, 1);
        waitFor(() -> find(messages, MessageType.MESSAGE_TO, "/week") >= 0);
        waitFor(() -> find(messages, MessageType.MESSAGE_FROM, "the weather of the week") >= 0);
        assertDrawn(chat, MessageType.MESSAGE_TO, "/week");
        assertDrawn(chat, MessageType.MESSAGE_FROM, "the weather of the week");
        // The chats tab's row of the bot draws the bot's name beside its last message.
        waitFor(() -> ChatScreensTest.texts(chatsRow(main, "weatherbot")).contains("the weather of the week"));
        // In the order written, under today's date, also when the chat is opened again from its
        // row on the chats tab, back on the main tabs.
        ChatScreensTest.assertDrawnInOrderUnderToday(chat, "Ask me about the weather.", "/week", "the weather of the week");
        first.pause().stop().destroy();
        tabs.pause().resume();
        waitFor(() -> chatsRow(main, "weatherbot") != null);
        chatsRow(main, "weatherbot").performClick();
        PersonalChatActivity again = Robolectric.buildActivity(PersonalChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(bot, again.getPeerUserId());
        waitFor(() -> find(again.getMessageAdapter(), MessageType.MESSAGE_FROM, "the weather of the week") >= 0
                && find(again.getMessageAdapter(), MessageType.BOT_WELCOME, "Ask me about the weather.") >= 0);
        ChatScreensTest.assertDrawnInOrderUnderToday(again, "Ask me about the weather.", "/week", "the weather of the week");
    }

    /** The row of the main tabs' chats tab whose name view draws this name, or null. */
    private static View chatsRow(MainTabActivity main, String name) {
        ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView shown = row == null ? null : row.findViewById(R.id.conversation_name);
            if (shown != null && shown.getVisibility() == View.VISIBLE && name.equals(shown.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aBotsResultPickedInAPersonalChatReachesThePeerViaTheBot() throws Exception {
        long bot = server.addBot("newsbot", "");
        // The bot among the contacts, added as a bot's or a card's screen adds it.
        ContactSyncManager.getInstance().createRemoveTask(answer -> { }, new AccountQuery("", bot, 0));
        listedAsContact(bot);
        SignalKeys keys = new SignalKeys(server, peer);
        PersonalChatActivity chat = personalChat(peer.uid, "Peer");
        ListView list = twoPagesOfResults(chat, "@newsbot rain");
        list.getAdapter().getView(4, null, list).findViewById(R.id.file_item_layout).performClick();
        ChatAdapter messages = chat.getMessageAdapter();
        waitFor(() -> find(messages, MessageType.MESSAGE_TO, "rain 5") >= 0);
        assertDrawn(chat, MessageType.MESSAGE_TO, "rain 5");
        assertEquals("", chat.getMessageInput().getText().toString());

        Config message = receivedViaBot();
        assertEquals("rain 5", keys.decrypt(me, Settings.getStringOrEmpty(ConfigRegistry.parse(Settings.getStringOrEmpty(message, "msg")), "t")));
        Config via = Settings.getChildConfig(message, "viabot");
        assertEquals(bot, Settings.getLong(via, "buid"));
        assertEquals("newsbot", Settings.getStringOrEmpty(via, "bunk"));
        assertEquals("5", Settings.getStringOrEmpty(via, "ibqmsgid"));

        // The sent message's "via" label puts the bot's name into the input, to ask it again.
        View row = messages.getView(find(messages, MessageType.MESSAGE_TO, "rain 5"), null, chat.chatListView);
        viaLabel(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("@newsbot ", chat.getMessageInput().getText().toString());
    }

    private static TextView viaLabel(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("via ")) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viaLabel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aBotFoundByNameInAGroupChatSendsItsPickedResultToTheMembers() throws Exception {
        long bot = server.addBot("groupbot", "");
        GroupChatActivity chat = ChatScreensTest.teamChat(peer.uid);
        // Not among the contacts: the server finds the bot by its name (FDBT).
        ListView list = twoPagesOfResults(chat, "@groupbot rain");
        list.getAdapter().getView(1, null, list).findViewById(R.id.file_item_layout).performClick();
        waitFor(() -> find(chat.getMessageAdapter(), MessageType.MESSAGE_GROUP_TO, "rain 2") >= 0);
        assertDrawn(chat, MessageType.MESSAGE_GROUP_TO, "rain 2");

        Config message = receivedViaBot();
        assertEquals(chat.getGroupId(), Settings.getLong(message, "msrid"));
        assertEquals(bot, Settings.getLong(Settings.getChildConfig(message, "viabot"), "buid"));
    }

    @Test
    public void anUnknownBotNameShowsNoResults() throws Exception {
        server.addBot("searchbot", "");
        PersonalChatActivity chat = personalChat(peer.uid, "Peer");
        chat.getMessageInput().setText("@searchbot rain");
        results(chat, 3);
        // Another name: the results go, and the server finds no bot by it (FDBT answers 1).
        chat.getMessageInput().setText("@nosuchbot rain");
        waitFor(() -> !chat.findViewById(R.id.chat_file_lv).isShown());
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        ListView list = chat.findViewById(R.id.chat_file_lv);
        assertTrue(!list.isShown() && list.getAdapter().getCount() == 0);
    }
}
