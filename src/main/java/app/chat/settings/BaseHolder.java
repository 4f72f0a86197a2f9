/*
 * An UploadParams subtype that adds no fields or behaviour of its own.
 */
package app.chat.settings;

import app.upload2.UploadParams;

public final class BaseHolder extends UploadParams {
}
