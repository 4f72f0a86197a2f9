/*
 * Read-only view over the GroupBinding a subclass supplies from getItem, turning its optional
 * fields into plain values: counts fall back to 0 and strings to the empty string. The two format
 * methods pass a number together with the session's cache type value to the name helpers.
 */
package app.model.item;

import app.cache.base2.BaseLogger;
import app.helper.GenderNames;
import app.helper.ZodiacSignNames;
import app.locator.ServiceLocator;
import app.privacy.NamedEntity;
import app.util.mapping.DisplayMappers;
import group.binding.GroupBinding;

public abstract class ItemViewModel extends BaseLogger {
    protected abstract GroupBinding getItem();

    /**
     * True only when the binding's timestamp equals the given value exactly.
     */
    public final boolean matchesId(long j) {
        return getItem().getTimestamp() == j;
    }

    public final int getSize() {
        return ((Integer) getItem().getMemberCount().or(0)).intValue();
    }

    public final int getPrimaryCount() {
        return ((Integer) getItem().getLevel().or(0)).intValue();
    }

    public final int getSecondaryCount() {
        return ((Integer) getItem().getRank().or(0)).intValue();
    }

    public final String formatPrimaryCount() {
        // The cache type is read from the session state on each call, so the same count can format
        // differently once the session changes.
        int state = ServiceLocator.getSessionState().getCacheType().getValue();
        return GenderNames.getGenderName(((Integer) getItem().getMemberCount().or(0)).intValue(), state);
    }

    public final String formatSecondaryCount() {
        int state = ServiceLocator.getSessionState().getCacheType().getValue();
        return ZodiacSignNames.getZodiacName(((Integer) getItem().getRank().or(0)).intValue(), state);
    }

    public final String getDescription() {
        return (String) getItem().getDescription().or("");
    }

    public final String getLabel() {
        // Unlike the other string getters, this one passes the signature through with no
        // empty-string fallback.
        return getItem().getSignature3();
    }

    public final String getSubtitle() {
        return (String) getItem().getTitle2().or("");
    }

    public final String getTitle() {
        return (String) getItem().getTag2().or("");
    }

    public final NamedEntity getDetails() {
        return DisplayMappers.toDisplay(getItem());
    }
}
