/*
 * Builds a CollectPacket, together with the member's name resolved in GroupMemberStore, from
 * either of two sources: a GroupInfoRecord or a ForwardedMessage. Both methods map their fields to
 * the same constructor slots, so the packet looks the same whichever source produced it.
 */
package app.message.convert;

import app.group.event.GroupInfoRecord;
import app.message.model.collect.CollectMessage;
import app.message.model.collect.CollectPacket;
import app.model.message2.ForwardedMessage;
import app.redpacket.state.RedPacketAmountType;
import app.sync.GroupMemberStore;

public final class NoticeConverter {
    /**
     * Field mapping: group name becomes the packet text, level gives the amount type, and
     * createTime is the id whose name is looked up in groupId. Expire time and flags fill the last
     * two slots.
     */
    public static CollectMessage convertNotice(final GroupInfoRecord groupInfoRecord, final long groupId) {
        final RedPacketAmountType amountType = RedPacketAmountType.from(groupInfoRecord.getLevel());
        final long charge = groupInfoRecord.getCreateTime();
        final String name = GroupMemberStore.getInstance().getMemberName(groupId, charge);
        final CollectPacket.CollectDetails details = new CollectPacket.CollectDetails(charge, name);
        return new CollectPacket(groupInfoRecord.getGroupName(), amountType, details,
                groupInfoRecord.getExpireTime(), groupInfoRecord.getFlags());
    }

    public static CollectMessage convertNoticeFromEvent(final ForwardedMessage forwardedMessage,
                                                        final long groupId) {
        // Same slots as convertNotice: kind, attachment id, text, timestamp and priority stand in
        // for level, createTime, group name, expire time and flags.
        final RedPacketAmountType amountType = RedPacketAmountType.from(forwardedMessage.getKind());
        final long charge = forwardedMessage.getAttachment().getId();
        final String name = GroupMemberStore.getInstance().getMemberName(groupId, charge);
        final CollectPacket.CollectDetails details = new CollectPacket.CollectDetails(charge, name);
        return new CollectPacket(forwardedMessage.getText(), amountType, details, forwardedMessage.getTimestamp(), forwardedMessage.getPriority());
    }
}
