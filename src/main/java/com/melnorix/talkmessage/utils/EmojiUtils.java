/*
 * Keeps a fixed table of bracketed emoji tags paired by index with drawable resource ids, and
 * builds static lookup maps from it once, when the class loads. refreshEmojiSpans passes an
 * EditText's text, font metrics and text size to EmojiSpans. emojiTextForResId looks a tag up by
 * its resource id. All state is static and shared by every caller.
 */
package com.melnorix.talkmessage.utils;

import android.text.Editable;
import android.widget.EditText;

import app.state.SettingsStore;

import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.chat.v2.util.IconSpec;

import java.util.HashMap;
import java.util.Map;

public class EmojiUtils {

    /**
     * Drawable resource ids. Entry i belongs to the tag at emojiTexts[i], so both arrays must be
     * edited together and kept in the same order.
     */
    public static final Integer[] emojiResIds = {
            2131231234,
            2131231245,
            2131231256,
            2131231267,
            2131231278,
            2131231289,
            2131231300,
            2131231311,
            2131231313,
            2131231235,
            2131231236,
            2131231237,
            2131231238,
            2131231239,
            2131231240,
            2131231241,
            2131231242,
            2131231243,
            2131231244,
            2131231246,
            2131231247,
            2131231248,
            2131231249,
            2131231250,
            2131231251,
            2131231252,
            2131231253,
            2131231254,
            2131231255,
            2131231257,
            2131231258,
            2131231259,
            2131231260,
            2131231261,
            2131231262,
            2131231263,
            2131231264,
            2131231265,
            2131231266,
            2131231268,
            2131231269,
            2131231270,
            2131231271,
            2131231272,
            2131231273,
            2131231274,
            2131231275,
            2131231276,
            2131231277,
            2131231279,
            2131231280,
            2131231281,
            2131231282,
            2131231283,
            2131231284,
            2131231285,
            2131231286,
            2131231287,
            2131231288,
            2131231290,
            2131231291,
            2131231292,
            2131231293,
            2131231294,
            2131231295,
            2131231296,
            2131232163,
            2131231297,
            2131231298,
            2131231299,
            2131231301,
            2131231302,
            2131231303,
            2131231304,
            2131231305,
            2131231306,
            2131231307,
            2131231308,
            2131231309,
            2131231310,
            2131231312,
    };

    /**
     * Tags as they appear in text. The static block reads emojiResIds.length entries, so this
     * array must be at least that long or class initialization throws.
     */
    public static final String[] emojiTexts = {
            "[微笑]",
            "[撇嘴]",
            "[色]",
            "[发呆]",
            "[得意]",
            "[流泪]",
            "[害羞]",
            "[闭嘴]",
            "[睡]",
            "[大哭]",
            "[尴尬]",
            "[发怒]",
            "[调皮]",
            "[呲牙]",
            "[惊讶]",
            "[难过]",
            "[酷]",
            "[冷汗]",
            "[抓狂]",
            "[吐]",
            "[偷笑]",
            "[愉快]",
            "[白眼]",
            "[傲慢]",
            "[饥饿]",
            "[困]",
            "[惊恐]",
            "[流汗]",
            "[憨笑]",
            "[奋斗]",
            "[咒骂]",
            "[疑问]",
            "[嘘]",
            "[晕]",
            "[疯了]",
            "[衰]",
            "[悠闲]",
            "[骷髅]",
            "[敲打]",
            "[再见]",
            "[擦汗]",
            "[抠鼻]",
            "[鼓掌]",
            "[糗大了]",
            "[坏笑]",
            "[左哼哼]",
            "[右哼哼]",
            "[哈欠]",
            "[鄙视]",
            "[委屈]",
            "[快哭了]",
            "[阴险]",
            "[亲亲]",
            "[吓]",
            "[可怜]",
            "[飞吻]",
            "[机智]",
            "[皱眉]",
            "[耶]",
            "[嘿哈]",
            "[捂脸]",
            "[奸笑]",
            "[炸弹]",
            "[便便]",
            "[拥抱]",
            "[强]",
            "[OK]",
            "[弱]",
            "[握手]",
            "[爱心]",
            "[心碎]",
            "[蛋糕]",
            "[闪电]",
            "[西瓜]",
            "[吃饭]",
            "[刀]",
            "[菜刀]",
            "[猪头]",
            "[玫瑰]",
            "[凋谢]",
            "[嘴唇]"
    };

    /**
     * Each tag maps to an IconSpec built from its resource id, 0 and false; if a tag repeated,
     * only its last entry would be kept.
     */
    public static final HashMap<String, IconSpec> emojiInfoByText = new HashMap<>();
    public static final HashMap<Integer, String> emojiTextByResId = new HashMap<>();

    /**
     * Length in chars of the longest tag, never below its start value of 4: "[OK]" leaves it at 4,
     * while "[左哼哼]" raises it to 5.
     */
    public static int maxEmojiLength = 4;

    static {
        // Runs once, on first use of the class, so both maps are filled before any static method
        // reads them.
        for (int i = 0; i < emojiResIds.length; i++) {
            emojiInfoByText.put(emojiTexts[i], new IconSpec(emojiResIds[i], 0, false));
            emojiTextByResId.put(emojiResIds[i], emojiTexts[i]);
            int length = emojiTexts[i].length();
            if (maxEmojiLength < length) {
                maxEmojiLength = length;
            }
        }
    }

    // Code points from U+1F300 upward
    public static boolean isEmojiCodePoint(int codePoints) {
        // Only code points at or above the threshold return true, so no character in the Basic
        // Multilingual Plane passes.
        return codePoints >= 127744;
    }

    /**
     * Gives 0 for a value outside 0..0x10FFFF, 1 inside the Basic Multilingual Plane and 2 above
     * it; for example, 0x1F600 gives 2 and 0x4E2D gives 1.
     */
    public static int codePointCharCount(int codePoints) {
        if (!Character.isValidCodePoint(codePoints)) {
            return 0;
        }
        return Character.charCount(codePoints);
    }

    public static void refreshEmojiSpans(EditText edit_text, boolean have_flag) {
        Editable e = edit_text.getEditableText();
        String text = e.toString();
        int length = text.length();
        char[] ics = ("@" + SettingsStore.getInstance().getNickname()).toCharArray();
        int icsLength = ics.length;
        if (length > 0 && text.charAt(0) == ics[0]) {
            int k = 0;
            while (k < icsLength && (k >= length || ics[k] == text.charAt(k))) {
                k++;
            }
        }
        // Works on the Editable from getEditableText rather than the String copy, so spans set by
        // the call land in the field itself.
        EmojiSpans.replaceEmojisWithFlag(e, edit_text.getPaint().getFontMetricsInt(), (int) edit_text.getTextSize(), have_flag);
    }


    /**
     * Scans every map entry and compares its drawableRes with resId; each id appears once in
     * emojiResIds, so at most one tag matches.
     */
    public static String emojiTextForResId(int resId) {
        for (Map.Entry<String, IconSpec> entry : emojiInfoByText.entrySet()) {
            if (entry.getValue().drawableRes == resId) {
                return entry.getKey();
            }
        }
        // On a miss, refills the tag-to-icon map and maxEmojiLength from the arrays as the static
        // block does, leaves emojiTextByResId untouched, and returns an empty string.
        for (int i = 0; i < emojiResIds.length; i++) {
            emojiInfoByText.put(emojiTexts[i], new IconSpec(emojiResIds[i], 0, false));
            int length = emojiTexts[i].length();
            if (maxEmojiLength < length) {
                maxEmojiLength = length;
            }
        }
        return "";
    }
}
