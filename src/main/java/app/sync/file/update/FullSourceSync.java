/*
 * Brings an order state fully in line with a general record. Absent record values are written as
 * null or as defaults, and missing image credentials blank the three credential-derived text
 * fields. A TextSyncChecker built from the record's owner runs first and seeds the flag, and each
 * later check overwrites any field that differs.
 */
package app.sync.file.update;

import app.chat.sync.check.TextSyncChecker;
import app.group.info.DefaultValues;
import app.model.account.GeneralRecord;
import app.order.model.OrderState;
import app.user.model.Credentials;

import com.google.common.base.Objects;

public final class FullSourceSync implements SourceSync {
    final GeneralRecord source;

    public FullSourceSync(GeneralRecord source) {
        this.source = source;
    }

    @Override
    public boolean sync(OrderState target) {
        TextSyncChecker userSync = new TextSyncChecker(this.source.getOwner());
        boolean changed = userSync.sync(target);
        if (!Objects.equal(this.source.getExtraInfo(), target.getAbout())) {
            target.setFooter(this.source.getExtraInfo());
            changed = true;
        }
        // The empty branch means equal values do nothing; otherwise the record's second visibility
        // flag, compared with isPinned, is written through setVisible.
        if (this.source.isVisible2() == target.isPinned()) {
        } else {
            target.setVisible(this.source.isVisible2());
            changed = true;
        }
        if (this.source.isActive() == target.isActive()) {
        } else {
            target.setActive(this.source.isActive());
            changed = true;
        }
        // An absent target label is compared as an empty string, so a record name of "" matches it
        // and skips the write, while any other name is written.
        if (!Objects.equal(this.source.getName(), target.getLabel2().or(""))) {
            target.setLabel(this.source.getName());
            changed = true;
        }
        if (!Objects.equal(this.source.getSignature(), target.getSignature())) {
            target.setSignature(this.source.getSignature());
            changed = true;
        }
        if (!Objects.equal(this.source.getSubtitle(), target.getTagline())) {
            target.setTagline(this.source.getSubtitle().orNull());
            changed = true;
        }
        if (!Objects.equal(this.source.getRank(), target.getPriority())) {
            target.setRetryCount(this.source.getRank().orNull());
            changed = true;
        }
        if (!Objects.equal(this.source.getCount(), target.getWeight())) {
            target.setQuantity(this.source.getCount().orNull());
            changed = true;
        }
        if (!Objects.equal(this.source.getLevel(), target.getQuantity())) {
            target.setPriority(this.source.getLevel().orNull());
            changed = true;
        }
        if (!Objects.equal(this.source.getLabel(), target.getLabelOptional())) {
            target.setNote(this.source.getLabel().orNull());
            changed = true;
        }
        if (!Objects.equal(this.source.getTag(), target.getTag())) {
            target.setCode(this.source.getTag().orNull());
            changed = true;
        }
        // The source is unwrapped with orNull for the comparison, but an absent source is written
        // as DefaultValues.getInstance() rather than null.
        if (!Objects.equal(this.source.getSource().orNull(), target.getAddress())) {
            target.withAddress(this.source.getSource().or(DefaultValues.getInstance()));
            changed = true;
        }
        // With image credentials present, the text, account id and session key are copied after
        // null-safe comparisons.
        if (this.source.getImage().isPresent()) {
            Credentials credentialsRef = this.source.getImage().get();
            if (!Objects.equal(credentialsRef.getText(), target.getNote())) {
                target.setReference(credentialsRef.getText());
                changed = true;
            }
            if (!Objects.equal(credentialsRef.getAccountId(), target.getDescription())) {
                target.setCarrier(credentialsRef.getAccountId());
                changed = true;
            }
            if (!Objects.equal(credentialsRef.getSessionKey(), target.getTrackingCode())) {
                target.setTrackingCode(credentialsRef.getSessionKey());
                changed = true;
            }
        } else {
            // Without image credentials, each of the three fields is blanked only if it currently
            // holds text, so an already-blank target reports no change here. These getters must
            // return non-null strings, since isEmpty is called on them directly.
            if (!target.getNote().isEmpty()) {
                target.setReference("");
                changed = true;
            }
            if (!target.getDescription().isEmpty()) {
                target.setCarrier("");
                changed = true;
            }
            if (!target.getTrackingCode().isEmpty()) {
                target.setTrackingCode("");
                changed = true;
            }
        }
        // A target not yet refreshed is refreshed after syncing. The refresh alone counts as a
        // change, so true is returned even when no field differed.
        if (target.isBanned()) return changed;
        target.refresh();
        return true;
    }
}
