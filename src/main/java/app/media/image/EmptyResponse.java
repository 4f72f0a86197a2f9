/*
 * Response type that adds no fields or methods to UploadParams.
 */
package app.media.image;

import app.upload2.UploadParams;

public final class EmptyResponse extends UploadParams {

}
