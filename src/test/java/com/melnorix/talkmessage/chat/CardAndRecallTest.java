package com.melnorix.talkmessage.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.blacklist.BlacklistAction;
import app.card.codec.CardCodec;
import app.card.codec.ContactCardCodec;
import app.chat.event.card.BotUserCard;
import app.chat.model.conversation.Conversation;
import app.chat.personal.PersonalCardChat;
import app.chat.type.ChatType;
import app.command.dispatch.filter.DispatchFilter;
import app.config4.AppConfig;
import app.connection.ConnectionManager;
import app.facade.ChatManager;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.geo.Countdown;
import app.message.json.RichTextCodec;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.model.message.MessageModel;
import app.model.message.media.removal.RevokeEvent;
import app.request3.DlmRequestF;
import app.request3.DlmRequestH;
import app.session.model.Filter;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.state.SettingsStore;
import app.sync.ContactSyncManager;
import app.upload2.UploadParams;
import app.user.selector.AccountQuery;
import c.h.b.l.chat.Chat;
import chat.conversation.PrivateConversation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotDetailActivity;
import com.melnorix.talkmessage.chat.bottombar.SendContactActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.search.GlobalSearchActivity;
import com.melnorix.talkmessage.chat.search.SearchPersonalDetails;
import com.melnorix.talkmessage.chat.search.model.SearchGroup;
import com.melnorix.talkmessage.chat.sharecard.ShareCardToOthers;
import com.melnorix.talkmessage.components.popmenu.ContactPickerMenu;
import com.melnorix.talkmessage.group.MyGroupForShareCard;
import com.melnorix.talkmessage.group.adapter.GroupInfo;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.message.MessageHomeListAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A signed-in account (its socket session up, as after a sign-in) sends a contact card from its
 * chat with another account: the plus menu's contact item opens the picker, the picked contact
 * comes back to the chat, which shows it as a card and sends it to the other account (a bot's
 * card too). A card shared from a bot's or a person's screen is sent in the chat the share opens;
 * a received card reads as one on the chats row and its name opens its screen. Texts it
 * sends stay on screen and in its store (also two sent before either is confirmed), are confirmed
 * there by the server's answer and found by the chats' records search and the global search; one
 * to a blacklisted peer fails. A text another account recalls, in a personal chat or a group,
 * becomes the recall notice; a recall of a text the app does not hold changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CardAndRecallTest {

    private static long phone = 13600008000L;
    private LocalServer server;
    private AppCalls.Account peer;
    private AppCalls.Account carol;
    private String myName;
    private String peerPhone;
    private SignalKeys carolKeys;

    @Before
    public void signIn() throws Exception {
        server = SignedInUser.server();
        peerPhone = String.valueOf(phone);
        peer = AppCalls.signUp(server, phone++, "Peer", "p-secret");
        carol = AppCalls.signUp(server, phone, "Carol", "c-secret");
        String carolPhone = String.valueOf(phone++);
        // Carol has her own keys, as her app uploads them: the app's private texts to her are encrypted.
        carolKeys = new SignalKeys(server, carol);
        // The password screen's sign-in starts the socket and makes and uploads the account's keys.
        myName = "User " + phone;
        SignedInUser.signInConnected(String.valueOf(phone++));
        // Carol and the peer in the contacts, as the add-by-phone screen adds them
        // (ContactsAndGroupsScreensTest); the app's own sync lists them.
        MessageQueryService.getInstance().submitCloseRequest(answer -> { }, new AccountQuery("Carol", carolPhone));
        MessageQueryService.getInstance().submitCloseRequest(answer -> { }, new AccountQuery("Peer", peerPhone));
        waitFor(() -> MessageQueryService.getInstance().isSessionOpen(carol.uid)
                && MessageQueryService.getInstance().isSessionOpen(peer.uid));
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

    /** Lets this much time pass for the app's timers, idling the main looper. */
    private static void pass(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        ChatScreensTest.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The personal chat with the peer, as a click on its row of the conversation list opens it. */
    private PersonalChatActivity openChat() {
        return openChat(peer, "Peer");
    }

    private PersonalChatActivity openChat(AppCalls.Account account, String name) {
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.PRIVATE_CHAT);
        row.setUserId(account.uid);
        row.setRoomName(name);
        return Robolectric.buildActivity(PersonalChatActivity.class, click(row)).setup().get();
    }

    /**
     * The main tab screen. The test's end destroys it, which stops its chats tab's refresh timer:
     * else the timer reloads the chats while the next test's sign-in has signed out.
     */
    private MainTabActivity mainTab() {
        ActivityController<MainTabActivity> tab = SignedInUser.mainTabs(null);
        shadowOf(Looper.getMainLooper()).idle();
        return tab.get();
    }

    /** The chat that a click on the row, added to the conversation list, starts. */
    private Intent click(ChatSession row) {
        MainTabActivity main = mainTab();
        ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        MessageHomeListAdapter rows = (MessageHomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        rows.getConversations().add(row);
        rows.getView(rows.getConversations().size() - 1, null, list).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static ChatMessageItem last(ChatActivity chat) {
        ChatAdapter adapter = chat.getMessageAdapter();
        return adapter.getItem(adapter.getCount() - 1).getMessage();
    }

    /** The chat's plus menu, opened by its button, and its item "Contact card" tapped. */
    private static void tapContactCard(ChatActivity chat) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.btn_chat_bottom_bar_plus_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView items = (GridView) menu.getChildAt(1);
        View card = null;
        for (int i = 0; card == null && i < items.getAdapter().getCount(); i++) {
            View item = items.getAdapter().getView(i, null, items);
            if ("Contact card".contentEquals(((TextView) item.findViewById(R.id.item_title)).getText())) {
                card = item;
            }
        }
        card.performClick();
    }

    /**
     * Picks the account uid in the picker that the chat's plus menu opened (its contact item) and
     * hands the pick back to the chat, which shows it as a card with the name.
     */
    private static void pickCard(ChatActivity chat, long uid, String name) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(SendContactActivity.class.getName(), pick.getComponent().getClassName());
        SendContactActivity picker = Robolectric.buildActivity(SendContactActivity.class, pick).setup().get();
        ListView contacts = picker.findViewById(R.id.b_send_contact_listview);
        waitFor(() -> contacts.getAdapter().getCount() > 1);
        int row = 0;
        while (((ContactWrapper) contacts.getItemAtPosition(row)).getAppItem().getId() != uid) {
            row++;
        }
        contacts.performItemClick(contacts.getAdapter().getView(row, null, contacts), row, row);
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertCardShown(chat, uid, name);
    }

    /** The chat's last row is the card (a person's or a bot's) of the account uid, drawn with the name. */
    private static void assertCardShown(ChatActivity chat, long uid, String name) throws InterruptedException {
        waitFor(() -> chat.getMessageAdapter().getCount() > 0 && (last(chat).getPredefineType() == MessageContent.ContentType.PERSONAL_CARD
                || last(chat).getPredefineType() == MessageContent.ContentType.BOT_USER_CARD));
        assertEquals(uid, last(chat).getCreateTime());
        ChatScreensTest.assertDrawn(name, chat, last(chat).getSceneId());
    }

    /**
     * The next card the peer's socket session receives (other messages, as a new group's notices,
     * pass): from the signed-in account, of the account uid.
     */
    private static Config assertPeerReceivesCard(AppCalls.Session session, long uid) throws Exception {
        return assertPeerReceivesCard(session, uid, MessageContent.ContentType.PERSONAL_CARD);
    }

    private static Config assertPeerReceivesCard(AppCalls.Session session, long uid, MessageContent.ContentType type) throws Exception {
        Config card;
        do {
            card = session.receive("TM");
        } while (Settings.getIntOrNegativeOne(card, "msgtp") != type.getValue());
        assertEquals(SettingsStore.getInstance().getUserId(), Settings.getLong(card, "msuid"));
        assertEquals(uid, Settings.getLong(ConfigRegistry.parse(Settings.getStringOrEmpty(card, "msg")), "uid"));
        return card;
    }

    @Test
    public void aPickedContactIsSentAsCardShownAndReceivedByThePeer() throws Exception {
        PersonalChatActivity chat = openChat();
        tapContactCard(chat);
        pickCard(chat, carol.uid, "Carol");
        assertNameOpens(chat, last(chat).getSceneId(), "Carol", SearchPersonalDetails.class, SearchPersonalDetails.EXTRA_USER_ID_KEY, carol.uid);

        try (AppCalls.Session session = new AppCalls.Session(server, peer)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", peer.uid).putString("tk", peer.token)));
            assertPeerReceivesCard(session, carol.uid);
        }
    }

    /**
     * One's own card, first in the picker, is sent in the personal chat with the peer and in a
     * group with the peer: the own row the contact sync keeps lets each chat send it.
     */
    @Test
    public void theOwnCardIsSentInAPersonalAndAGroupChat() throws Exception {
        long me = SettingsStore.getInstance().getUserId();
        PersonalChatActivity chat = openChat();
        tapContactCard(chat);
        pickCard(chat, me, myName);
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.GROUP_CHAT);
        long group = ChatScreensTest.team(peer.uid);
        row.setRoomId(group);
        row.setRoomName("Team");
        GroupChatActivity groupChat = Robolectric.buildActivity(GroupChatActivity.class, click(row)).setup().get();
        // The group chat's menu lists the item only for a group it knows the user owns
        // (ConversationChecks.isSessionFlagged): the item's action is taken as the menu takes it.
        groupChat.chatInputWidget.getNewPlusMenu().onMenuItemClick(5, null, 0);
        pickCard(groupChat, me, myName);

        try (AppCalls.Session session = new AppCalls.Session(server, peer)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", peer.uid).putString("tk", peer.token)));
            // The two cards, in whichever order they were sent: one to the peer, one to the group.
            Set<Long> chats = new HashSet<>();
            for (int i = 0; i < 2; i++) {
                Config card = assertPeerReceivesCard(session, me);
                chats.add(Settings.getLong(card, Settings.getIntOrNegativeOne(card, "rmtp") == 1 ? "mstuid" : "msrid"));
            }
            assertEquals(new HashSet<>(Arrays.asList(peer.uid, group)), chats);
        }
    }

    /**
     * "Share contact card" on a bot's screen and on a person's profile (each opened as a '/n/' link
     * to it opens it, MoreScreensTest), the contact picked on the share screen and the dialog
     * confirmed: the chat with the contact opens and shows each card with its name, and the
     * contact receives both.
     */
    @Test
    public void cardsSharedFromABotsAndAPersonsScreenShowInTheChatAndReachTheContact() throws Exception {
        long bot = addedBot("cardbot");
        assertCardShown(shareCard("cardbot"), bot, "cardbot");
        // A person's card carries the name the profile shows once it knows the person's user name.
        AppCalls.setUserName(server, carol, "carol" + carol.uid);
        assertCardShown(shareCard("carol" + carol.uid), carol.uid, "Carol");

        try (AppCalls.Session session = new AppCalls.Session(server, peer)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", peer.uid).putString("tk", peer.token)));
            assertPeerReceivesCard(session, bot, MessageContent.ContentType.BOT_USER_CARD);
            assertPeerReceivesCard(session, carol.uid);
        }
    }

    /**
     * The screen a '/n/' link to the keyword opens: its "Share contact card" row tapped, the peer
     * picked among the share screen's contacts, the dialog (it reads what it does) confirmed: the
     * chat with the peer that the share opens.
     */
    private PersonalChatActivity shareCard(String keyword) throws Exception {
        ShareCardToOthers share = shareScreen(keyword);
        ListView list = ReflectionHelpers.getField(share, "pageListView");
        ContactListAdapter contacts = (ContactListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<ContactWrapper> shown = ReflectionHelpers.getField(contacts, "items");
        int at = 0;
        while (shown.get(at).getId() != peer.uid) {
            at++;
        }
        // The list's first row is its "new group" entry.
        View contact = contacts.getView(at + 1, null, list);
        assertEquals("Peer", ((TextView) contact.findViewById(R.id.listititle)).getText().toString());
        contact.findViewById(R.id.firricon_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Share to Peer", text(dialog, R.id.input_title));
        assertEquals("Share contact card", text(dialog, R.id.message));
        assertEquals("Cancel", text(dialog, R.id.btn_cancel));
        assertEquals("Confirm", text(dialog, R.id.btn_confirm));
        dialog.findViewById(R.id.input_confirm).performClick();
        PersonalChatActivity chat = (PersonalChatActivity) ChatScreensTest.next(share);
        assertEquals(peer.uid, chat.getPeerUserId());
        return chat;
    }

    /** The share screen a '/n/' link to the keyword's screen opens from its "Share contact card" row. */
    private ShareCardToOthers shareScreen(String keyword) throws Exception {
        AppConfig.getInstance().getTokenStore().setToken("talk.test");
        ActivityController<MainTabActivity> tab = SignedInUser.mainTabs(new Intent()
                .putExtra("GROUP_INVITE_LINK", Uri.parse("https://devwww.talk.test/n/" + keyword)));
        waitFor(() -> shadowOf(tab.get()).peekNextStartedActivity() != null);
        Activity screen = ChatScreensTest.next(tab.get());
        View row = screen.findViewById(R.id.shareCardEntryLayout);
        waitFor(row::isShown);
        assertEquals("Share contact card\n", ChatScreensTest.texts(row));
        row.performClick();
        return (ShareCardToOthers) ChatScreensTest.next(screen);
    }

    /**
     * The share screen's "new group" entry lists the user's groups: one found by their search and
     * picked, the dialog confirmed, opens that group's chat.
     */
    @Test
    public void aGroupFoundOnTheShareScreensGroupListOpensItsChat() throws Exception {
        long group = groupWithCarol();
        addedBot("groupcardbot");
        ShareCardToOthers share = shareScreen("groupcardbot");
        ListView list = ReflectionHelpers.getField(share, "pageListView");
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
                .findViewById(R.id.firricon_container).performClick();
        MyGroupForShareCard groups = (MyGroupForShareCard) ChatScreensTest.next(share);
        ChatScreensTest.settle();
        groups.findViewById(R.id.searchcontent).performClick();
        ContactPickerMenu search = ReflectionHelpers.getField(groups, "selectPopMenu");
        search.searchBar.getEditTextView().setText("Team");
        // The class's other tests made groups named "Team" too: this group's row is the one picked.
        ListAdapter found = search.listView.getAdapter();
        waitFor(() -> IntStream.range(0, found.getCount()).anyMatch(i -> ((GroupInfo) found.getItem(i)).getGroupId() == group));
        int at = 0;
        while (((GroupInfo) found.getItem(at)).getGroupId() != group) {
            at++;
        }
        found.getView(at, null, search.listView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.input_confirm).performClick();
        GroupChatActivity chat = (GroupChatActivity) ChatScreensTest.next(groups);
        assertEquals(group, chat.getIntent().getLongExtra("INTENT_KEY_GROUPID", 0));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A bot the server's console makes, among the contacts (added as a bot's or a card's screen adds it). */
    private long addedBot(String name) throws Exception {
        long bot = server.addBot(name, "");
        ContactSyncManager.getInstance().createRemoveTask(answer -> { }, new AccountQuery("", bot, 0));
        waitFor(() -> MessageQueryService.getInstance().isSessionOpen(bot));
        return bot;
    }

    /** The card picker lists a bot among the contacts; its card, picked, is sent and reaches the peer. */
    @Test
    public void thePickerListsAnAddedBotAndSendsItsCard() throws Exception {
        long bot = addedBot("pickedbot");
        PersonalChatActivity chat = openChat();
        tapContactCard(chat);
        pickCard(chat, bot, "pickedbot");
        assertNameOpens(chat, last(chat).getSceneId(), "pickedbot", BotDetailActivity.class, "INTENT_KEY_USERID", bot);

        try (AppCalls.Session session = new AppCalls.Session(server, peer)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", peer.uid).putString("tk", peer.token)));
            assertPeerReceivesCard(session, bot, MessageContent.ContentType.BOT_USER_CARD);
        }
    }

    /**
     * A person's card and a bot's card that Carol sends (as her client encodes them) read
     * "[Contact card]" on the chats row; the name of each, tapped in the chat, opens that person's
     * or bot's screen.
     */
    @Test
    public void aReceivedCardReadsAsOneAndItsNameOpensThePersonOrTheBot() throws Exception {
        long bot = addedBot("sharedbot");
        long me = SettingsStore.getInstance().getUserId();
        try (AppCalls.Session session = new AppCalls.Session(server, carol)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", carol.uid).putString("tk", carol.token)));
            session.receive("AUTH");
            session.send(card(me, "c-person", MessageContent.ContentType.PERSONAL_CARD,
                    CardCodec.toJson(new PersonalCardChat(peer.uid, "Peer", "", new Countdown(86, Long.parseLong(peerPhone)), ""))));
            waitFor(() -> MessageRepository.getInstance().findByUuid("c-person").isPresent());
            ListView list = chatsTab();
            waitFor(() -> "[Contact card]".equals(rowText(list, carol.uid)));
            session.send(card(me, "c-bot", MessageContent.ContentType.BOT_USER_CARD,
                    ContactCardCodec.toJson(new BotUserCard(bot, "sharedbot", "Shared Bot", ""))));
            waitFor(() -> MessageRepository.getInstance().findByUuid("c-bot").isPresent());
            ListView again = chatsTab();
            waitFor(() -> "[Contact card]".equals(rowText(again, carol.uid)));
        }
        PersonalChatActivity chat = openChat(carol, "Carol");
        ChatScreensTest.settle();
        assertNameOpens(chat, "c-person", "Peer", SearchPersonalDetails.class, SearchPersonalDetails.EXTRA_USER_ID_KEY, peer.uid);
        assertNameOpens(chat, "c-bot", "Shared Bot", BotDetailActivity.class, "INTENT_KEY_USERID", bot);
    }

    /** The name the card's row draws, tapped, opens the screen of the person or bot (who, under key). */
    private static void assertNameOpens(ChatActivity chat, String uuid, String name, Class<?> screen, String key, long who) throws Exception {
        // Only what the tap starts is read.
        shadowOf(chat).clearNextStartedActivities();
        tapName(chat, uuid, name);
        Activity opened = ChatScreensTest.next(chat);
        assertEquals(screen, opened.getClass());
        assertEquals(who, opened.getIntent().getLongExtra(key, 0));
    }

    /** A card as Carol's client sends it to the user: its content encoded by the card's codec. */
    private Config card(long to, String uuid, MessageContent.ContentType type, Config content) {
        return packet("TM", new ConfigBuilder().putLong("msuid", carol.uid).putInt("rmtp", 1).putInt("msgtp", type.getValue())
                .putString("uuid", uuid).putLong("mstuid", to).putObject("msg", content));
    }

    /**
     * A tap on the text that draws the name in the message's row: the innermost clickable view
     * under it takes it, as a touch goes.
     */
    private static void tapName(ChatActivity chat, String uuid, String name) {
        View touched = drawing(chat.getMessageAdapter().getView(chat.getMessageAdapter().indexOfMessage(uuid), null,
                chat.getMessageListView()), name);
        while (touched != null && !touched.isClickable()) {
            touched = touched.getParent() instanceof View ? (View) touched.getParent() : null;
        }
        assertTrue(name + " takes no tap", touched != null);
        touched.performClick();
    }

    /** The shown text view in the view that draws these words. */
    private static TextView drawing(View view, String words) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            return words.contentEquals(((TextView) view).getText()) ? (TextView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = drawing(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Three texts typed and sent one after another (a person's pace: the input bar refuses a third
     * within a second) all show and stay while the list refreshes, are stored with the server's
     * numbers, and the chats tab's periodic refresh keeps the conversation's row with the last one.
     */
    @Test
    public void threeTextsSentInARowAllShowStayAndAreStored() throws Exception {
        PersonalChatActivity chat = openChat(carol, "Carol");
        ChatScreensTest.settle();
        for (String text : new String[] {"one", "two", "three"}) {
            Thread.sleep(1000);
            chat.getMessageInput().setText(text);
            ChatScreensTest.settle();
            chat.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
            ChatScreensTest.settle();
        }
        waitFor(() -> storedTexts(carol.uid, MessageModel.Status.SERVER_RECEIVED).size() == 3);
        ChatScreensTest.settle();
        assertEquals(Arrays.asList("one", "two", "three"), shownTexts(chat));
        assertEquals(Arrays.asList("one", "two", "three"), storedTexts(carol.uid, MessageModel.Status.SERVER_RECEIVED));

        // The tab's timer clears its rows and reloads them from the store 5 s after it starts.
        ListView list = chatsTab();
        pass(6000);
        assertEquals("three", rowText(list, carol.uid));
    }

    /**
     * The user and Carol (as her own client does) write in turns: the chat's rows show the texts in
     * the order written, under one divider with today's date, also when the chat is opened again.
     */
    @Test
    public void textsWrittenInTurnsShowInTheOrderWrittenUnderTodaysDate() throws Exception {
        long me = SettingsStore.getInstance().getUserId();
        try (AppCalls.Session session = new AppCalls.Session(server, carol)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", carol.uid).putString("tk", carol.token)));
            session.receive("AUTH");
            PersonalChatActivity chat = openChat(carol, "Carol");
            ChatScreensTest.settle();
            for (String[] turn : new String[][] {{"how are you", "fine"}, {"and today", "busy"}}) {
                chat.getMessageInput().setText(turn[0]);
                ChatScreensTest.settle();
                chat.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
                received(session, last(chat).getSceneId());
                session.send(text(1, "mstuid", me, "c-" + turn[1], turn[1]));
                waitFor(() -> shown(chat, "c-" + turn[1]) != null);
            }
            ChatScreensTest.settle();
            ChatScreensTest.assertDrawnInOrderUnderToday(chat, "how are you", "fine", "and today", "busy");
            PersonalChatActivity again = openChat(carol, "Carol");
            waitFor(() -> shown(again, "c-busy") != null);
            ChatScreensTest.assertDrawnInOrderUnderToday(again, "how are you", "fine", "and today", "busy");
        }
    }

    /**
     * Two texts sent while the socket is down (neither confirmed, each stored under its own time
     * until the server numbers it) both show and are stored.
     */
    @Test
    public void twoTextsSentBeforeEitherIsConfirmedBothStay() throws Exception {
        PersonalChatActivity chat = openChat(carol, "Carol");
        ChatScreensTest.settle();
        ConnectionManager.getInstance().stop();
        for (String text : new String[] {"first", "second"}) {
            chat.getMessageInput().setText(text);
            ChatScreensTest.settle();
            chat.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
            ChatScreensTest.settle();
        }
        waitFor(() -> storedTexts(carol.uid, null).size() == 2);
        assertEquals(Arrays.asList("first", "second"), storedTexts(carol.uid, null));
        assertEquals(Arrays.asList("first", "second"), shownTexts(chat));
    }

    /**
     * Another account (Carol, as her own client does) sends a text to the signed-in user, then
     * recalls it with the app's DLM payload (DlmRequestH): the open chat and the chats tab's row
     * show the recall notice (RevokeSummary) in its place.
     */
    @Test
    public void textsRecalledByTheirSenderBecomeTheNotice() throws Exception {
        long me = SettingsStore.getInstance().getUserId();
        try (AppCalls.Session session = new AppCalls.Session(server, carol)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", carol.uid).putString("tk", carol.token)));
            session.receive("AUTH");
            session.send(text(1, "mstuid", me, "c-private", "for you"));
            waitFor(() -> MessageRepository.getInstance().findByUuid("c-private").isPresent());
            PersonalChatActivity personal = openChat(carol, "Carol");
            ChatScreensTest.settle();
            ChatScreensTest.assertDrawn("for you", personal, "c-private");

            long seq = MessageRepository.getInstance().findByUuid("c-private").get().getServerId();
            session.send(new DlmRequestH(new RevokeEvent(carol.uid, seq, "c-private", me, "Carol", ChatType.PRIVATE_CHAT)).buildPacket());
            String notice = RuntimeEnvironment.getApplication().getString(R.string.withdrew_the_message).replace("#1", "Carol");
            waitFor(() -> shown(personal, "c-private") != null && notice.equals(shown(personal, "c-private").getCaption()));
            assertEquals(MessageType.MESSAGE_TIPS, shown(personal, "c-private").getMessageType());
            ChatScreensTest.assertDrawn(notice, personal, "c-private");
            ListView list = chatsTab();
            pass(1000);
            assertEquals(notice, rowText(list, carol.uid));

            long group = groupWithCarol();
            session.send(text(0, "msrid", group, "c-group", "for all"));
            waitFor(() -> PageFacade.getInstance().findPageByUuid(group, "c-group").isPresent());
            ChatSession row = new ChatSession();
            row.setType(Conversation.ConversationType.GROUP_CHAT);
            row.setRoomId(group);
            row.setRoomName("Team");
            GroupChatActivity team = Robolectric.buildActivity(GroupChatActivity.class,
                    click(row)).setup().get();
            ChatScreensTest.settle();
            ChatScreensTest.assertDrawn("for all", team, "c-group");
            long groupSeq = PageFacade.getInstance().findPageByUuid(group, "c-group").get().getServerId();
            session.send(new DlmRequestF(new RevokeEvent(carol.uid, groupSeq, "c-group", group, "Carol", ChatType.GROUP_CHAT)).buildPacket());
            waitFor(() -> shown(team, "c-group") != null && notice.equals(shown(team, "c-group").getCaption()));
            assertEquals(MessageType.MESSAGE_GROUP_TIPS, shown(team, "c-group").getMessageType());
            ChatScreensTest.assertDrawn(notice, team, "c-group");
            list = chatsTab();
            pass(1000);
            assertEquals(notice, rowText(list, group));
        }
    }

    /**
     * A recall of a text the app does not hold (a DLM as the server relays one, naming an unknown
     * uuid) leaves the chat's stored messages and its row as they are.
     */
    @Test
    public void aRecallOfAMessageTheAppDoesNotHoldChangesNothing() throws Exception {
        long me = SettingsStore.getInstance().getUserId();
        try (AppCalls.Session session = new AppCalls.Session(server, carol)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", carol.uid).putString("tk", carol.token)));
            session.receive("AUTH");
            session.send(text(1, "mstuid", me, "c-kept", "still here"));
            waitFor(() -> MessageRepository.getInstance().findByUuid("c-kept").isPresent());
        }
        new DispatchFilter().onPayload(null, null, packet("DLM", new ConfigBuilder().putInt("tp", 1).putInt("rmtp", 1)
                .putLong("msuid", carol.uid).putLong("referid", me).putLong("mstuid", me).putString("uuid", "c-unknown")
                .putLong("mscs", 99).putInt("r", 0).putString("unk", "Carol").putLong("oprtcs", System.currentTimeMillis())));
        ListView list = chatsTab();
        pass(1000);
        assertEquals(Arrays.asList("still here"), storedTexts(carol.uid, null));
        assertEquals("still here", rowText(list, carol.uid));
    }

    /**
     * A text to a user the signed-in user blacklisted (as the add-to-blacklist screen adds one) is
     * refused by the server (SCF r 2, DIALOGIST_IN_YOUR_BLACKLIST): ChatReceiptHandler stores it as
     * failed, and the open chat shows it failed.
     */
    @Test
    public void aTextToABlacklistedPeerIsStoredAndShownAsFailed() throws Exception {
        CompletableFuture<UploadParams> added = new CompletableFuture<>();
        ChatManager.getInstance().submitNodeRequest(added::complete, new Filter(ImmutableSet.of(carol.uid), BlacklistAction.ADD_INTO_BLACKLIST));
        waitFor(added::isDone);
        assertEquals(0, added.get().getLink());
        PersonalChatActivity chat = openChat(carol, "Carol");
        ChatScreensTest.settle();
        chat.getMessageInput().setText("hello?");
        ChatScreensTest.settle();
        chat.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
        waitFor(() -> storedTexts(carol.uid, MessageModel.Status.FAILED).size() == 1
                && last(chat).getBubbleStyle() == MessageModel.Status.FAILED);
        assertEquals(Arrays.asList("hello?"), storedTexts(carol.uid, null));
        ChatScreensTest.assertDrawn("hello?", chat, last(chat).getSceneId());
    }

    /**
     * A text sent in a personal and in a group chat is stored, once the server answers (SCF), with
     * the server's number and the received status; the chat records search of each chat and the
     * global search find it by a word.
     */
    @Test
    public void sentTextsAreConfirmedInTheStoreAndFoundBySearch() throws Exception {
        long group = groupWithCarol();
        try (AppCalls.Session session = new AppCalls.Session(server, carol)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", carol.uid).putString("tk", carol.token)));
            session.receive("AUTH");
            PersonalChatActivity personal = openChat(carol, "Carol");
            ChatScreensTest.settle();
            personal.getMessageInput().setText("lunch at noon");
            ChatScreensTest.settle();
            personal.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
            String privateUuid = last(personal).getSceneId();
            ChatScreensTest.assertDrawn("lunch at noon", personal, privateUuid);
            // Carol reads the text, which went encrypted for her.
            Config privateText = received(session, privateUuid);
            assertEquals("lunch at noon", carolKeys.decrypt(SettingsStore.getInstance().getUserId(),
                    RichTextCodec.parse(Settings.getStringOrEmpty(privateText, "msg")).getText()));
            long privateSeq = Settings.getLong(privateText, "mscs");
            ChatSession row = new ChatSession();
            row.setType(Conversation.ConversationType.GROUP_CHAT);
            row.setRoomId(group);
            row.setRoomName("Team");
            GroupChatActivity team = Robolectric.buildActivity(GroupChatActivity.class,
                    click(row)).setup().get();
            ChatScreensTest.settle();
            team.getMessageInput().setText("meeting at three");
            ChatScreensTest.settle();
            team.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
            String groupUuid = last(team).getSceneId();
            ChatScreensTest.assertDrawn("meeting at three", team, groupUuid);
            long groupSeq = Settings.getLong(received(session, groupUuid), "mscs");
            waitFor(() -> MessageRepository.getInstance().findByUuid(privateUuid).get().getStatus() == MessageModel.Status.SERVER_RECEIVED
                    && PageFacade.getInstance().findPageByUuid(group, groupUuid).get().getStatus() == MessageModel.Status.SERVER_RECEIVED);
            assertEquals(privateSeq, MessageRepository.getInstance().findByUuid(privateUuid).get().getServerId());
            assertEquals(groupSeq, PageFacade.getInstance().findPageByUuid(group, groupUuid).get().getServerId());
        }
        List<PrivateConversation> found = MessageRepository.getInstance().searchByText(carol.uid, "noon",
                ImmutableSet.of(MessageContent.ContentType.TEXT));
        assertEquals(1, found.size());
        assertEquals("lunch at noon", ((TextMessage) found.get(0).getContent()).getText());
        List<Chat> foundInGroup = PageFacade.getInstance().searchPages(group, "three", ImmutableSet.of(MessageContent.ContentType.TEXT));
        assertEquals(1, foundInGroup.size());
        assertEquals("meeting at three", ((TextMessage) foundInGroup.get(0).getContent()).getText());

        // The global search: the screen's chat records list the private chat, and each of the
        // user's groups is searched for its messages (listRankedPages) by a word in both texts.
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("at");
        shadowOf(Looper.getMainLooper()).idle();
        List<Long> contacts = new ArrayList<>();
        for (Object record : ((BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(R.id.rv_search_chat_records_list)).getAdapter()).getData()) {
            contacts.add(((SearchGroup) record).getContactId());
        }
        assertTrue(contacts.contains(carol.uid));
        List<Chat> ranked = PageFacade.getInstance().listRankedPages(group, "at");
        assertEquals(1, ranked.size());
        assertEquals("meeting at three", ((TextMessage) ranked.get(0).getContent()).getText());
    }

    /**
     * The global search by part of a group's name lists the group the chats sync brought (the
     * user is in it), and its row opens the group chat.
     */
    @Test
    public void theGlobalSearchListsAGroupByPartOfItsNameAndOpensIt() throws Exception {
        long group = groupWithCarol();
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("ea");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = search.findViewById(R.id.rv_search_groups_list);
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 800);
        assertEquals(1, groups.getChildCount());
        assertEquals("Team", ((TextView) groups.getChildAt(0).findViewById(R.id.member_name)).getText().toString());
        groups.getChildAt(0).performClick();
        GroupChatActivity chat = (GroupChatActivity) ChatScreensTest.next(search);
        assertEquals(group, chat.getIntent().getLongExtra("INTENT_KEY_GROUPID", 0));
    }

    /** The text with this uuid as the session receives it (with the server's number, "mscs"). */
    private static Config received(AppCalls.Session session, String uuid) throws Exception {
        Config message;
        do {
            // The app's first text to a user waits for the keys it fetches, whose answer comes
            // through its main looper: it is idled until a message comes.
            waitFor(session::hasMessage);
            message = session.receive("TM");
        } while (!uuid.equals(Settings.getStringOrEmpty(message, "uuid")));
        return message;
    }

    /** A group the signed-in user makes with Carol, synced. */
    private long groupWithCarol() throws Exception {
        long group = ChatScreensTest.team(carol.uid);
        waitFor(() -> ItemFacade.getInstance().getGroupInfo(group).getId() == group);
        return group;
    }

    /** A text as Carol's client sends it: private (rmtp 1) to a user, group (rmtp 0) to a group. */
    private Config text(int rmtp, String toKey, long to, String uuid, String text) {
        ConfigBuilder payload = new ConfigBuilder().putLong("msuid", carol.uid).putInt("rmtp", rmtp)
                .putInt("msgtp", MessageContent.ContentType.TEXT.getValue()).putString("uuid", uuid).putLong(toKey, to);
        payload.putObject("msg", RichTextCodec.toJson(new TextMessage(text)));
        return packet("TM", payload);
    }

    /** The texts stored in the private chat, oldest first: all, or those with this status. */
    private static List<String> storedTexts(long peerId, MessageModel.Status status) {
        List<String> texts = new ArrayList<>();
        for (PrivateConversation message : Lists.reverse(MessageRepository.getInstance().listPage(peerId, Long.MAX_VALUE, 60, 0))) {
            if (status == null || message.getStatus() == status) {
                texts.add(((TextMessage) message.getContent()).getText());
            }
        }
        return texts;
    }

    /** The message with this uuid as the open chat shows it, or null. */
    private static ChatMessageItem shown(ChatActivity chat, String uuid) {
        int index = chat.getMessageAdapter().indexOfMessage(uuid);
        return index < 0 ? null : chat.getMessageAdapter().getItem(index).getMessage();
    }

    /** The texts of the chat's messages, oldest first, each drawn by its row. */
    private static List<String> shownTexts(ChatActivity chat) {
        List<String> texts = new ArrayList<>();
        for (ChatMessageItem message : chat.getMessageAdapter().getMessages()) {
            if (message.getText() != null) {
                ChatScreensTest.assertDrawn(message.getText(), chat, message.getSceneId());
                texts.add(message.getText());
            }
        }
        return texts;
    }

    /** The main tab screen's chats tab, its list loaded. */
    private ListView chatsTab() {
        return mainTab().getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
    }

    /** The text the chats tab's row of this chat (private: a user, group: a group) shows, or null. */
    private static String rowText(ListView list, long chatId) {
        MessageHomeListAdapter rows = (MessageHomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {

            ChatSession row = rows.getConversations().get(i);
            if ((row.getType() == Conversation.ConversationType.GROUP_CHAT ? row.getRoomId() : row.getUserId()) == chatId) {
                return ((TextView) rows.getView(i, null, list).findViewById(R.id.conversation_content)).getText().toString().trim();
            }
        }
        return null;
    }

    private static Config packet(String tag, ConfigBuilder payload) {
        return new ConfigBuilder().putConfig(tag, payload.build()).build();
    }
}
