package app.lifecycle;

/**
 * Whether the app is in front of the user.
 */
public enum AppState {
    FOREGROUND, BACKGROUND
}
