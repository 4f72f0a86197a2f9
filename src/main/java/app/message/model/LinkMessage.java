/*
 * Holds a shared link with its title, cover and summary. Title and summary come back absent when
 * null or empty, while url and cover are returned as stored and may be null.
 */
package app.message.model;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class LinkMessage extends MessageBase {

    private final String url, title, cover, summary;

    public LinkMessage(String url, String title, String cover, String summary) {
        this.url = url;
        this.title = title;
        this.cover = cover;
        this.summary = summary;
    }

    public Optional<String> getSummary() {
        return Optional.fromNullable(Strings.emptyToNull(summary));
    }

    @Override
    public ContentType getContentType() {
        return ContentType.LINK;
    }

    public Optional<String> getTitle() {
        return Optional.fromNullable(Strings.emptyToNull(title));
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

}
