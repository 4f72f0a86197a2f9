package app.model.api.impl.local.parser.official;

import app.model.account.OfficialRecord;
import app.settings3.Config;
import app.settings3.Settings2;
import app.user.model.CredentialsImpl;

/**
 * Builds an OfficialRecord from a user list entry whose "tp" maps to the official type. It reads
 * the keys GeneralContactParser reads for the fields the two records share.
 */
public final class OfficialContactParser {
    public static OfficialRecord parse(Config json) {
        CredentialsImpl name = new CredentialsImpl(Settings2.getStringOrEmpty(json, "unk"),
                Settings2.getStringOrEmpty(json, "py"), Settings2.getStringOrEmpty(json, "pys"));
        return new OfficialRecord(Settings2.getLong(json, "uid"), name, Settings2.getStringOrEmpty(json, "un"),
                Settings2.getStringOrEmpty(json, "des"), Settings2.getBoolean(json, "ib"),
                Settings2.getStringOrEmpty(json, "pt"), Settings2.getStringOrEmpty(json, "sig"),
                Settings2.getBoolean(json, "rmv"));
    }
}
