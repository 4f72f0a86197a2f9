package com.melnorix.talkmessage.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.state.SessionState;
import app.state.SettingsStore;

import com.idlefish.flutterboost.FlutterBoost;
import com.melnorix.talkmessage.flutter.edituserinfo.EditUserInfoFlutterActivity;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.widget.edittext.VerificationCodeView;


import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.SignedInUser;

/**
 * Sign-up and sign-in through the login screens against the local server: a new number is signed
 * up with the SMS code (a wrong code refused first) and a profile, a registered one signs in with its password, and a wrong
 * password keeps the password screen with its error.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {

    private static int phones;

    private static String freshPhone() {
        return String.valueOf(13900000000L + (++phones) * 101L);
    }

    /** Idles the main looper until the condition holds (request answers come through it). */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() throws Exception {
        SignedInUser.server();
    }

    private static InputPasswordActivity passwordScreen(String phone, String password) {
        RegisterLoginBaseActivity.loginInfo.setCountryCode("86");
        RegisterLoginBaseActivity.loginInfo.setPhoneNumber(phone);
        InputPasswordActivity screen = Robolectric.buildActivity(InputPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_password_edit)).setText(password);
        screen.onRightButtonClick();
        return screen;
    }

    @Test
    public void aNewNumberSignsUpWithTheSmsCodeAndAProfile() throws Exception {
        String phone = freshPhone();
        InputPhoneActivity phoneScreen = Robolectric.buildActivity(InputPhoneActivity.class).setup().get();
        ((EditText) phoneScreen.findViewById(R.id.phoneInput)).setText(phone);
        phoneScreen.findViewById(R.id.nextButton).performClick();
        Intent verify = awaitStarted(phoneScreen);
        assertEquals(NotConnectVerifyActivity.class.getName(), verify.getComponent().getClassName());

        NotConnectVerifyActivity codeScreen = Robolectric.buildActivity(NotConnectVerifyActivity.class, verify).setup().get();
        EditText code = ((VerificationCodeView) codeScreen.findViewById(R.id.codeViews)).getEditText();
        String sent = SignedInUser.server().lastCode(86, Long.parseLong(phone));
        // A wrong code is refused with its toast; the screen stays for the right one.
        code.setText(sent.equals("00000") ? "11111" : "00000");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(codeScreen.getString(R.string.auth_code_entered_is_not_correct), ShadowToast.getTextOfLatestToast());
        code.setText(sent);
        Intent profile = awaitStarted(codeScreen);
        assertEquals(EditProfileActivity.class.getName(), profile.getComponent().getClassName());

        EditProfileActivity profileScreen = Robolectric.buildActivity(EditProfileActivity.class, profile).setup().get();
        ((EditText) profileScreen.findViewById(R.id.profile_edittext)).setText("Carol");
        profileScreen.onRightButtonClick();
        await(profileScreen::isFinishing);
        assertTrue(profileScreen.isFinishing());
        assertTrue(SettingsStore.getInstance().getUserId() > 0);
        assertFalse(SessionState.getInstance().getToken().isEmpty());

        // The profile done, the Flutter welcome page asks for age, gender and place; its "skip"
        // (a call on its method channel) asks to confirm, then the hobbies screen follows.
        Intent welcome = shadowOf(profileScreen).getNextStartedActivity();
        assertEquals(EditUserInfoFlutterActivity.class.getName(), welcome.getComponent().getClassName());
        EditUserInfoFlutterActivity welcomeScreen = Robolectric.buildActivity(EditUserInfoFlutterActivity.class, welcome).setup().get();
        FlutterBoost.instance().engineProvider().getDartExecutor().fromDart("com.melnorix.methodChannel", "welcomeInfoPageSkip", null);
        welcomeScreen.dialog.getConfirmView().performClick();
        assertEquals(EditHobbyActivity.class.getName(), awaitStarted(welcomeScreen).getComponent().getClassName());
    }

    private static Intent awaitStarted(android.app.Activity screen) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void aRegisteredNumberSignsInWithItsPassword() throws Exception {
        String phone = freshPhone();
        long uid = SignedInUser.signUp(phone);
        SessionState.getInstance().signOut();
        SettingsStore.getInstance().reload();

        InputPasswordActivity screen = passwordScreen(phone, SignedInUser.PASSWORD);
        await(screen::isFinishing);
        assertEquals(MainTabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, SettingsStore.getInstance().getUserId());
        assertFalse(SessionState.getInstance().getToken().isEmpty());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheScreenStays() throws Exception {
        String phone = freshPhone();
        SignedInUser.signUp(phone);
        SessionState.getInstance().signOut();
        SettingsStore.getInstance().reload();

        InputPasswordActivity screen = passwordScreen(phone, "not-" + SignedInUser.PASSWORD);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Incorrect password.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(-1L, SettingsStore.getInstance().getUserId());
    }
}
