/*
 * Maps a RecordDetail onto five keys: getBody becomes the long "rid", getTitle becomes "txt",
 * getId becomes "photo", and the rank and score become the numbers "ep" and "et".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.RecordDetail;

public final class ProfileRecordCodec {
    public static Config toJson(RecordDetail profileRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", profileRecord.getBody());
        builder.putString("txt", profileRecord.getTitle());
        builder.putString("photo", profileRecord.getId());
        builder.putNumber("ep", profileRecord.getRank());
        builder.putNumber("et", profileRecord.getScore());
        return builder.build();
    }
}
