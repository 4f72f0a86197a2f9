/*
 * Builds a TypedGroupEvent of member ids and display names, with the event type given by the
 * caller, from either a GroupEventWithType or a MemberEvent's targets. Names come from profiles in
 * ContentStore. The two methods differ in what they do when a profile is empty.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.GroupEventWithType;
import app.model.item.ItemController;
import app.privacy.ProfileInfo;
import app.sync.ContentStore;
import im.group.event.GroupEventType;
import im.group.event.TypedGroupEvent;

import java.util.ArrayList;
import java.util.List;

public final class DisplayNameListConverter {
    public static TypedGroupEvent convertDisplayNames(final GroupEventWithType groupEventWithType,
                                                      final GroupEventType type) {
        final ItemController config = getConfig();
        final List<Long> ids = new ArrayList<>();
        final List<String> displayNames = new ArrayList<>();

        // Every uid is kept in ids, but a name is added only for a non-empty profile. With uids 1,
        // 2, 3 and no profile for 2, ids is [1, 2, 3] and displayNames holds two names, so index
        // positions no longer match.
        for (final long inviter : groupEventWithType.getUids()) {
            ids.add(inviter);
            final ProfileInfo info = config.getItemOf(inviter);
            if (!info.isEmpty()) {
                final String name = info.getDisplayName();
                displayNames.add(name);
            }
        }

        return new TypedGroupEvent(ids, displayNames, type);
    }

    public static TypedGroupEvent convertDisplayNamesFromEvent(final MemberEvent messageContainer,
                                                               final GroupEventType type) {
        final List<Long> ids = new ArrayList<>();
        final List<String> displayNames = new ArrayList<>();
        final ItemController config = getConfig();

        for (final MemberEvent.TargetRef target : messageContainer.getTargets()) {
            final long inviter = target.getId();
            ids.add(inviter);
            final ProfileInfo info = config.getItemOf(inviter);
            // Falling back to the target's own name adds one name per target, so ids and
            // displayNames stay the same length and line up by index.
            displayNames.add(info.isEmpty() ? target.getName() : info.getDisplayName());
        }
        return new TypedGroupEvent(ids, displayNames, type);
    }

    private static ContentStore getConfig() {
        return ContentStore.getInstance();
    }
}
