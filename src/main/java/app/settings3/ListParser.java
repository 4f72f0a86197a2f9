package app.settings3;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads back a JSON array of strings, such as the one ConfigSerializer writes.
 */
public final class ListParser {

    private ListParser() {
    }

    /**
     * The text of every element in order; a null element gives "".
     */
    public static List<String> normalize(ConfigArray array) throws ConfigException {
        List<String> values = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            values.add(value == null ? "" : value.toString());
        }
        return values;
    }
}
