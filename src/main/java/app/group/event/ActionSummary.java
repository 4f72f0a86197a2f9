/*
 * Immutable value holding a name, a count and a timestamp, all set once in the constructor and
 * read back through getters with no checks.
 */
package app.group.event;

public final class ActionSummary {
    private final String name;
    private final int count;
    private final long timestamp;

    public ActionSummary(String name, int count, long timestamp) {
        this.name = name;
        this.count = count;
        this.timestamp = timestamp;
    }

    public int getCount() {
        return this.count;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getName() {
        return this.name;
    }
}
