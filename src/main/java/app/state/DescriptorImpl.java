package app.state;

public final class DescriptorImpl implements Descriptor {

    private final String name;
    private final String key;
    private final String type;
    private final String value;

    public DescriptorImpl(String name, String key, String type, String value) {
        this.name = name;
        this.key = key;
        this.type = type;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * By key, then by name; a null sorts first.
     */
    @Override
    public int compareTo(Descriptor other) {
        int byKey = compare(key, other.getKey());
        return byKey != 0 ? byKey : compare(name, other.getName());
    }

    private static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }
}
