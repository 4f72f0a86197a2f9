/*
 * Builds a call-packet payload whose shape depends on the packet's sender type. A PRIVATE_CHAT
 * packet yields the common fields only; any other type also gets the member ids under rl and the
 * device uuid under unk. Both branches read the device session value from the SessionHolder
 * singleton.
 */
package app.payload.message;

import app.model.message.media.call.CallPacketBase;
import app.chat.type.ChatType;
import app.config4.SessionHolder;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;

import java.util.List;

public class MessageParams
{
    public static Config toPayload(final CallPacketBase callPacket)
    {
        // Returns early for private chats, so the member list is never read for them.
        if (callPacket.getSenderType() == ChatType.PRIVATE_CHAT) {
            final ConfigBuilder builder = new ConfigBuilder();
            builder.put("msuid", callPacket.getTimestamp());
            builder.putString("devuuid", SessionHolder.getInstance().getValue());
            builder.put("mstuid", callPacket.getSequenceValue());
            builder.putInt("tp", callPacket.getReceiverType());
            builder.putInt("rmtp", callPacket.getSenderType().getValue());
            builder.putString("ver", callPacket.getVersion());
            builder.put("msrid", callPacket.getMsgSid());
            builder.putString("avrid", callPacket.getUuid());
            builder.putInt("r", callPacket.getRoomId());
            return builder.build();
        }
        final ConfigArray array = ConfigRegistry.createArray();
        final List<Long> memberIds = callPacket.getMemberIds();
        // member ids are sent as a comma-separated list
        String s = "";
        // A null member list leaves s empty, so rl is sent as an empty string.
        if (memberIds != null) {
            for (final Long n : memberIds) {
                array.put(n);
                // The first id starts the string and later ones are prefixed with a comma; for
                // example, ids [5, 7, 9] build "5", then "5,7", then "5,7,9".
                if (s.equals("")) {
                    s = "" + n;
                }
                else {
                    s += "," + n;
                }
            }
        }
        final ConfigBuilder builder2 = new ConfigBuilder();
        builder2.put("msuid", callPacket.getTimestamp());
        builder2.putString("devuuid", SessionHolder.getInstance().getValue());
        builder2.put("mstuid", callPacket.getSequenceValue());
        builder2.putInt("tp", callPacket.getReceiverType());
        builder2.putInt("rmtp", callPacket.getSenderType().getValue());
        builder2.putString("ver", callPacket.getVersion());
        builder2.put("msrid", callPacket.getMsgSid());
        builder2.putString("rl", s);
        builder2.putString("avrid", callPacket.getUuid());
        builder2.putInt("r", callPacket.getRoomId());
        // unk is written only in this non-private branch.
        builder2.putString("unk", callPacket.getDeviceUuid());
        return builder2.build();
    }
}
