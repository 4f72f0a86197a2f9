/*
 * Reads two strings from a top-level JSON object into an AccountInfo: "code" becomes the nickname
 * and "stt" the avatar URL. A parse failure propagates before either setter runs.
 */
package app.info;

import app.conversation.AccountInfo;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.upload2.UploadParams;

public final class StatusParser extends UploadParams {

    public static void fillStatus (String json, AccountInfo info) throws ConfigException {
        final Config config = ConfigParser.parse(json);
        final String nickname = Settings.getStringOrEmpty(config, "code");
        info.setNickname(nickname);
        final String avatar = Settings.getStringOrEmpty(config, "stt");
        info.setAvatarUrl(avatar);
    }
}
