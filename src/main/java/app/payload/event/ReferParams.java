/*
 * Builds a refer-style vibrate payload for a PrivateVibrate, where uuid is the current user's uuid
 * from the AppConfig singleton and the vibrate target goes under referuuid.
 */
package app.payload.event;

import app.chat.vibrate.PrivateVibrate;
import app.config4.AppConfig;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class ReferParams
{
    public static Config toPayload(final PrivateVibrate privateVibrate) {
        final ConfigBuilder builder = new ConfigBuilder();
        // Reads the current user through AppConfig.getInstance(), so that user must be set before
        // this call.
        builder.putString("uuid", AppConfig.getInstance().getCurrentUser().getUuid());
        builder.put("msuid", privateVibrate.getTimestamp());
        builder.putInt("rmtp", privateVibrate.getChatType().getValue());
        builder.putInt("vibtp", privateVibrate.getVibrateType().getValue());
        builder.putString("referuuid", privateVibrate.getTarget());
        builder.put("vibet", privateVibrate.getVibrateTime());
        // getTargetId is written twice, under "mstuid" and under "referid".
        builder.put("mstuid", privateVibrate.getTargetId());
        builder.put("referid", privateVibrate.getTargetId());
        // tp carries getSender().getValue() as an int.
        builder.putInt("tp", privateVibrate.getSender().getValue());
        return builder.build();
    }
}
