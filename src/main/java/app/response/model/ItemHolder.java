/*
 * Wraps one FlagEntry given at construction; the final field has no setter and is read through
 * getItem.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.FlagEntry;

public final class ItemHolder extends UploadParams {

    private final FlagEntry item;

    public ItemHolder(FlagEntry item) {
        this.item = item;
    }

    public FlagEntry getItem() {
        return item;
    }
}
