/*
 * Decodes an enveloped payload into a result holding one summary and a list of emotion entries.
 * parseEmotionMessage unwraps the envelope and reads the summary with EcInfoCodec. Only when the
 * body carries "emts" does it convert each array element with EcEntryCodec and store both the
 * summary and the entries on the result.
 */
package app.emotion.parse;

import app.chat.message.EcEntryCodec;
import app.chat.message.EcInfoCodec;
import app.group.model.GroupDetail;
import app.group.model.GroupInfo;
import app.model.result.ResultDetails;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import java.util.ArrayList;
import java.util.List;

public final class EmotionMessageParser extends ConfigParser {

    public static void parseEmotionMessage(String raw_data, ResultDetails result) throws ConfigException {
        final var packet_config = ConfigParser.unwrapConfig(ConfigParser.decodeEnvelope(raw_data));
        final GroupInfo ec_info = EcInfoCodec.readEcInfo(packet_config);
        // Without "emts" the result is left untouched, even though the summary has already been
        // read.
        if (packet_config.containsKey("emts")) {
            final List<GroupDetail> emotion_list = parseEmotionList(Settings.getConfigArray(packet_config, "emts"));
            result.setSummary(ec_info);
            result.setEntries(emotion_list);
        }
    }

    private static List<GroupDetail> parseEmotionList(ConfigArray array) {
        final List<GroupDetail> builder = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            GroupDetail emotion = EcEntryCodec.readEcEntry(Settings.getConfig(array, index));
            builder.add(emotion);
        }
        return builder;
    }
}
