/*
 * Request base that, when a request finishes, passes handleEvent to the socket event dispatcher to
 * run against chat listeners. It reports the connection event dispatcher as its settings.
 */
package app.base;

import app.chat.core.listener.ChatListener;
import app.event.dispatch.ConnectionEventDispatcher;
import app.event.dispatch.SocketEventDispatcher;
import app.log.AsyncLog;
import app.net.request.ReportTaskBase;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

public abstract class ServiceRequest<T extends UploadParams> extends ReportTaskBase<T> {

    ServiceRequest(UploadCallback executor) {
        super(executor);
    }

    @Override
    protected void onFinished() {
        SocketEventDispatcher.getInstance().dispatch(listener -> {
            // An exception from handleEvent is logged and does not escape the dispatch callback.
            try {
                handleEvent(listener);
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        });
    }

    @Override
    protected ConnectionEventDispatcher getSettings() {
        return ConnectionEventDispatcher.getInstance();
    }

    /**
     * Does nothing by default; subclasses override it to notify listeners.
     */
    protected void handleEvent(ChatListener listener) {

    }
}
