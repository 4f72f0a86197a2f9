/*
 * Extends SourcedLink with a long offset, stored beside the source, name and title that the
 * superclass keeps; the class is final.
 */
package app.media.link;

import app.media.source.MediaSource;

public final class TimedLink extends SourcedLink {

    private final long offset;

    public TimedLink(final MediaSource source,
                     final String name, final String title,
                     final long length, final long offset) {
        super(source, name, title);
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

}
