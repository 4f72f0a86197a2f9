/*
 * Listener for chat-room events. It extends MediaEventListener, so implementers also receive the
 * media ready, removed, processed and failed callbacks. Each method takes one typed event for
 * clears, member joins, invites, room updates, poll votes, stickers, mutes, edits and received
 * files. onProfileChanged takes a ChatMessageEvent, and onMessageRecalled takes the base ChatEvent
 * type.
 */
package app.listener2;

import app.model.event.ChatEvent;
import app.model.event.chat.ChatClearedEvent;
import app.model.event.chat.ChatMessageEvent;
import app.model.event.chat.InviteReceivedEvent;
import app.model.event.chat.MutedEvent;
import app.model.event.chat.PollVotedEvent;
import app.model.event.chat.RoomUpdatedEvent;
import app.model.event.chat.StickerSentEvent;
import app.model.event.file.FileReceivedEvent;
import app.model.event.member.MemberJoinedEvent;
import app.model.event.message.MessageEditedEvent;

public interface ChatEventListener extends MediaEventListener {
    void onChatCleared(ChatClearedEvent event);

    void onProfileChanged(ChatMessageEvent event);

    void onMessageRecalled(ChatEvent event);

    void onMemberJoined(MemberJoinedEvent event);

    void onInviteReceived(InviteReceivedEvent event);

    void onRoomUpdated(RoomUpdatedEvent event);

    void onPollVoted(PollVotedEvent event);

    void onStickerSent(StickerSentEvent event);

    void onMuted(MutedEvent event);

    void onMessageEdited(MessageEditedEvent event);

    void onFileReceived(FileReceivedEvent fileReceivedEvent);
}
