/*
 * Maps integer codes to sources and back: from scans values() for a matching code and falls back
 * to UNKNOWN, so from(1) yields PUSH and from(7) yields UNKNOWN. toString prints the code rather
 * than the constant name.
 */
package com.melnorix.talkmessage.message;

public enum MessageSource {
    UNKNOWN(-1),
    PUSH(1);

    MessageSource(int value) {
        this.value = value;
    }

    private final int value;

    public int getValue() {
        return value;
    }

    public static MessageSource from(int value) {
        MessageSource source = UNKNOWN;
        MessageSource[] messageSources = values();
        for (MessageSource messageSource : messageSources) {
            if (messageSource.getValue() == value) {
                source = messageSource;
                break;
            }
        }
        return source;
    }

    @Override
    public String toString() {
        return Integer.toString(getValue());
    }
}
