/*
 * Pairs a ResultStatus with a timestamp to describe an outcome, and nests ResultRecord, an
 * immutable timestamped record of display and state fields. isSucceed compares the status with
 * SUCCEED by identity, which is enough because enum constants are singletons. ResultRecord passes
 * its timestamp to TimestampValue and keeps every other value in protected final fields read
 * through final getters.
 */
package app.cloud.model;

import app.file.status.ResultStatus;
import app.user.model.Credentials;
import app.user.model.TimestampValue;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public class ResultHolder {

    private final ResultStatus status;
    /**
     * Protected so subclasses can read it directly; getTimestamp returns the same value.
     */
    protected final long timestamp;

    public ResultHolder(ResultStatus status, long timestamp) {
        this.status = status;
        this.timestamp = timestamp;
    }

    public final ResultStatus getStatus() {
        return status;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * True only for SUCCEED; UNKNOWN, FAILED and a null status all give false.
     */
    public final boolean isSucceed() {
        return ResultStatus.SUCCEED == getStatus();
    }

    public static class ResultRecord extends TimestampValue {

        protected final String signature;
        protected final String title;
        protected final boolean hidden;
        protected final String path;
        protected final boolean favorite;
        protected final Credentials metadata;
        protected final String description;
        protected final String thumbnail;

        protected final boolean locked;
        protected final String subtitle;
        protected final boolean pinned;

        /**
         * Stores every argument as given, with no null or empty checks; only the timestamp is
         * handed to TimestampValue.
         */
        public ResultRecord(long timestamp, String signature, String title, boolean hidden, String path, boolean favorite, Credentials metadata, String description, String thumbnail, boolean locked, String subtitle, boolean pinned) {
            super(timestamp);
            this.signature = signature;
            this.title = title;
            this.hidden = hidden;
            this.path = path;
            this.favorite = favorite;
            this.metadata = metadata;
            this.description = description;
            this.thumbnail = thumbnail;
            this.locked = locked;
            this.subtitle = subtitle;
            this.pinned = pinned;
        }

        public final String getDescription() {
            return description;
        }

        public final boolean isHidden() {
            return hidden;
        }

        /**
         * Null and "" both become absent, so callers test presence instead of comparing strings;
         * any other text, even whitespace, is present.
         */
        public final Optional<String> getOptionalThumbnail() {
            return Optional.fromNullable(Strings.emptyToNull(thumbnail));
        }

        public final boolean isFavorite() {
            return favorite;
        }

        public final Credentials getMetadata() {
            return metadata;
        }

        public final String getPath() {
            return path;
        }

        public final String getSignature() {
            return signature;
        }

        public final String getSubtitle() {
            return subtitle;
        }

        public final boolean isLocked() {
            return locked;
        }

        public final String getTitle() {
            return title;
        }

        public final boolean isPinned() {
            return pinned;
        }
    }
}
