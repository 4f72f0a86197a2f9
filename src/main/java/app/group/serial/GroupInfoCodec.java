/*
 * Converts a GroupCard to and from its config form. decode parses JSON text and reads the group
 * id, title, optional name and description, then the member list; absent optionals reach GroupCard
 * as nulls through orNull. encode writes the same keys back, with one nested config per member.
 * The key "pt" is used at two levels: on the card it holds the description, and inside each member
 * it holds the avatar URL.
 */
package app.group.serial;

import app.chat.event.card.GroupCard;
import app.chat.event.card.GroupCard.GroupMember;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class GroupInfoCodec {
    public static GroupCard decode(String json) throws ConfigException {
        Config card = ConfigRegistry.parse(json);
        long groupId = Settings.getLong(card, "rid");
        String title = Settings.getStringOrEmpty(card, "hash");
        Optional<String> name = Settings.getStringOptional(card, "rn");
        Optional<String> description = Settings.getStringOptional(card, "pt");
        ImmutableList<GroupMember> members = decodeMembers(card);

        return new GroupCard(groupId, title,
                name.orNull(), description.orNull(), members);
    }

    private static GroupMember decodeMember(Config json) {
        String userName = Settings.getStringOrEmpty(json, "unk");
        Optional<String> avatarUrl = Settings.getStringOptional(json, "pt");

        return new GroupMember(userName, avatarUrl.orNull());
    }

    private static ImmutableList<GroupMember> decodeMembers(Config json) {
        ImmutableList.Builder<GroupMember> builder = new ImmutableList.Builder<>();
        // A card without "jml" decodes to an empty member list instead of failing. Members keep
        // the array's order; for example, a three-element array gives members read from indexes 0,
        // 1 and 2 in turn.
        if (json.hasKey("jml")) {
            ConfigArray dialArray = Settings.getConfigArray(json, "jml");
            for (int i = 0; i < dialArray.length(); i++) {
                // Each array element is read as a nested config, and decodeMember takes the user
                // name and optional avatar URL from it.
                builder.add(decodeMember(Settings.getConfig(dialArray, i)));
            }
        }

        return builder.build();
    }

    public static Config encode(GroupCard groupCard) {
        ConfigBuilder b = new ConfigBuilder();
        b.putLong("rid", groupCard.getGroupId());
        b.putNullableString("hash", groupCard.getTitle());
        b.putOptionalString("rn", groupCard.getName().orNull());
        b.putOptionalString("pt", groupCard.getOptionalDescription().orNull());
        // The "jml" array is written even when the card has no members, so decode finds an empty
        // array rather than a missing key; both cases give an empty list.
        b.putArray("jml", encodeMembers(groupCard.getMembers()));
        return b.build();
    }

    private static Config encodeMember(GroupMember member) {
        ConfigBuilder b = new ConfigBuilder();
        b.putNullableString("unk", member.getUserName());
        b.putOptionalString("pt", member.getOptionalAvatarUrl().orNull());
        return b.build();
    }

    private static ConfigArray encodeMembers(Iterable<GroupMember> members) {
        ConfigArray members2 = ConfigLoader.createArray();
        // Members are appended in the iterable's order, and decodeMembers keeps that order when
        // reading them back.
        for (GroupMember member : members) {
            members2.put(encodeMember(member));
        }

        return members2;
    }
}
