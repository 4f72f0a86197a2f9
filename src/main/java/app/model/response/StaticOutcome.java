/*
 * Outcome implementation that always returns the ResponseStatus given at construction.
 */
package app.model.response;

import app.im.response.ResponseStatus;

public final class StaticOutcome implements Outcome {
    private final ResponseStatus result;

    public StaticOutcome(String first, String second, ResponseStatus result, long timestamp) {
        this.result = result;
    }

    @Override
    public ResponseStatus getResult() {
        return result;
    }
}
