/*
 * Builds an AlipayCollectMessage from either an ActionSummary or a Message2. When the amount type
 * is known, it looks up the member's name in the given group and returns a full
 * AlipayCollectPacket. Otherwise it returns the shared AlipayCollectUnknown instance.
 */
package app.message.convert;

import app.group.event.ActionSummary;
import app.message.model.alipaycollect.AlipayCollectMessage;
import app.message.model.alipaycollect.AlipayCollectPacket;
import app.message.model.alipaycollect.AlipayCollectUnknown;
import app.model.message2.Message2;
import app.redpacket.state.RedPacketAmountType;
import app.sync.GroupMemberStore;

public final class RedPacketConverter {
    public static AlipayCollectMessage convertRedPacket(final ActionSummary actionSummary, final long groupId) {
        // The count field selects the amount type; with an unknown type, no timestamp is read and
        // no name lookup is made.
        final RedPacketAmountType amountType = RedPacketAmountType.from(actionSummary.getCount());
        if (amountType.isKnown()) {
            // The timestamp serves as the member id passed to the name lookup.
            final long charge = actionSummary.getTimestamp();
            final String name = GroupMemberStore.getInstance().getMemberName(groupId, charge);
            final AlipayCollectPacket.AlipayCollectDetails details = new AlipayCollectPacket.AlipayCollectDetails(charge, name);
            return new AlipayCollectPacket(actionSummary.getName(), amountType, details);
        } else {
            // A single shared instance is returned, not a new object, so callers must not expect
            // distinct unknown packets.
            return AlipayCollectUnknown.getInstance();
        }
    }

    public static AlipayCollectMessage convertAlipayRedPacket(final Message2 message, final long groupId) {
        // Same gate as convertRedPacket, but the amount type comes from kind and the member id
        // from the sender's id.
        final RedPacketAmountType amountType = RedPacketAmountType.from(message.getKind());
        if (amountType.isKnown()) {
            final long charge = message.getSender().getId();
            final String name = GroupMemberStore.getInstance().getMemberName(groupId, charge);
            final AlipayCollectPacket.AlipayCollectDetails details = new AlipayCollectPacket.AlipayCollectDetails(charge, name);
            return new AlipayCollectPacket(message.getText(), amountType, details);
        } else {
            return AlipayCollectUnknown.getInstance();
        }
    }

}
