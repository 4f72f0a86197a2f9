/*
 * Makes a ProfileEditor's label match a record's payload and ensures the editor is pinned,
 * reporting whether either step changed it.
 */
package app.chat.sync.check;

import app.util.collect.StringUtils;
import app.privacy.ProfileEditor;

import app.event2.TypedRecord;

public final class StatusSyncChecker {
    private final TypedRecord presence;

    public StatusSyncChecker(TypedRecord presence) {
        this.presence = presence;
    }

    public boolean sync(ProfileEditor profileEditor) {
        boolean updated = false;
        if (!StringUtils.equalsCaseSensitive(profileEditor.getLabel(), presence.getPayload())) {
            profileEditor.withCountry(presence.getPayload());
            updated = true;
        }
        // Pinning is one-way: an already pinned editor is left alone, and an unpinned one is
        // pinned and reported as changed.
        if (!profileEditor.isPinned()) {
            profileEditor.pin();
            return true;
        }
        return updated;
    }
}
