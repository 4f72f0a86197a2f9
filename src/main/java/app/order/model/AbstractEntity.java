/*
 * Holds the editable profile text (prefix, handle, alias, tagline, footer) and two flags for an
 * entity keyed by an id, behind the ProfileEditor interface. The getters are final and read the
 * fields directly, while the setters and chaining methods can be overridden, so subclasses can
 * redirect writes without changing reads. Several interface members share one field: getLabel and
 * withCountry use prefix; getAbout, getAvatarUrl, getStatusText and isActive all derive from
 * footer; and isBanned, setAnonymous and refresh share dirty.
 */
package app.order.model;

import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.user.model.TimestampValue;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class AbstractEntity extends TimestampValue implements ProfileEditor {
    /**
     * All text fields start as "" so getters return non-null values until a setter or the full
     * constructor stores null.
     */
    private String prefix = "", handle = "", alias = "", tagline = "", footer = "";
    private boolean dirty = false;
    private boolean pinned = false;

    public AbstractEntity(long id) {
        super(id);

    }

    /**
     * Stores each argument as given, null included; the one-argument constructor runs first only
     * to pass the id up.
     */
    public AbstractEntity(long id, String prefix, String handle, String alias, String tagline, String footer, boolean dirty, boolean pinned) {
        this(id);
        this.prefix = prefix;
        this.handle = handle;
        this.alias = alias;
        this.tagline = tagline;
        this.footer = footer;
        this.dirty = dirty;
        this.pinned = pinned;
    }

    @Override
    public ProfileEditor setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    @Override
    public ProfileEditor setVisible(boolean pinned) {
        this.pinned = pinned;
        return this;
    }

    @Override
    public final void refresh() {
        // Sets dirty through setAnonymous, so isBanned returns true afterwards.
        setAnonymous(true);
    }

    @Override
    public final boolean isEmpty() {
        // Fixed at false for every subclass, since the method is final.
        return false;
    }

    @Override
    public final Optional<String> getTagline() {
        // Null and "" both map to "", so the Optional is always present and never absent.
        return Optional.fromNullable((Strings.isNullOrEmpty(tagline)) ? "" : tagline);
    }

    @Override
    public final String getAliasValue() {
        return alias;
    }

    @Override
    public final String getHandle() {
        return handle;
    }

    /**
     * Delegates virtually, so a subclass that overrides setFooter changes this too; withCountry
     * does the same for setPrefix.
     */
    @Override
    public ProfileInfo setDescription(String footer) {
        return setFooter(footer);
    }

    public ProfileEditor setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    @Override
    public final String getAbout() {
        return footer;
    }

    /**
     * The footer is the avatar path ("pt" in the codecs).
     */
    @Override
    public String getAvatarUrl() {
        return getAbout();
    }

    @Override
    public final boolean isPinned() {
        return pinned;
    }

    @Override
    public final void setAnonymous(boolean anonymous) {
        this.dirty = anonymous;
    }

    @Override
    public final String getLabel() {
        return prefix;
    }

    @Override
    public ProfileInfo withCountry(String prefix) {
        return setPrefix(prefix);
    }

    @Override
    public ProfileEditor setHandle(String handle) {
        this.handle = handle;
        return this;
    }


    @Override
    public final String getStatusText() {
        // Passes the footer, the same value getAbout and getAvatarUrl return, through
        // UrlUtils.resolveUrl.
        return UrlUtils.resolveUrl(getAbout());
    }

    @Override
    public final void setTagline(String tagline) {
        this.tagline = tagline;
    }

    @Override
    public final boolean isActive() {
        // True only for a non-null, non-empty footer; for example, "" gives false.
        return !Strings.isNullOrEmpty(footer);
    }

    /**
     * Routes through setVisible so that subclass overrides of it also apply to pin().
     */
    @Override
    public ProfileEditor pin() {
        setVisible(true);
        return this;
    }

    @Override
    public final boolean isBanned() {
        return dirty;
    }

    @Override
    public ProfileEditor setFooter(String footer) {
        this.footer = footer;
        return this;
    }

    @Override
    public final boolean isOfficial() {
        // Fixed at true for every subclass, since the method is final.
        return true;
    }

}
