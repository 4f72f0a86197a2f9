package app.chat.parse2;

import app.chat.type.ChatType;
import app.im.response.FrequencyResultCode;
import app.model.response.ResultEnvelope;
import app.notify.VibrateMode;
import app.settings3.Config;
import app.settings3.Settings2;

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
        int vibrateValue = Settings2.getIntOrNegativeOne(config, "vibtp");
        long userId = Settings2.getLong(config, "msuid");
        long referId = Settings2.getLong(config, "referid");
        long roomId = Settings2.getLong(config, "msrid");
        // "rmtp" is the same chat-type key that the payload builders write.
        int chatTypeValue = Settings2.getIntOrNegativeOne(config, "rmtp");
        String uuid = Settings2.getStringOrEmpty(config, "uuid");
        int resultValue = Settings2.getIntOrNegativeOne(config, "r");
        long ttw = Settings2.getLong(config, "ttw");
        VibrateMode vibrateMode = VibrateMode.from(vibrateValue);
        ChatType chatType = ChatType.from(chatTypeValue);
        FrequencyResultCode resultCode = FrequencyResultCode.from(resultValue);
        return new ResultEnvelope(resultCode, vibrateMode, userId, referId, roomId, chatType, uuid, ttw);
    }
}
