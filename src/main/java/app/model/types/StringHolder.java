package app.model.types;

/**
 * A value with the title shown for it, such as a bank's code and name.
 */
public final class StringHolder {

    private final String value;
    private final String title;

    public StringHolder(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public String getValue() {
        return value;
    }
}
