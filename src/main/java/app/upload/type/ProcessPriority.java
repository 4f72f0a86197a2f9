/*
 * Process priority levels, each mapped to a fixed integer code through getValue.
 */
package app.upload.type;

public enum ProcessPriority {

    BACKGROUND(1),
    FOREGROUND(2);

    private final int value;

    ProcessPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
