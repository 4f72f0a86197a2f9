/*
 * Abstract base for media summaries that carry a rank, a label and optional MediaLinks.
 */
package app.media.summary;

import app.media.link.MediaLinks;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class MediaSummary {

    private final int rank;
    private final String label;

    private final MediaLinks links;

    protected MediaSummary(final int rank,
                           final String label,
                           final long length,
                           final MediaLinks links) {
        this.rank = rank;
        this.label = label;

        this.links = links;
    }

    /**
     * A null links argument is reported as Optional.absent().
     */
    public final Optional<MediaLinks> getLinks() {
        return Optional.fromNullable(links);
    }

    public final int getRank() {
        return rank;
    }

    public final Optional<String> getLabel() {
        // A null label and an empty label both yield absent through emptyToNull, while rank is a
        // primitive and is returned as is.
        return Optional.fromNullable(Strings.emptyToNull(label));
    }
}
