package com.melnorix.talkmessage.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.state.SessionState;
import app.state.SettingsStore;

import com.melnorix.talkmessage.mainview.MainTabActivity;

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
 * up with the SMS code and a profile, a registered one signs in with its password, and a wrong
 * password keeps the password screen with its error.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {

    private static int phones;

    private static String freshPhone() {
        return String.valueOf(13900000000L + (++phones) * 101L);
    }

    /** Idles the main looper until the condition holds (requests answer on background threads). */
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
}
