/*
 * Wraps one BannedEntry given at construction; the final field has no setter and is read through
 * getGroup.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.BannedEntry;

public final class GroupHolder extends UploadParams {

    private final BannedEntry group;

    public GroupHolder(BannedEntry group) {
        this.group = group;
    }

    public BannedEntry getGroup() {
        return group;
    }
}
