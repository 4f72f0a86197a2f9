/*
 * Wraps one HeaderInfo given at construction; the final field has no setter and is read through
 * getHeader.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.HeaderInfo;

public final class HeaderHolder extends UploadParams {

    private final HeaderInfo header;

    public HeaderHolder(HeaderInfo header) {
        this.header = header;
    }

    public HeaderInfo getHeader() {
        return header;
    }
}
