/*
 * Static helpers shared by the response mappers: fillBase copies the top-level result code,
 * defaulting to 1, and the message into any FormBase, while getData and getDataArray fetch the
 * nested data member.
 */
package api.response;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import wallet.form.FormBase;

public final class BaseResponseMapper {

    static ConfigArray getDataArray(Config body) {
        return Settings.getConfigArray(body, "data");
    }

    static Config getData(Config body) {
        return Settings.getChildConfig(body, "data");
    }

    public static void fillBase(Config body, FormBase out) {
        out.setKind(Settings.getIntOrDefault(body, "result", 1));
        out.setLabel(Settings.getStringOrEmpty(body, "message"));
    }
}
