/*
 * Serializes the membership flags of chat members. Each member becomes a one-key config under "s",
 * and toJsonMap renders those configs as strings keyed by each member's entity id.
 */
package app.keyboard.codec;

import app.model.text.ChatMember;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

import java.util.HashMap;
import java.util.Map;

public final class ReadStateCodec {

    public static Map<Long, String> toJsonMap(Iterable<ChatMember> members) {
        Map<Long, String> result = new HashMap<>();
        for (ChatMember member : members) {
            long uid = member.getEntityId();
            String json = toJson(member).toString();
            // If two members share an entity id, the later one overwrites the earlier entry, so
            // the map can hold fewer entries than the input had.
            result.put(uid, json);
        }
        return result;
    }

    public static Config toJson(ChatMember member) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putFlag("s", member.isMember());
        return builder.build();
    }

}
