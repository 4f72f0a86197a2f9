package app.sync;

import app.cache.base2.LoggerSupport;
import app.cache.command.CommandFactory;
import app.chat.core.listener.ServerNoticeListener;
import app.command.dispatch.model.SessionEnvelope;
import app.error.ActionException;
import app.locator.ServiceLocator;
import app.resource.kind.ResourceKind;

public final class ServerNoticeHandler extends LoggerSupport implements ServerNoticeListener {

    @Override
    public void onServerNoticeDataReceived(SessionEnvelope message) {
        // Only CUSTOM notices are acted on. Every other kind is only used to advance the stored
        // timestamp below.
        ResourceKind kind = ResourceKind.from(message.getKind());
        switch (kind) {
            case CUSTOM: handleCustomNotice(message); break;
            default: break;
        }
        // This runs for every notice, including a custom notice whose action could not be built.
        updateLastNoticeTimestamp(message.getTimestamp());
    }

    private void handleCustomNotice(SessionEnvelope message) {
        // If building the action throws ActionException, no custom notice is sent to listeners.
        try {
            ServiceLocator.getSocketEvents()
                    .notifyCustomNoticeReceived(CommandFactory.createAction(
                            message.getInfo()));
        } catch (ActionException e) {
        }
    }

    // Only moves the stored timestamp forward.
    private void updateLastNoticeTimestamp(long timestamp) {
        if (timestamp > getLastNoticeTimestamp()) {
            ServiceLocator.getNetworkMonitor()
                    .putLong(getDuration(), timestamp);
        }
    }

    private long getLastNoticeTimestamp() {
        // This must use the same getDuration() key as the write above, or the forward-only
        // comparison would read a different entry.
        return ServiceLocator.getNetworkMonitor()
                .getCount(getDuration());
    }

}
