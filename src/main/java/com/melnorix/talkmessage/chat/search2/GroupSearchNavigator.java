/*
 * Group-chat search navigation. Search and page loading both run on the IO controller and post
 * their results back to the main thread. Search stores the matching ids in the shared selectedIds
 * list and then refreshes the counter. Page loading fetches messages around the current hit,
 * converts them through the group chat activity, flags the hits and hands the list to that
 * activity. Every activity call casts to GroupChatActivity, so the navigator must be given that
 * activity.
 */
package com.melnorix.talkmessage.chat.search2;

import app.cache.MainThread;
import app.facade.PageFacade;
import c.h.b.l.chat.Chat;
import app.util.collect.ExecutableTask;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.task.IoController;

import java.util.List;

public class GroupSearchNavigator extends SearchNavigator {

    @Override
    public void setupSearchBar() {
        super.setupSearchBar();
        ((GroupChatActivity) activity).getOverlayLayout();
    }

    public void search(final String key) {
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                ImmutableList<Long> ids = PageFacade.getInstance().fetchIds(GroupSearchNavigator.this.sessionId, key);
                // The previous hits are replaced wholesale; the counter and buttons change only
                // after the post below reaches the main thread.
                selectedIds.clear();
                selectedIds.addAll(ids);
                // updateCounter touches views, so it runs on the main thread and shows either "no
                // results" or the first hit through refreshNavigation.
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
                // The page is anchored on the current hit's id and passes 29 and 30 with the
                // default PAGE_SIZE of 30.
                ImmutableList<Chat> chats = PageFacade.getInstance().listPageRange(
                        GroupSearchNavigator.this.sessionId, GroupSearchNavigator.this.getCurrentId(),
                        GroupSearchNavigator.PAGE_SIZE - 1, GroupSearchNavigator.PAGE_SIZE);

                final List<ChatMessageItem> messages = ((GroupChatActivity) activity).convertMessages(chats);

                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // mark the loaded messages that are search hits
                        for (ChatMessageItem msg : messages) {
                            for (Long id : GroupSearchNavigator.this.selectedIds) {
                                // setSilent(true) is how a hit is flagged on an item;
                                // clearSelection sets it back to false on every adapter item.
                                if (msg.getLocalSeq() == id) msg.setSilent(true);
                            }
                        }

                        ((GroupChatActivity) activity).onLocalMessagesLoaded(messages);
                    }
                });
            }
        });
    }

    /**
     * Receives the adapter index that refreshResults finds for the current hit.
     */
    @Override
    public void scrollToPosition(int pos) {
        ((GroupChatActivity) activity).scrollListTo(pos);
    }
}
