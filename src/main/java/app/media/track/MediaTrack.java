/*
 * Emptiable track contract exposing times, enabled state, uuid, priority and whether the track can
 * play.
 */
package app.media.track;

import app.util.Emptiable;

public interface MediaTrack extends Emptiable {

    long now();

    long getUpdatedAt();

    boolean isEnabled();
    long getTimestamp();

    String getUuid();
    int getPriority();

    boolean isPlayable();
}
