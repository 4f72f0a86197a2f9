/*
 * Carries a ConversationUpdate as a socket protocol request with code RCF. It builds its Config
 * through GroupStatePayload, and getPayload exposes the same stored update.
 */
package app.dialog.task;

import app.chat.payload.state.GroupStatePayload;
import app.meta.Code;
import chat.conversation.kind.ConversationUpdate;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("RCF")
public final class DialogFrameTask extends SocketProtocol {
    
   private final ConversationUpdate payload;

   public DialogFrameTask(ConversationUpdate payload) {
       this.payload = payload;
   }

   @Override
   protected Config buildPayload() {
       return GroupStatePayload
               .buildGroupStatePayload(payload);
   }

   public ConversationUpdate getPayload() {
       return payload;
   }
}
