package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import app.chat.settings.SessionImpl;
import app.facade.MessageQueryService;
import app.geo.Countdown;
import app.state.SessionState;
import app.state.SettingsStore;
import app.user.model.User;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.contact.AddContactsByPhoneNumberActivity;
import com.melnorix.talkmessage.contact.ContactsActivity;
import com.melnorix.talkmessage.personal.PersonDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The contact and group screens as the app opens them, signed in against the local server: a
 * friend added on the add-by-phone screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndGroupsScreensTest {

    private LocalServer server;
    private AppCalls.Account alice;
    private AppCalls.Account bob;

    @Before
    public void signIn() throws Exception {
        server = LocalServer.start(0, null);
        System.setProperty(UrlUtils.SERVER_SETTING, server.address());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        alice = AppCalls.signUp(server, 13800000001L, "Alice", "a-secret");
        bob = AppCalls.signUp(server, 13800000002L, "Bob", "b-secret");
        SettingsStore.getInstance().setCurrent(new SessionImpl(alice.uid, User.UserType.GENERAL, new Countdown(86, 13800000001L)));
        SessionState.getInstance().signIn(String.valueOf(alice.uid), alice.token, "", "", -1L);
    }

    @After
    public void stop() throws Exception {
        System.clearProperty(UrlUtils.SERVER_SETTING);
        SettingsStore.getInstance().reload();
        server.stop();
    }

    private static Intent next(android.app.Activity from) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("nothing started from " + from);
    }

    @Test
    public void aFriendAddedByPhoneIsInTheContactList() {
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        contacts.onItemClick(5, null, 0);
        Intent add = next(contacts);
        assertEquals(AddContactsByPhoneNumberActivity.class.getName(), add.getComponent().getClassName());

        AddContactsByPhoneNumberActivity screen = Robolectric.buildActivity(AddContactsByPhoneNumberActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.addcontacts_username_edittext)).setText("Bobby");
        ((EditText) screen.findViewById(R.id.addcontact_by_phone)).setText("13800000002");
        screen.getRightButton().performClick();
        Intent detail = next(screen);
        assertEquals(PersonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bob.uid, detail.getLongExtra("INTENT_KEY_USERID", -1));
        // The contact list fills from the app's chat and contact sync (cht/gcl).
        app.facade.AccountFacade.getInstance().maybeSync(true);
        for (int i = 0; i < 100 && !MessageQueryService.getInstance().isSessionOpen(bob.uid); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(MessageQueryService.getInstance().isSessionOpen(bob.uid));
    }
}
