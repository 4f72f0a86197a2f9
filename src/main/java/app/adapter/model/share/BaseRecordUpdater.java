package app.adapter.model.share;

import app.chat.sync.check.TextSyncChecker;
import app.model.account.BaseRecord;
import app.order.model.OrderEditor;

import com.google.common.base.Objects;

/**
 * Copies an official user's record onto the stored profile: credentials, title, visibility, label,
 * signature and summary.
 */
public final class BaseRecordUpdater {
    private final BaseRecord source;

    public BaseRecordUpdater(BaseRecord source) {
        this.source = source;
    }

    public boolean applyTo(OrderEditor profile) {
        boolean changed = new TextSyncChecker(source.getOwner()).sync(profile);
        if (!Objects.equal(source.getExtraInfo(), profile.getDescription())) {
            profile.setDescription(source.getExtraInfo());
            changed = true;
        }
        if (source.isVisible2() != profile.isPinned()) {
            profile.setVisible(source.isVisible2());
            changed = true;
        }
        if (!Objects.equal(source.getName(), profile.getLabel4())) {
            profile.setLabel(source.getName());
            changed = true;
        }
        if (!Objects.equal(source.getSignature(), profile.getSignature())) {
            profile.setSignature(source.getSignature());
            changed = true;
        }
        if (!Objects.equal(source.getSubtitle(), profile.getTagline())) {
            profile.setTagline(source.getSubtitle().orNull());
            changed = true;
        }
        return changed;
    }
}
