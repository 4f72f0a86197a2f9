/*
 * Maps integer codes to file kinds; from scans all constants and falls back to UNKNOWN, so from(1)
 * gives CONTENT while from(5) gives UNKNOWN.
 */
package app.file.kind;

public enum  FileKind {

    UNKNOWN(-1),
    DIRECTORY(0),
    CONTENT(1);

    private final int value;

    FileKind(int value) {
        this.value = value;
    }

    public static FileKind from(int value){

        for (FileKind shape : values()) {
            if (shape.getValue() == value) return shape;
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

}
