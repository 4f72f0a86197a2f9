/*
 * Takes versioned removal events one per run and routes each by removal type: self-removals become
 * DlmRequestD for ThirdEntrySink, and revokes become DlmRequestF for FirstEventSink; both sinks
 * act on GroupConversation. Each request carries the item's version plus one, and the sink uses it
 * to decide whether the record is inserted, marked deleted or cleared.
 */
package c.h.b.a.j0.d.tasks;

import c.h.b.a.j0.sinks.FirstEventSink;
import c.h.b.a.j0.sinks.ThirdEntrySink;
import app.request3.DlmRequestD;
import app.request3.DlmRequestF;
import app.model.message3.Versioned;
import app.model.message.media.removal.RemovalEventBase;
import app.model.message.media.removal.RevokeEvent;
import app.model.message.media.removal.SelfRemovalEvent;

import java.util.List;

public final class RevokeTask extends BaseTask {
    private final List<Versioned<RemovalEventBase>> items;
    public RevokeTask(int priority, List<Versioned<RemovalEventBase>> items) {
        super(priority);
        this.items = items;
    }

    private void revoke(Versioned<RemovalEventBase> item ){
        // The cast assumes that REVOKE items hold a RevokeEvent; any other type throws
        // ClassCastException.
        RevokeEvent event = (RevokeEvent) item.getValue();
        DlmRequestF request = new DlmRequestF(event);
        new FirstEventSink().submit(request, item.getVersion() + 1);
    }
    private void removeByMyself(Versioned<RemovalEventBase> item){
        SelfRemovalEvent event = (SelfRemovalEvent) item.getValue();
        // Likewise, REMOVE_BY_MYSELF items must hold a SelfRemovalEvent.
        DlmRequestD request = new DlmRequestD(event);
        new ThirdEntrySink().submit(request, item.getVersion() + 1);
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
                case REMOVE_BY_MYSELF:{
                    removeByMyself(item);
                    break;
                }
                case REVOKE:{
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
