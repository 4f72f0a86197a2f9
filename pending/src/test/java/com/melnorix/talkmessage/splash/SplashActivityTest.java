package com.melnorix.talkmessage.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.login.PreferenceUtils;
import com.melnorix.talkmessage.mainview.ShanliaoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher does: the manifest's application and its launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static AlertDialog consentDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartAsksForConsentAndAcceptingKeepsIt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShanliaoApplication);
        SplashActivity splash = launch();

        AlertDialog dialog = consentDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.privacy_dialog_title),
                ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(true, PreferenceUtils.getPreference(splash, "alerted", false));
    }

    @Test
    public void refusingClosesTheSplashAndAsksAgainNextStart() {
        SplashActivity splash = launch();
        consentDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertTrue(splash.isFinishing());
        assertEquals(false, PreferenceUtils.getPreference(splash, "alerted", true));
        launch();
        assertTrue(consentDialog().isShowing());
    }
}
