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
import android.net.Uri;
import android.os.Looper;

import app.config4.AppConfig;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.facade.RequestManager;

import com.idlefish.flutterboost.FlutterBoost;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotDetailActivity;
import com.melnorix.talkmessage.flutter.wallet.WalletDetailActivity;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.personal.PersonDetailActivity;
import com.melnorix.talkmessage.splash.AppInitializer;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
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

    @After
    public void closeTabs() {
        SignedInUser.closeMainTabs();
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
        MainTabActivity main = SignedInUser.mainTabs(null).get();
        main.findViewById(R.id.main_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getLocalActivityManager().getCurrentActivity();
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
        // status under a loading dialog; the refusal closes it and opens nothing.
        SettingsScreensTest.meRow(me, R.string.string_group_setting_wallet);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertNull(shadowOf(me).getNextStartedActivity());
        Thread.sleep(1000); // the row takes one tap a second
        // The Flutter password page tells the app through the bridge that the pay password is set.
        FlutterBoost.instance().engineProvider().getDartExecutor().fromDart("com.melnorix.methodChannel", "flutterSetPayPasswordCallback", Collections.singletonMap("result", "true"));
        SettingsScreensTest.meRow(me, R.string.string_group_setting_wallet);
        next(me, WalletDetailActivity.class);
    }

    /**
     * The main tab screen given a '/n/' link on the app's registered domain (as from outside),
     * which the exact search resolves.
     */
    private static Activity openLink(String keyword) throws InterruptedException {
        Intent intent = new Intent().putExtra("GROUP_INVITE_LINK", Uri.parse("https://devwww.talk.test/n/" + keyword));
        MainTabActivity main = SignedInUser.mainTabs(intent).get();
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    @Test
    public void anExactSearchLinkOpensTheBotOrThePersonItFinds() throws Exception {
        long bot = SignedInUser.server().addBot("weatherbot");
        long person = SignedInUser.signUp(String.valueOf(phone++));
        SignedInUser.signUp(String.valueOf(phone++));
        // The domain the server names (its "dmn" push, DmnAction): the built-in ones end in
        // ".example", which the router's link pattern (a 2-4 letter ending) cuts short.
        AppConfig.getInstance().getTokenStore().setToken("talk.test");
        BotDetailActivity botScreen = next(openLink("weatherbot"), BotDetailActivity.class);
        assertEquals(bot, botScreen.getIntent().getLongExtra("INTENT_KEY_USERID", 0));
        PersonDetailActivity personScreen = next(openLink(String.valueOf(person)), PersonDetailActivity.class);
        assertEquals(person, personScreen.getIntent().getLongExtra("INTENT_KEY_USERID", 0));
    }
}
