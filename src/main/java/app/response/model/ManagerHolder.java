/*
 * Wraps one FriendTargetRecord given at construction; the final field has no setter and is read
 * through getManager.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.FriendTargetRecord;

public final class ManagerHolder extends UploadParams {

    private final FriendTargetRecord manager;

    public ManagerHolder(FriendTargetRecord manager) {
        this.manager = manager;
    }

    public FriendTargetRecord getManager() {
        return manager;
    }
}
