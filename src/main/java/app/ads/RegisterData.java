/*
 * Carries the display data for a registration entry: id, title, subtitle, description, link,
 * platform kind and a count, plus a CountdownInfo source. All fields except the source are fixed
 * at construction, and the source can be replaced through setSource.
 */
package app.ads;

import app.geo.CountdownInfo;
import app.session.state.Platform;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class RegisterData {
    private CountdownInfo source;
    private final String id;

    private final String description;
    private final String title;
    private final String link;
    private final Platform kind;
    private final String subtitle;
    private final int count;

    public RegisterData(CountdownInfo source, String id, String description, String title, String link, Platform kind, String subtitle, int count) {
        this.source = source;
        this.id = id;
        this.description = description;
        this.title = title;
        this.link = link;
        this.kind = kind;
        this.subtitle = subtitle;
        this.count = count;
    }

    /**
     * A null or empty description both come back as Optional.absent(), so callers test isPresent
     * instead of checking for empty strings.
     */
    public Optional<String> getDescription() {
        return Optional.fromNullable(Strings.emptyToNull(description));
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Platform getKind() {
        return kind;
    }

    public CountdownInfo getSource() {
        return source;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    /**
     * True for any kind other than Platform.UNKNOWN; the check is a reference comparison, which is
     * enough for enum constants.
     */
    public boolean hasKnownKind() {
        return Platform.UNKNOWN != getKind();
    }

    public void setSource(CountdownInfo source) {
        this.source = source;
    }
}
