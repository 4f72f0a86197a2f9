package com.melnorix.talkmessage.widget.slider;

/**
 * The chat text size levels of the font slider, each with the size added to the base text size
 * (in dp). The level with size 0 is the standard size; an unknown size counts as standard.
 */
public enum FontSizeLevel {
    SMALL(0, -2), STANDARD(1, 0), LARGE(2, 2), LARGER(3, 4), LARGEST(4, 6);

    private final int value;
    private final int size;

    FontSizeLevel(int value, int size) {
        this.value = value;
        this.size = size;
    }

    public int getValue() {
        return value;
    }

    public int getSize() {
        return size;
    }

    public static FontSizeLevel fromSize(int size) {
        for (FontSizeLevel level : values()) {
            if (level.size == size) {
                return level;
            }
        }
        return STANDARD;
    }

    public static FontSizeLevel fromValue(int value) {
        for (FontSizeLevel level : values()) {
            if (level.value == value) {
                return level;
            }
        }
        return STANDARD;
    }
}
