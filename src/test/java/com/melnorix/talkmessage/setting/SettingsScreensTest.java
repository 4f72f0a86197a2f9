package com.melnorix.talkmessage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.state.SettingsStore;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.setting.myself.MySettingActivity;
import com.melnorix.talkmessage.setting.myself.SettingActivity;
import com.melnorix.talkmessage.chat.SetTextSizeActivity;
import com.melnorix.talkmessage.setting.myself.aboutme.AboutMeActivity;
import com.melnorix.talkmessage.setting.myself.chatsetting.GlobalChatRoomBackgroundSettingActivity;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.setting.myself.msgsetting.SetQuietPeriodActivity;
import com.melnorix.talkmessage.setting.myself.chatsetting.KChatSettingActivity;
import com.melnorix.talkmessage.setting.myself.language.MultilingualActivity;
import com.melnorix.talkmessage.setting.myself.msgsetting.SetMsgNotificationActivity;
import com.melnorix.talkmessage.setting.myself.mydetails.EditMyNickNameActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.AcceptJoinRoomInviteSettingActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.DisPlayLastOnlineTimeActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.GesturePwdActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.KAuthAppActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.SetPwdActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.StrangerMsgSettingActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.MyBlacklistActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.OnlineDevicesInfoActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.PrivacySecurityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import server.SignedInUser;

/**
 * The settings screens open from where the app opens them: the 'me' tab of the main screen and
 * the settings list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void signedIn() throws Exception {
        SignedInUser.signUp("13900001301");
    }

    @After
    public void signOut() {
        SignedInUser.closeMainTabs();
        SettingsStore.getInstance().reload();
    }

    /** No screen showed a refusal of a call the local server does not answer (once the answers are in). */
    @After
    public void noScreenShowedAnUnansweredCall() throws InterruptedException {
        assertNoUnansweredCallShown();
    }

    static void assertNoUnansweredCallShown() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            assertFalse(text, String.valueOf(text).startsWith("Not provided by the local server"));
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getName(), started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Clicks the row of the settings list whose title is the string. */
    private static void row(Activity screen, int title) {
        ViewGroup list = screen.findViewById(R.id.llSetting);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_title);
            if (text != null && screen.getString(title).contentEquals(text.getText())) {
                list.getChildAt(i).findViewById(R.id.root_layout).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + screen.getString(title));
    }

    /** Clicks the row of the 'me' tab whose text is the string. */
    static void meRow(Activity me, int text) {
        ViewGroup list = me.findViewById(R.id.setting_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView main = list.getChildAt(i).findViewById(R.id.tv_item_setting_main_text);
            if (main != null && me.getString(text).contentEquals(main.getText())) {
                list.getChildAt(i).findViewById(R.id.rl_item_setting_click).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + me.getString(text));
    }

    @Test
    public void settingsScreensOpenFromTheMeTab() {
        MainTabActivity main = SignedInUser.mainTabs(null).get();
        main.findViewById(R.id.main_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MySettingActivity me = (MySettingActivity) main.getLocalActivityManager().getCurrentActivity();

        me.findViewById(R.id.tv_name).performClick();
        next(me, EditMyNickNameActivity.class);

        meRow(me, R.string.personal_details);
        next(me, PersonalSetting.class);

        me.findViewById(R.id.more_setting_btn).performClick();
        SettingActivity settings = next(me, SettingActivity.class);
        row(settings, R.string.talk_multilingual);
        next(settings, MultilingualActivity.class);
        row(settings, R.string.chat_setting);
        KChatSettingActivity chat = next(settings, KChatSettingActivity.class);
        chat.findViewById(R.id.hj).performClick();
        next(chat, GlobalChatRoomBackgroundSettingActivity.class);
        chat.findViewById(R.id.jo).performClick();
        next(chat, SetTextSizeActivity.class);
        row(settings, R.string.dish_set_notification);
        SetMsgNotificationActivity notification = next(settings, SetMsgNotificationActivity.class);
        notification.findViewById(R.id.quiet_period_container).performClick();
        next(notification, SetQuietPeriodActivity.class);
        row(settings, R.string.helper);
        next(settings, WebLoadActivity.class);
        row(settings, R.string.about_me);
        next(settings, AboutMeActivity.class);

        row(settings, R.string.setting_privacy_security_title);
        PrivacySecurityActivity privacy = next(settings, PrivacySecurityActivity.class);
        for (Object[] item : new Object[][]{{R.id.rl_gesture_pwd, GesturePwdActivity.class},
                {R.id.rl_blacklist, MyBlacklistActivity.class}, {R.id.rl_online_device, OnlineDevicesInfoActivity.class},
                {R.id.rl_last_online, DisPlayLastOnlineTimeActivity.class}, {R.id.rl_stranger_msg, StrangerMsgSettingActivity.class},
                {R.id.rl_join_room_invite, AcceptJoinRoomInviteSettingActivity.class}, {R.id.rl_third_auth, KAuthAppActivity.class},
                {R.id.rl_pwd, SetPwdActivity.class}}) {
            privacy.findViewById((Integer) item[0]).performClick();
            next(privacy, (Class<? extends Activity>) item[1]);
        }
    }
}
