/*
 * Abstract media track that carries a DialogistBlockCode result, from which its playability is
 * derived.
 */
package app.chat.event3;

import app.im.code.DialogistBlockCode;
import app.media.track.BaseMediaTrack;

public abstract class ResultEvent extends BaseMediaTrack implements ChatResultEvent {
    private final DialogistBlockCode result;

    ResultEvent(DialogistBlockCode result,
                long sequence,
                String brief,
                long createdAt,
                long now,
                boolean denoised,
                int priority) {
        // BaseMediaTrack takes now before createdAt, the reverse of this constructor's order.
        super(sequence, brief, now, createdAt, priority, denoised);
        this.result = result;
    }

    @Override
    public final DialogistBlockCode getResult() {
        return result;
    }

    @Override
    public final boolean isPlayable() {
        // Only SUCCEEDED makes the event playable; every other code, UNKNOWN included, gives
        // false.
        return DialogistBlockCode.SUCCEEDED == getResult();
    }
}
