/*
 * Immutable ChatConvo built from remote data that maps its fields onto the interface: timestamp
 * serves as the sort time, sequence as the convo id, eventType as the type and payload as the
 * data. Unlike EmptyEvent, its isEmpty returns false.
 */
package im.chat.event;

import app.model.convo.ChatConvo;

public final class RemoteEvent implements ChatConvo {
    private final String uuid;
    private final long timestamp;
    private final int eventType;
    private final int status;
    private final long sequence;
    private final String payload;

    public RemoteEvent(String uuid, long timestamp, int eventType, int status, long sequence, String payload) {
        this.uuid = uuid;
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.status = status;
        this.sequence = sequence;
        this.payload = payload;
    }

    @Override
    public long getSortTime() {
        return this.timestamp;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    /**
     * The convo id returned here is the sequence value passed to the constructor.
     */
    @Override
    public long getConvoId() {
        return this.sequence;
    }

    @Override
    public String getData() {
        return this.payload;
    }

    @Override
    public int getType() {
        return this.eventType;
    }

    @Override
    public String getUuid() {
        return this.uuid;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
