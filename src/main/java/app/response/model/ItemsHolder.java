/*
 * Holds a list of Notice entries and a boolean flag, both changed through setters; the OptionalRef
 * constructor argument is discarded.
 */
package app.response.model;

import app.model.conversation.Notice;
import app.upload2.UploadParams;
import app.user.option.OptionalRef;

import com.google.common.collect.ImmutableList;

public final class ItemsHolder extends UploadParams {

    /**
     * Has no initializer, so getItems returns null until setItems is called.
     */
    private ImmutableList<Notice> items;
    private boolean flag;

    public ItemsHolder(OptionalRef data) {
        // flag would start false anyway as a boolean field; this assignment just spells out the
        // default.
        flag = false;
    }

    // public

    public ImmutableList<Notice> getItems() {
        return items;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setItems(ImmutableList<Notice> items) {
        this.items = items;
    }
}
