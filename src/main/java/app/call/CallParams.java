/*
 * Holds the uid that CallManager records as the session id and the listening flag it copies into
 * the muted state.
 */
package app.call;

public class CallParams {
    private long uid;
    private boolean listening;

    public CallParams(String name, long uid, boolean listening) {
        this.uid = uid;
        this.listening = listening;
    }

    public long getUid() {
        return uid;
    }

    public boolean isListening() {
        return listening;
    }
}
