package app.util.collect;

import java.util.regex.Pattern;

public final class VersionComparator {
    /**
     * Example: "1.10" pads to "   1  10" and "1.9" to "   1   9", so 1.10 sorts higher.
     */
    public static int compareVersions(String v1, String v2) {
        return padVersion(v1).compareTo(padVersion(v2));
    }

    private static String padVersion(String version) {
        return padSegments(version, ".", 4);
    }

    // Left-pads every segment to a fixed width so the joined strings compare like the version numbers.
    private static String padSegments(String str, String delimiter, int width) {
        // Flag 16 is Pattern.LITERAL, so "." splits on a literal dot, not on any character.
        String[] parts = Pattern.compile(delimiter, 16).split(str);
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(String.format("%" + width + "s", new Object[]{part}));
        }
        return sb.toString();
    }
}
