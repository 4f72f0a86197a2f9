/*
 * Holds the title, body, footer, link and platform for a login prompt, along with a CountdownInfo
 * source. Instances come only from the two static factories, and the source is the one field that
 * can be replaced after creation, through setSource.
 */
package app.ads;

import app.geo.CountdownInfo;
import app.session.state.Platform;

import com.google.common.base.Strings;

public final class LoginData {

    /**
     * Not final because setSource may swap it after construction.
     */
    private CountdownInfo source;
    private final String title;
    private final String body;
    private final String link;
    private final Platform kind;
    private final String footer;

    /**
     * Private so callers must go through a factory; the parameter order puts footer before body,
     * unlike the field order.
     */
    private LoginData(final CountdownInfo source, final String title, final String footer, final String body, final String link, final Platform kind) {
        this.source = source;
        this.title = title;
        this.body = body;
        this.link = link;
        this.kind = kind;
        this.footer = footer;
    }

    /**
     * Passes an empty footer rather than null, so hasFooter reports false for every instance built
     * here.
     */
    public static LoginData createWithoutFooter(CountdownInfo source, String title, String body, String link, Platform kind) {
        return new LoginData(source, title, "", body, link, kind);
    }

    public static LoginData create(CountdownInfo source, String title, String footer, String body, String link, Platform kind) {
        return new LoginData(source, title, footer, body, link, kind);
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public Platform getKind() {
        return kind;
    }

    public CountdownInfo getSource() {
        return source;
    }

    public String getBody() {
        return body;
    }

    public String getFooter() {
        return footer;
    }

    public boolean hasBody() {
        return !Strings.isNullOrEmpty(getTitle());
    }

    /**
     * Treats both a null and an empty footer as absent, using Guava's Strings.isNullOrEmpty.
     */
    public boolean hasFooter() {
        return !Strings.isNullOrEmpty(getFooter());
    }

    public void setSource(CountdownInfo source) {
        this.source = source;
    }
}
