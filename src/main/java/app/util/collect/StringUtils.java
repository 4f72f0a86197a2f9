/*
 * Null-aware string comparisons, emptiness and integer-format checks, and joining of iterables
 * with a single separator character.
 */
package app.util.collect;

public final class StringUtils {
    public static boolean equalsIgnoreCaseNullSafe(String str1, String str2) {
        return equalsIgnoreCase(str1, str2);
    }

    public static boolean equalsNullSafe(String str1, String str2) {
        return equalsCaseSensitive(str1, str2);
    }

    public static boolean equalsCaseSensitive(String str1, String str2) {
        // Two nulls count as equal, a null never equals a string, and otherwise String.equals
        // decides; the ignore-case variant below uses equalsIgnoreCase.
        return (str1 == null && str2 == null) || !(str1 == null || str2 == null || !str1.equals(str2));
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        return (str1 == null && str2 == null) || !(str1 == null || str2 == null || !str1.equalsIgnoreCase(str2));
    }

    public static boolean isInteger(String str) {
        // Accepts an optional leading minus and one or more digits, e.g. "-42" but not "+42",
        // "4.2" or the empty string; the value is not checked to fit in an int.
        return !isEmpty(str) && str.matches("-?\\d+");
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Appends the separator before every element except the first, so [1, 2, 3] with ',' gives
     * "1,2,3". A null iterable gives the empty string, and null elements print as "null".
     */
    private static <T> String join(Iterable<T> elements, char separator) {
        if (elements == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (T value : elements) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(value);
            first = false;
        }
        return sb.toString();
    }

    public static String joinLongs(Iterable<Long> elements, char separator) {
        return join(elements, separator);
    }

    public static String joinCharSequences(Iterable<? extends CharSequence> elements, char separator) {
        return join(elements, separator);
    }
}
