/*
 * Searches the text messages of one conversation whose id, keyword and chat type arrive in the
 * intent, and lists the hits with the keyword highlighted. onCreate binds views, builds the
 * adapter, attaches listeners and then calls initData. That order matters because searchRecords
 * uses recordAdapter, and filling the box in initData already fires the watcher. Searches run on
 * the calling thread on every edit. Tapping a hit records it in the shared SearchSession singleton
 * and opens the group or personal chat at that message.
 */
package com.melnorix.talkmessage.chat.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Explode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.message.model.MessageContent;
import app.chat.type.ChatType;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.search.adapter2.SearchFilterAdapters;
import com.melnorix.talkmessage.chat.search.model.SearchSession;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ChatMessageConverter;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchDetialChatRecordActivity extends ShanLiaoActivityWithBack {

    /**
     * Bound in initView, so every view field is null until onCreate has run it.
     */
    TextView cancelButton;
    ImageView clearButton;
    AppCompatEditText searchInput;
    LinearLayout emptyLayout;
    LinearLayout contentLayout;
    RecyclerView resultList;


    /**
     * Starts as the intent keyword and is overwritten with the trimmed box text when a hit is
     * tapped.
     */
    private String keyword;
    private boolean isGroupChat;
    /**
     * Conversation being searched; it is -1 when the intent carries no id.
     */
    private long searchId;
    /**
     * searchRecords replaces this reference with each query's result list.
     */
    private List<ChatMessageItem> records = new ArrayList<>();
    /**
     * Shared singleton that receives the tapped hit's ids and keyword before a chat is opened.
     */
    SearchSession searchLogger = SearchSession.getInstance();

    private BaseQuickAdapter recordAdapter;

    private SearchFilterAdapters searchAdapter;


    /**
     * Tapping a hit writes its getLocalSeq, getSceneId and the current trimmed text into
     * searchLogger. Group hits then open GroupChatActivity keyed by getClientTime. Private hits
     * open PersonalChatActivity with the entity id of the hit's conversation session. Both intents
     * carry the message id, the server-time cursor and a flag to return to the previous page.
     */
    private void initAdapter() {
        searchAdapter = new SearchFilterAdapters();
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        recordAdapter = searchAdapter.createHighlightMessageAdapter(records);
        resultList.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener((adapter, view, position) -> {
            ChatMessageItem searchResult = (ChatMessageItem) adapter.getItem(position);
            searchLogger.setChatId(searchResult.getLocalSeq());
            searchLogger.setTitle(searchResult.getSceneId());
            keyword = searchInput.getText().toString().trim();
            searchLogger.setKeyword(keyword);
            if (isGroupChat) {
                Intent intent = new Intent(this, GroupChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", searchResult.getClientTime());
                intent.putExtra("INTENT_KEY_MESSAGE_UUID", searchResult.getSceneId());
                intent.putExtra("MESSAGE_CURSOR", searchResult.getServerTime());
                intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE",true);
                gotoActivity(intent);
            } else {
                Intent intent = new Intent(this, PersonalChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", ChatManager.getInstance().getSessionInfo(searchResult.getConversationId()).getEntityId());
                intent.putExtra("INTENT_KEY_MESSAGE_UUID", searchResult.getSceneId());
                intent.putExtra("MESSAGE_CURSOR", searchResult.getServerTime());
                intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE",true);

                gotoActivity(intent);
            }
        });
    }

    /**
     * Places the cursor at the end of the text and shows the clear button and emptyLayout only for
     * non-empty text. keyword must not be null here, because length() is called on it.
     */
    private void initData() {
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        UiUtils.setVisibleOrGone(!Strings.isNullOrEmpty(searchInput.getText().toString()), clearButton);
        UiUtils.setVisibleOrGone(!Strings.isNullOrEmpty(searchInput.getText().toString()), emptyLayout);
        applyKeyword(keyword);
    }

    /**
     * On API 21 and up, sets a 200 ms explode exit transition before binding views.
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode slide = new Explode();
            slide.setDuration(200);
            getWindow().setExitTransition(slide);
        }
        cancelButton = findViewById(R.id.cancel_btn);
        clearButton = findViewById(R.id.search_clear_btn);
        searchInput = findViewById(R.id.search_input);
        emptyLayout = findViewById(R.id.search_empty_layout);
        contentLayout = findViewById(R.id.content_layout);
        resultList = findViewById(R.id.chat_record_list);
    }

    /**
     * The hint is reset on every call, because the cancel button blanks it.
     */
    private void applyKeyword(String keyword) {
        searchInput.setHint(getResources().getString(R.string.search_chat_file_hint));
        searchRecords(keyword);
    }

    /**
     * Group chats query PageFacade.searchPagesFull; private chats query
     * MessageRepository.searchByText, and searchId is passed again for the time conversion. Both
     * queries are limited to TEXT content, so typing "hi" lists only text messages matching "hi".
     */
    private void searchRecords(String keyword) {
        records.clear();
        if (isGroupChat) {
            records = ChatMessageConverter.toChatMessages(PageFacade.getInstance().searchPagesFull(searchId, keyword, ImmutableSet.of(MessageContent.ContentType.TEXT)));
        } else {
            records = ChatMessageConverter.toChatMessagesWithTime(MessageRepository.getInstance().searchByText(searchId, keyword, ImmutableSet.of(MessageContent.ContentType.TEXT)), searchId);
        }
        // Every hit is tagged with the keyword it was found with.
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setTag(keyword);
        }
        // records now points to the list returned by the query, so the adapter has to be handed
        // that list.
        recordAdapter.setNewData(records);
        recordAdapter.notifyDataSetChanged();
    }


    /**
     * After each edit the watcher shows emptyLayout and the clear button only for non-empty text
     * and searches again, even when the text is empty.
     */
    void setupListeners() {

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UiUtils.setVisibleOrGone(!Strings.isNullOrEmpty(s.toString()), emptyLayout);
                clearButton.setVisibility(Strings.isNullOrEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                applyKeyword(s.toString());
            }
        });
        // Clearing the text here fires the watcher once more before onBackPressed leaves the
        // screen.
        cancelButton.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            searchInput.setText("");
            searchInput.setHint("");
            clearButton.setVisibility(View.GONE);
            onBackPressed();
        });
        // Going through setText lets the watcher update visibility and rerun the search with "".
        clearButton.setOnClickListener(v -> searchInput.setText(""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_global);
        setContentViewFullScreenMode(true);

        // The extras must be read before initData, which uses keyword, searchId and isGroupChat.
        searchId = getIntent().getLongExtra("INTENT_KEY_SEARCH_GLOBAL_SEARCH_ID", -1);
        keyword = getIntent().getStringExtra("INTENT_KEY_SEARCH_GLOBAL_KEYWORD");
        // A missing room type defaults to private, so any value other than GROUP_CHAT's is treated
        // as a private chat.
        isGroupChat = getIntent().getIntExtra("INTENT_KEY_SEARCH_GLOBAL_ROOM_TPYE", ChatType.PRIVATE_CHAT.getValue()) == ChatType.GROUP_CHAT.getValue();
        initView();
        initAdapter();
        setupListeners();
        initData();
    }

    /**
     * The keyboard is shown each time the window regains focus, for example on returning from an
     * opened chat.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            KeyboardUtils.showKeyboard(getContext(), searchInput);
        }

    }

}
