package app.transfer.model;

/**
 * A plain text form field: a name and its value.
 */
public final class DefaultHostConfig implements FileItem {
    private final String name;
    private final String value;

    public DefaultHostConfig(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
