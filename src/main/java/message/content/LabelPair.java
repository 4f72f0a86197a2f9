/*
 * Pairs two label strings and joins them into a single display name.
 */
package message.content;

public final class LabelPair {

    private final String first;
    private final String second;

    public LabelPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    /**
     * Equal strings give a single copy, two non-empty strings give second·first, e.g. ("A", "B")
     * gives "B·A", and if one is empty the other is returned. first must be non-null because
     * equals is called on it.
     */
    public String getDisplayName() {
        if (first.equals(second)) {
            return first;
        } else if (!first.equals("") && !second.equals("")) {
            return second + "·" + first;
        } else if (first.equals("") && !second.equals("")) {
            return second;
        } else if (!first.equals("") && second.equals("")) {
            return first;
        } else {
            return "";
        }
    }

}
