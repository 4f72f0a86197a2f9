/*
 * Contract for comparable media entries that are also Clocks, with a nested metadata contract that
 * adds signature, version and MIME type to Timestamped.
 */
package app.media.track;

import app.user.model.Timestamped;
import app.util.Clock;

public interface MediaEntry extends Clock, Comparable<MediaEntry> {

    int getIndex();
    long getSize();

    String getPath();

    int getCount();

    int getLevel();
    String getTitle();
    long getTimestamp();
    String getUuid();

    long getDuration();

    interface MediaEntryMetadata extends Timestamped {
        String getSignature();

        int getVersion();

        String getMimeType();
    }
}
