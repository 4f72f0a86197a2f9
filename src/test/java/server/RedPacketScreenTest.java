package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.geo.Countdown;
import app.payment.PaymentRequest;
import app.redpacket.state.RedPacketChannel;
import app.redpacket.state.RedPacketScope;
import app.report.model.Report;
import app.request.MessageParams;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.state.SessionState;
import app.state.SettingsStore;
import app.transfer.request.TnoParams;
import app.user.model.User;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.ChangeMoneyActivity;
import com.melnorix.talkmessage.account.ui.redpacket.GroupRedPacketDetailActivity;
import com.melnorix.talkmessage.account.ui.redpacket.RedPacketInfo;
import com.melnorix.talkmessage.account.ui.redpacket.RedPacketRecordActivity;
import com.melnorix.talkmessage.account.ui.redpacket.SendPrivateRedPacketActivity;
import com.melnorix.talkmessage.account.ui.redpacket.SingleRedPacketDetailActivity;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.utils.TimedCache;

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
 * A red packet on the app's screens: Alice sends one to Bob on the private red packet screen (paid
 * from her balance with the pay password, csh/sptusrhb), and Bob's red packet detail screen opens
 * it (csh/hb), which credits his share. A group red packet Bob took opens its detail screen from
 * his red packet records (the wallet's red packet item).
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketScreenTest {
    private WalletAccounts accounts;
    private Dialog passwordDialog;

    @Before
    public void start() throws Exception {
        accounts = new WalletAccounts();
    }

    @After
    public void stop() throws Exception {
        accounts.stop();
    }

    /** Types the amount and wish, sends and enters the password on the dialog the screen shows. */
    private SendPrivateRedPacketActivity send(String amount, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPrivateRedPacketActivity.class)
                .putExtra("INTENT_KEY_USERID", accounts.bob.uid);
        ActivityController<SendPrivateRedPacketActivity> controller =
                Robolectric.buildActivity(SendPrivateRedPacketActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        SendPrivateRedPacketActivity screen = controller.get();
        WalletAccounts.idle(1500);
        ((EditText) screen.findViewById(R.id.send_gprd_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.send_gprd_say)).setText("Good luck");
        screen.findViewById(R.id.send_gprd_send).performClick();
        WalletAccounts.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.passwordInput) != null);
        passwordDialog = ShadowDialog.getLatestDialog();
        assertTrue(passwordDialog.isShowing());
        ((GridPasswordView) passwordDialog.findViewById(R.id.passwordInput)).setPassword(password);
        WalletAccounts.until(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
        return screen;
    }

    @Test
    public void aRedPacketIsSentAndOpenedByItsReceiver() throws Exception {
        assertTrue(send("12", WalletAccounts.PASSWORD).isFinishing());
        assertEquals(88, accounts.balance(accounts.alice), 0.001);

        // Bob opens it from its trade number, as the records list hands it to the detail screen.
        String tradeNo = Settings.getStringOrEmpty(Settings.getConfig(Settings.getConfigArray(AppCalls.fields(
                AppCalls.chat(accounts.server, "csh/mshb", ConfigRegistry.create(), accounts.alice)), "hbl"), 0), "tno");
        SessionImpl profile = new SessionImpl(accounts.bob.uid, User.UserType.GENERAL, new Countdown(86, 1));
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);
        SessionState.getInstance().signIn(String.valueOf(accounts.bob.uid), accounts.bob.token, "", "", -1L);
        TimedCache.getInstance().put("RED_PACKET_REQUEST_INFO", new RedPacketInfo(tradeNo, 0, false, false));
        SingleRedPacketDetailActivity detail = Robolectric.buildActivity(SingleRedPacketDetailActivity.class).setup().get();
        TextView amount = detail.findViewById(R.id.total_amount_text);
        WalletAccounts.until(() -> amount.length() > 0);

        assertEquals("Good luck", ((TextView) detail.findViewById(R.id.message_text)).getText().toString());
        assertTrue(amount.getText().toString().startsWith("12.00"));
        assertEquals(12, accounts.balance(accounts.bob), 0.001);
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheDialogStaysForAnotherTry() throws Exception {
        SendPrivateRedPacketActivity screen = send("12", "000000");

        assertFalse(screen.isFinishing());
        assertTrue(passwordDialog.isShowing());
        assertEquals("The payment password is wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(100, accounts.balance(accounts.alice), 0.001);
    }

    @Test
    public void aGroupRedPacketTakenOpensItsDetailFromTheRecords() throws Exception {
        ConfigBuilder group = new ConfigBuilder();
        group.putString("uids", String.valueOf(accounts.bob.uid));
        group.putString("rn", "Friends");
        long room = Settings.getLong(AppCalls.fields(AppCalls.chat(accounts.server, "rm/c", group.build(), accounts.alice)), "rid");
        String token = accounts.token(accounts.alice);
        String orderNo = Settings.getStringOrEmpty(Settings.getChildConfig(AppCalls.wallet(accounts.server, "alipay/preCouponAppPay.do",
                MessageParams.build(new Report(WalletAccounts.APP, token, 12, 3, "Lucky", RedPacketScope.RANDOM_AMOUNT, room,
                        accounts.alice.uid, 0))), "data"), "order_no");
        ConfigBuilder pay = new ConfigBuilder();
        pay.putString("op_token", token);
        pay.putString("order_no", orderNo);
        pay.putString("trade_password", WalletAccounts.PASSWORD);
        AppCalls.wallet(accounts.server, "collection/useAccountBalance.do", pay.build());
        AppCalls.chat(accounts.server, "csh/hb", TnoParams.toRequest(new PaymentRequest(orderNo, 0, null, RedPacketChannel.GENERAL)), accounts.bob);

        SessionImpl profile = new SessionImpl(accounts.bob.uid, User.UserType.GENERAL, new Countdown(86, 1));

        profile.setSettings(new MutableUserSettings());

        SettingsStore.getInstance().setCurrent(profile);
        SessionState.getInstance().signIn(String.valueOf(accounts.bob.uid), accounts.bob.token, "", "", -1L);
        ChangeMoneyActivity wallet = Robolectric.buildActivity(ChangeMoneyActivity.class).setup().get();
        wallet.onItemClick(SettingItemType.RED_PACKET, null);
        RedPacketRecordActivity records = Robolectric.buildActivity(RedPacketRecordActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        ListView list = records.findViewById(R.id.lv_packet_detail);
        WalletAccounts.until(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).performClick();
        WalletAccounts.until(() -> shadowOf(records).peekNextStartedActivity() != null);

        Intent opened = shadowOf(records).getNextStartedActivity();
        assertEquals(GroupRedPacketDetailActivity.class.getName(), opened.getComponent().getClassName());
        GroupRedPacketDetailActivity detail = Robolectric.buildActivity(GroupRedPacketDetailActivity.class, opened).setup().get();
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        WalletAccounts.until(() -> rows.getAdapter() != null);
        assertFalse(detail.isFinishing());
        // The sender's row with the wish, Bob's share, and the entry to the random packet's records.
        assertEquals(3, rows.getAdapter().getItemCount());
    }
}
