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

import app.broadcast.BroadcastHelper;
import app.chat.model.conversation.Conversation;
import app.connection.ConnectionManager;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.message.model.MessageContent;
import app.response.model.ResultRecord;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.settings3.Settings2;
import app.state.SettingsStore;
import app.upload2.UploadParams;
import app.user.option.SearchFilter;
import app.user.selector.AccountQuery;

import com.google.common.base.Optional;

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
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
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
 * comes back to the chat, which shows it as a card and sends it to the other account.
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

    /** The personal chat with the peer, as a click on its row of the conversation list opens it. */
    private PersonalChatActivity openChat() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        MessageHomeListAdapter rows = (MessageHomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.PRIVATE_CHAT);
        row.setUserId(peer.uid);
        row.setRoomName("Peer");
        rows.getConversations().add(row);
        rows.getView(rows.getConversations().size() - 1, null, list).performClick();
        return Robolectric.buildActivity(PersonalChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static ChatMessage2 last(ChatActivity chat) {
        ChatAdapter adapter = chat.getMessageAdapter();
        return adapter.getItem(adapter.getCount() - 1).getMessage();
    }

    /**
     * Picks the account uid in the picker that the chat's plus menu opens (its contact item) and
     * hands the pick back to the chat, which shows it as a card.
     */
    private static void pickCard(ChatActivity chat, long uid) throws InterruptedException {
        chat.chatInputWidget.getNewPlusMenu().onMenuItemClick(5, null, 0);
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
        waitFor(() -> chat.getMessageAdapter().getCount() > 0
                && last(chat).getPredefineType() == MessageContent.ContentType.PERSONAL_CARD);
        assertEquals(uid, last(chat).getCreateTime());
    }

    /**
     * The next card the peer's socket session receives (other messages, as a new group's notices,
     * pass): from the signed-in account, of the account uid.
     */
    private static Config assertPeerReceivesCard(AppCalls.Session session, long uid) throws Exception {
        Config card;
        do {
            card = session.receive("TM");
        } while (Settings2.getIntOrNegativeOne(card, "msgtp") != MessageContent.ContentType.PERSONAL_CARD.getValue());
        assertEquals(SettingsStore.getInstance().getUserId(), Settings2.getLong(card, "msuid"));
        assertEquals(uid, Settings2.getLong(ConfigRegistry.parse(Settings2.getStringOrEmpty(card, "msg")), "uid"));
        return card;
    }

    @Test
    public void aPickedContactIsSentAsCardShownAndReceivedByThePeer() throws Exception {
        pickCard(openChat(), carol.uid);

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
        pickCard(openChat(), me);
        CompletableFuture<UploadParams> made = new CompletableFuture<>();
        ItemFacade.getInstance().addTypedItem(made::complete, new SearchFilter(Optional.of(Arrays.asList(peer.uid)),
                Optional.absent(), Optional.of("Team"), Optional.absent(), Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.absent()));
        waitFor(made::isDone);
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.GROUP_CHAT);
        long group = ((ResultRecord) made.get()).getStartTime();
        row.setRoomId(group);
        row.setRoomName("Team");
        pickCard(Robolectric.buildActivity(GroupChatActivity.class, ChatScreensTest.clickInConversationList(row)).setup().get(), me);

        try (AppCalls.Session session = new AppCalls.Session(server, peer)) {
            session.send(packet("AUTH", new ConfigBuilder().putLong("msuid", peer.uid).putString("tk", peer.token)));
            // The two cards, in whichever order they were sent: one to the peer, one to the group.
            Set<Long> chats = new HashSet<>();
            for (int i = 0; i < 2; i++) {
                Config card = assertPeerReceivesCard(session, me);
                chats.add(Settings2.getLong(card, Settings2.getIntOrNegativeOne(card, "rmtp") == 1 ? "mstuid" : "msrid"));
            }
            assertEquals(new HashSet<>(Arrays.asList(peer.uid, group)), chats);
        }
    }

    private static Config packet(String tag, ConfigBuilder payload) {
        return new ConfigBuilder().putConfig(tag, payload.build()).build();
    }
}
