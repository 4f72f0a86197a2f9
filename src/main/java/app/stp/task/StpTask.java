/*
 * Wraps a PrivateEventAdd as a socket protocol request with code STP, shared with StpPayloadTask;
 * GroupMediaPayload produces the Config from the stored event.
 */
package app.stp.task;

import app.chat.payload.media.GroupMediaPayload;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.model.message.media.event.personal.PrivateEventAdd;

@Code("STP")
public final class StpTask extends SocketProtocol {

   private final PrivateEventAdd request;

   public StpTask(PrivateEventAdd request) {
       this.request = request;
   }

   @Override
   protected Config buildPayload() {
       return GroupMediaPayload
               .buildGroupMediaPayload(request);
   }
}
