package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import api.response.BalanceConverter;
import api.response.LoginTokenMapper;
import app.cache.UpgradeManager;
import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.contact.task.AddContactTask;
import app.geo.Countdown;
import app.report.model.Blank;
import app.report.model.Note;
import app.report.model.Triple;
import app.request.AppUserParams;
import app.request.TokenParams;
import app.request.TradePasswordParams;
import app.settings3.ConfigBuilder;
import app.state.SessionState;
import app.state.SettingsStore;
import app.upload2.UploadParams;
import app.user.model.User;
import app.user.selector.AccountQuery;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.splash.AppInitializer;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;

import java.lang.reflect.Field;

import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The wallet screens' local setup (until the shared sign-in fixture lands): the local server,
 * Alice signed in with Bob among her contacts (added with the app's AddContactTask), both
 * wallets opened with a pay password at the server, and 100 credited to Alice.
 */
final class WalletAccounts {
    static final String APP = "talkmessage";
    static final String PASSWORD = "135790";
    final LocalServer server;
    final AppCalls.Account alice;
    final AppCalls.Account bob;

    WalletAccounts() throws Exception {
        freshWorker();
        // An upgrade an earlier test's start left running lost its finish message with that test's
        // looper (see SplashActivityTest). This test's start-up (upgrade check, then its services)
        // runs in the background: sign in after it.
        Field upgrading = UpgradeManager.class.getDeclaredField("upgrading");
        upgrading.setAccessible(true);
        upgrading.setBoolean(UpgradeManager.getInstance(), false);
        until(() -> AppInitializer.initialized && !UpgradeManager.getInstance().isUpgrading());
        server = LocalServer.start(0, null);
        System.setProperty(UrlUtils.SERVER_SETTING, server.address());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        alice = AppCalls.signUp(server, 13800000021L, "Alice", "a-secret");
        bob = AppCalls.signUp(server, 13800000022L, "Bob", "b-secret");
        SessionImpl profile = new SessionImpl(alice.uid, User.UserType.GENERAL, new Countdown(86, 1));
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);
        SessionState.getInstance().signIn(String.valueOf(alice.uid), alice.token, "", "", -1L);
        CompletableFuture<UploadParams> added = new CompletableFuture<>();
        new AddContactTask(added::complete, new AccountQuery("Bob", "13800000022")).buildRequest();
        until(added::isDone);
        added.getNow(null);
        openWallet(alice);
        openWallet(bob);
        server.credit(alice.uid, 100);
    }

    /**
     * IoController is process-wide, and Robolectric quits a background looper when the test that
     * made it ends: a later test gets a worker thread of its own (the wallet screen loads its
     * balance there).
     */
    private static void freshWorker() throws Exception {
        Field worker = IoController.class.getDeclaredField("worker");
        worker.setAccessible(true);
        HandlerThread thread = new HandlerThread("IoControllerWorker");
        thread.start();
        worker.set(IoController.getInstance(), new Handler(thread.getLooper()));
        // The loading dialog is held process-wide too: an earlier test's one is let go.
        Field loading = LoadingUtils.class.getDeclaredField("dialog");
        loading.setAccessible(true);
        loading.set(null, null);
    }

    void stop() throws Exception {
        System.clearProperty(UrlUtils.SERVER_SETTING);
        SettingsStore.getInstance().reload();
        server.stop();
    }

    String token(AppCalls.Account account) throws Exception {
        return LoginTokenMapper.mapLoginToken(AppCalls.wallet(server, "user/getTokenInfo.do",
                AppUserParams.build(new Triple(APP, account.uid, "device-1")))).getHint();
    }

    private void openWallet(AppCalls.Account account) throws Exception {
        ConfigBuilder register = new ConfigBuilder();
        register.putString("app_id", APP);
        register.putObject("app_user_id", account.uid);
        register.putString("device_uuid", "device-1");
        AppCalls.wallet(server, "user/register.do", register.build());
        AppCalls.wallet(server, "user/setTradePassword.do", TradePasswordParams.build(new Note(token(account), PASSWORD)));
    }

    double balance(AppCalls.Account account) throws Exception {
        return BalanceConverter.toBalance(AppCalls.wallet(server, "account/accountInfo.do",
                TokenParams.build(new Blank(token(account))))).getAmount();
    }

    /** Idles the main looper while the app's pool threads work, for the given time. */
    static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper while the app's pool threads work, until the condition holds (10 s at most). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
