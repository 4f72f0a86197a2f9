/*
 * Private-chat search navigation. It follows the same steps as the group variant but uses
 * MessageRepository for ids and pages. Search replaces the shared selectedIds on the IO
 * controller, then updates the counter on the main thread. Page loading fetches messages around
 * the current hit and converts them through PersonalChatActivity. It flags the hits in that list
 * and passes it to the activity's loadMessages.
 */
package com.melnorix.talkmessage.chat.search2;

import app.cache.MainThread;
import app.facade.MessageRepository;
import chat.conversation.PrivateConversation;
import app.util.collect.ExecutableTask;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.task.IoController;

import java.util.List;

public class PersonalSearchNavigator extends SearchNavigator {

    public void search(final String key) {
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                ImmutableList<Long> ids = MessageRepository.getInstance()
                        .fetchIds(PersonalSearchNavigator.this.sessionId, key);
                // Earlier hits are dropped before the new ids are added; position is not touched
                // here, because searchTask already reset it through clearSelection.
                selectedIds.clear();
                selectedIds.addAll(ids);
                // The counter is updated after posting to the main thread, because it changes
                // views.
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        updateCounter();
                    }
                });
            }
        });
    }

    @Override
    public void loadMessages() {
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                // The page is keyed on the current hit's id; with the default PAGE_SIZE of 30 the
                // last two arguments are 29 and 30.
                ImmutableList<PrivateConversation> msgs = MessageRepository.getInstance().listPage(
                        PersonalSearchNavigator.this.sessionId, PersonalSearchNavigator.this.getCurrentId(),
                        PersonalSearchNavigator.PAGE_SIZE - 1, PersonalSearchNavigator.PAGE_SIZE);
                // Conversion runs on the IO thread; only the flagging and hand-off below run on
                // the main thread.
                final List<ChatMessageItem> chatMessages = ((PersonalChatActivity) activity).convertToMessages(msgs);

                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // mark the loaded messages that are search hits
                        for (ChatMessageItem msg : chatMessages) {
                            for (Long id : selectedIds) {
                                // Each loaded message whose local sequence equals any hit id is
                                // flagged silent, which marks it as a search result.
                                if (msg.getLocalSeq() == id) msg.setSilent(true);
                            }
                        }

                        ((PersonalChatActivity) activity).loadMessages(chatMessages);
                    }
                });
            }
        });
    }

    @Override
    public void scrollToPosition(int pos) {
        // No cast is needed here because scrollListTo is called on the base ChatActivity.
        activity.scrollListTo(pos);
    }
}
