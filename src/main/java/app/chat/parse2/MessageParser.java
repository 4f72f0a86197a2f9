/*
 * Rebuilds a ResultEnvelope from a Config by reading eight keys. The five id, timing and uuid
 * values go into the envelope as read. The integer codes stored under vibtp, rmtp and r are first
 * turned into VibrateMode, ChatType and FrequencyResultCode through each enum's from method.
 */
package app.chat.parse2;

import app.chat.type.ChatType;
import app.im.response.FrequencyResultCode;
import app.model.response.ResultEnvelope;
import app.notify.VibrateMode;
import app.settings3.Config;
import app.settings3.Settings;

/**
 * Reads a {@link ResultEnvelope} from its {@link Config} form.
 *
 * @see ResultEnvelope
 * @see Config
 */
public final class MessageParser {

    public static ResultEnvelope parseMessage(Config config) {
        int vibrateValue = Settings.getIntOrNegativeOne(config, "vibtp");
        long userId = Settings.getLong(config, "msuid");
        long referId = Settings.getLong(config, "referid");
        long roomId = Settings.getLong(config, "msrid");
        int chatTypeValue = Settings.getIntOrNegativeOne(config, "rmtp");
        String uuid = Settings.getStringOrEmpty(config, "uuid");
        int resultValue = Settings.getIntOrNegativeOne(config, "r");
        long ttw = Settings.getLong(config, "ttw");
        // The enum conversions run only after every key has been read, and they are the only step
        // that interprets a value instead of passing it on.
        VibrateMode vibrateMode = VibrateMode.from(vibrateValue);
        ChatType chatType = ChatType.from(chatTypeValue);
        FrequencyResultCode resultCode = FrequencyResultCode.from(resultValue);
        return new ResultEnvelope(resultCode, vibrateMode, userId, referId, roomId, chatType, uuid, ttw);
    }
}
