/*
 * Holds one emoji code's type, flags, index, text and value; describe() turns the type into a
 * string key. Types 1, 2 and 4 give fixed labels, and type 3 joins the type and the value.
 */
package com.melnorix.talkmessage.chat.emoji.model;

/**
 * Emoji code data.
 */
public class EmojiCode {

    static final Integer INVALID_ID = -999;

    public int type;

    public int flags = -1;

    public int index;

    public String text;

    public long value = -1;

    public String describe() {
        switch (type) {
            case 1:
                return labelOne();
            case 2:
                return labelTwo();
            case 3:
                return String.valueOf(type) + String.valueOf(value);
            case 4:
                return labelFour();
            default:
                // Any other type gets INVALID_ID appended, so type 9 gives "9-999"; for type 3,
                // the default value -1 gives "3-1".
                return "" + type + INVALID_ID;
        }
    }

    private String labelTwo() {
        return "2e2";
    }

    public static String labelOne() {
        return "1e1";
    }

    private String labelFour() {
        return "4e3";
    }
}
