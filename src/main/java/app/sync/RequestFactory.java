/*
 * Builds one request per call from the app.oauth request classes, each from the caller's
 * UploadCallback and one data object, and returns the Cancelable that request produces; it holds
 * no state.
 */
package app.sync;

import app.cache.base2.LoggerSupport;
import app.oauth.AppInfoRequest;
import app.oauth.AppListRequest;
import app.oauth.AuthorizeRequest;
import app.oauth.CancelAuthorizeRequest;
import app.ticket.store.AckInfo;
import app.ticket.store.TicketCode;
import app.ticket.store.TicketRecord;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

public final class RequestFactory extends LoggerSupport {

    /**
     * Created eagerly when the class initializes, unlike the holder-based singletons beside it.
     */
    private static final RequestFactory instance = new RequestFactory();

    private RequestFactory() {
    }

    public static RequestFactory getInstance() {
        return instance;
    }

    /**
     * Every method passes the callback as the request's first constructor argument, whatever the
     * method's own parameter order.
     */
    public Cancelable createSubmit(TicketRecord ticket, UploadCallback callback) {
        return new AppInfoRequest(callback, ticket).buildRequest();
    }

    public app.util.collect.Cancelable createFetch(UploadCallback callback) {
        return new AppListRequest(callback).buildRequest();
    }

    public app.util.collect.Cancelable createUpdate(AckInfo ack, UploadCallback callback) {
        return new AuthorizeRequest(callback, ack).buildRequest();
    }

    public Cancelable createDelete(TicketCode code, UploadCallback callback) {
        return new CancelAuthorizeRequest(callback, code).buildRequest();
    }
}
