/*
 * Tracks one request's RequestStatus, starting at NOT_REQUESTED, while subclasses decide
 * hasResult.
 */
package app.model.item;

import app.cache.base2.LoggerSupport;
import app.resource.profile.RequestStatus;

public abstract class RequestStateTask extends LoggerSupport {
    private RequestStatus state = RequestStatus.NOT_REQUESTED;

    public abstract boolean hasResult();

    /**
     * Only FINISHED counts; every other status, including the initial one, reads as unfinished.
     */
    public final boolean isFinished() {
        return RequestStatus.FINISHED == getState();
    }

    public final void setState(RequestStatus state2) {
        this.state = state2;
    }

    protected final RequestStatus getState() {
        return this.state;
    }
}
