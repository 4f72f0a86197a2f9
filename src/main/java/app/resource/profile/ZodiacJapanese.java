/*
 * Pairs each of the twelve zodiac signs, plus UNKNOW, with its Japanese display text. from
 * compares the text exactly and returns UNKNOW for null or any other string, so callers always get
 * a constant back.
 */
package app.resource.profile;

public enum ZodiacJapanese {
    //星座：白羊 金牛 双子 巨蟹 狮子 处女 天秤座 天蝎座 射手座 摩羯座 水瓶座 双鱼座 未设置

    ARIES("おひつじ座"),
    TAURUS("おうし座"),
    GEMINI("ふたご座"),
    CANCER("かに座"),
    LEO("しし座"),
    VIRGO("おとめ座"),
    LIBRA("てんびん座"),
    SCORPIO("さそり座"),
    SAGITTARIUS("いて座"),
    CAPRICORN("やぎ座"),
    AQUARIUS("みずがめ座"),
    PISCES("うお座"),
    UNKNOW("未設定");

    private final String text;

    ZodiacJapanese(String text) {
        this.text = text;
    }

    public static ZodiacJapanese from(String value) {
        for (ZodiacJapanese item : values()) {
            if (item.getText().equals(value)) return item;
        }
        return UNKNOW;
    }

    public String getText() {
        return text;
    }
}
