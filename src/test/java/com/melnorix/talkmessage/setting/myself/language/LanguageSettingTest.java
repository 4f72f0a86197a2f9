package com.melnorix.talkmessage.setting.myself.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cache.LanguageUtil;
import app.upload2.Language;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.setting.myself.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The language chosen on the language screen is kept and shown by the settings list.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingTest {

    /** The language row of the settings list. */
    private static View languageRow(SettingActivity settings) {
        ViewGroup list = settings.findViewById(R.id.llSetting);
        String title = settings.getString(R.string.talk_multilingual);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no language row");
    }

    /** The language screen, opened from the language row of the settings list. */
    private static MultilingualActivity openLanguageScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        languageRow(settings).findViewById(R.id.root_layout).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(MultilingualActivity.class, opened).setup().get();
    }

    /** The local server lives as long as the JVM: a new number for each test. */
    private static long nextPhone = 13900001302L;

    @org.junit.Before
    public void signedIn() throws Exception {
        server.SignedInUser.signUp(String.valueOf(nextPhone++));
    }

    @org.junit.After
    public void signOut() {
        app.state.SettingsStore.getInstance().reload();
    }

    @Test
    public void aLanguageChosenOnTheScreenIsKeptAndShown() throws Exception {
        MultilingualActivity screen = openLanguageScreen();
        screen.findViewById(R.id.languege_ri).performClick();
        screen.getRightMenuButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Language.JAPANESE, LanguageUtil.getAppLanguage());
        assertEquals(MainTabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && LanguageUtil.getNativeLanguage(app) != Language.JAPANESE; i++) {
            Thread.sleep(50);
        }
        assertEquals(Language.JAPANESE, LanguageUtil.getNativeLanguage(app));

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(again.getString(R.string.japanese),
                ((TextView) languageRow(again).findViewById(R.id.right_text)).getText().toString());
    }

    @Test
    public void theSystemOptionOnceChosenIsShownTickedAndKeptByFinish() {
        MultilingualActivity screen = openLanguageScreen();
        screen.findViewById(R.id.languege_system).performClick();
        screen.getRightMenuButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MultilingualActivity again = openLanguageScreen();
        assertEquals(View.VISIBLE, again.findViewById(R.id.system_ischeck).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.english_ischeck).getVisibility());
        again.getRightMenuButton().performClick();
        assertEquals(Language.UNKNOW, LanguageUtil.getAppLanguage());
    }
}
