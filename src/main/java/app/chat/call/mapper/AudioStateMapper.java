/*
 * Builds a bomb reference by parsing the member event's title with the BcAuth parser and wrapping
 * the result in a CancelBombReaction. A ConfigException from the parser propagates to the caller.
 */
package app.chat.call.mapper;

import app.auth.parser.BcAuthParser;
import app.chat.event3.MemberEvent;
import app.chat.reaction.CancelBombReaction;
import app.group.event.BombReference;
import app.settings3.ConfigException;

public final class AudioStateMapper {

    public static BombReference toAudioState(MemberEvent memberEvent) throws ConfigException {
        return new CancelBombReaction(BcAuthParser.parseBcAuth(memberEvent.getTitle()));
    }
}
