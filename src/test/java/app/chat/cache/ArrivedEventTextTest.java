package app.chat.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.call.event.serial.EventDecoder;
import app.call.model.AudioCallType;
import app.call.model.AudioChatEnd;
import app.chat.event.vibrate.VibrationType;
import app.chat.event.vibrate.message.TextVibrationMessage;
import app.chat.room.codec.MessageCodec;
import app.message.parse.MessageParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import im.group.event.GroupEventType;
import im.group.event.JoinSource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group notice, a call and a vibration as the socket delivers them, read by MessageParser and
 * turned by MessageTextExtractor into the content text the conversation keeps for them; the call
 * and vibration text read back by the codecs the conversation decodes them with.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrivedEventTextTest {

    private static String storedText(String json) throws Exception {
        return MessageTextExtractor.extractText(MessageParser.parseMessage(ConfigRegistry.parse(json)));
    }

    @Test
    public void aJoinNoticeKeepsWhoJoinedAndHow() throws Exception {
        Config stored = ConfigRegistry.parse(storedText("{\"rmtp\":0,\"msuid\":7,\"msrid\":100,\"uuid\":\"n-1\","
                + "\"mscs\":5,\"tmstp\":1700000000000,\"msgtp\":5,\"tp\":101,\"ivttp\":2,\"msg\":\"\","
                + "\"referobj\":[{\"referid\":8,\"refern\":\"bob\"},{\"referid\":9,\"refern\":\"carol\"}]}"));
        assertEquals(GroupEventType.JOIN_GROUP.getValue(), Settings.getIntOrNegativeOne(stored, "tp"));
        assertEquals(JoinSource.GROUP_NUMBER_SEARCH.getValue(), Settings.getIntOrNegativeOne(stored, "ivttp"));
        ConfigArray joined = Settings.getConfigArray(stored, "user_list");
        assertEquals(2, joined.length());
        assertEquals(8, Settings.getLong(Settings.getConfig(joined, 0), "user_id"));
        assertEquals(9, Settings.getLong(Settings.getConfig(joined, 1), "user_id"));
    }

    @Test
    public void anEndedCallKeepsItsDuration() throws Exception {
        String text = storedText("{\"rmtp\":1,\"msuid\":7,\"mstuid\":9,\"uuid\":\"c-1\",\"mscs\":6,"
                + "\"tmstp\":1700000000000,\"msgtp\":12,\"tp\":202,\"msg\":\"{\\\"dur\\\":65}\"}");
        AudioChatEnd end = (AudioChatEnd) EventDecoder.decode(text);
        assertEquals(AudioCallType.AUDIO_CHAT_END, end.getType());
        assertEquals(65, end.getCallId());
    }

    @Test
    public void aVibrationKeepsItsText() throws Exception {
        String text = storedText("{\"rmtp\":1,\"msuid\":7,\"mstuid\":9,\"uuid\":\"v-1\",\"mscs\":7,"
                + "\"tmstp\":1700000000000,\"msgtp\":4,\"tp\":3,\"msg\":\"{\\\"t\\\":\\\"wake up\\\"}\"}");
        TextVibrationMessage vibration = (TextVibrationMessage) MessageCodec.parseMessageType(text);
        assertEquals(VibrationType.USER_VIBRATE_USER, vibration.getVibrationType());
        assertEquals("wake up", vibration.getText());
        assertFalse(vibration.isSecret());
    }

    @Test
    public void otherContentIsKeptAsItArrived() throws Exception {
        assertEquals("{\"t\":\"hello\"}", storedText("{\"rmtp\":0,\"msuid\":7,\"msrid\":100,\"uuid\":\"t-1\","
                + "\"mscs\":8,\"tmstp\":1,\"msgtp\":0,\"msg\":\"{\\\"t\\\":\\\"hello\\\"}\"}"));
    }
}
