/*
 * Builds a QuitGroupEvent listing the names of members who left, leaving out the current user's
 * own id. Input is either a QuitGroupAction's members, with the id read from getTimestamp, or a
 * MemberEvent's targets. Names come from GroupMemberStore, with ContentStore titles and carried
 * labels or names as fallbacks. The order of those sources differs between the two methods.
 */
package app.message.convert.member;

import app.chat.event3.MemberEvent;
import app.group.event.QuitGroupAction;
import app.model.item.ItemController;
import app.chat.client.model.TimestampedLabel;
import app.state.SettingsStore;
import app.sync.ContentStore;
import app.sync.GroupMemberStore;
import com.google.common.base.Strings;
import im.group.event.QuitGroupEvent;

import java.util.ArrayList;
import java.util.List;

public final class OtherNameListConverter {
    public static QuitGroupEvent convertOtherNames(final QuitGroupAction quitGroupAction,
                                                   final long groupId) {
        final long selfId = SettingsStore.getInstance().getUserId();
        final ItemController config = getConfig();
        final List<String> groupMemberNames = new ArrayList<>();
        final GroupMemberStore relationshipKit = getKit();
        for (final TimestampedLabel groupMember : quitGroupAction.getMembers()) {
            final long charge = groupMember.getTimestamp();
            // The current user is skipped, so a quit list holding only the user's own id yields an
            // empty event.
            if (charge != selfId) {
                final String groupMemberName;
                // With a relation, the carried label is never consulted: the order is the store
                // name, then the title from ContentStore.
                if (relationshipKit.hasRelation(charge, groupId)) {
                    groupMemberName = relationshipKit.findName(groupId, charge).or(
                            config.getTitleOf(charge));
                } else {
                    // Without a relation, the member's label is tried between the store name and
                    // the title; the chained or calls take the first one present.
                    groupMemberName = relationshipKit.findName(groupId, charge).
                            or(groupMember.getLabel()).or(
                            config.getTitleOf(charge));
                }
                // A null or empty result is dropped, so members with no name from any source are
                // left out.
                if (!Strings.isNullOrEmpty(groupMemberName)) {
                    groupMemberNames.add(groupMemberName);
                }
            }
        }
        return new QuitGroupEvent(groupMemberNames);
    }

    public static QuitGroupEvent convertOtherNamesFromEvent(final MemberEvent messageContainer) {
        final long selfId = SettingsStore.getInstance().getUserId();
        final long groupId = messageContainer.getChatId();
        final List<String> groupMemberNames = new ArrayList<>();
        final ItemController config = getConfig();
        final GroupMemberStore relationshipKit = getKit();
        for (final MemberEvent.TargetRef ref : messageContainer.getTargets()) {
            final long charge = ref.getId();
            if (charge != selfId) {
                final String groupMemberName;
                // An empty profile means the target's own name is used; otherwise the group
                // store's member name is used.
                if (config.getItemOf(charge).isEmpty()) {
                    groupMemberName = ref.getName();
                } else {
                    groupMemberName = relationshipKit.getMemberName(groupId, charge);
                }
                // A present alias overrides the name chosen above. No empty check follows, so
                // every non-self target adds exactly one entry.
                groupMemberNames.add(ref.getAlias().or(groupMemberName));
            }
        }

        return new QuitGroupEvent(groupMemberNames);
    }

    private static GroupMemberStore getKit() {
        return GroupMemberStore.getInstance();
    }

    private static ContentStore getConfig() {
        return ContentStore.getInstance();
    }
}
