/*
 * Two-value presence the presenter keeps for its contact: online or offline.
 */
package app.message.paging;

enum PresenceState {

    ONLINE,
    OFFLINE
}
