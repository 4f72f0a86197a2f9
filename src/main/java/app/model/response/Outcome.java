/*
 * Contract for objects exposing a ResponseStatus result; StaticOutcome implements it with a fixed
 * value.
 */
package app.model.response;

import app.im.response.ResponseStatus;

public interface Outcome {
    ResponseStatus getResult();
}
