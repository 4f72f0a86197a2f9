/*
 * Models a bot-typed profile entry that extends AbstractEntity with extra strings, flags, two
 * optional TimedFlag links, an optional Credentials source and an immutable list of ScopedItem
 * filters. Setters overridden from the editor interfaces delegate to with helpers that call the
 * superclass version directly. The display name, subtitle and resolved-name getters prefer the
 * Credentials source when it is present and fall back to inherited values otherwise. Several
 * setters store into fields whose getter has a different name, so the pairings noted on the fields
 * matter when changing either side.
 */
package app.order.model;

import app.chat.model4.ScopedItem;
import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.user.model.Credentials;
import app.user.model.User;
import app.util.TimedFlag;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class OrderDetail extends AbstractEntity implements ItemList {
    /**
     * Written by setAvatarUrl and read by both getAvatar and getUserName.
     */
    private String label;
    private String signature;
    /**
     * Written by setPhone and read by getDisplayName3.
     */
    private String text;
    /**
     * Written by setDisplayName and read by getBio.
     */
    private String note;
    private ImmutableList<ScopedItem> items;
    /**
     * Null means no source; findSource wraps it, and clear sets it back to null.
     */
    private Credentials status;
    /**
     * Set by addTo and read through getGroup; secondaryAccount is set by addOwner and read through
     * getContact. Both stay null until set.
     */
    private TimedFlag primaryAccount;
    private TimedFlag secondaryAccount;
    /**
     * Written by setActive, by setRemovable and by activate, and reported by isSearchable.
     */
    private boolean active;
    /**
     * Set by setFollowing and read by isMuted.
     */
    private boolean enabled;
    /**
     * Set by setMuted and read by isVerified.
     */
    private boolean locked;
    /**
     * Set by setBlocked and read by isFollowing.
     */
    private boolean hidden;
    /**
     * Set by setPinned and read by isBlocked.
     */
    private boolean pinned2;

    /**
     * Starts the strings empty and the filter list as an empty ImmutableList, and leaves status
     * and both TimedFlag links null so their Optional getters return absent.
     */
    public OrderDetail(final long id) {
        super(id);
        this.label = "";
        this.signature = "";
        this.text = "";
        this.note = "";
        this.items = ImmutableList.of();
    }

    /**
     * Calls super.setPrefix rather than setPrefix, because the override of setPrefix delegates
     * back here and calling it would recurse without end. withCode, withTitle, withVisibility,
     * withNoteText and withDefaults follow the same pattern for their overrides.
     */
    public ItemList withLabelText(final String prefix) {
        super.setPrefix(prefix);
        return this;
    }

    @Override
    public String getDisplayName3() {
        return text;
    }

    public ItemList withCode(final String alias) {
        super.setAlias(alias);
        return this;
    }

    @Override
    public Optional<TimedFlag> getGroup() {
        return Optional.fromNullable(primaryAccount);
    }

    public ItemList withTitle(final String handle) {
        super.setHandle(handle);
        return this;
    }

    @Override
    public ProfileEditor setAlias(final String alias) {
        withCode(alias);
        return this;
    }

    public ItemList withSignature(final String signature) {
        this.signature = signature;
        return this;
    }

    @Override
    public boolean isMuted() {
        return enabled;
    }

    @Override
    public ProfileEditor setVisible(final boolean visible) {
        withVisibility(visible);
        return this;
    }

    @Override
    public boolean isFollowing() {
        return hidden;
    }

    @Override
    public Optional<Credentials> findSource() {
        return Optional.fromNullable(status);
    }

    @Override
    public void clear() {
        // Dropping the Credentials source makes getDisplayName, getSubtitle and resolveDisplayName
        // fall back to the inherited label, alias value and handle.
        addFrom(null);
    }

    @Override
    public String resolveDisplayName() {
        final Optional<Credentials> status = findSource();
        // When a source is set, its account id takes precedence over the inherited handle.
        return status.isPresent() ? status.get().getAccountId() : getHandle();
    }

    @Override
    public ItemList addOwner(final TimedFlag contact) {
        this.secondaryAccount = contact;
        return this;
    }

    @Override
    public ItemList addFrom(final Credentials status) {
        this.status = status;
        return this;
    }

    @Override
    public ProfileEditor resetAvatar() {
        // Resetting the avatar only marks the entry active through activate; the label that
        // getAvatar returns is left unchanged.
        activate();
        return this;
    }

    @Override
    public ItemList addTo(final TimedFlag group) {
        this.primaryAccount = group;
        return this;
    }

    public ItemList withDefaults() {
        super.pin();
        return this;
    }

    @Override
    public ImmutableList<ScopedItem> getFilters() {
        return items;
    }

    /**
     * Returns the sub title of the item.
     */
    @Override
    public String getSubtitle() {
        final Optional<Credentials> maybeStatus = findSource();
        // Returns the source's session key when a source is present, otherwise the inherited alias
        // value.
        return maybeStatus.isPresent() ? maybeStatus.get().getSessionKey() : getAliasValue();
    }

    /**
     * Returns the item is active or not.
     */
    @Override
    public boolean isSearchable() {
        return active;
    }

    /**
     * Sets the footer of the item.
     *
     * @param footer footer of the item
     */
    @Override
    public ProfileEditor setFooter(final String footer) {
        withNoteText(footer);
        return this;
    }

    @Override
    public ProfileEditor setPrefix(final String prefix) {
        withLabelText(prefix);
        return this;
    }

    @Override
    public void setDisplayName(final String displayName) {
        this.note = displayName;
    }

    @Override
    public void setMuted(final boolean verified) {
        this.locked = verified;
    }

    @Override
    public void setPinned(final boolean pinned) {
        this.pinned2 = pinned;
    }

    @Override
    public String getDisplayName() {
        final Optional<Credentials> maybeStatus = findSource();
        // Returns the source text when present, otherwise the inherited label; setDisplayName does
        // not affect this result, because it writes note.
        return maybeStatus.isPresent() ? maybeStatus.get().getText() : getLabel();
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public User.UserType getType() {
        return User.UserType.BOT;
    }

    @Override
    public boolean isBlocked() {
        return pinned2;
    }

    @Override
    public void setBlocked(final boolean blocked) {
        this.hidden = blocked;
    }

    @Override
    public String getUserName() {
        return label;
    }

    @Override
    public void setFollowing(final boolean userPremium) {
        this.enabled = userPremium;
    }

    @Override
    public void setAvatarUrl(final String avatar) {
        this.label = avatar;
    }

    @Override
    public String getAvatar() {
        return label;
    }

    @Override
    public boolean isAnonymous() {
        return false;
    }


    @Override
    public String getCountry() {
        return "";
    }

    @Override
    public Optional<TimedFlag> getContact() {
        return Optional.fromNullable(secondaryAccount);
    }

    @Override
    public void setFilters(final ImmutableList<ScopedItem> filters) {
        this.items = filters;
    }

    @Override
    public boolean isVerified() {
        return locked;
    }

    @Override
    public void setPhone(final String anonymous) {
        this.text = anonymous;
    }

    @Override
    public String getEmail() {
        return "";
    }

    @Override
    public ProfileInfo withCountry(final String prefix) {
        // The value is stored as the inherited prefix, not as a country, so getCountry keeps
        // returning an empty string.
        withLabelText(prefix);
        return this;
    }

    @Override
    public ProfileEditor setHandle(final String handle) {
        withTitle(handle);
        return this;
    }

    @Override
    public ProfileInfo withEmail(final String signature) {
        withSignature(signature);
        return this;
    }

    @Override
    public String getBio() {
        return note;
    }

    @Override
    public ProfileEditor pin() {
        withDefaults();
        return this;
    }

    public ItemList withVisibility(final boolean visible) {
        super.setVisible(visible);
        return this;
    }

    @Override
    public void setRemovable(final boolean archived) {
        this.active = archived;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }

    public ItemList withNoteText(final String footer) {
        super.setFooter(footer);
        return this;
    }

    /**
     * Goes through setRemovable, which sets the flag that isSearchable reports.
     */
    public ItemList activate() {
        setRemovable(true);
        return this;
    }

    @Override
    public ProfileInfo setDescription(final String footer) {
        // The description is stored as the inherited footer, the same target setFooter writes.
        withNoteText(footer);
        return this;
    }

    public OrderDetail(final long id, final String alias, final String code, final boolean pinned, final String title, final String prefix, final String footer, final Credentials status, final boolean active, final boolean muted, final String label, final String signature, final String text, final boolean enabled, final boolean locked, final boolean hidden, final String note, final boolean pinned2, final ImmutableList<ScopedItem> items) {
        // The superclass receives title, prefix, footer, alias, code, pinned and muted in that
        // order, which differs from this constructor's parameter order, so take care when matching
        // arguments to positions. The Credentials and list arguments are stored as given.
        super(id, title, prefix, footer, alias, code, pinned, muted);
        this.status = status;
        this.active = active;
        this.label = label;
        this.signature = signature;
        this.text = text;
        this.enabled = enabled;
        this.locked = locked;
        this.hidden = hidden;
        this.note = note;
        this.pinned2 = pinned2;
        this.items = items;
    }
}
