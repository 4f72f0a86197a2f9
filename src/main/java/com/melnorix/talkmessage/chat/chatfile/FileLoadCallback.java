/*
 * Runs on the main thread once a FileLoadTask has filled in file sizes, and turns the task's
 * grouped messages into the tab's row list. It copies the task's loading flag onto the tab, then
 * builds one header row followed by that group's file rows for each map entry. It hands the list
 * to the adapter, prunes empty groups and shows the empty view when no rows remain.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.view.View;

import app.chat.message3.TextMessage;
import com.melnorix.talkmessage.chat.conversation.ChatItemHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class FileLoadCallback implements Runnable {
    final FileLoadTask task;

    FileLoadCallback(FileLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        // Set before the empty-map return, so loadMoreIfAtBottom sees the new flag even when the
        // batch is empty.
        task.tab.loading = task.loading;
        if(task.map == null || task.map.size() == 0) {
            if(task.tab.adapter.isEmpty()) {
                task.tab.emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        task.tab.emptyView.setVisibility(View.GONE);
        Iterator<Map.Entry<Long, List<TextMessage>>> it = task.map.entrySet().iterator();
        // Cleared, so each batch replaces the shown rows; two groups of 3 and 1 files give [H(3),
        // f, f, f, H(1), f].
        task.tab.loadedItems.clear();
        while (it.hasNext()) {
            Map.Entry<Long, List<TextMessage>> next = it.next();
            List<ChatItemHolder> items = new ArrayList<>();
            List<TextMessage> messages = next.getValue();
            // placeholder message carrying only the section date
            TextMessage empty = new TextMessage(0, 0, messages.get(0).getExpireTime(),
                    "", "", 0, "", null, null, "", "", 0, null);
            // The header's expire time is taken from the group's first message, so every group
            // list must be non-empty or get(0) throws.
            ChatItemHolder sectionHolder = new ChatItemHolder(empty, 1);
            sectionHolder.setCount(messages.size());
            task.tab.loadedItems.add(sectionHolder);
            for(int j = 0; j < messages.size(); j++) {
                items.add(new ChatItemHolder(messages.get(j), 0));
            }
            task.tab.loadedItems.addAll(items);
        }
        // After this the adapter's rows and loadedItems are one list object, so pruning below also
        // changes loadedItems.
        task.tab.adapter.setItems(task.tab.loadedItems);
        task.tab.adapter.removeEmptyGroups();
        task.tab.adapter.notifyDataSetChanged();

        if(task.tab.adapter.isEmpty()) {
            task.tab.emptyView.setVisibility(View.VISIBLE);
        }

    }
}
