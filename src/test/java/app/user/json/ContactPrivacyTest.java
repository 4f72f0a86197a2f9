package app.user.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.settings.SessionApi;
import app.content.message.ContentHolder;
import app.privacy.ShareMode;
import app.privacy.VisibilityMode;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.settings5.UserSettings;
import app.user.selector.AccountQuery;

import org.junit.Test;

import user.parse.UserParser;

/** A contact found by the server, and the privacy settings of the profile it is shown under. */
public class ContactPrivacyTest {

    @Test
    public void foundContactIsReadFromTheAnswer() throws ConfigException {
        ContentHolder holder = new ContentHolder(new AccountQuery("ann@example.org", "ann"));
        UserParser.parseUser("{\"data\":{\"uid\":42,\"tp\":0,\"unk\":\"ann\",\"un\":\"Ann\",\"sig\":\"hello\"}}", holder);

        assertEquals(42L, holder.getData().getEntityId());
        assertEquals("hello", holder.getData().getSignature());
    }

    @Test
    public void privacySettingsSurviveAReadAndAWrite() throws ConfigException {
        // Only contacts may add the user, the last active time is hidden, notifications are off.
        SessionApi profile = UserProfileJson.fromJson(ConfigRegistry.parse(
                "{\"uid\":42,\"unk\":\"ann\",\"ejr\":2,\"eda\":0,\"en\":0,\"er\":0,\"es\":0,\"ev\":0,"
                        + "\"evn\":0,\"epape\":0,\"epapp\":0,\"epaps\":0,\"epn\":1,\"dnds\":\"22:30\",\"dnde\":\"7:0\"}"));
        UserSettings settings = profile.getSettings();
        assertEquals(ShareMode.ENABLE_TO_CONTACT, settings.getAddPolicy());
        assertEquals(VisibilityMode.INVISIBLE, settings.getDisplayMode());
        assertTrue(settings.isLocked());

        Config written = UserProfileJson.toJson(profile);
        assertEquals(2, Settings.getIntOrNegativeOne(written, "ejr"));
        assertEquals(0, Settings.getIntOrNegativeOne(written, "eda"));
        for (String key : new String[] {"en", "er", "es", "ev", "evn", "epape", "epapp", "epaps"}) {
            assertFalse(key, Settings.getBoolean(written, key));
        }
        assertEquals("22:30", Settings.getStringOrEmpty(written, "dnds"));
        assertEquals("7:0", Settings.getStringOrEmpty(written, "dnde"));
        assertEquals(42L, Settings.getLong(written, "uid"));
    }

    @Test
    public void refusesAQuietPeriodThatIsNotHourAndMinute() throws ConfigException {
        SessionApi profile = UserProfileJson.fromJson(ConfigRegistry.parse(
                "{\"uid\":42,\"ejr\":9,\"dnds\":\"22:30:00\",\"dnde\":\"7:00\"}"));

        assertFalse(profile.getSettings().isLocked());
        assertFalse(UserProfileJson.toJson(profile).hasKey("dnds"));
        // An add policy the app does not know falls back to everyone.
        assertEquals(ShareMode.ENABLE_TO_ALL, profile.getSettings().getAddPolicy());
        assertEquals(VisibilityMode.UNKNOWN, VisibilityMode.from(-7));
    }
}
