/*
 * Wraps a GroupJoinEvent as a socket protocol request with code TP, shared with TpPayloadTask;
 * GroupTextPayload builds the Config from the stored event.
 */
package app.tp.task;

import app.chat.payload.text.GroupTextPayload;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.model.message.media.event.group.GroupJoinEvent;

@Code("TP")
public final class TpTask extends SocketProtocol {

   private final GroupJoinEvent request;

   public TpTask(GroupJoinEvent request) {
       this.request = request;
   }

   @Override
   protected Config buildPayload() {
       return GroupTextPayload
               .buildGroupTextPayload(request);
   }
}
