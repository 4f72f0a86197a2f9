package app.payload.event;

import app.chat.vibrate.GroupVibrate;
import app.config4.AppConfig;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;

public final class VibrationParams extends ConfigLoader
{
    /**
     * "uuid" is the current user's, taken from AppConfig. Two separate times go out:
     * getRoomId as "msrid" and getVibrateTime as "vibet".
     */
    public static Config toPayload(final GroupVibrate groupVibrate) {
        return new ConfigBuilder().putString("uuid", AppConfig.getInstance().getCurrentUser().getUuid()).put("msuid", groupVibrate.getTimestamp()).putInt("rmtp", groupVibrate.getChatType().getValue()).put("msrid", groupVibrate.getRoomId()).putInt("vibtp", groupVibrate.getVibrateType().getValue()).putString("referuuid", groupVibrate.getTarget()).put("vibet", groupVibrate.getVibrateTime()).putInt("tp", groupVibrate.getSender().getValue()).build();
    }
}
