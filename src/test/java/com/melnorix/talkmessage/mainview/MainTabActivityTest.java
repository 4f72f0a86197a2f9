package com.melnorix.talkmessage.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import server.SignedInUser;


import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.GroupSettingsScreensTest;
import com.melnorix.talkmessage.contact.ContactsActivity;
import com.melnorix.talkmessage.message.ChatConversationListActivity;
import com.melnorix.talkmessage.setting.myself.MySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The main tab screen of a signed-in account: its tabs (chats, contacts, me) open inside it as
 * the app hosts them, each showing its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Test
    public void aSignedInAccountSeesItsChatsContactsAndProfile() throws Exception {
        // A device has an Android id (the app's device id is made from it).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SignedInUser.signUp("13700000901");

        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Activity chats = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(chats instanceof ChatConversationListActivity);
        assertSame(main, chats.getParent());
        assertTrue(texts(main).contains(main.getString(R.string.talkmessage_chat_title)));

        main.findViewById(R.id.main_tab_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ContactsActivity);
        assertTrue(texts(main).contains(main.getString(R.string.tab_name_contact)));

        main.findViewById(R.id.main_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MySettingActivity);
        assertTrue(texts(main).contains("User 13700000901"));
        assertTrue(texts(main).contains("137-0000-0901"));
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.main_tab_container)).getChildCount());
        // Closed, the tabs close with it and drop the listeners they set on the app's singletons.
        controller.pause().stop().destroy();
        assertTrue(chats.isDestroyed());
    }

    /** The me tab's avatar menu: "Take photo" starts the camera, the album item the system's picker. */
    @Test
    public void theMeTabsAvatarMenuTakesAPhotoOrPicksOne() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SignedInUser.signUp("13700000902");
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        main.findViewById(R.id.main_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity me = main.getLocalActivityManager().getCurrentActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, GroupSettingsScreensTest.avatarMenu(me, R.id.iv_portrait, R.string.take_photo).getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, GroupSettingsScreensTest.avatarMenu(me, R.id.iv_portrait, R.string.happening_from_album).getAction());
        controller.pause().stop().destroy();
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
