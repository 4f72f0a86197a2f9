package app.data.mapping;

import app.chat.event3.MemberEvent;
import app.feed.model.FeedEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User id to the remark a sync carries for that user, for ContentStore.saveNames. A later item
 * wins for a repeated id; users without a remark are left out.
 */
public final class IdTextMapper {

    /**
     * The senders' remarks ("rmk", which the initiator keeps as its avatar url).
     */
    public static Map<Long, String> mapAllSignatures(List<? extends FeedEntry> entries) {
        Map<Long, String> remarks = new HashMap<>();
        for (FeedEntry entry : entries) {
            for (MemberEvent item : entry.getItems()) {
                MemberEvent.InitiatorRef sender = item.getInitiator();
                if (sender.hasAvatar()) {
                    remarks.put(sender.getEntityId(), sender.getAvatarUrl());
                }
            }
        }
        return remarks;
    }

    /**
     * The remarks ("referrrmk") of the users the items refer to.
     */
    public static Map<Long, String> mapCardTexts(List<? extends FeedEntry> entries) {
        return mapIdToText(UserCardFilter.userCardsOfGroups(entries));
    }

    public static Map<Long, String> mapIdToText(List<MemberEvent.TargetRef> targets) {
        Map<Long, String> remarks = new HashMap<>();
        for (MemberEvent.TargetRef target : targets) {
            if (target.getAlias().isPresent()) {
                remarks.put(target.getId(), target.getAlias().get());
            }
        }
        return remarks;
    }
}
