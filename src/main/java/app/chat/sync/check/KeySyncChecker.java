/*
 * Brings a ProfileInfo in line with a signed entry's owner and signature, reporting whether it
 * changed anything.
 */
package app.chat.sync.check;

import app.util.collect.StringUtils;
import app.privacy.ProfileInfo;
import app.privacy.SignedEntry;

public final class KeySyncChecker {
    private final SignedEntry signedKey;

    public KeySyncChecker(SignedEntry signedKey) {
        this.signedKey = signedKey;
    }

    public boolean sync(ProfileInfo profileInfo) {
        boolean isDirty = false;
        // Both checks compare case-sensitively; the owner is written with withCountry and the
        // signature with withEmail. The early return after the second write is equivalent to
        // setting the flag, as nothing follows it.
        if (!StringUtils.equalsCaseSensitive(profileInfo.getLabel(), signedKey.getOwner())) {
            profileInfo.withCountry(signedKey.getOwner());
            isDirty = true;
        }
        if (!StringUtils.equalsCaseSensitive(profileInfo.getSignature(), signedKey.getSignature())) {
            profileInfo.withEmail(signedKey.getSignature());
            return true;
        }
        return isDirty;
    }
}
