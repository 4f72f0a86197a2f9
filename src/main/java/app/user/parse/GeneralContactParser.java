/*
 * Builds a GeneralRecord from one user list entry. Scalar fields are read directly, and three
 * groups of keys are combined into optional values. These are the name triple, the remark triple
 * and the count pair. Optional groups reach the record as null when incomplete, and optional
 * integers are null when absent.
 */
package app.user.parse;

import app.settings3.Settings;
import app.settings3.Config;
import app.geo.CountdownInfo;
import app.geo.Countdown;
import app.user.model.Credentials;
import app.user.model.CredentialsImpl;
import app.model.account.GeneralRecord;

import com.google.common.base.Optional;

/**
 * Builds a GeneralRecord from a user list entry whose "tp" maps to the general type.
 */
public final class GeneralContactParser extends Settings {
    public static GeneralRecord parse(Config json) {
        long uid = Settings.getLong(json, "uid");
        // The name triple is always built, with empty strings for any missing key.
        Credentials name = parseName(json);
        String userName = Settings.getStringOrEmpty(json, "un");
        String description = Settings.getStringOrEmpty(json, "des");
        boolean ib = Settings.getBoolean(json, "ib");
        String portrait = Settings.getStringOrEmpty(json, "pt");
        String signature = Settings.getStringOrEmpty(json, "sig");
        boolean ic = Settings.getBoolean(json, "ic");
        // Unlike BotContactParser, an empty "rmk" still counts as a remark here if all three keys
        // exist.
        Optional<Credentials> remarkName = parseRemarkName(json);
        Optional<CountdownInfo> countInfo = parseCountInfo(json);
        boolean rmv = Settings.getBoolean(json, "rmv");
        // These stay null when absent, so a missing value is distinguishable from zero.
        Integer age = Settings.getIntegerOrNull(json, "age");
        Integer sex = Settings.getIntegerOrNull(json, "sex");
        Integer csl = Settings.getIntegerOrNull(json, "csl");
        String region = Settings.getStringOrEmpty(json, "rg");
        String tag = Settings.getStringOrEmpty(json, "tag");
        // Absent optionals are passed as null.
        return new GeneralRecord(uid, name, userName, description, ib, portrait, signature, ic, remarkName.orNull(),
                countInfo.orNull(), rmv, age, sex, csl, region, tag);
    }

    /**
     * For example, "cc": 3 with "mid": 42 gives Countdown(3, 42).
     */
    private static Optional<CountdownInfo> parseCountInfo(Config json) {
        Optional absent = Optional.absent();
        Optional<Integer> count = Settings.getIntOptional(json, "cc");
        Optional<Long> id = Settings.getLongOptional(json, "mid");
        // Both keys are required; for example, "cc" without "mid" gives absent.
        return count.isPresent() && id.isPresent()
                ? Optional.of(new Countdown(count.get().intValue(), id.get().longValue())) : absent;
    }

    private static Credentials parseName(Config json) {
        String name = Settings.getStringOrEmpty(json, "unk");
        String pinyin = Settings.getStringOrEmpty(json, "py");
        String pinyinShort = Settings.getStringOrEmpty(json, "pys");
        return new CredentialsImpl(name, pinyin, pinyinShort);
    }

    private static Optional<Credentials> parseRemarkName(Config json) {
        Optional absent = Optional.absent();
        Optional<String> remark = Settings.getStringOptional(json, "rmk");
        Optional<String> remarkPinyin = Settings.getStringOptional(json, "rmkpy");
        Optional<String> remarkPinyinShort = Settings.getStringOptional(json, "rmkpys");
        // If any one of the three remark keys is missing, the whole remark is absent.
        return remark.isPresent() && remarkPinyin.isPresent() && remarkPinyinShort.isPresent()
                ? Optional.of(new CredentialsImpl(remark.get(), remarkPinyin.get(), remarkPinyinShort.get())) : absent;
    }
}
