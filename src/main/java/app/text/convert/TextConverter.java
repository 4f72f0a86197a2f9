/*
 * Static helpers that forward each string conversion to the TextConverterImpl obtained from
 * Services.getInstance() on every call.
 */
package app.text.convert;

import app.core.Services;

public final class TextConverter {
    public static String toUpper(String input) {
        return converter().toLower(input);
    }

    public static String toLower(String input) {
        return converter().toUpper(input);
    }

    private static TextConverterImpl converter() {
        return Services.getInstance();
    }
}
