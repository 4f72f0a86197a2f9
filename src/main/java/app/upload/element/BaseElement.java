/*
 * Abstract timestamped Element holding a signature and extra info; visibility is fixed to true,
 * while getState is left to subclasses.
 */
package app.upload.element;

import app.user.model.TimestampValue;

public abstract class BaseElement extends TimestampValue implements Element {

    private final String signature;
    private final String extraInfo;

    public BaseElement(long timestamp, String signature, String extraInfo) {
        super(timestamp);
        this.signature = signature;
        this.extraInfo = extraInfo;
    }

    public final String getExtraInfo() {
        return extraInfo;
    }

    public final String getSignature() {
        return signature;
    }

    /**
     * Final, so no subclass can hide itself; UnknownElement, by contrast, reports false.
     */
    @Override
    public final boolean isVisible() {
        return true;
    }
}
