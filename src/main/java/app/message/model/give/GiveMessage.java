/*
 * Give-type message content that also exposes a RedPacketAmountType status.
 */
package app.message.model.give;

import app.message.model.MessageContent;
import app.redpacket.state.RedPacketAmountType;

public interface GiveMessage extends MessageContent {
    RedPacketAmountType getStatus();
}
