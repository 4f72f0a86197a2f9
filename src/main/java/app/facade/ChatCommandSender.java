/*
 * Eagerly created singleton that turns create, query, update and delete calls into RequestFactory
 * requests and returns the factory's Cancelable so the caller can abort them. It holds no state of
 * its own.
 */
package app.facade;

import app.cache.base2.LoggerSupport;
import app.sync.RequestFactory;
import app.ticket.store.AckInfo;
import app.ticket.store.TicketCode;
import app.ticket.store.TicketRecord;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

public final class ChatCommandSender extends LoggerSupport {


    private ChatCommandSender() {}

    /**
     * RequestFactory is looked up on every call rather than kept in a field, so each request uses
     * whatever instance getInstance returns at that moment.
     */
    private RequestFactory getRequestStore() {
        return RequestFactory.getInstance();
    }

    private static final ChatCommandSender INSTANCE = new ChatCommandSender();

    public static ChatCommandSender getInstance() {
        return INSTANCE;
    }

    public Cancelable sendCreateRequest(TicketRecord newSessionList, UploadCallback callback) {
        return  getRequestStore().createSubmit(newSessionList, callback);
    }

    public Cancelable sendQueryRequest(UploadCallback callback) {
        return  getRequestStore().createFetch(callback);
    }

    public Cancelable sendUpdateRequest(AckInfo usInfo, UploadCallback callback) {
        return  getRequestStore().createUpdate(usInfo,callback);
    }

    public Cancelable sendDeleteRequest(TicketCode cp, UploadCallback callback) {
        return  getRequestStore().createDelete(cp, callback);
    }


}
