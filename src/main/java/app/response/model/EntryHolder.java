/*
 * Wraps one PinnedEntry given at construction; the final field has no setter and is read through
 * getEntry.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.PinnedEntry;

public final class EntryHolder extends UploadParams {

    private final PinnedEntry entry;

    public EntryHolder(PinnedEntry entry) {
        this.entry = entry;
    }

    public PinnedEntry getEntry() {
        return entry;
    }
}
