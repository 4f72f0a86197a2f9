package app.data.mapping;

import app.chat.event3.MemberEvent;
import app.feed.model.FeedEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of every entry that carry an original sender (avatar), in entry order.
 */
public final class PresentItemCollector {

    public static List<MemberEvent> collectAllPresent(List<? extends FeedEntry> entries) {
        List<MemberEvent> result = new ArrayList<>();
        for (FeedEntry entry : entries) {
            for (MemberEvent item : entry.getItems()) {
                if (item.getAvatar().isPresent()) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
