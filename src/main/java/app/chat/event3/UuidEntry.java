/*
 * Package-private abstract TimedChatEvent base that stores a uuid and timestamp and leaves the
 * other TimedChatEvent methods to its subclasses.
 */
package app.chat.event3;

abstract class UuidEntry implements TimedChatEvent {
    private final String uuid;
    private final long timestamp;

    UuidEntry(String uuid, long timestamp) {
        this.uuid = uuid;
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getUuid() {
        return uuid;
    }
}
