/*
 * Immutable holder for one media record: timestamp, URL, size, title, subtitle and rating, plus a
 * nested RecordInfo with a kind and an optional label, optional source coordinates and an optional
 * countdown cover. Values are stored exactly as passed and read back through getters, and nothing
 * is validated or derived.
 */
package app.core.client.feature.data.model.stamp.record;

import app.geo.CountdownInfo;
import app.geo.Coordinates;

import com.google.common.base.Optional;

public final class MediaRecord {

    private final long timestamp;
    private final long size;

    private final String url;

    private final String title;
    private final String subtitle;

    private final int rating;
    private final RecordInfo info;

    /**
     * The parameter order puts url before size, which differs from the order of the fields.
     */
    public MediaRecord(final long timestamp,
                       final String url, final long size,
                       final String title, final String subtitle,
                       final int rating, final RecordInfo info) {
        this.timestamp = timestamp;

        this.url = url;

        this.size = size;

        this.title = title;
        this.subtitle = subtitle;

        this.rating = rating;
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public RecordInfo getInfo() {
        return info;
    }

    public int getRating() {
        return rating;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public static final class RecordInfo {

        private final String kind;

        /**
         * These are Guava Optional types, so callers use isPresent() and get() rather than the
         * java.util API.
         */
        private final Optional<String> label;

        private final Optional<Coordinates> source;
        private final Optional<CountdownInfo> cover;

        /**
         * The constructor takes source before label, unlike the field order, so callers pass the
         * Coordinates optional second and the String optional third.
         */
        public RecordInfo(final String kind,
                          final Optional<Coordinates> source,
                          final Optional<String> label,
                          final Optional<CountdownInfo> cover) {
            this.kind = kind;

            this.source = source;

            this.label = label;

            this.cover = cover;
        }

        public Optional<Coordinates> getSource() {
            return source;
        }

        public Optional<CountdownInfo> getCover() {
            return cover;
        }

        public Optional<String> getLabel() {
            return label;
        }

        public String getKind() {
            return kind;
        }
    }
}
