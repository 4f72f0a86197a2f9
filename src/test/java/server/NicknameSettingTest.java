package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import app.ads.Message2;
import app.auth.request.LoginRequest;
import app.chat.settings.SessionApi;
import app.chat.settings.SessionImpl;
import app.session.state.Platform;
import app.upload2.UploadParams;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import app.geo.Countdown;
import app.settings.empty.MutableUserSettings;
import app.state.SessionState;
import app.state.SettingsStore;
import app.user.model.User;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.myself.mydetails.EditMyNickNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A nickname changed on its settings screen goes to the local server with the app's profile
 * update request and comes back as the signed-in user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class NicknameSettingTest {

    private LocalServer server;
    private AppCalls.Account alice;

    /** Until the shared sign-in fixture lands: an account on the local server, signed in. */
    @Before
    public void signIn() throws Exception {
        server = LocalServer.start(0, null);
        System.setProperty(UrlUtils.SERVER_SETTING, server.address());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        alice = AppCalls.signUp(server, 13800000001L, "Alice", "a-secret");
        SettingsStore.getInstance().setCurrent(new SessionImpl(alice.uid, User.UserType.GENERAL, new Countdown(86, 13800000001L),
                "Alice", null, "", true, "", "", "", new MutableUserSettings()));
        SessionState.getInstance().signIn(String.valueOf(alice.uid), alice.token, "", "", -1L);
    }

    @After
    public void stop() throws Exception {
        System.clearProperty(UrlUtils.SERVER_SETTING);
        SettingsStore.getInstance().reload();
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    @Test
    public void aNicknameSavedOnTheScreenIsTheServersAndTheAppsName() throws Exception {
        EditMyNickNameActivity screen = Robolectric.buildActivity(EditMyNickNameActivity.class).setup().get();
        EditText field = screen.findViewById(R.id.edtNickName);
        assertEquals("Alice", field.getText().toString());
        field.setText(" Alicia ");
        screen.getRightButton().performClick();
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(223, shadowOf(screen).getResultCode());
        assertEquals("Alicia", SettingsStore.getInstance().getDisplayName());

        // The server keeps it: the next sign-in's profile carries it.
        CompletableFuture<UploadParams> answer = new CompletableFuture<>();
        new LoginRequest(answer::complete, Message2.createWithoutFooter(new Countdown(86, 13800000001L), "a-secret",
                "15", "Pixel", Platform.ANDROID)).execute();
        SessionApi profile = ((app.chat.settings.SessionState) answer.get(10, TimeUnit.SECONDS)).getSettings();
        assertEquals(alice.uid, profile.getTimestamp3());
        assertEquals("Alicia", profile.getDefaultName());
    }
}
