/*
 * Names a link by its MediaSource, name and title; the getters are final, so subclasses such as
 * TimedLink can add fields but cannot change how these three are read.
 */
package app.media.link;

import app.media.source.MediaSource;

public class SourcedLink {

    private final MediaSource source;
    private final String name;
    private final String title;

    public SourcedLink(final MediaSource source, final String name, final String title) {
        this.source = source;
        this.name = name;
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final MediaSource getSource() {
        return source;
    }

    public final String getName() {
        return name;
    }
}
