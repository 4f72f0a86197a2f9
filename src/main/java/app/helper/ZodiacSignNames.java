/*
 * Maps a zodiac sign number and a language id to display text by picking one of four sets of
 * constants: Japanese, traditional Chinese, simplified Chinese or English. Numbers 1 to 12 run
 * through the signs starting with Aquarius and ending with Capricorn, in the same order in every
 * branch. Any other number yields that set's UNKNOW text, and a language id matching none of the
 * four falls back to the English set.
 */
package app.helper;

import app.upload2.Language;
import app.names.ZodiacEnglish;
import app.resource.profile.ZodiacJapanese;
import app.resource.profile.ZodiacSimplified;
import app.resource.profile.ZodiacTraditional;

/**
 * <p/>
 * This class simply finds the corresponding name of the Zodiac Sign for the current language of the user.
 */
public class ZodiacSignNames {

    /**
     * Gets the name of the Zodiac Sign based on the language param
     * @param zodiacSign The Zodiac Sign num.
     * @param language The language.
     * @return The name of the Zodiac Sign.
     */
    public static String getZodiacName(int zodiacSign, int language) {

        // Language ids are compared as plain ints against each Language value in turn, so the
        // first matching branch wins and the English check comes only after Japanese and both
        // Chinese sets.
        if (language == Language.JAPANESE.getValue()){

            // 日本語

            switch (zodiacSign){

                // 水瓶座

                case 1: return ZodiacJapanese.AQUARIUS.getText();

                // 魚座

                case 2: return ZodiacJapanese.PISCES.getText();

                // 牡羊座

                case 3: return ZodiacJapanese.ARIES.getText();

                // 牡牛座

                case 4: return ZodiacJapanese.TAURUS.getText();

                // 双子座

                case 5: return ZodiacJapanese.GEMINI.getText();

                // 蟹座

                case 6: return ZodiacJapanese.CANCER.getText();

                // 獅子座

                case 7: return ZodiacJapanese.LEO.getText();

                // 乙女座

                case 8: return ZodiacJapanese.VIRGO.getText();

                // 天秤座

                case 9: return ZodiacJapanese.LIBRA.getText();

                // 蠍座

                case 10: return ZodiacJapanese.SCORPIO.getText();

                // 射手座

                case 11: return ZodiacJapanese.SAGITTARIUS.getText();

                // 山羊座

                case 12: return ZodiacJapanese.CAPRICORN.getText();

                // Unknown

                default: return ZodiacJapanese.UNKNOW.getText();

            }

        }else if (language == Language.CHINESE_ZH_HANT.getValue()){

            // 中文 (傳統)

            switch (zodiacSign){

                // 宝瓶座

                case 1: return ZodiacTraditional.AQUARIUS.getText();

                // 双魚座

                case 2: return ZodiacTraditional.PISCES.getText();

                // 白羊座

                case 3: return ZodiacTraditional.ARIES.getText();

                // 金牛座

                case 4: return ZodiacTraditional.TAURUS.getText();

                // 双子座

                case 5: return ZodiacTraditional.GEMINI.getText();

                // 巨蟹座

                case 6: return ZodiacTraditional.CANCER.getText();

                // 獅子座

                case 7: return ZodiacTraditional.LEO.getText();

                // 処女座

                case 8: return ZodiacTraditional.VIRGO.getText();

                // 天秤座

                case 9: return ZodiacTraditional.LIBRA.getText();

                // 天蠍座

                case 10: return ZodiacTraditional.SCORPIO.getText();

                // 人馬座

                case 11: return ZodiacTraditional.SAGITTARIUS.getText();

                // 磨羯座

                case 12: return ZodiacTraditional.CAPRICORN.getText();

                // Unknown

                default: return ZodiacTraditional.UNKNOW.getText();

            }
        }else if (language == Language.CHINESE_ZH.getValue()) {

            // 中文 (簡體)

            switch (zodiacSign) {

                // 宝瓶座

                case 1:
                    // Reached only when the id matches neither Japanese nor traditional Chinese.
                    // Sign 1 opens the cycle, so the numbering starts with Aquarius, not Aries.
                    return ZodiacSimplified.AQUARIUS.getText();

                // 双魚座

                case 2:
                    // Each case returns directly, so no break statements are needed and nothing
                    // falls through to the next case.
                    return ZodiacSimplified.PISCES.getText();

                // 白羊座

                case 3:
                    // Aries sits at 3 because the numbering begins two signs earlier. For example,
                    // passing 1 meaning Aries returns Aquarius text.
                    return ZodiacSimplified.ARIES.getText();

                // 金牛座

                case 4:
                    // Taurus is Aries' 3 plus one, keeping each sign one above its predecessor.
                    return ZodiacSimplified.TAURUS.getText();

                // 双子座

                case 5:
                    // Gemini at 5 uses the same number in all four branches, so one stored sign
                    // number reads alike across languages.
                    return ZodiacSimplified.GEMINI.getText();

                // 巨蟹座

                case 6:
                    // Cancer at 6 is read from ZodiacSimplified, a separate enum from
                    // ZodiacTraditional, even where the names match.
                    return ZodiacSimplified.CANCER.getText();

                // 獅子座

                case 7:
                    // Values 1 to 6 cover Aquarius through Cancer, and 8 to 12 cover Virgo through
                    // Capricorn.
                    return ZodiacSimplified.LEO.getText();

                // 処女座

                case 8:
                    // A value stored with Aries-first numbering would be off by two here. For
                    // example, Aries-first 6 (Virgo) reads as Cancer.
                    return ZodiacSimplified.VIRGO.getText();

                // 天秤座

                case 9:
                    // Nothing is cached, so each call reruns the language comparisons and this
                    // switch.
                    return ZodiacSimplified.LIBRA.getText();

                // 天蠍座

                case 10:
                    // Zero and negative numbers are treated like values above 12 and fall to the
                    // default.
                    return ZodiacSimplified.SCORPIO.getText();

                // 人馬座

                case 11:
                    return ZodiacSimplified.SAGITTARIUS.getText();

                // 磨羯座

                case 12:
                    // Capricorn closes the range, so 13 goes to the default rather than wrapping
                    // round to Aquarius.
                    return ZodiacSimplified.CAPRICORN.getText();

                // Unknown

                default:
                    // Any number outside 1 to 12 gets the simplified set's UNKNOW text, so
                    // unmatched numbers still get simplified-Chinese output rather than English.
                    return ZodiacSimplified.UNKNOW.getText();

            }
        } else if (language == Language.ENGLISH.getValue()) {

            // English

            switch (zodiacSign) {

                // AQUARIUS

                case 1: return ZodiacEnglish.AQUARIUS.getText();

                // PISCES

                case 2: return ZodiacEnglish.PISCES.getText();

                // ARIES

                case 3: return ZodiacEnglish.ARIES.getText();

                // TAURUS

                case 4: return ZodiacEnglish.TAURUS.getText();

                // GEMINI

                case 5: return ZodiacEnglish.GEMINI.getText();

                // CANCER

                case 6: return ZodiacEnglish.CANCER.getText();

                // LEO

                case 7: return ZodiacEnglish.LEO.getText();

                // VIRGO

                case 8: return ZodiacEnglish.VIRGO.getText();

                // LIBRA

                case 9: return ZodiacEnglish.LIBRA.getText();

                // SCORPIO

                case 10: return ZodiacEnglish.SCORPIO.getText();

                // SAGITTARIUS

                case 11: return ZodiacEnglish.SAGITTARIUS.getText();

                // CAPRICORN

                case 12: return ZodiacEnglish.CAPRICORN.getText();

                // Unknown

                default: return ZodiacEnglish.UNKNOW.getText();

            }
        }else{

            // English as default

            switch (zodiacSign) {

                // AQUARIUS

                case 1: return ZodiacEnglish.AQUARIUS.getText();

                // PISCES

                case 2: return ZodiacEnglish.PISCES.getText();

                // ARIES

                case 3: return ZodiacEnglish.ARIES.getText();

                // TAURUS

                case 4: return ZodiacEnglish.TAURUS.getText();

                // GEMINI

                case 5: return ZodiacEnglish.GEMINI.getText();

                // CANCER

                case 6: return ZodiacEnglish.CANCER.getText();

                // LEO

                case 7: return ZodiacEnglish.LEO.getText();

                // VIRGO

                case 8: return ZodiacEnglish.VIRGO.getText();

                // LIBRA

                case 9: return ZodiacEnglish.LIBRA.getText();

                // SCORPIO

                case 10: return ZodiacEnglish.SCORPIO.getText();

                // SAGITTARIUS

                case 11: return ZodiacEnglish.SAGITTARIUS.getText();

                // CAPRICORN

                case 12: return ZodiacEnglish.CAPRICORN.getText();

                // Unknown

                default: return ZodiacEnglish.UNKNOW.getText();

            }
        }
    }
}
