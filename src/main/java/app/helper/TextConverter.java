package app.helper;

import app.config4.AppConfig;

/**
 * This class contains utility methods to convert Chinese texts.
 */
public final class TextConverter {

    /**
     * Converts the text to traditional Chinese.
     *
     * @param text The text to be converted.
     * @return The converted text.
     */
    public static String toTraditional(String text) {
        // Each call asks AppConfig for its converter again, so whichever converter it holds at
        // call time is used.
        return AppConfig.getInstance().getFormatter().getTrimmedValue(text);
    }

    /**
     * Converts the text to simplified Chinese.
     *
     * @param text The text to be converted.
     * @return The converted text.
     */
    public static String toSimplified(String text) {
        // Uses the same converter as toTraditional, again fetched on every call.
        return AppConfig.getInstance().getFormatter().getUpperCaseValue(text);
    }
}
