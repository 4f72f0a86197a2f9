/*
 * Five presence states, declared without codes or display text.
 */
package app.resource.profile;

public enum PresenceState {
    OFFLINE, ONLINE, BACKGROUND, IN_ROOM, SCREEN_OFF
}
