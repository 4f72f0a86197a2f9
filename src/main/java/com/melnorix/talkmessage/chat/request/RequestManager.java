/*
 * Keeps one lazily created manager that listens for RequestMessage events on the shared Guava
 * event bus and reports whether a request or response controller it holds is still active. The
 * holder idiom defers construction, and so the bus registration, until the first getInstance call.
 * Posted events reach dispatchRequestEvent through an inner subscriber object.
 */
package com.melnorix.talkmessage.chat.request;

import com.google.common.eventbus.Subscribe;
import com.melnorix.talkmessage.chat.floatmenu.controller.RequestController;
import com.melnorix.talkmessage.chat.floatmenu.controller.ResponseController;
import com.melnorix.talkmessage.chat.floatmenu.event.RequestMessage;
import com.melnorix.talkmessage.event.EventBusProvider;

public class RequestManager {


    private RequestController pendingRequest;
    private ResponseController pendingResponse;

    private static class InstanceHolder {
        public final static RequestManager INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final class RequestEventSubscriber {

        @Subscribe
        public void handle(RequestMessage message) {
            RequestManager.this.dispatchRequestEvent(message);
        }
    }

    private void dispatchRequestEvent(RequestMessage event) {

        if (event != null) {
            switch (event.getActionType()) {


            }
        }
    }


    private boolean hasPendingRequest() {

        if (pendingRequest != null) {
            return pendingRequest.isActive();

        }
        return false;
    }

    private boolean hasPendingResponse() {

        if (pendingResponse != null) {
            return pendingResponse.isActive();

        }
        return false;
    }

    /**
     * Whether the client is busy now, should not answer or summon any call request.
     */
    public boolean isBusy() {

        // A null controller counts as idle, so the result is true only when a held controller
        // reports isActive.
        if (hasPendingResponse() || hasPendingRequest()) {
            return true;

        } else {
            return false;
        }
    }

    private void registerEventBus() {
        EventBusProvider.getEventBus().register(new RequestEventSubscriber());
    }

    /**
     * Registration runs once per construction, and the holder builds only one instance, so the bus
     * gets a single subscriber from this class.
     */
    private RequestManager() {
        registerEventBus();
    }
}
