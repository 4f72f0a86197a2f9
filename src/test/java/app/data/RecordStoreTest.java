package app.data;

import static org.junit.Assert.assertEquals;

import app.engine.DatabaseEngine;
import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.geo.Countdown;
import app.session2.DiagnosticRecord;
import app.state.SettingsStore;
import app.sync.ContactStore;
import app.user.model.User;
import app.util.collect.AppComponents;

import com.lanvevo.android.cache.ContextUtils;

import core.kit.android.startup.AppBootstrap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class RecordStoreTest {

    private static DiagnosticRecord record(long time, String trace) {
        DiagnosticRecord record = new DiagnosticRecord();
        record.setTimestamp(time);
        record.setStackTrace(trace);
        return record;
    }

    @After
    public void signOut() {
        SettingsStore.getInstance().reload();
    }

    @Test
    public void errorReportsAreKeptPerAccountAndReadByPage() {
        AppBootstrap.prepare();
        AppComponents.getInstance().setEngine(new DatabaseEngine());

        // Reports are kept under the signed-in account.
        SessionImpl profile = new SessionImpl(42L, User.UserType.GENERAL, new Countdown(1, 1L));
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);

        ContactStore.saveContacts(Arrays.asList(record(100, "it's the first"), record(200, "second")));
        List<DiagnosticRecord> page = ContactStore.loadContacts(1, 10);
        assertEquals(1, page.size());
        assertEquals("second", page.get(0).getStackTrace());
        assertEquals("it's the first", ContactStore.loadContacts(0, 1).get(0).getStackTrace());

        // A new list replaces the account's reports; a single report is added after them.
        ContactStore.saveContacts(Collections.singletonList(record(300, "third")));
        ContactStore.saveContact(record(400, ""));
        List<DiagnosticRecord> all = ContactStore.loadContacts(0, 10);
        assertEquals(2, all.size());
        assertEquals("third", all.get(0).getStackTrace());
        assertEquals("empty stack trace", all.get(1).getStackTrace());
    }
}
