package app.helper;

import app.config4.AppConfig;

/**
 * <p/>
 * This class formats a text for text search. Removes some characters, converts the text and separates the characters
 * with spaces.
 */
public final class TextFormatter {

    /**
     * Formats the text for text search.
     * @param text The text to be formatted.
     * @return The formatted text.
     */
    public static String format(String text) {

        // Removes apostrophes, spaces and @ signs, converts the text and separates the characters with spaces.

        return separateChars(convertText(removeSpecialChars(text)));
    }

    /**
     * Converts the text.
     * @param text The text to be converted.
     * @return The converted text.
     */
    private static String convertText(String text) {
        // The output depends on the text filter AppConfig holds at call time.
        return AppConfig.getInstance().getTextFilter().removeEmoji(text);
    }

    /**
     * Removes the special characters.
     * @param text The text to be processed.
     * @return The processed text.
     */
    private static String removeSpecialChars(String text) {

        // Removes apostrophe, space and @ signs.

        return text.replaceAll("'", "").replaceAll(" ", "").replaceAll("@", "");
    }

    /**
     * Separates the characters with spaces.
     * @param text The text to be processed.
     * @return The processed text.
     */
    private static String separateChars(String text) {

        // Appends a space after each character.

        char[] textBuffer = text.toCharArray();
        // Example: "a b'@c" becomes "abc", and if conversion leaves it unchanged, then "a b c".
        // Empty input gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();

        // Builds the formatted text.

        for (char chr : textBuffer) {
            stringBuilder.append(chr);
            // The final trim drops the trailing space, and also any whitespace or control
            // character the conversion left at either end.
            stringBuilder.append(" ");
        }

        // Returns the formatted text without the trailing space.

        return stringBuilder.toString().trim();
    }
}
