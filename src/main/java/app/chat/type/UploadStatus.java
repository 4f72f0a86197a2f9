/*
 * Holds upload state codes from -1 to 4 with only a value getter; there is no from lookup for
 * turning a code back into a constant.
 */
package app.chat.type;

public enum UploadStatus {
    UNKNOWN(-1),
    // 未上传
    NOT_UPLOADED(0),
    // 上传中
    UPLOADING(1),
    // 上传完成
    UPLOAD_FINISHED(2),
    // 上传失败
    UPLOAD_FAILED(3),
    // 日志文件不存在
    LOG_NOT_EXIST(4);

    private final int value;

    UploadStatus(final int value) {

        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
