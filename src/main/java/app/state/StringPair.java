package app.state;

/**
 * app.crypto.StringPair under the name the contact code imports, where the first value is a
 * label (e.g. a phone type) and the second its value (e.g. the number).
 */
public class StringPair extends app.crypto.StringPair {

    public StringPair(String first, String second) {
        super(first, second);
    }

    public String getLabel() {
        return getFirst();
    }

    public String getValue() {
        return getSecond();
    }
}
