package app.model.push;

/**
 * Whether a group's messages are pushed: on, off, or off for a while.
 */
public enum PushState {
    ENABLE,
    DISABLE,
    TEMPORARY_DISABLE
}
