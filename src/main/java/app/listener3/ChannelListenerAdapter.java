/*
 * No-op ChatEventListener callbacks that subclasses override selectively. Because the class
 * extends ListenerAdapter, a subclass is also a MediaEventListener and inherits the empty onMedia
 * callbacks that BaseEventDispatcher invokes. No body here does anything, so an event that is not
 * overridden is simply dropped.
 */
package app.listener3;

import app.listener2.ChatEventListener;
import app.model.event.ChatEvent;
import app.model.event.chat.ChatClearedEvent;
import app.model.event.chat.ChatMessageEvent;
import app.model.event.chat.InviteReceivedEvent;
import app.model.event.chat.MutedEvent;
import app.model.event.chat.PollVotedEvent;
import app.model.event.chat.RoomUpdatedEvent;
import app.model.event.chat.StickerSentEvent;
import app.model.event.member.MemberJoinedEvent;
import app.model.event.message.MessageEditedEvent;
import app.model.event.file.FileReceivedEvent;

// 接口实现的适配器 用于 空实现 不会实现所有的接口方法
public abstract class ChannelListenerAdapter extends ListenerAdapter
                                          implements ChatEventListener {

    @Override
    public void onProfileChanged(ChatMessageEvent event) {
    }

    @Override
    public void onRoomUpdated(RoomUpdatedEvent event) {
    }

    @Override
    public void onPollVoted(PollVotedEvent event) {
    }

    /**
     * Takes a ChatEvent, the same type ChatEventDispatcher builds for a recall, although that
     * dispatcher hands it to onContactChanged instead.
     */
    @Override
    public void onMessageRecalled(ChatEvent event) {
    }

    @Override
    public void onInviteReceived(InviteReceivedEvent event) {
    }

    @Override
    public void onMessageEdited(MessageEditedEvent event) {
    }

    @Override
    public void onStickerSent(StickerSentEvent event) {
    }

    @Override
    public void onChatCleared(ChatClearedEvent event) {
    }

    @Override
    public void onMemberJoined(MemberJoinedEvent event) {
    }

    @Override
    public void onMuted(MutedEvent event) {
    }

    @Override
    public void onFileReceived(FileReceivedEvent event) {
    }

}
