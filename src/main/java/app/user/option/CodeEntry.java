/*
 * Immutable wrapper around one code string, stored and returned as given.
 */
package app.user.option;

public final class CodeEntry {
    private final String code;

    public CodeEntry(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
