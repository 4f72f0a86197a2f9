/*
 * Maps a display name to one of six fixed pairs of gradient start and end colors by summing the
 * name's characters, so equal names always get the same pair. The pairs sit in a static map that
 * the constructor fills. getInstance builds the single instance lazily through the holder class,
 * and because getColorPair is an instance method, the map is always filled before any lookup.
 */
package com.melnorix.talkmessage.widget.image;

import java.util.HashMap;

public class AvatarColors {

    /**
     * Keys run 0 to 5 without gaps, which indexOf depends on because it returns a remainder modulo
     * the map size.
     */
    public AvatarColors() {
        colorMap.put(0, new ColorPair(-15092003, -9505286));
        colorMap.put(1, new ColorPair(-7561999, -7281409));
        colorMap.put(2, new ColorPair(-105034, -26768));
        colorMap.put(3, new ColorPair(-8067609, -8196155));
        colorMap.put(4, new ColorPair(-1215272, -27439));
        colorMap.put(5, new ColorPair(-17664, -6046));
    }

    private static HashMap<Integer, ColorPair> colorMap = new HashMap<>();

    private static class Holder {
        private static final AvatarColors INSTANCE = new AvatarColors();
    }

    public static AvatarColors getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Worked example: "Ab" sums to 65 + 98 = 163, and 163 % 6 = 1, so it gets pair 1; an empty
     * name sums to 0 and gets pair 0.
     */
    private int indexOf(String name) {
        return sumChars(name) % colorMap.size();
    }

    /**
     * Adds each UTF-16 char as its int value; a null string throws NullPointerException at
     * toCharArray.
     */
    private int sumChars(String s) {
        char[] chars = s.toCharArray();
        int c = 0;
        for (char ch : chars) {
            c += ch;
        }
        return c;
    }

    public ColorPair getColorPair(String name) {
        return colorMap.get(indexOf(name));
    }

    /**
     * An inner, non-static class, so each pair is bound to an AvatarColors instance; all six are
     * created inside the constructor.
     */
    public class ColorPair {

        private final int startColor;
        private final int endColor;

        public ColorPair(int startColor, int endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
        }

        public int getEndColor() {
            return endColor;
        }

        public int getStartColor() {
            return startColor;
        }
    }
}
