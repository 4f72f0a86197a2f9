/*
 * Pairs each of the twelve zodiac signs, plus UNKNOW, with its display text. from compares the
 * text exactly with equals and returns UNKNOW for null or any unmatched string, so callers always
 * get a constant back.
 */
package app.resource.profile;

public enum ZodiacSimplified {
    //星座：白羊 金牛 双子 巨蟹 狮子 处女 天秤座 天蝎座 射手座 摩羯座 水瓶座 双鱼座 未设置

    ARIES("白羊座"),
    TAURUS("金牛座"),
    GEMINI("双子座"),
    CANCER("巨蟹座"),
    LEO("狮子座"),
    VIRGO("处女座"),
    LIBRA("天秤座"),
    SCORPIO("天蝎座"),
    SAGITTARIUS("射手座"),
    CAPRICORN("摩羯座"),
    AQUARIUS("水瓶座"),
    PISCES("双鱼座"),
    UNKNOW("未设置");

    private final String text;

    ZodiacSimplified(String text) {
        this.text = text;
    }

    public static ZodiacSimplified from(String value) {
        for (ZodiacSimplified item : values()) {
            if (item.getText().equals(value)) return item;
        }
        return UNKNOW;
    }

    public String getText() {
        return text;
    }
}
