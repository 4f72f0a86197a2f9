/*
 * Holds one mutable, package-visible PageResult that stays null until setKey assigns it.
 */
package app.crypto.keys;

import app.upload2.UploadParams;
import app.user.page.PageResult;

public class KeyHolder extends UploadParams {

    PageResult key;

    public PageResult getKey() {
        return key;
    }

    public void setKey(PageResult key) {
        this.key = key;
    }
}
