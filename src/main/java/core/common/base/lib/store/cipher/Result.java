package core.common.base.lib.store.cipher;

/**
 * The outcome of a MessageCipher call: success and the resulting text.
 */
public final class Result {
    private boolean success;
    private String content;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
