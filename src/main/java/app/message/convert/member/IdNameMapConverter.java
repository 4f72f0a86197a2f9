/*
 * Builds a MemberKickedOutEvent that maps kicked member ids to names, from either a
 * MemberKickedOutOfGroup or a MemberEvent's targets. Entries are stored in a HashMap, so iteration
 * order is not kept and a repeated id keeps only its last name.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.MemberKickedOutOfGroup;
import app.model.item.ItemController;
import app.privacy.ProfileInfo;
import app.state.SettingsStore;
import app.sync.ContentStore;
import app.util.collect.StringUtils;
import im.group.event.MemberKickedOutEvent;

import java.util.HashMap;
import java.util.Map;

public final class IdNameMapConverter {
    public static MemberKickedOutEvent convertIdNameMap(final MemberKickedOutOfGroup kickedOutOfGroup) {
        final ItemController config = getConfig();
        final Map<Long, String> names = new HashMap<>();
        for (final Long charge : kickedOutOfGroup.getUids()) {
            final String name = config.getTitleOf(charge);
            // Ids with an empty title are left out of the map entirely, so the map can hold fewer
            // entries than there are uids.
            if (!StringUtils.isEmpty(name)) {
                names.put(charge, name);
            }
        }

        return new MemberKickedOutEvent(names);
    }

    public static MemberKickedOutEvent convertIdNameMapFromEvent(final MemberEvent messageContainer) {
        final long selfId = SettingsStore.getInstance().getUserId();
        final Map<Long, String> names = new HashMap<>();
        final ItemController config = getConfig();
        for (final MemberEvent.TargetRef target : messageContainer.getTargets()) {
            final long charge = target.getId();
            // The current user is matched by id and named from SettingsStore; other targets use
            // their profile display name, or the target's own name when the profile is empty.
            if (charge != selfId) {
                final ProfileInfo info = config.getItemOf(charge);
                final String name = info.isEmpty() ? target.getName() : info.getDisplayName();
                names.put(charge, name);
            } else {
                names.put(charge, SettingsStore.getInstance().getUserName());
            }
        }
        return new MemberKickedOutEvent(names);
    }

    private static ContentStore getConfig() {
        return ContentStore.getInstance();
    }
}
