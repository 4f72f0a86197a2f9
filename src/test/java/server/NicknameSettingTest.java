package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import app.ads.LoginData;
import app.auth.request.LoginRequest;
import app.chat.settings.SessionApi;
import app.geo.Countdown;
import app.session.state.Platform;
import app.state.SettingsStore;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.myself.mydetails.EditMyNickNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;

/**
 * A nickname changed on its settings screen goes to the local server with the app's profile
 * update request and comes back as the signed-in user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class NicknameSettingTest {

    /** The local server lives as long as the JVM: a new number for each test. */
    private static long nextPhone = 13900001310L;
    private String phone;
    private long uid;

    @Before
    public void signIn() throws Exception {
        phone = String.valueOf(nextPhone++);
        uid = SignedInUser.signUp(phone);
    }

    @After
    public void signOut() {
        SettingsStore.getInstance().reload();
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
        assertEquals("User " + phone, field.getText().toString());
        field.setText(" Alicia ");
        screen.getRightButton().performClick();
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(223, shadowOf(screen).getResultCode());
        assertEquals("Alicia", SettingsStore.getInstance().getDisplayName());

        // The server keeps it: the next sign-in's profile carries it.
        CompletableFuture<UploadParams> answer = new CompletableFuture<>();
        new LoginRequest(answer::complete, LoginData.createWithoutFooter(new Countdown(86, Long.parseLong(phone)), SignedInUser.PASSWORD,
                "15", "Pixel", Platform.ANDROID)).execute();
        waitFor(answer::isDone);
        SessionApi profile = ((app.chat.settings.SessionState) answer.getNow(null)).getSettings();
        assertEquals(uid, profile.getEntityId());
        assertEquals("Alicia", profile.getDefaultName());
    }

    @Test
    public void anEmptyOrTooLongNicknameIsRefusedOnTheScreen() {
        EditMyNickNameActivity screen = Robolectric.buildActivity(EditMyNickNameActivity.class).setup().get();
        EditText field = screen.findViewById(R.id.edtNickName);
        field.setText("   ");
        screen.getRightButton().performClick();
        assertEquals(screen.getString(R.string.change_nickname_empty_hint), ShadowToast.getTextOfLatestToast());

        // A CJK character weighs two: 21 of them weigh 42, over the limit of 40.
        field.setText(new String(new char[21]).replace('\0', '\u738b'));
        screen.getRightButton().performClick();
        assertEquals(screen.getString(R.string.nick_name_content_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("User " + phone, SettingsStore.getInstance().getDisplayName());
    }
}
