/*
 * Parses the member event's title as a config, reads a token id from it and wraps that id in a
 * GroupOwnerChanged event.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.GroupOwnerChanged;
import app.log.AsyncLog;
import app.payment.parse.TokenParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.EmptyConfig;

public final class CallDurationMapper {

    public static GroupOwnerChanged toCallDuration(MemberEvent memberEvent) {
        // This default is used when parsing fails: the ConfigException is logged rather than
        // thrown, and the token id is read from this empty config instead.
        Config params = EmptyConfig.getInstance();
        try {
            params = ConfigRegistry.parse(memberEvent.getTitle());
        } catch (ConfigException ex) {
            AsyncLog.exception(ex);
        }
        long tokenId = TokenParser.readTokenId(params);
        return new GroupOwnerChanged(tokenId);
    }
}
