/*
 * An immutable NamedEntity whose id is held by FixedIdentified.
 */
package app.privacy;

import app.util.FixedIdentified;
import app.util2.UrlUtils;

public class NamedItem extends FixedIdentified implements NamedEntity {
    private final String about;

    private final String name;

    public NamedItem(long id, String name, String about) {
        super(id);
        this.name = name;
        this.about = about;
    }

    @Override
    public String getAbout() { return about; }

    @Override
    public String getName() { return name; }

    /**
     * Not stored: each call passes the about text through UrlUtils.resolveUrl, so the status is
     * always derived from about.
     */
    @Override
    public String getStatus() { return UrlUtils.resolveUrl(this.about); }
}
