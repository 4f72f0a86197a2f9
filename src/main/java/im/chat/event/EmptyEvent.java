package im.chat.event;

import app.model.convo.ChatConvo;

/**
 * Shared null object: numbers are -1 and strings are empty, not null. Test isEmpty, since a
 * RemoteEvent may also carry -1.
 */
public final class EmptyEvent implements ChatConvo {
    private static final EmptyEvent instance = new EmptyEvent();

    private EmptyEvent() {
    }

    public static EmptyEvent getInstance() {
        return instance;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public long getSortTime() {
        return -1L;
    }

    @Override
    public int getStatus() {
        return -1;
    }

    @Override
    public long getConvoId() {
        return -1L;
    }

    @Override
    public String getData() {
        return "";
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public String getUuid() {
        return "";
    }
}
