package com.melnorix.talkmessage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.facade.RequestManager;

import com.idlefish.flutterboost.c_2;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.flutter.wallet.WalletDetailActivity;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.splash.AppInitializer;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SignedInUser;

/**
 * The screens that open from elsewhere than the settings list: the Flutter pages, bots and games,
 * each from where the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    private static long phone = 13900001401L;

    @Before
    public void signedIn() throws Exception {
        SignedInUser.signUp(String.valueOf(phone++));
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getName(), started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(type.getName(), screen.isFinishing());
        return screen;
    }

    private static Activity meTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Clicks the row of the 'me' tab whose text is the string. */
    private static void meRow(Activity me, int text) {
        ViewGroup list = me.findViewById(R.id.setting_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView main = list.getChildAt(i).findViewById(R.id.tv_item_setting_main_text);
            if (main != null && me.getString(text).contentEquals(main.getText())) {
                list.getChildAt(i).findViewById(R.id.rl_item_setting_click).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + me.getString(text));
    }

    /** Idles the main looper while the app's threads work, until the condition holds (10 s at most). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWalletPageOpensFromTheMeTabOnceThePayPasswordIsSet() throws Exception {
        // The system config, which tells whether the user has a pay password, is fetched
        // (AuthEventHub) once the socket, started as the sign-in screens start it, signs in.
        until(() -> AppInitializer.initialized);
        AccountFacade.getInstance().runSync(NullExecutor.getInstance());
        until(() -> RequestManager.getInstance().getSource() != null);
        assertNotNull(RequestManager.getInstance().getSource());
        Activity me = meTab();
        // No pay password yet: the row asks the (absent) Flutter wallet page for the account
        // status under a loading dialog; the empty answer closes it and opens nothing.
        meRow(me, R.string.string_group_setting_wallet);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertNull(shadowOf(me).getNextStartedActivity());
        Thread.sleep(1000); // the row takes one tap a second
        // The Flutter password page tells the app through the bridge that the pay password is set.
        c_2.n().l().h().fromDart("com.melnorix.methodChannel", "flutterSetPayPasswordCallback", Collections.singletonMap("result", "true"));
        meRow(me, R.string.string_group_setting_wallet);
        next(me, WalletDetailActivity.class);
    }
}
