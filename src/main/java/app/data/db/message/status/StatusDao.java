package app.data.db.message.status;

/**
 * Holds the latest media status (the data of the last status event) that a group chat reported.
 */
public final class StatusDao {

    private static final StatusDao INSTANCE = new StatusDao();

    private volatile String status;

    public static StatusDao getInstance() {
        return INSTANCE;
    }

    private StatusDao() {
    }

    public void update(String data) {
        status = data;
    }
}
