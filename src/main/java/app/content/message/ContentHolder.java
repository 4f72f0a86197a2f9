/*
 * Pairs an AccountQuery, fixed at construction, with a ContentData record that is set afterwards,
 * so getData returns null until setData is called. ContentData is an immutable snapshot built in
 * one constructor call. Its timestamp goes to TimestampValue, and it also holds author, user type
 * and optional media fields. Its getters wrap nullable values in Guava Optional, and for caption,
 * URL, title, tag and summary they also turn an empty string into absent, so callers test
 * isPresent instead of comparing with null or "". The signature, author and user type are returned
 * as stored.
 */
package app.content.message;

import app.user.model.Credentials;
import app.user.model.TimestampValue;
import app.user.model.User;
import app.user.selector.AccountQuery;
import app.upload2.UploadParams;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class ContentHolder extends UploadParams {

    private final AccountQuery content;

    /**
     * Null after construction and written only through setData, unlike the final content field.
     */
    private ContentData data;

    public ContentHolder(AccountQuery content) {
        this.content = content;
    }

    public AccountQuery getContent() {
        return content;
    }

    public ContentData getData() {
        return data;
    }

    public void setData(ContentData data) {
        this.data = data;
    }

    public static final class ContentData extends TimestampValue {

        private final User.UserType userType;
        private final Credentials author;
        /**
         * Boxed so a missing dimension can be null; each getter reports null as Optional.absent()
         * while keeping zero as present.
         */
        private final Integer width, height, length;
        private final String title, signature, summary, caption, url, tag;

        public ContentData(long timestamp, User.UserType userType, Credentials author, String title,
                           String signature, String summary, String caption, Integer width,
                           Integer height, Integer length, String url, String tag) {
            super(timestamp);
            this.userType = userType;
            this.author = author;
            this.title = title;
            this.signature = signature;
            this.summary = summary;
            this.caption = caption;
            this.width = width;
            this.height = height;
            this.length = length;
            this.url = url;
            this.tag = tag;
        }

        public final Optional<Integer> getWidth() {
            return Optional.fromNullable(width);
        }

        /**
         * Both null and "" yield absent, but a caption of " " is still present because only the
         * empty string is mapped.
         */
        public Optional<String> getCaption() {
            return Optional.fromNullable(Strings.emptyToNull(caption));
        }

        public final Optional<Integer> getHeight() {
            return Optional.fromNullable(height);
        }

        public final Optional<String> getUrl() {
            return Optional.fromNullable(Strings.emptyToNull(url));
        }

        public final Optional<Integer> getLength() {
            return Optional.fromNullable(length);
        }

        public Optional<String> getTitle() {
            return Optional.fromNullable(Strings.emptyToNull(title));
        }

        public String getSignature() {
            return signature;
        }

        public final Optional<String> getTag() {
            return Optional.fromNullable(Strings.emptyToNull(tag));
        }

        public Optional<String> getSummary() {
            return Optional.fromNullable(Strings.emptyToNull(summary));
        }

        public Credentials getAuthor() {
            return author;
        }

        /** The user's type ("tp"): a person, a bot, ... */
        public User.UserType getUserType() {
            return userType;
        }
    }

}
