package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.geo.Countdown;
import app.user.model.User;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private final SettingsStore store = SettingsStore.getInstance();

    @After
    public void signOut() {
        store.reload();
    }

    @Test
    public void holdsTheSignedInProfile() {
        assertFalse(store.isLoggedIn());
        assertEquals(-1L, store.getUserId());

        SessionImpl profile = new SessionImpl(42L, User.UserType.GENERAL, new Countdown(86, 13800000000L));
        profile.setNickname("Ann");
        profile.setSettings(new MutableUserSettings());
        Map<Long, String> roomNames = new HashMap<>();
        roomNames.put(9L, "Ann in room 9");
        profile.setPayloads(roomNames);
        store.setCurrent(profile);

        assertTrue(store.isLoggedIn());
        assertEquals(42L, store.getUserId());
        assertEquals(42L, store.getSelfId());
        assertEquals("Ann", store.getDisplayName());
        assertEquals("Ann in room 9", store.getGroupNickname(9L));
        assertEquals("Ann", store.getGroupNickname(10L));
        assertEquals(86, store.getCurrentCountdown().getId());
    }

    @Test
    public void aGoneGroupDropsTheNickname() {
        SessionImpl profile = new SessionImpl(7L, User.UserType.GENERAL, new Countdown(1, 1L));
        profile.setNickname("Bo");
        profile.setSettings(new MutableUserSettings());
        Map<Long, String> roomNames = new HashMap<>();
        roomNames.put(3L, "Bo here");
        profile.setPayloads(roomNames);
        store.setCurrent(profile);

        store.clearChatSettings(3L);

        assertFalse(store.findNickname(3L).isPresent());
        assertEquals("Bo", store.getRoomDisplayName(3L));
    }
}
