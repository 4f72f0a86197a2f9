package app.names;

/**
 * English names of the zodiac signs, beside the Chinese and Japanese ones in
 * app.resource.profile.
 */
public enum ZodiacEnglish {
    ARIES("Aries"),
    TAURUS("Taurus"),
    GEMINI("Gemini"),
    CANCER("Cancer"),
    LEO("Leo"),
    VIRGO("Virgo"),
    LIBRA("Libra"),
    SCORPIO("Scorpio"),
    SAGITTARIUS("Sagittarius"),
    CAPRICORN("Capricorn"),
    AQUARIUS("Aquarius"),
    PISCES("Pisces"),
    UNKNOW("Not set");

    private final String text;

    ZodiacEnglish(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
