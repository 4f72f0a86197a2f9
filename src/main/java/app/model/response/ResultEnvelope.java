/*
 * Immutable response record holding a FrequencyResultCode status, creation and update times, a
 * ChatType kind, a string payload and a sequence number. isSucceeded derives success from the
 * stored status alone.
 */
package app.model.response;

import app.im.response.FrequencyResultCode;
import app.notify.VibrateMode;

public final class ResultEnvelope {
    private final FrequencyResultCode status;
    private final long createdAt;
    private final long updatedAt;
    private final app.chat.type.ChatType kind;
    private final String payload;
    private final long sequence;

    public ResultEnvelope(
            FrequencyResultCode status,
            VibrateMode vibrateMode,
            long createdAt,
            long extra,
            long updatedAt,
            app.chat.type.ChatType kind,
            String payload,
            long sequence) {
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.kind = kind;
        this.payload = payload;
        this.sequence = sequence;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public FrequencyResultCode getStatus() {
        return status;
    }

    public app.chat.type.ChatType getKind() {
        return kind;
    }

    public long getSequence() {
        return sequence;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * The status is compared by reference against SUCCEEDED. SUCCEEDED gives true, any other code
     * gives false, and a null status also gives false, because == never dereferences it.
     */
    public boolean isSucceeded() {
        return FrequencyResultCode.SUCCEEDED == getStatus();
    }
}
