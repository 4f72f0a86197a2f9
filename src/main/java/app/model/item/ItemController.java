/*
 * Abstract group-event listener that answers per-id profile questions through the EntityResolver
 * from getStore and routes writes to the ItemEditor from getEditor. The type and flag checks go
 * through getItemOf, so each one costs a fresh loadEntry. Subclasses supply findValue, which
 * returns a Cancelable, and setValue.
 */
package app.model.item;

import app.cache.base2.LoggerSupport;
import app.data.entity.EntityResolver;
import app.listener2.GroupEventListener;
import app.privacy.ProfileInfo;
import app.privacy.SignedEntry;
import app.user.model.User;
import app.util.collect.Cancelable;

public abstract class ItemController extends LoggerSupport implements GroupEventListener {
    protected abstract ItemEditor getEditor();

    protected abstract EntityResolver getStore();

    public abstract Cancelable findValue(long j, String str);

    public abstract void setValue(long j, String str);

    public final String getTitleOf(long id) {
        return getStore().getDisplayName(id);
    }

    public final String getSubtitleOf(long id) {
        return getStore().getSignature(id);
    }

    public final ProfileInfo getItemOf(long id) {
        return getStore().loadEntry(id);
    }

    public final User.UserType getTypeOf(long id) {
        return getItemOf(id).getType();
    }

    /**
     * Reads isBanned from a ProfileInfo loaded on this call; nothing is kept between calls.
     */
    public final boolean isFlagged(long id) {
        return getItemOf(id).isBanned();
    }

    public final void markRead(long id) {
        getEditor().setSeen(id);
    }

    public final void applyChange(SignedEntry profile) {
        getEditor().applyChange(profile);
    }
}
