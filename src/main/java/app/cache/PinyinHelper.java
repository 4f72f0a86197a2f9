package app.cache;

import com.google.common.collect.ImmutableList;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.List;

/**
 * Chinese names in pinyin (lower case, no tones, through pinyin4j), for searching and sorting by
 * sound. Characters that have no pinyin are kept as they are.
 */
public class PinyinHelper {
    private static final PinyinHelper INSTANCE = new PinyinHelper();
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    /**
     * "张三" gives "zhangsan"; null gives "".
     */
    public static String toPinyin(String text) {
        return convert(text, false);
    }

    /**
     * The first letter of each character's pinyin: "张三" gives "zs".
     */
    public String getInitials(String text) {
        return convert(text, true);
    }

    /**
     * The forms a prefix search matches: the full pinyin and the initials.
     */
    public List<String> toPinyinList(String text) {
        return ImmutableList.of(toPinyin(text), getInitials(text));
    }

    private static String convert(String text, boolean initialsOnly) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception ignored) {
            }
            if (readings == null || readings.length == 0) {
                out.append(c);
            } else {
                out.append(initialsOnly ? readings[0].substring(0, 1) : readings[0]);
            }
        }
        return out.toString();
    }
}
