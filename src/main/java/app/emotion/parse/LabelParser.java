/*
 * Decodes an enveloped payload into a list of labels. When the unwrapped body has an "l" array,
 * each element is read in order with EcInfoCodec and the list is stored on the result.
 */
package app.emotion.parse;

import app.chat.message.EcInfoCodec;
import app.group.model.GroupInfo;
import app.model.result.ResultList;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import java.util.ArrayList;
import java.util.List;

public final class LabelParser extends ConfigParser {

    public static void parseLabels(String json, ResultList result) throws ConfigException {
        final var packet_config = ConfigParser.unwrapConfig(ConfigParser.decodeEnvelope(json));
        // A body without "l" leaves the result unchanged instead of setting an empty list.
        if (packet_config.containsKey("l")) {
            final List<GroupInfo> emotion_list = parseLabelList(Settings.getConfigArray(packet_config, "l"));
            result.setResults(emotion_list);
        }
    }

    private static List<GroupInfo> parseLabelList(ConfigArray array) {
        // A plain ArrayList is returned, so the stored list stays mutable.
        final List<GroupInfo> builder = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            GroupInfo label = EcInfoCodec.readEcInfo(Settings.getConfig(array, index));
            builder.add(label);
        }
        return builder;
    }
}
