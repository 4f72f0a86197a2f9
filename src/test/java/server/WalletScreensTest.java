package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.report.ReportSettings;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.BankCardActivity;
import com.melnorix.talkmessage.account.ui.ChangeMoneyActivity;
import com.melnorix.talkmessage.account.ui.PaymentCenterActivity;
import com.melnorix.talkmessage.account.ui.RechargeActivity;
import com.melnorix.talkmessage.account.ui.RechargeQuotaActivity;
import com.melnorix.talkmessage.account.ui.RechargeSuccessActivity;
import com.melnorix.talkmessage.account.ui.SettingPayPwdActivity;
import com.melnorix.talkmessage.account.ui.WithdrawActivity;
import com.melnorix.talkmessage.account.ui.redpacket.RedPacketGroupMemberActivity;
import com.melnorix.talkmessage.account.ui.redpacket.RedPacketRecordActivity;
import com.melnorix.talkmessage.account.ui.redpacket.SendGroupRedPacketActivity;
import com.melnorix.talkmessage.account.ui.redpacket.SendPrivateRedPacketActivity;
import com.melnorix.talkmessage.account.ui.withdraw.LookSupportBankListActivity;
import com.melnorix.talkmessage.setting.item.SettingItemType;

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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The wallet screens open from the entries that open them: the wallet (as the "me" screen's wallet
 * item starts it) opens the bank cards, the red packet
 * records, the recharge (an amount picked from those the account's setting holds goes on to an
 * unpaid UnionPay order) and the payment center; the payment center's pay password change leads to
 * setting one (the payment SDK's stand-in knows of none). With a bank card linked, the withdrawal
 * opens and shows the banks the server supports. A red packet larger than the balance offers a
 * recharge, whose success screen opens once UnionPay's control answers paid.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    private WalletAccounts accounts;

    @Before
    public void start() throws Exception {
        accounts = new WalletAccounts();
    }

    @After
    public void stop() throws Exception {
        accounts.stop();
    }

    /** Starts the screen the entry asked for, as Android would, and checks it stays open. */
    private static Activity follow(Activity from, Class<? extends Activity> expected) throws Exception {
        WalletAccounts.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        WalletAccounts.idle(500);
        assertFalse(expected.getSimpleName(), screen.isFinishing());
        return screen;
    }

    private static Dialog shownDialogWith(int viewId) throws Exception {
        WalletAccounts.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theWalletScreensOpenFromTheirEntries() throws Exception {
        ChangeMoneyActivity wallet = Robolectric.buildActivity(ChangeMoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeMoneyActivity.class)).setup().get();

        wallet.onItemClick(SettingItemType.MY_BANKCARD, null);
        follow(wallet, BankCardActivity.class);
        wallet.onItemClick(SettingItemType.RED_PACKET, null);
        follow(wallet, RedPacketRecordActivity.class);
        // The recharge's amounts, as the account's setting holds them (nothing in the app writes it yet).
        ReportSettings settings = ReflectionHelpers.callInstanceMethod(app.sync.SettingsStore.getInstance(), "getDatabase");
        settings.putRawString(accounts.alice.uid, 74L, "100,200");
        wallet.findViewById(R.id.rl_recharge).performClick();
        Activity quota = follow(wallet, RechargeQuotaActivity.class);
        GridView amounts = quota.findViewById(R.id.amount_gird);
        WalletAccounts.until(() -> amounts.getCount() == 2);
        amounts.performItemClick(null, 1, 1);
        quota.findViewById(R.id.common_confirm_button).performClick();
        View unionPay = withText(shownDialogWith(R.id.add_bank_card).getWindow().getDecorView(), "UnionPay (unpaid)");
        ((View) unionPay.getParent()).performClick();
        // The order's trade number goes to UnionPay's control (its stand-in starts nothing): an unpaid order of 200.
        WalletAccounts.until(() -> ReflectionHelpers.getField(quota, "payType") != null);
        ConfigBuilder order = new ConfigBuilder();
        order.putString("op_token", accounts.token(accounts.alice));
        order.putString("order_no", ReflectionHelpers.getField(quota, "payType"));
        Config placed = AppCalls.wallet(accounts.server, "account/orderDetailQuery.do", order.build()).getChild("data");
        assertEquals("200.0 0", placed.getString("trade_amount") + " " + placed.getString("order_status"));
        wallet.getRightButton().performClick();
        PaymentCenterActivity center = (PaymentCenterActivity) follow(wallet, PaymentCenterActivity.class);

        center.onItemClick(SettingItemType.EDIT_PAY_PASSWORD, null);
        Dialog setFirst = shownDialogWith(R.id.input_confirm);
        assertEquals(center.getString(R.string.set_pay_password),
                ((TextView) setFirst.findViewById(R.id.message)).getText().toString());
        setFirst.findViewById(R.id.input_confirm).performClick();
        follow(center, SettingPayPwdActivity.class);

        // A group chat's red packet item, and the member picker of a one-member red packet.
        Activity group = Robolectric.buildActivity(SendGroupRedPacketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendGroupRedPacketActivity.class)
                        .putExtra("INTENT_KEY_ROOM_ID", 1L).putExtra("INTENT_KEY_RED_PACKET_TYPE", 1)).setup().get();
        assertFalse(group.isFinishing());
        assertFalse(Robolectric.buildActivity(RedPacketGroupMemberActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theWithdrawalShowsTheSupportedBanks() throws Exception {
        ConfigBuilder card = new ConfigBuilder();
        card.putString("op_token", accounts.token(accounts.alice));
        card.putString("bank_number", "6222020200112233445");
        card.putString("bank_name", "中国工商银行");
        card.putString("card_user_name", "Alice");
        AppCalls.wallet(accounts.server, "user/bindBankCard.do", card.build());
        ChangeMoneyActivity wallet = Robolectric.buildActivity(ChangeMoneyActivity.class).setup().get();

        wallet.findViewById(R.id.rl_withdraw).performClick();
        Activity withdraw = follow(wallet, WithdrawActivity.class);
        TextView limits = withdraw.findViewById(R.id.tv_sub_title_extract_type);
        WalletAccounts.until(() -> limits.length() > 0);
        withdraw.findViewById(R.id.ll_lookBankList).performClick();
        Activity banks = follow(withdraw, LookSupportBankListActivity.class);

        RecyclerView list = banks.findViewById(R.id.rvSupportBankList);
        assertEquals(3, list.getChildCount());
        // Each row shows the bank's code, as the app's withdrawal rule mapper hands it on.
        assertEquals("ICBC", ((TextView) list.getChildAt(0).findViewById(R.id.tvBankCardName)).getText().toString());

        // Made again from its intent (as after a rotation), the withdrawal shows the same card.
        Activity again = Robolectric.buildActivity(WithdrawActivity.class, withdraw.getIntent()).setup().get();
        TextView shown = again.findViewById(R.id.withdraw_account);
        WalletAccounts.until(() -> shown.length() > 0);
        assertEquals(((TextView) withdraw.findViewById(R.id.withdraw_account)).getText().toString(), shown.getText().toString());
    }

    /** The view under the root that shows the text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aGroupChatRedPacketOfFixedSharesAboveTheBalanceOffersARecharge() throws Exception {
        ActivityController<SendGroupRedPacketActivity> controller = Robolectric.buildActivity(SendGroupRedPacketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendGroupRedPacketActivity.class)
                        .putExtra("INTENT_KEY_ROOM_ID", 1L)).setup();
        controller.windowFocusChanged(true);
        SendGroupRedPacketActivity send = controller.get();
        WalletAccounts.until(() -> (double) ReflectionHelpers.getField(send, "balance") > 0);
        // Fixed amount: 5 packets of 30 each, 150 in all, more than the balance of 100.
        send.findViewById(R.id.toggle_mode).performClick();
        ((EditText) send.findViewById(R.id.red_envelop_count)).setText("5");
        ((EditText) send.findViewById(R.id.red_envelop_amount)).setText("30");
        send.findViewById(R.id.send_red_envelop).performClick();

        Dialog topUp = shownDialogWith(R.id.input_confirm);
        assertEquals(send.getString(R.string.account_not_enough_money),
                ((TextView) topUp.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aRechargeForARedPacketPaidWithUnionPayShowsItsSuccess() throws Exception {
        ActivityController<SendPrivateRedPacketActivity> controller = Robolectric.buildActivity(SendPrivateRedPacketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendPrivateRedPacketActivity.class)
                        .putExtra("INTENT_KEY_USERID", accounts.bob.uid)).setup();
        controller.windowFocusChanged(true);
        SendPrivateRedPacketActivity send = controller.get();
        WalletAccounts.idle(1500);
        ((EditText) send.findViewById(R.id.send_gprd_amount)).setText("150");
        send.findViewById(R.id.send_gprd_send).performClick();
        // More than the balance: the app offers a recharge.
        Dialog topUp = shownDialogWith(R.id.input_confirm);
        assertEquals(send.getString(R.string.account_not_enough_money),
                ((TextView) topUp.findViewById(R.id.message)).getText().toString());
        topUp.findViewById(R.id.input_confirm).performClick();
        Activity recharge = follow(send, RechargeActivity.class);

        ((EditText) recharge.findViewById(R.id.amount_item)).setText("50");
        recharge.findViewById(R.id.bt_recharge).performClick();
        View unionPay = withText(shownDialogWith(R.id.add_bank_card).getWindow().getDecorView(), "UnionPay (unpaid)");
        ((View) unionPay.getParent()).performClick();
        WalletAccounts.idle(1500);
        // UnionPay's control answers that the order was paid (its stand-in starts nothing: only this test pays).
        ReflectionHelpers.callInstanceMethod(recharge, "onActivityResult", ClassParameter.from(int.class, 10),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putExtra("pay_result", "success")));

        Activity success = follow(recharge, RechargeSuccessActivity.class);
        assertEquals("50.00", ((TextView) success.findViewById(R.id.withdraw_money)).getText().toString());
    }
}
