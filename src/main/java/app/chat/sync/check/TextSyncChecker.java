/*
 * Aligns a ProfileEditor's label, handle and alias with the values held in a Credentials object.
 */
package app.chat.sync.check;

import app.user.model.Credentials;
import app.privacy.ProfileEditor;

import com.google.common.base.Objects;

public final class TextSyncChecker {
    private final Credentials expected;

    public TextSyncChecker(Credentials credentials) {
        this.expected = credentials;
    }

    /**
     * Copies every differing value into the editor and reports whether anything changed.
     */
    public boolean sync(ProfileEditor profileEditor) {
        boolean isDirty = false;
        // Objects.equal handles null on either side: a null against a value counts as different
        // and gets written, while two nulls count as equal and nothing is written.
        if (!Objects.equal(profileEditor.getLabel(), expected.getText())) {
            profileEditor.withCountry(expected.getText());
            isDirty = true;
        }
        if (!Objects.equal(profileEditor.getHandle(), expected.getAccountId())) {
            profileEditor.setHandle(expected.getAccountId());
            isDirty = true;
        }
        if (!Objects.equal(profileEditor.getAliasValue(), expected.getSessionKey())) {
            profileEditor.setAlias(expected.getSessionKey());
            // As the last check, returning true here has the same effect as setting isDirty.
            return true;
        }
        return isDirty;
    }
}
