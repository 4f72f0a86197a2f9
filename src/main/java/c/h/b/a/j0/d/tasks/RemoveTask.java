/*
 * Takes versioned removal events one per run and routes each by removal type: self-removals become
 * DlmRequestE for ThirdDocumentSink, and revokes become DlmRequestH for SecondEventSink; both
 * sinks act on PrivateConversation. Each request carries the item's version plus one, and the
 * sink's RetrySupport checks use it to choose between insert, mark deleted and clear.
 */
package c.h.b.a.j0.d.tasks;

import c.h.b.a.j0.sinks.SecondEventSink;
import c.h.b.a.j0.sinks.ThirdDocumentSink;
import app.request3.DlmRequestE;
import app.request3.DlmRequestH;
import app.model.message3.Versioned;
import app.model.message.media.removal.RemovalEventBase;
import app.model.message.media.removal.RevokeEvent;
import app.model.message.media.removal.SelfRemovalEvent;

import java.util.List;

public final class RemoveTask extends BaseTask {
    private final List<Versioned<RemovalEventBase>> items;

    public RemoveTask(int priority, List<Versioned<RemovalEventBase>> items) {
        super(priority);
        this.items = items;
    }

    private void revoke(Versioned<RemovalEventBase> item) {
        // The cast assumes that REVOKE items hold a RevokeEvent; a value of any other type throws
        // ClassCastException.
        RevokeEvent event = (RevokeEvent) item.getValue();
        DlmRequestH request = new DlmRequestH(event);
        new SecondEventSink().submit(request, item.getVersion() + 1);
    }

    private void removeByMyself(Versioned<RemovalEventBase> item) {
        // Likewise, REMOVE_BY_MYSELF items must hold a SelfRemovalEvent.
        SelfRemovalEvent event = (SelfRemovalEvent) item.getValue();
        DlmRequestE request = new DlmRequestE(event);
        new ThirdDocumentSink().submit(request, item.getVersion() + 1);
    }


    @Override
    protected boolean isReady() {
        return !items.isEmpty();
    }

    @Override
    public void doStep() {
        if (!items.isEmpty()) {
            Versioned<RemovalEventBase> item = items.remove(0);

            switch (item.getValue().getRemovalType()) {
                case REMOVE_BY_MYSELF: {
                    removeByMyself(item);
                    break;
                }
                case REVOKE: {
                    revoke(item);
                    break;
                }
                // Any other removal type is still taken off the list but sends nothing.
                default:
                    break;
            }
        }
    }
}
