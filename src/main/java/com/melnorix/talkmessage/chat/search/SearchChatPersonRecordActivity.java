/*
 * Lists the chat records that PageFacade.listPagesByFolder returns for the room and user ids from
 * the intent, and lets the user pick one. onCreate clears ChatState.chatId, shows a loading
 * indicator and runs loadRecords on a background thread. The result is posted to the main thread
 * either as a one-line not-found list or as a message list. Tapping a record stores its local
 * sequence in ChatState.chatId, sets result code 258 and finishes.
 */
package com.melnorix.talkmessage.chat.search;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.MainThread;
import app.facade.PageFacade;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.search.adapter2.SearchFilterAdapters;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatMessageConverter;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchChatPersonRecordActivity extends ShanLiaoActivityWithBack {

    private RecyclerView recyclerView;
    private com.chad.library.adapter.base.BaseQuickAdapter adapter;
    private SearchFilterAdapters recordAdapter;
    private long userId;
    public long roomId;

    private void showEmptyState() {
        // Shows a single row saying no related chat records were found, through the keyword
        // adapter.
        MainThread.postRunnable(() -> {
            LoadingUtils.dismiss();
            ArrayList<String> list2 = new ArrayList<>();
            list2.add("没有找到相关聊天记录");
            recyclerView.setAdapter(recordAdapter.createKeywordAdapter(list2));
        });
    }

    private void readIntentExtras() {
        // Both ids default to -1 when their extras are missing.
        userId = getIntent().getLongExtra("USER_ID", -1);
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1);
    }

    private void showRecords(List<ChatMessageItem> chatMessages) {
        MainThread.postRunnable(() -> {
            LoadingUtils.dismiss();
            // The first result creates the adapter and its click listener; later results only swap
            // the list in through setList.
            if (adapter == null) {
                adapter = recordAdapter.createMessageAdapter(chatMessages);

                adapter.setOnItemClickListener((adapter, view, position) -> {
                    ChatState.chatId = chatMessages.get(position).getLocalSeq();
                    setResult(258);
                    finish();

                });
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setList(chatMessages);
            }
        });
    }

    private void loadRecords() {
        // Runs on the background thread started in onCreate; all view work happens in the posted
        // runnables.
        List<ChatMessageItem> chatMessages = ChatMessageConverter.toChatMessages(PageFacade.getInstance().listPagesByFolder(roomId, userId));
        if (chatMessages.isEmpty()) {
            showEmptyState();
        } else {
            showRecords(chatMessages);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_link_filter);
        // Cleared so that only a tap during this visit sets a record id.
        ChatState.chatId = 0;
        recyclerView = findViewById(R.id.rcv_main);
        recordAdapter = new SearchFilterAdapters();
        readIntentExtras();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setShanliaoTitle(getString(R.string.group_group_records));
        LoadingUtils.showLoading(getContext());
        IoController.getInstance().runOnBackground(this::loadRecords);
    }
}
