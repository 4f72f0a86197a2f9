package app.net.command.chat.setting.update;

import static org.junit.Assert.assertEquals;

import app.settings3.Config;
import app.settings3.Settings;
import proto.chat.request.setting.update.SettingUpdateRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group's settings update goes out as an "HM" sync of that one conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingUpdateCommandTest {

    @Test
    public void asksForTheGroupsConversationAloneWithNoVersion() {
        Config packet = new SettingUpdateCommand(new SettingUpdateRequest(7L, 42L, null)).buildPacket();

        Config hm = Settings.getChildConfig(packet, "HM");
        assertEquals(7L, Settings.getLong(hm, "msuid"));
        Config rmsg = Settings.getChildConfig(Settings.getChildConfig(hm, "data"), "rmsg");
        assertEquals(1, Settings.getConfigArray(rmsg, "cvs").length());
        assertEquals(42L, Settings.getLong(Settings.getConfig(Settings.getConfigArray(rmsg, "cvs"), 0), "rid"));
    }
}
