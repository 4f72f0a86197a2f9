/*
 * Shared null-object ConfigArray that always has length 0 and ignores put, yet answers any index:
 * getConfig returns EmptyConfig and get returns null.
 */
package app.settings3;

public final class EmptyArray implements ConfigArray {

    private static final EmptyArray INSTANCE = new EmptyArray();

    private EmptyArray() {
    }

    public static EmptyArray getInstance() {
        return INSTANCE;
    }

    @Override
    public Config getConfig(int index) {
        return EmptyConfig.getInstance();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Object get(int index) {
        return null;
    }

    @Override
    public int length() {
        return 0;
    }

    /**
     * Does nothing, so the shared instance stays empty for every caller.
     */
    @Override
    public void put(Object data) {

    }

    @Override
    public String toString() {
        return "[]";
    }
}
