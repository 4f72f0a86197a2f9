package app.net.decode;

import app.privacy.OnlineStatus;
import app.settings3.Config;
import app.settings3.Settings;
import app.ticket.model.Receipt;
import app.user.model.CredentialsImpl;
import app.user.model.User;

/**
 * Parses an account config into the account record matching its user type.
 */

@SuppressWarnings("CheckReturnValue")
final class AccountInfoParser extends Settings {

    /**
     * Picks the record type from "tp". UNKNOWN, and any type without its own case, fall to
     * parseDefaultAccount, which keeps only the uid.
     */
    public static Receipt.ReceiptBase parseAccount(final Config config) {
        final Receipt.ReceiptBase accountInfo;
        final User.UserType userType = readAccountType(config);
        switch (userType) {
            case BOT:
                accountInfo = parseBotAccount(config);
                break;
            case GENERAL:
                accountInfo = parseGeneralAccount(config);
                break;
            case OFFICIAL:
                accountInfo = parseOfficialAccount(config);
                break;
            default:
                accountInfo = parseDefaultAccount(config);
                break;
        }
        return accountInfo;
    }

    /**
     * Bot accounts have no online flag, "lat" or "ft" status. "wmsg" and "ihm" are read as
     * nullable strings, unlike the other strings here.
     */
    private static Receipt.ReceiptDetail parseBotAccount(final Config config) {
        final Receipt.ReceiptDetail accountInfo;
        final long uid = readUid(config);
        final String unk = Settings.getStringOrEmpty(config, "unk");
        final String py = Settings.getStringOrEmpty(config, "py");
        final String pys = Settings.getStringOrEmpty(config, "pys");
        final CredentialsImpl credentials = new CredentialsImpl(unk, py, pys);
        final String pt = Settings.getStringOrEmpty(config, "pt");
        final String un = Settings.getStringOrEmpty(config, "un");
        final String des = Settings.getStringOrEmpty(config, "des");
        final String sig = Settings.getStringOrEmpty(config, "sig");
        final String wmsg = Settings.getStringOrNull(config, "wmsg");
        final boolean im = Settings.getBoolean(config, "im");
        final boolean icrp = Settings.getBoolean(config, "icrp");
        final boolean icruc = Settings.getBoolean(config, "icruc");
        final String ihm = Settings.getStringOrNull(config, "ihm");
        final boolean ifb = Settings.getBoolean(config, "ifb");
        // The argument order must match ReceiptDetail. Adjacent Strings and booleans would still
        // compile if swapped.
        accountInfo = new Receipt.ReceiptDetail(
                uid, credentials, pt, un, des, sig, wmsg, im, icrp, icruc, ihm, ifb
        );
        return accountInfo;
    }

    /**
     * The general account reads the official account's fields plus age, sex, csl, rg and tag. Keep
     * the shared keys in step with parseOfficialAccount.
     */
    private static Receipt.ReceiptGeneral parseGeneralAccount(final Config config) {
        final long uid = readUid(config);
        final String unk = Settings.getStringOrEmpty(config, "unk");
        final String py = Settings.getStringOrEmpty(config, "py");
        final String pys = Settings.getStringOrEmpty(config, "pys");
        final CredentialsImpl credentials = new CredentialsImpl(unk, py, pys);
        final String pt = Settings.getStringOrEmpty(config, "pt");
        final boolean ol = Settings.getBoolean(config, "ol");
        final long lat = Settings.getLong(config, "lat");
        // "ft" is read as an int first, and OnlineStatus.from turns it into a status.
        final int ftvalue = Settings.getIntOrNegativeOne(config, "ft");
        final OnlineStatus ft = OnlineStatus.from(ftvalue);
        final String un = Settings.getStringOrEmpty(config, "un");
        final String des = Settings.getStringOrEmpty(config, "des");
        final Integer age = Settings.getIntOrZero(config, "age");
        final Integer sex = Settings.getIntOrZero(config, "sex");
        final Integer csl = Settings.getIntOrZero(config, "csl");
        final String rg = Settings.getStringOrEmpty(config, "rg");
        final String tag = Settings.getStringOrEmpty(config, "tag");
        final Receipt.ReceiptGeneral accountInfo = new Receipt.ReceiptGeneral(
            uid, credentials, pt, ol, lat, ft, un, des, age, sex, csl, rg, tag
        );
        return accountInfo;
    }

    /**
     * The fields match parseGeneralAccount up to "des". A key change there likely belongs here
     * too.
     */
    private static Receipt.ReceiptOfficial parseOfficialAccount(final Config config) {
        final Receipt.ReceiptOfficial accountInfo;
        final long uid = readUid(config);
        final String unk = Settings.getStringOrEmpty(config, "unk");
        final String py = Settings.getStringOrEmpty(config, "py");
        final String pys = Settings.getStringOrEmpty(config, "pys");
        final CredentialsImpl credentials = new CredentialsImpl(unk, py, pys);
        final String pt = Settings.getStringOrEmpty(config, "pt");
        final boolean ol = Settings.getBoolean(config, "ol");
        final long lat = Settings.getLong(config, "lat");
        final int ftvalue = Settings.getIntOrNegativeOne(config, "ft");
        final OnlineStatus ft = OnlineStatus.from(ftvalue);
        final String un = Settings.getStringOrEmpty(config, "un");
        final String des = Settings.getStringOrEmpty(config, "des");
        accountInfo = new Receipt.ReceiptOfficial(uid, credentials, pt, ol, lat, ft, un, des);
        return accountInfo;
    }

    /**
     * Used for UNKNOWN and unhandled types. Every key except "uid" is ignored.
     */
    private static Receipt.ReceiptEmpty parseDefaultAccount(final Config config) {
        final Receipt.ReceiptEmpty accountInfo;
        final long uid = readUid(config);
        accountInfo = new Receipt.ReceiptEmpty(uid);
        return accountInfo;
    }

    private static long readUid(final Config config) {
        return getLong(config, "uid");
    }

    /**
     * The default passed is UNKNOWN's value. So when the default applies, the type is UNKNOWN and
     * the account becomes the uid-only record.
     */
    private static User.UserType readAccountType(final Config config) {
        final User.UserType type;
        final int typeValue = getIntOrDefault(config, "tp",
                User.UserType.UNKNOWN.getValue());
        type = User.UserType.from(typeValue);
        return type;
    }

}
