package app.chat.parse2;

import app.chat.type.ChatType;
import app.im.response.FrequencyResultCode;
import app.model.response.ResultEnvelope;
import app.notify.VibrateMode;
import app.settings3.Config;
import app.settings.ConfigReader;

/**
 * Reads a {@link ResultEnvelope} from its {@link Config} form.
 *
 * @see ResultEnvelope
 * @see Config
 */
public final class MessageParser {

    /**
     * The raw codes read from "vibtp", "rmtp" and "r" are passed straight to each type's from()
     * factory. How a missing or unknown code maps to an enum value is therefore decided there, not
     * in this parser.
     */
    public static ResultEnvelope parseMessage(Config config) {
        int vibrateValue = ConfigReader.getIntOrNegativeOne(config, "vibtp");
        long userId = ConfigReader.getLong(config, "msuid");
        long referId = ConfigReader.getLong(config, "referid");
        long roomId = ConfigReader.getLong(config, "msrid");
        // "rmtp" is the same chat-type key that the payload builders write.
        int chatTypeValue = ConfigReader.getIntOrNegativeOne(config, "rmtp");
        String uuid = ConfigReader.getStringOrEmpty(config, "uuid");
        int resultValue = ConfigReader.getIntOrNegativeOne(config, "r");
        long ttw = ConfigReader.getLong(config, "ttw");
        VibrateMode vibrateMode = VibrateMode.from(vibrateValue);
        ChatType chatType = ChatType.from(chatTypeValue);
        FrequencyResultCode resultCode = FrequencyResultCode.from(resultValue);
        return new ResultEnvelope(resultCode, vibrateMode, userId, referId, roomId, chatType, uuid, ttw);
    }
}
