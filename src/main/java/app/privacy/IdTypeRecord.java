/*
 * An immutable base that pairs a numeric id with a NotificationSound type. Its protected
 * constructor lets only subclasses and this package create instances.
 */
package app.privacy;

import app.notify.NotificationSound;

public class IdTypeRecord {
    private final NotificationSound type;
    private final long id;

    protected IdTypeRecord(long id, NotificationSound type) {
        this.id = id;
        this.type = type;
    }

    public NotificationSound getType() { return type; }

    public long getId() { return id; }
}
