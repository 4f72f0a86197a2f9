package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.settings3.ConfigBuilder;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.BankCardActivity;
import com.melnorix.talkmessage.account.ui.ChangeMoneyActivity;
import com.melnorix.talkmessage.account.ui.PaymentCenterActivity;
import com.melnorix.talkmessage.account.ui.RechargeQuotaActivity;
import com.melnorix.talkmessage.account.ui.SettingPayPwdActivity;
import com.melnorix.talkmessage.account.ui.WithdrawActivity;
import com.melnorix.talkmessage.account.ui.redpacket.RedPacketGroupMemberActivity;
import com.melnorix.talkmessage.account.ui.redpacket.RedPacketRecordActivity;
import com.melnorix.talkmessage.account.ui.redpacket.SendGroupRedPacketActivity;
import com.melnorix.talkmessage.account.ui.withdraw.LookSupportBankListActivity;
import com.melnorix.talkmessage.setting.item.SettingItem2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wallet screens open from the entries that open them: the wallet (as the "me" screen's wallet
 * item starts it) opens the bank cards, the red packet
 * records, the recharge and the payment center; the payment center's pay password change leads to
 * setting one (the payment SDK's stand-in knows of none). With a bank card linked, the withdrawal
 * opens and shows the banks the server supports.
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

        wallet.onItemClick(SettingItem2.MY_BANKCARD, null);
        follow(wallet, BankCardActivity.class);
        wallet.onItemClick(SettingItem2.RED_PACKET, null);
        follow(wallet, RedPacketRecordActivity.class);
        wallet.findViewById(R.id.rl_recharge).performClick();
        follow(wallet, RechargeQuotaActivity.class);
        wallet.getRightButton().performClick();
        PaymentCenterActivity center = (PaymentCenterActivity) follow(wallet, PaymentCenterActivity.class);

        center.onItemClick(SettingItem2.EDIT_PAY_PASSWORD, null);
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
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
