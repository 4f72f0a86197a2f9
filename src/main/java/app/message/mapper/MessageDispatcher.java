/*
 * Routes a removal config to one of three mappers by its remove reason and returns the result as a
 * RemovalFlag.
 */
package app.message.mapper;

import static app.settings3.Settings.getIntOrDefault;

import app.chat.event3.NonRemovable;
import app.chat.event3.RemovalFlag;
import message.content.RemoveReason;
import app.settings3.Config;

public final class MessageDispatcher {

    public static RemovalFlag mapMessage(Config params) {
        final RemoveReason reason = resolveType(params);
        switch (reason) {
            case REVOKE:
                return GroupMessageMapper.mapMessage(params);
            case REMOVE_BY_SUPERVISOR:
                return SimpleMessageMapper.mapMessage(params);
            case REMOVE_BY_MYSELF:
                return MessageMapper.mapMessage(params);
        }
        // Any reason other than the three listed, such as UNKNOWN, falls through to the
        // NonRemovable instance.
        return NonRemovable.getInstance();
    }

    private static RemoveReason resolveType(Config params) {
        // A config without "tp" falls back to the value of UNKNOWN before it is resolved.
        final int typeId = getIntOrDefault(params, "tp", RemoveReason.UNKNOWN.getValue());
        return RemoveReason.from(typeId);
    }
}
