/*
 * Holds a single string value, set once in the constructor.
 */
package app.model3;

public final class Token {

    private final String value;

    public Token(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
