/*
 * Shared field readers for message configs. The attachment, link and media parsers call them on
 * the same config to fill the common message fields. Ids and timestamps are read as longs, missing
 * strings default to empty, and user types are looked up from an int that is -1 when missing.
 */
package app.message.parser;

import app.model.text.Attachment;
import app.privacy.SignedEntry;
import app.settings3.Config;
import app.settings3.ConfigLoader;
import app.settings3.Settings;
import app.user.model.User;

import com.google.common.base.Optional;

public class MessageParser extends ConfigLoader {
    /**
     * A broadcast attachment is built only when "buid" is present; its remaining fields are then
     * read with their defaults.
     */
    protected Optional<Attachment> parseBroadcast(Config egg) {
        Optional<Attachment> bc = Optional.absent();
        if (Settings.hasKey(egg, "buid")) {
            long buid = Settings.getLong(egg, "buid");
            String busn = Settings.getStringOrEmpty(egg, "bunk");
            String uuid = Settings.getStringOrEmpty(egg, "ibquuid");
            String mid = Settings.getStringOrEmpty(egg, "ibqmsgid");
            boolean inv = Settings.getBoolean(egg, "invis");
            bc = Optional.of(new Attachment(buid, busn, uuid, mid, inv));
        }
        return bc;
    }

    protected long readMscs(Config egg) {
        return Settings.getLong(egg, "mscs");
    }

    /**
     * Follows the same pattern as parseBroadcast, keyed on "ouid"; the SignedEntry constructor
     * takes "osig" before "ounk".
     */
    protected Optional<SignedEntry> parseOwner(Config egg) {
        Optional<SignedEntry> owner = Optional.absent();
        if (Settings.hasKey(egg, "ouid")) {
            long ouid = Settings.getLong(egg, "ouid");
            String onk = Settings.getStringOrEmpty(egg, "ounk");
            String osig = Settings.getStringOrEmpty(egg, "osig");
            User.UserType outp = User.UserType.from(Settings.getIntOrNegativeOne(egg, "outp"));
            owner = Optional.of(new SignedEntry(ouid, osig, onk, outp));
        }
        return owner;
    }

    /**
     * Unlike parseOwner, the sender entry is always built, with no presence check on "uid".
     */
    protected SignedEntry parseUser(Config egg) {
        long suid = Settings.getLong(egg, "uid");
        String snk = Settings.getStringOrEmpty(egg, "unk");
        String sig = Settings.getStringOrEmpty(egg, "sig");
        User.UserType userType = User.UserType.from(Settings.getIntOrNegativeOne(egg, "utp"));
        return new SignedEntry(suid, sig, snk, userType);
    }

    protected long readTimestamp(Config egg) {
        return Settings.getLong(egg, "tmstp");
    }

    protected String readUuid(Config egg) {
        return Settings.getStringOrEmpty(egg, "uuid");
    }
}
