/*
 * Wraps a PrivateEventRemove as a socket protocol request with code STP, the same code StpTask
 * carries. Its Config comes from PrivateMediaPayload rather than GroupMediaPayload.
 */
package app.stp.task;

import app.chat.payload.media.PrivateMediaPayload;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.model.message.media.event.personal.PrivateEventRemove;

@Code("STP")
public final class StpPayloadTask extends SocketProtocol {

   private final PrivateEventRemove request;

   public StpPayloadTask(PrivateEventRemove request) {
       this.request = request;
   }

   @Override
   protected Config buildPayload() {
       return PrivateMediaPayload
               .buildPrivateMediaPayload(request);
   }
}
