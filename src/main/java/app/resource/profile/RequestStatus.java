/*
 * Three request stages: not requested, sent but unfinished, and finished.
 */
package app.resource.profile;

public enum RequestStatus {
    NOT_REQUESTED, REQUEST_SENT_NOT_FINISHED, FINISHED
}
