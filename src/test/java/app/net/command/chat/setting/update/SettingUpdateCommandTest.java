package app.net.command.chat.setting.update;

import static org.junit.Assert.assertEquals;

import app.settings3.Config;
import app.settings3.Settings2;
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

        Config hm = Settings2.getChildConfig(packet, "HM");
        assertEquals(7L, Settings2.getLong(hm, "msuid"));
        Config rmsg = Settings2.getChildConfig(Settings2.getChildConfig(hm, "data"), "rmsg");
        assertEquals(1, Settings2.getConfigArray(rmsg, "cvs").length());
        assertEquals(42L, Settings2.getLong(Settings2.getConfig(Settings2.getConfigArray(rmsg, "cvs"), 0), "rid"));
    }
}
