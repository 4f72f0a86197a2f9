/*
 * Builds a bomb action by parsing the member event's title with the BbAuth parser and wrapping the
 * result in a BombReaction. A ConfigException from the parser propagates.
 */
package app.chat.call.mapper;

import app.auth.parser.BbAuthParser;
import app.chat.event3.MemberEvent;
import app.chat.reaction.BombReaction;
import app.group.event.BombAction;
import app.settings3.ConfigException;

public final class AudioSettingsMapper {

    public static BombAction toAudioSettings(MemberEvent memberEvent) throws ConfigException {
        return new BombReaction(BbAuthParser.parseBbAuth(memberEvent.getTitle()));
    }
}
