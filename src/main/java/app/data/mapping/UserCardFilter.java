package app.data.mapping;

import app.chat.event3.MemberEvent;
import app.feed.model.FeedEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The users the items of a sync refer to ("referobj"), over every entry in item order.
 */
public final class UserCardFilter {

    public static List<MemberEvent.TargetRef> userCardsOfGroups(List<? extends FeedEntry> entries) {
        List<MemberEvent.TargetRef> targets = new ArrayList<>();
        for (FeedEntry entry : entries) {
            for (MemberEvent item : entry.getItems()) {
                targets.addAll(item.getTargets());
            }
        }
        return targets;
    }
}
