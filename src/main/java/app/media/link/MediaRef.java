/*
 * Describes one media reference by rank, label, length and URL, all stored as passed.
 */
package app.media.link;

public final class MediaRef {

    private final int rank;
    private final String label;
    private final long length;

    private final String url;

    public MediaRef(final int rank,
                    final String label,
                    final long length,
                    final String url) {
        this.rank = rank;
        this.label = label;

        this.length = length;
        this.url = url;
    }

    public long getLength() {
        return length;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public int getRank() {
        return rank;
    }

    /**
     * True only when length is above zero; for example, 0 or -1 gives false and 1024 gives true.
     */
    public boolean hasLength() {
        return 0L < getLength();
    }
}
