/*
 * Wraps a StickerMessage as a socket protocol request with code CLH, converting it to a Config
 * with TupleReferPayload; getPayload returns the stored message. The class is not final, so it can
 * be subclassed.
 */
package app.media.task;

import app.chat.payload.info.TupleReferPayload;
import app.meta.Code;
import app.model.message.media.StickerMessage;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("CLH")
public class ClhTask extends SocketProtocol {

   private final StickerMessage payload;

   public ClhTask(StickerMessage payload) {
       this.payload = payload;
   }

   @Override
   protected Config buildPayload() {
       return TupleReferPayload
               .buildTupleReferPayload(payload);
   }

   public StickerMessage getPayload() {
       return payload;
   }
}
