/*
 * Turns a group's member links into roster models (official, general or bot members) for display.
 * toModels collects the link ids, loads their cached profiles in one batch, then walks the links
 * in order. The current user is built from settings, and every other member is sent by profile
 * type to one of the per-type builders. Display names prefer the member's nickname in the group
 * from GroupMemberStore and otherwise fall back to a ContentStore title or the profile's display
 * name.
 */
package app.member.mapper;

import app.chat.list2.ConversationCache;
import app.order.model.ItemList;
import app.order.model.OrderEditor;
import app.order.model.OrderState;
import app.privacy.ProfileInfo;
import app.state.SettingsStore;
import app.sync.ContentStore;
import app.sync.GroupMemberStore;
import app.util.ids.UserIds;
import group.roster.BotMember;
import group.roster.GeneralMember;
import group.roster.GroupMember;
import group.roster.OfficialMember;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConversationMapper {
    /**
     * Picks a builder by profile type and casts the summary to that type's class. A type outside
     * the three cases leaves the result absent, and toModels then drops that member.
     */
    private static Optional<? extends GroupMember> toOptionalModel(long parentId, ProfileInfo summary, boolean isMuted) {
        Optional<? extends GroupMember> result = Optional.absent();
        switch (summary.getType()) {
            case OFFICIAL:
                result = Optional.of(toOfficialModel((OrderEditor) summary, parentId, isMuted));
                break;
            case GENERAL:
                result = Optional.of(toGeneralModel((OrderState) summary, parentId, isMuted));
                break;
            case BOT:
                result = Optional.of(toBotModel((ItemList) summary, parentId, isMuted));
                break;
        }
        return result;
    }

    /**
     * The room name is the member's nickname in this group if one exists, otherwise the
     * ContentStore title. The bot's own name becomes the username.
     */
    private static BotMember toBotModel(ItemList bot, long parentId, boolean isMuted) {
        long id = bot.getEntityId();
        String roomName = getDisplayName(parentId, id);
        String username = bot.getName();
        return new BotMember(id, roomName, username, isMuted);
    }

    /**
     * Builds the current user from local settings rather than from the profile cache. It passes
     * true as the fourth constructor argument, where toGeneralModel passes the profile's
     * isAnonymous().
     */
    private static GeneralMember toRoomModel(SettingsStore user, long parentId, boolean isMuted) {
        String label = user.findNickname(parentId).or(user.getDisplayName());
        String roomTag = user.getTitle();
        return new GeneralMember(user.getSelfId(), label, roomTag, true, isMuted);
    }

    /**
     * The fallback is the profile's own display name, not the ContentStore title that the bot and
     * official builders use.
     */
    private static GeneralMember toGeneralModel(OrderState user, long parentId, boolean isMuted) {
        long id = user.getEntityId();
        Optional<String> name = findNickname(parentId, id);
        return new GeneralMember(id, name.or(user.getDisplayName()), user.getLabel(), user.isAnonymous(), isMuted);
    }

    /**
     * groupId plays the same role as parentId in the other builders.
     */
    private static OfficialMember toOfficialModel(OrderEditor user, long groupId, boolean isMuted) {
        long id = user.getEntityId();
        String name = getDisplayName(groupId, id);
        String accountName = user.getLabel();
        boolean override = user.isAnonymous();
        return new OfficialMember(id, name, accountName, override, isMuted);
    }

    /**
     * Output keeps the order of values, and duplicate members give duplicate entries. Members with
     * no cached profile, or with an unmapped type, are dropped. The current user is built from
     * SettingsStore, and their muted flag comes from GroupMemberStore.hasEntry, not from the member's
     * isMuted.
     */
    public static List<GroupMember> toModels(long parentId, ImmutableList<app.model.group.GroupMember> values) {
        // The set removes repeated ids so each profile is requested once. The loop below still
        // walks every link, repeats included.
        Set<Long> ids = new HashSet<>(UserIds.toIds(values));
        Map<Long, ProfileInfo> cache = ConversationCache.getInstance().loadEntries(ids);
        List<GroupMember> result = new ArrayList<>();
        // Read once before the loop, so every link is compared with the same id.
        long ownerId = getOwnerId();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            app.model.group.GroupMember memberLink = (app.model.group.GroupMember) iterator.next();
            if (memberLink.getEntityId() == ownerId) {
                result.add(toRoomModel(SettingsStore.getInstance(), parentId, GroupMemberStore.getInstance().hasEntry(parentId, ownerId)));
            } else {
                // A member with no entry in the loaded map is skipped without error.
                ProfileInfo summary = cache.get(Long.valueOf(memberLink.getEntityId()));
                if (summary != null) {
                    Optional<? extends GroupMember> member = toOptionalModel(parentId, summary, memberLink.isMuted());
                    if (member.isPresent()) {
                        result.add(member.get());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Guava's Optional.or evaluates its argument eagerly, so the ContentStore title is looked up
     * even when a nickname is found.
     */
    private static String getDisplayName(long parentId, long id) {
        return findNickname(parentId, id).or(ContentStore.getInstance().getTitle(id));
    }

    private static long getOwnerId() {
        return SettingsStore.getInstance().getSelfId();
    }

    private static Optional<String> findNickname(long parentId, long id) {
        return GroupMemberStore.getInstance().findName(parentId, id);
    }
}
