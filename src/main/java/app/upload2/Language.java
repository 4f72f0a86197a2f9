/*
 * Display languages with integer codes; from returns the matching constant or UNKNOW for unmatched
 * codes. UploadParams reads this to choose its fallback message text.
 */
package app.upload2;

public enum Language {

    CHINESE_ZH(1),
    CHINESE_ZH_HANT(2),
    ENGLISH(3),
    JAPANESE(4),
    UNKNOW(-1);

    private final int value;

    Language(int value) {
        this.value = value;
    }

    public static Language from(int value) {
        for (Language language : values()) {
            if (language.getValue() == value) return language;
        }
        return UNKNOW;
    }

    public int getValue() {
        return value;
    }
}
