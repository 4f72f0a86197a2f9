/*
 * Wraps one EntryType; the enum gives each entry kind a fixed int code: 1 for GuessYouLike, 2 for
 * JoinGroup and 3 for JoinGroupSuccess.
 */
package app.entry;

public final class EntryInfo {

    final EntryType type;

    public EntryInfo(EntryType type) {
        this.type = type;
    }

    public EntryType getType() {
        return type;
    }

    public enum EntryType {
        GuessYouLike(1),
        JoinGroup(2),
        JoinGroupSuccess(3);
        private final int value;

        private EntryType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
