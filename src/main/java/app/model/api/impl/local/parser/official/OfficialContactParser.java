package app.model.api.impl.local.parser.official;

import app.model.account.OfficialRecord;
import app.settings3.Config;
import app.settings3.Settings;
import app.user.model.CredentialsImpl;

/**
 * Builds an OfficialRecord from a user list entry whose "tp" maps to the official type. It reads
 * the keys GeneralContactParser reads for the fields the two records share.
 */
public final class OfficialContactParser {
    public static OfficialRecord parse(Config json) {
        CredentialsImpl name = new CredentialsImpl(Settings.getStringOrEmpty(json, "unk"),
                Settings.getStringOrEmpty(json, "py"), Settings.getStringOrEmpty(json, "pys"));
        return new OfficialRecord(Settings.getLong(json, "uid"), name, Settings.getStringOrEmpty(json, "un"),
                Settings.getStringOrEmpty(json, "des"), Settings.getBoolean(json, "ib"),
                Settings.getStringOrEmpty(json, "pt"), Settings.getStringOrEmpty(json, "sig"),
                Settings.getBoolean(json, "rmv"));
    }
}
