package app.state;

import app.geo.CountdownInfo;

/**
 * An app user found among the phone's contacts: the user's id, their signature, and the phone
 * number (origin) they were matched by. The remark is taken but not kept: nothing reads it.
 */
public final class SignedRecord {

    private final long id;
    private final String signature;
    private final CountdownInfo origin;

    public SignedRecord(long id, String remark, String signature, CountdownInfo origin) {
        this.id = id;
        this.signature = signature;
        this.origin = origin;
    }

    public long getId() {
        return id;
    }

    public String getSignature() {
        return signature;
    }

    public CountdownInfo getOrigin() {
        return origin;
    }
}
