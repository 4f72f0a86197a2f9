/*
 * Reads a chat's type from an enveloped payload into a StatusHolder and returns that same holder.
 * For group chats only, it also parses the body with ChatMessageFactory and stores the result as
 * the holder's extra.
 */
package app.settings.parse;

import app.net.parse.ChatMessageFactory;
import app.chat.settings.StatusHolder;
import app.chat.type.GroupType;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import com.google.common.base.Optional;

public final class GroupInfoParser extends ConfigParser {

    public static StatusHolder parseGroupInfo(String payload, StatusHolder holder) throws ConfigException {
        final var envelope = ConfigParser.decodeEnvelope(payload);
        final var body = ConfigParser.unwrapConfig(envelope);

        // getIntSwapped takes the key first and the config second, the reverse of the other
        // Settings getters used here. For non-group types setExtra is not called, so any earlier
        // extra remains.
        final var status = GroupType.from(Settings.getIntSwapped("tp", body));

        holder.setStatus(status);

        if (status == GroupType.GROUP) {// 群聊天
            final var optional = Optional.of(ChatMessageFactory.parse(body));
            holder.setExtra(optional);
        }

        return holder;
    }
}
