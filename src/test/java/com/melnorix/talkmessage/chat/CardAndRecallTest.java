package com.melnorix.talkmessage.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.broadcast.BroadcastHelper;
import app.chat.model.conversation.Conversation;
import app.chat.type.ChatType;
import app.connection.ConnectionManager;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.message.json.RichTextCodec;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.model.message.Message2;
import app.model.message.media.removal.RevokeEvent;
import app.request3.DlmRequestH;
import app.response.model.ResultRecord;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.settings3.Settings2;
import app.state.SettingsStore;
import app.upload2.UploadParams;
import app.user.option.SearchFilter;
import app.user.selector.AccountQuery;
import chat.conversation.PrivateConversation;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.bottombar.SendContactActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.message.MessageHomeListAdapter;
import com.melnorix.talkmessage.service.TalkMessageService;
import com.melnorix.talkmessage.splash.AppInitializer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.AppCalls;
import server.LocalServer;
import server.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in account (its socket session up, as after a sign-in) sends a contact card from its
 * chat with another account: the plus menu's contact item opens the picker, the picked contact
 * comes back to the chat, which shows it as a card and sends it to the other account. Texts it
 * sends are confirmed in its store by the server's answer and stay on screen; a text another
 * account recalls becomes the recall notice.
 */
@RunWith(RobolectricTestRunner.class)
public class CardAndRecallTest {

    private static long phone = 13600008000L;
    private LocalServer server;
    private AppCalls.Account peer;
    private AppCalls.Account carol;

    @Before
    public void signIn() throws Exception {
        server = SignedInUser.server();
        peer = AppCalls.signUp(server, phone++, "Peer", "p-secret");
        carol = AppCalls.signUp(server, phone, "Carol", "c-secret");
        String carolPhone = String.valueOf(phone++);
        SignedInUser.signUp(String.valueOf(phone++));
        AtomicBoolean signedIn = new AtomicBoolean();
        BroadcastHelper.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signedIn.compareAndSet(false, intent.getIntExtra("INTENT_KEY_INT", 0) == 11);
            }
        }, new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE"));
        // As ServiceDeliveryTest: the message service, then the socket as the sign-in screens start it.
        waitFor(() -> AppInitializer.initialized);
        TalkMessageService.startService(RuntimeEnvironment.getApplication());
        AccountFacade.getInstance().runSync(NullExecutor.getInstance());
        waitFor(signedIn::get);
        // Carol in the contacts, as the add-by-phone screen adds her (ContactsAndGroupsScreensTest).
        MessageQueryService.getInstance().submitCloseRequest(answer -> { }, new AccountQuery("Carol", carolPhone));
        waitFor(() -> {
            AccountFacade.getInstance().maybeSync(true);
            return MessageQueryService.getInstance().isSessionOpen(carol.uid);
        });
    }

    @After
    public void stop() {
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

    private static PersonalChatActivity openChat(AppCalls.Account account, String name) {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        MessageHomeListAdapter rows = (MessageHomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.PRIVATE_CHAT);
        row.setUserId(account.uid);
        row.setRoomName(name);
        rows.getConversations().add(row);
        rows.getView(rows.getConversations().size() - 1, null, list).performClick();
        return Robolectric.buildActivity(PersonalChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static ChatMessage2 last(ChatActivity chat) {
        ChatAdapter adapter = chat.getMessageAdapter();
        return adapter.getItem(adapter.getCount() - 1).getMessage();
    }

    @Test
    public void aPickedContactIsSentAsCardShownAndReceivedByThePeer() throws Exception {
        PersonalChatActivity chat = openChat();
        chat.chatInputWidget.getNewPlusMenu().onMenuItemClick(5, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(SendContactActivity.class.getName(), pick.getComponent().getClassName());
        SendContactActivity picker = Robolectric.buildActivity(SendContactActivity.class, pick).setup().get();
        ListView contacts = picker.findViewById(R.id.b_send_contact_listview);
        waitFor(() -> contacts.getAdapter().getCount() > 1);
        int row = 0;
        while (((ContactWrapper) contacts.getItemAtPosition(row)).getAppItem().getId() != carol.uid) {
            row++;
        }
        contacts.performItemClick(contacts.getAdapter().getView(row, null, contacts), row, row);
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> chat.getMessageAdapter().getCount() > 0
                && last(chat).getPredefineType() == MessageContent.ContentType.PERSONAL_CARD);
        assertEquals(carol.uid, last(chat).getCreateTime());

        try (AppCalls.Session session = new AppCalls.Session(server, peer)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", peer.uid).putString("tk", peer.token)));
            Config card = session.receive("TM");
            assertEquals(SettingsStore.getInstance().getUserId(), Settings2.getLong(card, "msuid"));
            assertEquals(MessageContent.ContentType.PERSONAL_CARD.getValue(), Settings2.getIntOrNegativeOne(card, "msgtp"));
            assertEquals(carol.uid, Settings2.getLong(ConfigRegistry.parse(Settings2.getStringOrEmpty(card, "msg")), "uid"));
        }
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
        waitFor(() -> MessageRepository.getInstance().listPage(carol.uid, Long.MAX_VALUE, 60, 0).size() == 3);
        ChatScreensTest.settle();
        assertEquals(Arrays.asList("one", "two", "three"), shownTexts(chat));
        List<String> stored = new ArrayList<>();
        for (PrivateConversation message : Lists.reverse(MessageRepository.getInstance().listPage(carol.uid, Long.MAX_VALUE, 60, 0))) {
            stored.add(((TextMessage) message.getContent()).getText());
            assertTrue(message.getServerId() > 0);
        }
        assertEquals(Arrays.asList("one", "two", "three"), stored);

        // The tab's timer clears its rows and reloads them from the store 5 s after it starts.
        ListView list = chatsTab();
        pass(6000);
        assertEquals("three", rowText(list, carol.uid));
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
            assertTrue(personal.getMessageAdapter().indexOfMessage("c-private") >= 0);

            long seq = MessageRepository.getInstance().findByUuid("c-private").get().getServerId();
            session.send(new DlmRequestH(new RevokeEvent(carol.uid, seq, "c-private", me, "Carol", ChatType.PRIVATE_CHAT)).buildPacket());
            String notice = RuntimeEnvironment.getApplication().getString(R.string.withdrew_the_message).replace("#1", "Carol");
            waitFor(() -> notice.equals(personal.getMessageAdapter().getItem(personal.getMessageAdapter().indexOfMessage("c-private")).getMessage().getCaption()));
            assertEquals(MessageType.MESSAGE_TIPS, personal.getMessageAdapter().getItem(personal.getMessageAdapter().indexOfMessage("c-private")).getMessage().getMessageType());
            ListView list = chatsTab();
            pass(1000);
            assertEquals(notice, rowText(list, carol.uid));
        }
    }

    /**
     * A text sent in a personal and in a group chat is stored, once the server answers (SCF), with
     * the server's number and the received status, and the chat records search finds it by a word.
     */
    @Test
    public void sentTextsAreConfirmedInTheStoreAndFoundBySearch() throws Exception {
        long group = groupWithCarol();
        PersonalChatActivity personal = openChat(carol, "Carol");
        ChatScreensTest.settle();
        personal.getMessageInput().setText("lunch at noon");
        ChatScreensTest.settle();
        personal.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
        ChatScreensTest.settle();
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.GROUP_CHAT);
        row.setRoomId(group);
        row.setRoomName("Team");
        GroupChatActivity team = Robolectric.buildActivity(GroupChatActivity.class,
                ChatScreensTest.clickInConversationList(row)).setup().get();
        ChatScreensTest.settle();
        team.getMessageInput().setText("meeting at three");
        ChatScreensTest.settle();
        team.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
        ChatScreensTest.settle();

        String privateUuid = personal.getMessageAdapter().getMessages().get(personal.getMessageAdapter().getCount() - 1).getSceneId();
        String groupUuid = team.getMessageAdapter().getMessages().get(team.getMessageAdapter().getCount() - 1).getSceneId();
        waitFor(() -> MessageRepository.getInstance().findByUuid(privateUuid).get().getServerId() > 0
                && PageFacade.getInstance().findPageByUuid(group, groupUuid).get().getServerId() > 0);
        PrivateConversation sent = MessageRepository.getInstance().findByUuid(privateUuid).get();
        assertEquals(Message2.Status.SERVER_RECEIVED, sent.getStatus());
        assertEquals(Message2.Status.SERVER_RECEIVED, PageFacade.getInstance().findPageByUuid(group, groupUuid).get().getStatus());
        List<PrivateConversation> found = MessageRepository.getInstance().searchByText(carol.uid, "noon",
                ImmutableSet.of(MessageContent.ContentType.TEXT));
        assertEquals(1, found.size());
        assertEquals(privateUuid, found.get(0).getUuid());
    }

    /** A group the signed-in user makes with Carol, synced. */
    private long groupWithCarol() throws Exception {
        CompletableFuture<UploadParams> made = new CompletableFuture<>();
        ItemFacade.getInstance().addTypedItem(made::complete, new SearchFilter(Optional.of(Arrays.asList(carol.uid)),
                Optional.absent(), Optional.of("Team"), Optional.absent(), Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.absent()));
        waitFor(made::isDone);
        long group = ((ResultRecord) made.get()).getStartTime();
        waitFor(() -> {
            AccountFacade.getInstance().maybeSync(true);
            return ItemFacade.getInstance().getGroupInfo(group).getId() == group;
        });
        return group;
    }

    /** A text as Carol's client sends it: private (rmtp 1) to a user, group (rmtp 0) to a group. */
    private Config text(int rmtp, String toKey, long to, String uuid, String text) {
        ConfigBuilder payload = new ConfigBuilder().putLong("msuid", carol.uid).putInt("rmtp", rmtp)
                .putInt("msgtp", MessageContent.ContentType.TEXT.getValue()).putString("uuid", uuid).putLong(toKey, to);
        payload.putObject("msg", RichTextCodec.toJson(new TextMessage(text)));
        return packet("TM", payload);
    }

    private static List<String> shownTexts(ChatActivity chat) {
        List<String> texts = new ArrayList<>();
        for (ChatMessage2 message : chat.getMessageAdapter().getMessages()) {
            if (message.getText() != null) {
                texts.add(message.getText());
            }
        }
        return texts;
    }

    /** The main tab screen's chats tab, its list loaded. */
    private static ListView chatsTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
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
