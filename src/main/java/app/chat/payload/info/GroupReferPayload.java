/*
 * Builds a six-key Config from a ShareMessage. getTimestamp goes under msuid, the label under
 * uuid, the start time under mscs, the category's integer value under rmtp, the count under
 * referid and the end time under tuid.
 */
package app.chat.payload.info;

import app.model.message.media.ShareMessage;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class GroupReferPayload {
    public static Config buildGroupReferPayload(ShareMessage message) {
        long userId = message.getTimestamp();
        String label = message.getLabel();
        long startTime = message.getStartTime();
        int categoryValue = message.getCategory().getValue();
        long count = message.getCount();
        long endTime = message.getEndTime();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", userId);
        builder.putString("uuid", label);
        builder.putLong("mscs", startTime);
        builder.putInt("rmtp", categoryValue);
        builder.putLong("referid", count);
        builder.putLong("tuid", endTime);
        return builder.build();
    }
}
