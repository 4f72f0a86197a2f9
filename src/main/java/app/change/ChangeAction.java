package app.change;

/**
 * Whether an item (a link or a media file) of a chat was added or removed.
 */
public enum ChangeAction {
    ADDED,
    REMOVED
}
