/*
 * Profile item of type OFFICIAL that adds a label and a signature text to ItemBase's fields. Its
 * profile setters forward to helper methods (withAliasInternal, withHandleInternal, withName,
 * withCode, withEnabled) that call the superclass versions, which keeps the inherited storage and
 * avoids looping back into these overrides. Several getters are fixed: isSearchable returns false,
 * getCountry and getEmail return "", and getPreferredLabel and getPreferredSummary return the
 * inherited handle and alias.
 */
package app.order.model;

import app.privacy.OnlineStatus;
import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.user.model.User.UserType;

public abstract class OfficialItem extends ItemBase implements OrderEditor {
    /**
     * The label field backs getLabel4, getAvatar and setLabel. signatureText backs getSignature
     * and is written by withNote and withEmail.
     */
    private String label = "";
    private String signatureText = "";

    /**
     * The argument order differs from ItemBase's constructor: footer, flags and status come first,
     * then label and the text fields, so callers must follow this order.
     */
    protected OfficialItem(long id, String footer, boolean flagged, long offset, OnlineStatus state, boolean dirty, boolean pinned, String label, String tagline, String prefix, String handle, String alias, String signatureText) {
        super(id, prefix, handle, alias, tagline, footer, flagged, offset, state, dirty, pinned);
        this.label = label;
        this.signatureText = signatureText;
    }

    @Override
    public ProfileEditor setAlias(String alias) {
        withAliasInternal(alias);
        return this;
    }

    public OrderEditor withAliasInternal(String alias) {
        // Calls super.setAlias, because setAlias calls this method and would otherwise loop back
        // through it.
        super.setAlias(alias);
        return this;
    }

    @Override
    public ProfileEditor setVisible(boolean enabled) {
        withEnabled(enabled);
        return this;
    }

    @Override
    public final String getPreferredLabel() {
        return getHandle();
    }

    /**
     * Selection requests are accepted but ignored, so isSearchable stays false.
     */
    @Override
    public ProfileEditor resetAvatar() {
        markSelectedNoop();
        return this;
    }

    public OrderEditor enablePinnedItem() {
        withEnabled(true);
        return this;
    }

    @Override
    public final String getPreferredSummary() {
        return getAliasValue();
    }

    @Override
    public final boolean isSearchable() {
        return false;
    }

    @Override
    public ProfileEditor setFooter(String footer) {
        // Stores the value in the inherited footer through withName; setDescription takes the same
        // route.
        withName(footer);
        return this;
    }

    @Override
    public ProfileEditor setPrefix(String prefix) {
        withCode(prefix);
        return this;
    }

    @Override
    public final String getDisplayName() {
        // Reads getLabel, which is the inherited prefix, not the label field that setLabel writes.
        return getLabel();
    }

    @Override
    public final String getSignature() {
        return signatureText;
    }

    @Override
    public final UserType getType() {
        return UserType.OFFICIAL;
    }

    @Override
    public final String getLabel4() {
        return label;
    }

    @Override
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Always "", never null, as is getEmail.
     */
    @Override
    public String getCountry() {
        return "";
    }

    @Override
    public String getEmail() {
        return "";
    }

    @Override
    public String getAvatar() {
        return label;
    }

    @Override
    public ProfileInfo withCountry(String prefix) {
        withCode(prefix);
        return this;
    }

    @Override
    public ProfileEditor setHandle(String handle) {
        withHandleInternal(handle);
        return this;
    }

    @Override
    public ProfileInfo withEmail(String signature) {
        // Stores the value as given through withNote, null or "" included.
        withNote(signature);
        return this;
    }

    @Override
    public ProfileEditor pin() {
        // Sets the inherited pinned flag through withEnabled, so isPinned becomes true.
        enablePinnedItem();
        return this;
    }


    /**
     * Calls super.setVisible, because calling setVisible here would come back through this class's
     * override.
     */
    @Override
    public final OrderEditor withEnabled(boolean enabled) {
        super.setVisible(enabled);
        return this;
    }

    @Override
    public ProfileInfo setDescription(String footer) {
        withName(footer);
        return this;
    }

    @Override
    public OrderEditor withCode(String code) {
        // Writes the inherited prefix, which getLabel and getDisplayName return.
        super.setPrefix(code);
        return this;
    }

    @Override
    public OrderEditor withNote(String note) {
        this.signatureText = note;
        return this;
    }

    @Override
    public OrderEditor withName(String name) {
        super.setFooter(name);
        return this;
    }

    protected OfficialItem(long id) {
        super(id);
    }

    // Official items have no selection state
    public OrderEditor markSelectedNoop() {
        return this;
    }

    public OrderEditor withHandleInternal(String handle) {
        // Calls super.setHandle for the same reason as withAliasInternal: setHandle here calls
        // back into this method.
        super.setHandle(handle);
        return this;
    }


}
