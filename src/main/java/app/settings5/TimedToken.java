/*
 * An immutable pair of a string token and a long timestamp, both set once by the constructor.
 */
package app.settings5;

public final  class TimedToken {
    private final String token;
    private final long timestamp;

    public TimedToken(String k, long v) {
        token = k;
        timestamp = v;
    }

    public long getTimestamp() { return timestamp; }
    public String getToken() { return token; }
}
