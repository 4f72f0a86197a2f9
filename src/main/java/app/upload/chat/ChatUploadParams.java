/*
 * UploadParams subtype that also carries a FileRecord fixed at construction; the inherited
 * toPayload and fromPayload do not touch it.
 */
package app.upload.chat;

import app.upload.record.FileRecord;
import app.upload2.UploadParams;

public final class ChatUploadParams extends UploadParams {

    private final FileRecord message;

    public ChatUploadParams(FileRecord message) {
        this.message = message;
    }

    public FileRecord getMessage() {
        return message;
    }
}
