package app.call;

/**
 * What a session reports back to once started; the sessions started here ask nothing of it.
 */
public interface CallCallback {
}
