package com.melnorix.talkmessage.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ads.LoginData;
import app.ads.RegisterData;
import app.ads.ResultBundle;
import app.ads.Reward;
import app.auth.AccountAction;
import app.auth.AuthScene;
import app.auth.MessageType;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.chat.settings.SessionState;
import app.geo.Countdown;
import app.model.base.FlagRecord;
import app.session.state.Platform;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.channel.ChannelManager;
import com.melnorix.talkmessage.mainview.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The README's start command: starts the app in Robolectric the way Android does. The application
 * named in the manifest is created, the launcher activity is started and taken through its
 * lifecycle, and each screen it leads to is started in turn. What a screen asks is answered as a
 * first-run user who accepts: the consent dialog's positive button, the permissions granted. For
 * each screen (and dialog) it prints what it shows (its texts) and writes a PNG of it to
 * target/start/; a screen that does not open is printed with its fault and ends the start. The
 * main tab screen's tabs are each tapped and shown. With -Dtalkmessage.server=URL,
 * -Dstart.phone and -Dstart.password it first signs that account in (see signIn), so the launcher
 * goes on to the main tabs; without them it starts as a new install. Not a test: surefire runs it
 * only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    private static final int MAX_SCREENS = 4;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // A device has an Android id (the app's device id is made from it).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String phone = System.getProperty("start.phone"), password = System.getProperty("start.password");
        if (System.getProperty("talkmessage.server") != null && phone != null && password != null
                && !signIn(System.getProperty("start.country", "86"), phone, password)) {
            return;
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        new File("target/start").mkdirs();
        Class<? extends Activity> next = load(intent.getComponent().getClassName());
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(next, intent);
            Activity a = c.get();
            try {
                c.setup();
            } catch (RuntimeException e) {
                System.out.println("screen " + n + ": " + next.getName() + " does not open: " + e);
                for (int i = 0; i < Math.min(6, e.getStackTrace().length); i++) System.out.println("    at " + e.getStackTrace()[i]);
                return;
            }
            Intent started = settle(app);
            show(n, a.getClass().getSimpleName(), a.getClass().getName() + (a.isFinishing() ? " (finishing)" : "")
                    + tabOf(a), a.getWindow().getDecorView());
            if (a instanceof MainTabActivity) showTabs(n, (MainTabActivity) a);
            if (started == null && answer(n, a)) started = settle(app);
            if (!a.isFinishing()) c.pause().stop();
            c.destroy();
            next = started == null ? null : load(started.getComponent().getClassName());
            if (started != null && next == null) System.out.println("it starts " + started + " (not in the build)");
            intent = started;
        }
    }

    /**
     * Signs the account in as the password sign-in screen does (InputPasswordActivity): the app's
     * LoginRequest through AccountFacade to the server, then the app's sync, then the session and
     * signed-in flag that the screen sets before it opens the main tabs. A number with no account is signed up first as
     * the sign-up screens do, with the code the server sent (-Dstart.code, -Dstart.name); without
     * a code it asks the server for one and stops. False when it did not sign in.
     */
    private static boolean signIn(String country, String phone, String password) throws Exception {
        System.out.println("sign in: +" + country + " " + phone + " at " + System.getProperty("talkmessage.server"));
        Countdown number = new Countdown(Integer.parseInt(country), Long.parseLong(phone));
        String code = System.getProperty("start.code");
        if (code != null && !signUp(number, code, System.getProperty("start.name", "Me"), password)) return false;
        UploadParams answer = call(cb -> AccountFacade.getInstance().runAction(cb, LoginData.create(number, password,
                null, SystemUtils.getAndroidVersion(), SystemUtils.getDeviceModel(), Platform.ANDROID)));
        if (!(answer instanceof SessionState) || !answer.getSource()) {
            System.out.println("  refused: " + (answer == null ? "no answer" : answer.getLink() + " " + answer.getKind()));
            UploadParams asked = call(cb -> AccountFacade.getInstance().runTransform(cb,
                    new ResultBundle(number, AuthScene.REGISTER_LOGIN, MessageType.TEXT, false)));
            if (asked instanceof FlagRecord && asked.getSource() && !((FlagRecord) asked).isEnabled()) {
                System.out.println("  the number has no account: the server sent a code (its console shows it);"
                        + " start again with -Dstart.code=CODE (and -Dstart.name=NAME) to sign up");
            }
            return false;
        }
        AccountFacade.getInstance().runSync(NullExecutor.getInstance());
        AppEnvironment.initSession(phone, null);
        AppEnvironment.setLoggedIn(true);
        System.out.println("  signed in: user " + SettingsStore.getInstance().getUserId() + ", "
                + SettingsStore.getInstance().getDisplayName());
        return true;
    }

    /** Sign-up as the screens do it: the code checked (NotConnectVerifyActivity), the profile sent (EditProfileActivity). */
    private static boolean signUp(Countdown number, String code, String name, String password) throws Exception {
        UploadParams checked = call(cb -> AccountFacade.getInstance().validateCaptcha(cb,
                new Reward(number, code, AccountAction.REGISTER)));
        UploadParams made = checked == null || !checked.getSource() ? checked
                : call(cb -> AccountFacade.getInstance().runUpdate(cb, new RegisterData(number, name, null, password,
                        SystemUtils.getAndroidVersion(), Platform.ANDROID, SystemUtils.getDeviceModel(),
                        ChannelManager.getInstance().getChannelId())));
        boolean ok = made != null && made.getSource();
        System.out.println("  sign up as " + name + ": " + (ok ? "done" : made == null ? "no answer" : made.getLink() + " " + made.getKind()));
        return ok;
    }

    /** Sends one of the app's requests and waits (up to 10 s) for its answer. */
    private static UploadParams call(Consumer<UploadCallback> request) throws InterruptedException {
        AtomicReference<UploadParams> answer = new AtomicReference<>();
        request.accept(answer::set);
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return answer.get();
    }

    /** The other tabs of the main tab screen, each tapped in turn as a person would. */
    private static void showTabs(int n, MainTabActivity main) throws Exception {
        for (int id : new int[]{R.id.main_tab_contact, R.id.main_tab_setting}) {
            main.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String tab = main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName();
            show(n, "MainTabActivity-" + tab, main.getClass().getName() + tabOf(main), main.getWindow().getDecorView());
        }
    }

    private static String tabOf(Activity a) {
        return a instanceof ActivityGroup
                ? ", tab " + ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity().getClass().getName() : "";
    }

    /**
     * Runs the main looper and the app's background work for up to 10 s, until the screen starts
     * another one of the app (the system's permission request is answered by answer()); returns
     * that start, or null.
     */
    private static Intent settle(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) return started;
            if (started != null) continue;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Answers what the screen asks as a first-run user who accepts: the consent dialog's positive
     * button, then the permissions it asks for granted. Returns whether it answered anything.
     */
    private static boolean answer(int n, Activity a) throws Exception {
        boolean answered = false;
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            show(n, a.getClass().getSimpleName() + "-dialog", "dialog on " + a.getClass().getSimpleName(),
                    d.getWindow().getDecorView());
            Button ok = ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
            System.out.println("  answer: " + ok.getText());
            ok.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            answered = true;
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("  grant: " + String.join(", ", asked.requestedPermissions));
            shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            answered = true;
        }
        return answered;
    }

    private static void show(int n, String name, String title, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + n + ": " + title);
        for (String t : texts) System.out.println("  | " + t);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        String png = "target/start/" + n + "-" + name + ".png";
        try (FileOutputStream o = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("  png: " + png);
    }

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> load(String name) {
        try {
            Class<?> c = Class.forName(name);
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
