/*
 * Adds order-state data on top of ItemBase: a reference, a carrier and a tracking code held in
 * title, subtitle and summary, plus a signature, a selection flag, three nullable integers and
 * three nullable text fields. Its overrides of the profile setters route to helper methods that
 * call the superclass versions, which keeps the inherited storage and avoids calling back into
 * these overrides. Many getters read shared fields. Title backs getText, getNote and the
 * isCancelled test, so a non-empty reference switches getPreferredLabel, getPreferredSummary and
 * getDisplayName to their other branch.
 */
package app.order.model;

import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.user.model.Credentials;
import app.user.model.User.UserType;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class EditableItem extends ItemBase implements OrderState {
    private String title = "", subtitle = "", summary = "", signature = "";
    /**
     * Each starts null, so its Optional getter is absent until set. The pairings cross:
     * setRetryCount writes rank (read by getPriority), setPriority writes score (read by
     * getQuantity), and setQuantity writes count (read by getWeight).
     */
    private Integer rank = null, count = null, score = null;

    public EditableItem(long id) {
        super(id);

    }

    @Override
    public void setRetryCount(Integer retryCount) {
        this.rank = retryCount;
    }

    public OrderState withDescription(String description) {
        // Must call super.setAlias, because setAlias in this class calls back here and a plain
        // setAlias call would recurse without end.
        super.setAlias(description);
        return this;
    }

    @Override
    public final void setReference(String reference) {
        this.title = reference;
    }


    public OrderState withCaption(String caption) {
        // Calls super.setHandle for the same reason as withDescription: setHandle here delegates
        // back to this method.
        super.setHandle(caption);
        return this;
    }

    @Override
    public void setCode(String code) {
        // The tag starts null, and getTag maps both null and "" to absent.
        this.tag = code;
    }

    @Override
    public String getCountry() {
        return getLabel();
    }

    // Empty values keep the current signature
    public OrderState withSignature(String signature) {
        // Null and "" are ignored, so withEmail("") also leaves the signature unchanged; the
        // signature cannot be cleared this way.
        if (!Strings.isNullOrEmpty(signature)) this.signature = signature;
        return this;
    }

    @Override
    public Optional<Integer> getPriority() {
        return Optional.fromNullable(rank);
    }

    @Override
    public ProfileEditor setAlias(String alias) {
        withDescription(alias);
        return this;
    }

    @Override
    public void setPriority(Integer priority) {
        this.score = priority;
    }

    @Override
    public final void setCarrier(String carrier) {
        this.subtitle = carrier;
    }

    @Override
    public void clear() {
        // Resets title, subtitle and summary to "", which also turns isCancelled, isGift and
        // isDiscounted false. Signature, alias2, note, tag and the inherited fields are kept.
        setReference("");
        setCarrier("");
        setTrackingCode("");
    }

    @Override
    public String getPreferredLabel() {
        // A non-empty reference returns the carrier (subtitle); otherwise it returns the inherited
        // handle. For example, reference "A1" and carrier "X" give "X".
        return (isCancelled()) ? getDescription() : getHandle();
    }


    private String alias2 = null;

    @Override
    public final boolean isCancelled() {
        // Because getNote returns title, this is true once setReference, setText or
        // setStatusDetail stores a non-empty value.
        return !Strings.isNullOrEmpty(getNote());
    }

    private String tag = null;

    @Override
    public final boolean isExpired() {
        return !Strings.isNullOrEmpty(getAliasValue());
    }

    @Override
    public ProfileEditor resetAvatar() {
        // Sets selected to true, which isSearchable reports; setActive(false) clears it again.
        markSelectedFlag();
        return this;
    }

    @Override
    public Optional<Integer> getWeight() {
        return Optional.fromNullable(count);
    }

    @Override
    public Optional<String> getLabelOptional() {
        return Optional.fromNullable(Strings.emptyToNull(alias2));
    }


    private String note = null;

    @Override
    public void setStatusDetail(Credentials instance) {
        // Fills title, subtitle and summary from the credentials in that order. A null instance
        // throws on the first call, before any field changes.
        setReference(instance.getText());
        setCarrier(instance.getAccountId());
        setTrackingCode(instance.getSessionKey());
    }

    @Override
    public Optional<Integer> getQuantity() {
        return Optional.fromNullable(score);
    }

    @Override
    public final boolean isReturnable() {
        return !Strings.isNullOrEmpty(getSignature());
    }

    public OrderState enable() {
        // Goes through the overridable setVisible, which in AbstractEntity sets the pinned flag
        // that isPinned reads.
        setVisible(true);
        return this;
    }

    @Override
    public void setQuantity(Integer quantity) {
        this.count = quantity;
    }

    @Override
    public String getPreferredSummary() {
        // A non-empty reference returns the tracking code; otherwise it returns the inherited
        // alias.
        return (isCancelled()) ? getTrackingCode() : getAliasValue();
    }

    private boolean selected;

    @Override
    public final boolean isSearchable() {
        return selected;
    }

    @Override
    public final void setTrackingCode(String trackingCode) {
        this.summary = trackingCode;
    }

    @Override
    public ProfileEditor setFooter(String footer) {
        // Stores the value in the inherited footer through withHandleChain rather than this
        // override; setDescription takes the same route.
        withHandleChain(footer);
        return this;
    }

    @Override
    public ProfileEditor setPrefix(String prefix) {
        withPrefixAlt2(prefix);
        return this;
    }

    @Override
    public ProfileInfo setDescription(String footer) {
        withHandleChain(footer);
        return this;
    }

    @Override
    public final String getTrackingCode() {
        return summary;
    }

    /**
     * The credentials' text, account id and session key that setStatusDetail fills.
     */
    @Override
    public String getText() {
        return title;
    }

    @Override
    public void setText(String text) {
        setReference(text);
    }

    @Override
    public String getAccountId() {
        return subtitle;
    }

    @Override
    public void setAccountId(String accountId) {
        setCarrier(accountId);
    }

    @Override
    public String getSessionKey() {
        return summary;
    }

    @Override
    public void setSessionKey(String sessionKey) {
        setTrackingCode(sessionKey);
    }


    @Override
    public String getDisplayName() {
        // For example, reference "A1" gives the display name "A1"; an empty reference gives the
        // inherited prefix from getLabel.
        return (isCancelled()) ? getNote() : getLabel();
    }


    @Override
    public final String getSignature() {
        return signature;
    }

    @Override
    public Optional<String> getTag() {
        return Optional.fromNullable(Strings.emptyToNull(tag));
    }

    @Override
    public final UserType getType() {
        return UserType.GENERAL;
    }


    @Override
    public final boolean isGift() {
        return !Strings.isNullOrEmpty(getDescription());
    }

    @Override
    public String getEmail() {
        // Returns the reference (title), mapping null to "".
        return (Strings.isNullOrEmpty(getNote())) ? "" : getNote();
    }


    @Override
    public final Optional<String> getLabel2() {
        return Optional.fromNullable(Strings.emptyToNull(note));
    }

    @Override
    public final String getDescription() {
        return subtitle;
    }

    public final boolean isCarrierSet() {
        return !Strings.isNullOrEmpty(getCarrier());
    }

    @Override
    public final boolean isUrgent() {
        return !Strings.isNullOrEmpty(getHandle());
    }

    @Override
    public final void setLabel(String note) {
        this.note = note;
    }

    @Override
    public String getAvatar() {
        return note;
    }

    @Override
    public final boolean isDiscounted() {
        return !Strings.isNullOrEmpty(getTrackingCode());
    }

    @Override
    public ProfileInfo withCountry(String prefix) {
        // Takes the same route as setPrefix, so both land in the inherited prefix that getLabel,
        // getCountry and isTaxed read.
        withPrefixAlt2(prefix);
        return this;
    }

    @Override
    public ProfileEditor setHandle(String handle) {
        withCaption(handle);
        return this;
    }

    @Override
    public ProfileInfo withEmail(String signature) {
        withSignature(signature);
        return this;
    }

    /**
     * setNote writes alias2, which getLabelOptional reads; setLabel writes note, which getLabel2
     * and getAvatar read.
     */
    @Override
    public void setNote(String note) {
        this.alias2 = note;
    }

    @Override
    public final String getNote() {
        return title;
    }

    @Override
    public ProfileEditor pin() {
        enable();
        return this;
    }

    @Override
    public final boolean isTaxed() {
        return !Strings.isNullOrEmpty(getLabel());
    }

    public OrderState withHandleChain(String footer) {
        super.setFooter(footer);
        return this;
    }

    /**
     * Writes the same flag that resetAvatar sets to true.
     */
    @Override
    public final void setActive(boolean active) {
        this.selected = active;
    }

    public OrderState markSelectedFlag() {
        selected = true;
        return this;
    }

    public OrderState withPrefixAlt2(String prefix) {
        // Uses super.setPrefix for the same reason as withDescription: setPrefix and withCountry
        // here call back into this method.
        super.setPrefix(prefix);
        return this;
    }


}
