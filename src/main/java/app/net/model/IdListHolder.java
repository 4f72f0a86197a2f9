/*
 * UploadParams carrying a list of long ids, starting as an empty ArrayList. setIds replaces the
 * reference with the caller's own list.
 */
package app.net.model;

import app.upload2.UploadParams;

import java.util.ArrayList;
import java.util.List;

public final class IdListHolder extends UploadParams {

    private List<Long> ids;

    public IdListHolder() {
        this.ids = new ArrayList<>();
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
