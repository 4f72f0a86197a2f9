/*
 * Groups the outcome of an auth step: a CountdownInfo result, the AuthScene it happened in, a
 * MessageType detail and a success flag. It cannot be changed once built.
 */
package app.ads;

import app.auth.AuthScene;
import app.auth.MessageType;
import app.geo.CountdownInfo;

public final class ResultBundle {
    private final CountdownInfo result;
    private final MessageType detail;
    private final AuthScene info;
    private final boolean success;

    /**
     * The parameter order is result, info, detail, success, which differs from the field order, so
     * check positions when calling it.
     */
    public ResultBundle(CountdownInfo result, AuthScene info, MessageType detail, boolean success) {
        this.result = result;
        this.detail = detail;
        this.info = info;
        this.success = success;
    }

    public final MessageType getDetail() {
        return detail;
    }

    public final CountdownInfo getResult() {
        return result;
    }

    public AuthScene getInfo() {
        return info;
    }

    public boolean isSuccess() {
        return success;
    }
}
