/*
 * Wraps a GroupLeaveEvent as a socket protocol request with code TP, also used by TpTask;
 * PrivateTextPayload builds the Config from the stored event.
 */
package app.tp.task;

import app.chat.payload.text.PrivateTextPayload;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.model.message.media.event.group.GroupLeaveEvent;

@Code("TP")
public final class TpPayloadTask extends SocketProtocol {

   private final GroupLeaveEvent request;

   public TpPayloadTask(GroupLeaveEvent request) {
       this.request = request;
   }

   @Override
   protected Config buildPayload() {
       return PrivateTextPayload
               .buildPrivateTextPayload(request);
   }
}
