/*
 * Join request of kind QR_CODE, code 1, holding only the shared enabled flag and timestamp.
 */
package app.group.request;

public final class QrCodeRequest extends AbstractJoinRequest {

    public QrCodeRequest(boolean allowed, long timestamp) {
        super(allowed, timestamp);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.QR_CODE;
    }
}
