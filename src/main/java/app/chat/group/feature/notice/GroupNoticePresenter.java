package app.chat.group.feature.notice;

import app.chat.group.GroupChatManager;
import app.chat.search.MessageSender;
import app.conversation.factory.GroupMessageFactory;
import app.event.dispatch.ChatEventDispatcher;
import app.session.SessionBase;
import app.tm.task.TmTask;
import c.h.b.l.chat.Chat;

/**
 * Puts the signed-in user's group chat messages out: over the chat socket as "TM" packets built
 * from the message, as ChatMessageSender does for private chats.
 */
public final class GroupNoticePresenter {

    private static final GroupNoticePresenter INSTANCE = new GroupNoticePresenter();

    public static GroupNoticePresenter getInstance() {
        return INSTANCE;
    }

    private GroupNoticePresenter() {
    }

    /**
     * The message is stored (and cached, and indexed for the chat's search: MessageSender) when
     * store is set, and the group chat listeners hear of it when notify is set, both before the
     * packet goes out.
     */
    public void show(Chat message, boolean store, boolean notify) {
        if (store) {
            GroupChatManager.getInstance().insertAndCacheMessage(message);
            MessageSender.getInstance().sendContent(message);
        }
        if (notify) {
            ChatEventDispatcher.getInstance().notifyProfileEvent(message);
        }
        SessionBase.getInstance().sendMessage(new TmTask(GroupMessageFactory.fromRecord(message)));
    }

    /**
     * A message still being sent is marked failed; one already out is left as it is.
     */
    public void cancel(Chat message) {
        GroupChatManager.getInstance().deleteMessageByUuid(message.getChatId(), message.getUuid());
    }
}
