/*
 * Builds a GroupUidEvent by parsing the member event's title with the BlAuth parser and wrapping
 * the result in a LikeReaction. A ConfigException from the parser propagates.
 */
package app.chat.call.mapper;

import app.auth.parser.BlAuthParser;
import app.chat.event3.MemberEvent;
import app.chat.reaction.LikeReaction;
import app.group.event.GroupUidEvent;
import app.settings3.ConfigException;

public final class AudioStatusMapper {

     public static GroupUidEvent toAudioStatus(MemberEvent memberEvent) throws ConfigException {
         return new LikeReaction(BlAuthParser.parseBlAuth(memberEvent.getTitle()));
     }

}
