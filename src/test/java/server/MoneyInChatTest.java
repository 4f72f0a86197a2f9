package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.broadcast.BroadcastHelper;
import app.chat.model.conversation.Conversation;
import app.chat.settings.SessionImpl;
import app.connection.ConnectionManager;
import app.contact.task.AddContactTask;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.facade.ItemFacade;
import app.geo.Countdown;
import app.message.model.MessageContent.ContentType;
import app.redpacket.state.RedPacketScope;
import app.report.model.Report;
import app.request.MessageParams;
import app.response.model.ResultRecord;
import app.settings.empty.MutableUserSettings;
import app.settings3.ConfigBuilder;
import app.settings3.Settings;
import app.state.SessionState;
import app.state.SettingsStore;
import app.upload2.UploadParams;
import app.user.model.User;
import app.user.option.SearchFilter;
import app.user.selector.AccountQuery;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.TransferMoneyActivity;
import com.melnorix.talkmessage.account.ui.TransferMoneyDetailActivity;
import com.melnorix.talkmessage.account.ui.redpacket.RedPacketInfo;
import com.melnorix.talkmessage.account.ui.redpacket.SendPrivateRedPacketActivity;
import com.melnorix.talkmessage.account.ui.redpacket.SingleRedPacketDetailActivity;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatScreensTest;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.message.MessageHomeListAdapter;
import com.melnorix.talkmessage.service.TalkMessageService;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.TimedCache;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Money in the chat: a transfer and red packets paid on the wallet screens, and a red packet's
 * share taken, show in the chats, as the local server posts them (WalletMessages) and the app's
 * socket session takes them in. Alice is the app's signed-in user (WalletAccounts), her socket
 * up; Bob's side is seen by signing the app in as Bob, whose socket gets what was kept for him.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyInChatTest {
    private WalletAccounts accounts;
    private final AtomicBoolean signedIn = new AtomicBoolean();

    @Before
    public void start() throws Exception {
        accounts = new WalletAccounts();
        BroadcastHelper.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signedIn.compareAndSet(false, intent.getIntExtra("INTENT_KEY_INT", 0) == 11);
            }
        }, new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE"));
        TalkMessageService.startService(RuntimeEnvironment.getApplication());
        // Alice among Bob's contacts too, as he adds her by phone (WalletAccounts adds Bob to hers).
        session(accounts.bob);
        CompletableFuture<UploadParams> added = new CompletableFuture<>();
        new AddContactTask(added::complete, new AccountQuery("Alice", "13800000021")).buildRequest();
        waitFor(added::isDone);
        signInAs(accounts.alice);
    }

    @After
    public void stop() throws Exception {
        SignedInUser.closeMainTabs();
        ConnectionManager.getInstance().stop();
        accounts.stop();
    }

    /** The account's session as a sign-in leaves it. */
    private static void session(AppCalls.Account account) {
        SessionImpl profile = new SessionImpl(account.uid, User.UserType.GENERAL, new Countdown(86, 1));
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);
        SessionState.getInstance().signIn(String.valueOf(account.uid), account.token, "", "", -1L);
    }

    /** The account's session, then its socket as the sign-in screens start it. */
    private void signInAs(AppCalls.Account account) throws Exception {
        ConnectionManager.getInstance().stop();
        session(account);
        signedIn.set(false);
        AccountFacade.getInstance().runSync(NullExecutor.getInstance());
        waitFor(signedIn::get);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static MessageHomeListAdapter rows(MainTabActivity main) {
        ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        return (MessageHomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The chat a click on the row opens, once its last message is of the type. */
    private static ChatActivity open(MainTabActivity main, int row, ContentType last) throws Exception {
        ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        return open(main, rows(main).getView(row, null, list), last);
    }

    /** The chat a click on the row's view opens, once its last message is of the type. */
    private static ChatActivity open(MainTabActivity main, View row, ContentType last) throws Exception {
        shadowOf(main).clearNextStartedActivities();
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ChatActivity chat = (ChatActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        if (last != null) {
            waitFor(() -> chat.getMessageAdapter().getCount() > 0 && lastMessage(chat).getPredefineType() == last);
        }
        return chat;
    }

    /** The chat with the user or group, opened from a row for it on the conversation list. */
    private static ChatActivity chat(boolean group, long id, ContentType last) throws Exception {
        MainTabActivity main = SignedInUser.mainTabs(null).get();
        shadowOf(Looper.getMainLooper()).idle();
        ChatSession row = new ChatSession();
        row.setType(group ? Conversation.ConversationType.GROUP_CHAT : Conversation.ConversationType.PRIVATE_CHAT);
        row.setUserId(group ? 0 : id);
        row.setRoomId(group ? id : 0);
        rows(main).getConversations().add(row);
        return open(main, rows(main).getConversations().size() - 1, last);
    }

    /**
     * The chat opened from the user's row on the conversation list, once the row draws the text; the
     * row draws the time too (the message is from just now).
     */
    private static ChatActivity listedChat(long peer, String shown, ContentType last) throws Exception {
        MainTabActivity main = SignedInUser.mainTabs(null).get();
        ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        View[] row = {null};
        String[] drawn = {""};
        waitFor(() -> {
            // The list reloads as its screen does on a resume.
            IoController.getInstance().triggerMessageQueue();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < rows(main).getConversations().size(); i++) {
                if (rows(main).getConversations().get(i).getUserId() == peer) {
                    View view = rows(main).getView(i, null, list);
                    drawn[0] = ChatScreensTest.texts(view);
                    // The row's own view is clicked: the list may reload (and renumber) before.
                    row[0] = drawn[0].contains(shown) ? view : null;
                }
            }
            return row[0] != null;
        });
        assertTrue(drawn[0], drawn[0].contains(main.getString(R.string.time_just)));
        return open(main, row[0], last);
    }

    private static ChatMessageItem lastMessage(ChatActivity chat) {
        ChatAdapter adapter = chat.getMessageAdapter();
        return adapter.getItem(adapter.getCount() - 1).getMessage();
    }

    private static View lastCell(ChatActivity chat) {
        ChatAdapter adapter = chat.getMessageAdapter();
        return adapter.getView(adapter.getCount() - 1, null, chat.chatListView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Alice's red packet to Bob on the red packet screen, paid from her balance with the pay password. */
    private void sendRedPacket(String amount, String wish) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPrivateRedPacketActivity.class)
                .putExtra("INTENT_KEY_USERID", accounts.bob.uid);
        ActivityController<SendPrivateRedPacketActivity> controller =
                Robolectric.buildActivity(SendPrivateRedPacketActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        SendPrivateRedPacketActivity screen = controller.get();
        WalletAccounts.idle(1500);
        ((EditText) screen.findViewById(R.id.send_gprd_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.send_gprd_say)).setText(wish);
        screen.findViewById(R.id.send_gprd_send).performClick();
        WalletAccounts.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.passwordInput) != null);
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.passwordInput)).setPassword(WalletAccounts.PASSWORD);
        waitFor(screen::isFinishing);
    }

    @Test
    public void aTransferFromAPersonalChatShowsInBothChatsAndOpensItsDetail() throws Exception {
        ChatActivity chat = chat(false, accounts.bob.uid, null);
        shadowOf(chat).clearNextStartedActivities();
        chat.chatInputWidget.getNewPlusMenu().onMenuItemClick(1, null, 0);
        Intent pay = shadowOf(chat).getNextStartedActivity();
        assertEquals(TransferMoneyActivity.class.getName(), pay.getComponent().getClassName());
        TransferMoneyActivity screen = Robolectric.buildActivity(TransferMoneyActivity.class, pay).setup().get();
        WalletAccounts.until(() -> ((TextView) screen.findViewById(R.id.user_name)).length() > 0);
        ((EditText) screen.findViewById(R.id.amount_input)).setText("30.5");
        ((EditText) screen.findViewById(R.id.transfer_remark)).setText("For lunch");
        screen.findViewById(R.id.title_btn_right).performClick();
        WalletAccounts.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.passwordInput) != null);
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.passwordInput)).setPassword(WalletAccounts.PASSWORD);
        waitFor(screen::isFinishing);

        View sent = lastCell(listedChat(accounts.bob.uid, "[Transfer]Sent 30.50", ContentType.MONEY_TRANSFER));
        assertEquals("For lunch", text(sent, R.id.client_name_text_view));
        assertEquals("30.50元", text(sent, R.id.client_tip_text_view));

        signInAs(accounts.bob);
        ChatActivity his = listedChat(accounts.alice.uid, "[Transfer]Received 30.50", ContentType.MONEY_TRANSFER);
        View received = lastCell(his);
        assertEquals("For lunch", text(received, R.id.nickname_text));
        assertEquals("30.50元", text(received, R.id.tip_text));
        shadowOf(his).clearNextStartedActivities();
        received.findViewById(R.id.chat_message_content_layout).performClick();
        Intent opened = shadowOf(his).getNextStartedActivity();
        assertEquals(TransferMoneyDetailActivity.class.getName(), opened.getComponent().getClassName());
        TransferMoneyDetailActivity detail = Robolectric.buildActivity(TransferMoneyDetailActivity.class, opened).setup().get();
        assertEquals("30.50", text(detail.getWindow().getDecorView(), R.id.transfer_amount));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.bank_card_name)
                .startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals("For lunch", text(detail.getWindow().getDecorView(), R.id.remark_text));
    }

    @Test
    public void aRedPacketShowsItsWishInThePersonalAndTheGroupChatAndATapIsAnswered() throws Exception {
        // A group with Bob, made as the app's group screens make it (ChatScreensTest).
        CompletableFuture<UploadParams> made = new CompletableFuture<>();
        ItemFacade.getInstance().addTypedItem(made::complete, new SearchFilter(Optional.of(Arrays.asList(accounts.bob.uid)),
                Optional.absent(), Optional.of("Team"), Optional.absent(), Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.absent()));
        waitFor(made::isDone);
        long room = ((ResultRecord) made.get()).getStartTime();
        sendRedPacket("12", "Good luck");
        // The group's red packet paid from the balance with the wallet's calls, as RedPacketScreenTest
        // pays one (the group red packet screen pays through Alipay, which has no channel here).
        String token = accounts.token(accounts.alice);
        String orderNo = Settings.getStringOrEmpty(Settings.getChildConfig(AppCalls.wallet(accounts.server, "alipay/preCouponAppPay.do",
                MessageParams.build(new Report(WalletAccounts.APP, token, 9, 3, "Happy new year", RedPacketScope.RANDOM_AMOUNT, room,
                        accounts.alice.uid, 0))), "data"), "order_no");
        ConfigBuilder pay = new ConfigBuilder();
        pay.putString("op_token", token);
        pay.putString("order_no", orderNo);
        pay.putString("trade_password", WalletAccounts.PASSWORD);
        AppCalls.wallet(accounts.server, "collection/useAccountBalance.do", pay.build());

        View sent = lastCell(chat(false, accounts.bob.uid, ContentType.GIVE_RED_PACKET));
        assertEquals("Good luck", text(sent, R.id.client_name_text_view));
        assertEquals("", text(sent, R.id.client_send_text_text_view));
        assertEquals("Happy new year", text(lastCell(chat(true, room, ContentType.GIVE_RED_PACKET)), R.id.client_name_text_view));
        signInAs(accounts.bob);
        View received = lastCell(chat(false, accounts.alice.uid, ContentType.GIVE_RED_PACKET));
        assertEquals("Good luck", text(received, R.id.nickname_text));
        assertEquals("Happy new year", text(lastCell(chat(true, room, ContentType.GIVE_RED_PACKET)), R.id.nickname_text));
        // A tap on the bubble asks the (absent) Flutter pages for the packet's status: their refusal
        // shows as the app's error toast.
        received.findViewById(R.id.chat_message_content_layout).performClick();
        String refused = "error: No page serves com.melnorix.messageChannel here.";
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The notice of a share taken tells each side, in the chat and on its row, who opened whose packet. */
    @Test
    public void aShareTakenTellsBothWhoOpenedWhosePacket() throws Exception {
        sendRedPacket("12", "Good luck");
        // Bob opens it on the red packet detail screen, by the order number its bubble carries.
        signInAs(accounts.bob);
        String orderNo = lastMessage(chat(false, accounts.alice.uid, ContentType.GIVE_RED_PACKET)).getSubtitle();
        TimedCache.getInstance().put("RED_PACKET_REQUEST_INFO", new RedPacketInfo(orderNo, 0, false, false));
        SingleRedPacketDetailActivity detail = Robolectric.buildActivity(SingleRedPacketDetailActivity.class).setup().get();
        TextView amount = detail.findViewById(R.id.total_amount_text);
        WalletAccounts.until(() -> amount.length() > 0);
        assertEquals(12, accounts.balance(accounts.bob), 0.001);

        View his = lastCell(listedChat(accounts.alice.uid, "You opened Alice's red packet", ContentType.COLLECT_RED_PACKET));
        assertEquals("You opened Alice's red packet. View details", text(his, R.id.label_text));
        signInAs(accounts.alice);
        View hers = lastCell(listedChat(accounts.bob.uid, "Bob opened your red packet", ContentType.COLLECT_RED_PACKET));
        assertEquals("Bob opened your red packet. View details", text(hers, R.id.label_text));
    }
}
