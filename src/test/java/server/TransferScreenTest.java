package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.TransferMoneyActivity;
import com.melnorix.talkmessage.account.ui.TransferSuccessActivity;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A transfer on the app's transfer screen (opened with the receiver's id, as the chat's transfer
 * item opens it): the amount, the confirm button, the pay password sheet; the app's own token,
 * password-flag and transfer calls go to the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferScreenTest {
    private WalletAccounts accounts;

    @Before
    public void start() throws Exception {
        accounts = new WalletAccounts();
    }

    @After
    public void stop() throws Exception {
        accounts.stop();
    }

    /** Types the amount, confirms and enters the password on the sheet the screen shows. */
    private TransferMoneyActivity transfer(String amount, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferMoneyActivity.class)
                .putExtra("INTENT_KEY_USERID", accounts.bob.uid);
        TransferMoneyActivity screen = Robolectric.buildActivity(TransferMoneyActivity.class, intent).setup().get();
        WalletAccounts.until(() -> ((TextView) screen.findViewById(R.id.user_name)).length() > 0);
        ((EditText) screen.findViewById(R.id.amount_input)).setText(amount);
        screen.findViewById(R.id.title_btn_right).performClick();
        WalletAccounts.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.passwordInput) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ((GridPasswordView) sheet.findViewById(R.id.passwordInput)).setPassword(password);
        WalletAccounts.until(() -> !sheet.isShowing());
        return screen;
    }

    @Test
    public void theRightPasswordMovesTheAmount() throws Exception {
        TransferMoneyActivity screen = transfer("30.5", WalletAccounts.PASSWORD);

        Intent done = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransferSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(30.5, done.getDoubleExtra("ACCOUNT_AMOUNT", 0), 0.001);
        assertTrue(screen.isFinishing());
        assertEquals(69.5, accounts.balance(accounts.alice), 0.001);
        assertEquals(30.5, accounts.balance(accounts.bob), 0.001);
    }

    @Test
    public void aWrongPasswordIsRefusedAndMovesNothing() throws Exception {
        TransferMoneyActivity screen = transfer("30", "000000");

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertEquals("The payment password is wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(100, accounts.balance(accounts.alice), 0.001);
        assertEquals(0, accounts.balance(accounts.bob), 0.001);
    }
}
