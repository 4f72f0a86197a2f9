package app.user.parse;

import app.base.common.lib.json.JsonHelper;
import app.base.common.lib.json.JsonObject;
import app.base.common.lib.model.count.CountInfo;
import app.base.common.lib.model.count.CountInfoImpl;
import app.base.common.lib.model.user.NameInfo;
import app.base.common.lib.model.user.NameInfoImpl;
import app.model.api.impl.remote.result.sync.contact.GeneralContact;

import com.google.common.base.Optional;

/**
 * Builds a GeneralContact from a user list entry whose "tp" maps to the general type.
 */
public final class GeneralContactParser extends JsonHelper {
    public static GeneralContact parse(JsonObject json) {
        long uid = JsonHelper.getLong(json, "uid");
        NameInfo name = parseName(json);
        String userName = JsonHelper.getString(json, "un");
        String description = JsonHelper.getString(json, "des");
        boolean ib = JsonHelper.getBoolean(json, "ib");
        String portrait = JsonHelper.getString(json, "pt");
        String signature = JsonHelper.getString(json, "sig");
        boolean ic = JsonHelper.getBoolean(json, "ic");
        Optional<NameInfo> remarkName = parseRemarkName(json);
        // Count info needs both "cc" and "mid"; either one alone gives null.
        Optional<CountInfo> countInfo = parseCountInfo(json);
        boolean rmv = JsonHelper.getBoolean(json, "rmv");
        // These stay as Integer objects, not int, and pass to the constructor without unboxing.
        Integer age = JsonHelper.getInteger(json, "age");
        Integer sex = JsonHelper.getInteger(json, "sex");
        Integer csl = JsonHelper.getInteger(json, "csl");
        String region = JsonHelper.getString(json, "rg");
        String tag = JsonHelper.getString(json, "tag");
        return new GeneralContact(uid, name, userName, description, ib, portrait, signature, ic, remarkName.orNull(),
                countInfo.orNull(), rmv, age, sex, csl, region, tag);
    }

    /**
     * For example, "cc": 3 with "mid": 42 gives CountInfoImpl(3, 42).
     */
    private static Optional<CountInfo> parseCountInfo(JsonObject json) {
        Optional absent = Optional.absent();
        Optional<Integer> count = JsonHelper.optInt(json, "cc");
        Optional<Long> id = JsonHelper.optLong(json, "mid");
        return count.isPresent() && id.isPresent()
                ? Optional.of(new CountInfoImpl(count.get().intValue(), id.get().longValue())) : absent;
    }

    private static NameInfo parseName(JsonObject json) {
        String name = JsonHelper.getString(json, "unk");
        String pinyin = JsonHelper.getString(json, "py");
        String pinyinShort = JsonHelper.getString(json, "pys");
        return new NameInfoImpl(name, pinyin, pinyinShort);
    }

    /**
     * Unlike the bot parser, an empty "rmk" still yields a remark here, provided all three remark
     * keys are present.
     */
    private static Optional<NameInfo> parseRemarkName(JsonObject json) {
        Optional absent = Optional.absent();
        Optional<String> remark = JsonHelper.optString(json, "rmk");
        Optional<String> remarkPinyin = JsonHelper.optString(json, "rmkpy");
        Optional<String> remarkPinyinShort = JsonHelper.optString(json, "rmkpys");
        return remark.isPresent() && remarkPinyin.isPresent() && remarkPinyinShort.isPresent()
                ? Optional.of(new NameInfoImpl(remark.get(), remarkPinyin.get(), remarkPinyinShort.get())) : absent;
    }
}
