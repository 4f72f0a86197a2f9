package app.model.notify;

/**
 * Whether a group's messages notify: on, off, or off for a while.
 */
public enum NotifyState {
    ENABLE,
    DISABLE,
    TEMPORARY_DISABLE
}
