package com.melnorix.talkmessage.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.state.SettingsStore;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.search.GlobalSearchActivity;
import com.melnorix.talkmessage.login.InputPhoneActivity;
import com.melnorix.talkmessage.setting.myself.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SignedInUser;

/**
 * The written layouts give a word to the buttons that neither they nor the code label, on the
 * button that acts, and keep the views the code hides inside the layouts it hides.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenWordsTest {

    @After
    public void signOut() {
        SettingsStore.getInstance().reload();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void theSignInNextButtonAndTheSignOutConfirmsActingButtonsShowTheirWords() {
        InputPhoneActivity phone = Robolectric.buildActivity(InputPhoneActivity.class).setup().get();
        assertEquals(phone.getString(R.string.next), text(phone.findViewById(R.id.nextButton)));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logoutButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView signOut = confirm.findViewById(R.id.input_confirm);
        TextView cancel = confirm.findViewById(R.id.cancel_input_button);
        assertTrue(signOut.hasOnClickListeners());
        assertEquals(settings.getString(R.string.confirm), text(signOut));
        assertEquals(settings.getString(R.string.cancel), text(cancel));
        cancel.performClick();
        assertFalse(confirm.isShowing());
    }

    @Test
    public void theGlobalSearchEmptiedAfterAQueryShowsOnlyItsHint() throws Exception {
        SignedInUser.signUp("13900003001");
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText query = search.findViewById(R.id.et_search);
        query.setText("138");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.findViewById(R.id.layout_phone).isShown());

        query.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.findViewById(R.id.tv_search_empty_hint).isShown());
        for (int results : new int[]{R.id.layout_phone, R.id.rv_tips_list, R.id.rv_search_contacts_list,
                R.id.rv_search_groups_list, R.id.rv_search_chat_records_list}) {
            assertFalse(search.getResources().getResourceEntryName(results), search.findViewById(results).isShown());
        }
    }
}
