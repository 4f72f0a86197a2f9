package server;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import app.ads.RegisterData;
import app.ads.ResultBundle;
import app.ads.Reward;
import app.auth.AccountAction;
import app.auth.AuthScene;
import app.auth.MessageType;
import app.broadcast.BroadcastHelper;
import app.facade.AccountFacade;
import app.geo.Countdown;
import app.session.state.Platform;
import app.signal.SignalPrefs;
import app.state.SessionState;
import app.state.SettingsStore;
import app.upload2.UploadParams;
import app.util2.UrlUtils;

import com.lanvevo.android.cache.AppEnvironment;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.login.InputPasswordActivity;
import com.melnorix.talkmessage.login.RegisterLoginBaseActivity;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.service.TalkMessageService;
import com.melnorix.talkmessage.splash.AppInitializer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A signed-in account for tests. server() starts the local server on a free port once per JVM
 * and points the app at it (the setting talkmessage.server; the device gets an Android id). signUp(phone) signs a new +86 number
 * up as the sign-up screens do, through AccountFacade: the code request (sms/sc), the code the
 * server "sent" (sms/cc), the account with its nickname and PASSWORD (usr/reg), whose answer
 * RegisterRequest makes the app's session (SettingsStore's current user, SessionState's token);
 * then, as EditProfileActivity does, the session's phone and the logged-in flag. The socket is not
 * connected (the screens' AccountFacade.runSync does that). Returns the new user id.
 */
public final class SignedInUser {

    public static final String PASSWORD = "secret1";
    private static LocalServer server;
    private static final List<ActivityController<MainTabActivity>> mainTabs = new ArrayList<>();

    private SignedInUser() {
    }

    public static synchronized LocalServer server() throws Exception {
        if (server == null) {
            server = LocalServer.start(0, null);
        }
        System.setProperty(UrlUtils.SERVER_SETTING, server.address());
        // A device has an Android id; the device id ("uuid" of every call) is made from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        return server;
    }

    public static long signUp(String phone) throws Exception {
        Countdown number = new Countdown(86, Long.parseLong(phone));
        call(done -> AccountFacade.getInstance().runTransform(done::complete,
                new ResultBundle(number, AuthScene.REGISTER_LOGIN, MessageType.TEXT, false)));
        String code = server().lastCode(86, Long.parseLong(phone));
        call(done -> AccountFacade.getInstance().validateCaptcha(done::complete,
                new Reward(number, code, AccountAction.REGISTER)));
        call(done -> AccountFacade.getInstance().runUpdate(done::complete,
                new RegisterData(number, "User " + phone, null, PASSWORD, "15", Platform.ANDROID, "Pixel", 1)));
        AppEnvironment.initSession(phone, null);
        AppEnvironment.setLoggedIn(true);
        return app.state.SettingsStore.getInstance().getUserId();
    }

    /**
     * Signs the account of the phone in again as the password screen does (InputPasswordActivity):
     * the sign-in starts the socket, makes the account's end-to-end identity and uploads its keys
     * (RegisterLoginBaseActivity.navigateAfterLogin), which an account only signed up has not got,
     * so that the app can encrypt its private texts. Waits until the keys are up; returns the user id.
     */
    public static long signIn(String phone) throws Exception {
        server();
        SessionState.getInstance().signOut();
        SettingsStore.getInstance().reload();
        RegisterLoginBaseActivity.loginInfo.setCountryCode("86");
        RegisterLoginBaseActivity.loginInfo.setPhoneNumber(phone);
        InputPasswordActivity screen = Robolectric.buildActivity(InputPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_password_edit)).setText(PASSWORD);
        screen.getRightButton().performClick();
        for (int i = 0; i < 1000 && !SignalPrefs.isPreBundleKeyUploaded(RuntimeEnvironment.getApplication()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!SignalPrefs.isPreBundleKeyUploaded(RuntimeEnvironment.getApplication())) {
            throw new IllegalStateException("sign-in did not upload the account's keys");
        }
        return SettingsStore.getInstance().getUserId();
    }

    /**
     * Signs the phone up, then, as ServiceDeliveryTest: the message service, then the password
     * screen's sign-in (signIn: the socket, the account's keys); waits until the socket has signed
     * in. Returns the user id.
     */
    public static long signInConnected(String phone) throws Exception {
        signUp(phone);
        AtomicBoolean socketSignedIn = new AtomicBoolean();
        BroadcastHelper.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                socketSignedIn.compareAndSet(false, intent.getIntExtra("INTENT_KEY_INT", 0) == 11);
            }
        }, new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE"));
        idleUntil(() -> AppInitializer.initialized);
        TalkMessageService.startService(RuntimeEnvironment.getApplication());
        long user = signIn(phone);
        idleUntil(socketSignedIn::get);
        return user;
    }

    /** Idles the main looper until the condition holds (up to 100 rounds, 5 s). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) {
            throw new IllegalStateException("the socket did not sign in");
        }
    }

    /** Sends one request and waits (idling the main looper) for a successful answer. */
    private static void call(Consumer<CompletableFuture<UploadParams>> request) throws Exception {
        server();
        CompletableFuture<UploadParams> done = new CompletableFuture<>();
        request.accept(done);
        for (int i = 0; i < 1000 && !done.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        UploadParams answer = done.getNow(null);
        if (answer == null || !answer.getSource()) {
            throw new IllegalStateException("sign-up step failed: " + (answer == null ? "no answer" : answer.getLink()));
        }
    }

    /** The main tabs as this intent (null: the launcher's) opens them, set up; closeMainTabs closes them. */
    public static ActivityController<MainTabActivity> mainTabs(Intent intent) {
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        mainTabs.add(tabs);
        return tabs;
    }

    /**
     * Closes the main tabs that the test left open, as leaving the app does: the chats list's
     * reload timer, a thread of its own, would otherwise reload the next test's list, also between
     * its sign-out and sign-in, when there is no user's list to read.
     */
    public static void closeMainTabs() {
        for (ActivityController<MainTabActivity> tabs : mainTabs) {
            if (!tabs.get().isDestroyed()) {
                tabs.pause().stop().destroy();
            }
        }
        mainTabs.clear();
    }
}
