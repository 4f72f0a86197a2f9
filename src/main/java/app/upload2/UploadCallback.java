/*
 * Callback that receives an UploadParams instance when executed.
 */
package app.upload2;

public interface UploadCallback {

    void execute(UploadParams params);
}
