/*
 * Holds the settings and progress of one upload as plain fields with getters and setters. type is
 * fixed by the constructor, done starts false, and onProgress and onWarning are empty hooks that
 * change no state.
 */
package app.upload;

public class UploadState {
    private int chunkSize;
    private long endOffset;
    private String fileName;
    private int errorCode;
    private int retryCount;
    /**
     * done starts false and changes only through setDone.
     */
    private boolean done = false;
    private int progress;
    private boolean paused;
    private long startOffset;
    private int statusCode;
    private String sessionId;
    private int mode;
    private int type;
    private String url;
    private int bitrate;

    public void setStartOffset(long offset) {
        this.startOffset = offset;
    }

    public void setUrl(String url1) {
        this.url = url1;
    }

    /**
     * Empty callback: the percentage is dropped; setProgress is what stores the value.
     */
    public void onProgress(int percent) {
    }

    public void setProgress(int progress1) {
        this.progress = progress1;
    }

    /**
     * Empty callback: the message is discarded unless a subclass overrides it.
     */
    public void onWarning(String msg) {
    }

    /**
     * type is set only here, since no setter exists for it.
     */
    public UploadState(int type2) {
        this.type = type2;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public int getMode() {
        return this.mode;
    }

    public int getChunkSize() {
        return this.chunkSize;
    }

    public int getType() {
        return this.type;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public long getEndOffset() {
        return this.endOffset;
    }

    public long getStartOffset() {
        return this.startOffset;
    }

    public String getUrl() {
        return this.url;
    }

    public int getProgress() {
        return this.progress;
    }

    public boolean getDone() {
        return this.done;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setFileName(String fileName2) {
        this.fileName = fileName2;
    }

    public void setStatusCode(int statusCode2) {
        this.statusCode = statusCode2;
    }

    public void setErrorCode(int errorCode2) {
        this.errorCode = errorCode2;
    }

    public void setMode(int mode2) {
        this.mode = mode2;
    }

    public void setChunkSize(int chunkSize2) {
        this.chunkSize = chunkSize2;
    }

    public void setDone(boolean done2) {
        this.done = done2;
    }

    public void setPaused(boolean paused2) {
        this.paused = paused2;
    }

    public void setSessionId(String sessionId2) {
        this.sessionId = sessionId2;
    }

    public void setRetryCount(int retryCount2) {
        this.retryCount = retryCount2;
    }

    public void setEndOffset(long offset) {
        this.endOffset = offset;
    }

    /**
     * bitrate is write-only here, as no getter reads it back.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
