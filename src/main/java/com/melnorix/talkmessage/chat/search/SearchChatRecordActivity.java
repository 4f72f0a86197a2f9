/*
 * Searches one conversation's text messages for the typed keyword and lists the hits. Each text
 * change arrives through SearchTextWatcher and calls applyKeyword, which shows a single tappable
 * keyword row. Tapping that row runs loadMessages on a background thread, which queries the
 * group-page store or the private-message store according to the ROOM_TYPE extra. Results go back
 * to the main thread, either as a highlighted message list or as a language-specific no-result
 * row. Tapping a hit records it in the shared SearchSession and opens the matching chat screen at
 * that message.
 */
package com.melnorix.talkmessage.chat.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.cache.LanguageUtil;
import app.cache.MainThread;
import app.chat.type.ChatType;
import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.message.model.MessageContent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.search.adapter2.SearchFilterAdapters;
import com.melnorix.talkmessage.chat.search.model.SearchSession;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatMessageConverter;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

//聊天記録を検索する
public class SearchChatRecordActivity extends SearchActivity {

    /**
     * Builds every adapter this screen shows: the keyword row, the no-result row and the hit list.
     */
    private SearchFilterAdapters searchAdapter;
    private BaseQuickAdapter messageAdapter;
    /**
     * After applyKeyword this holds exactly one entry: the current text, or an empty string when
     * the text is null or empty.
     */
    List<String> keywords = new ArrayList<>(); // 検索した単語
    private String keyword = "";
    private long userId;
    private boolean isGroupChat;
    /**
     * loadMessages replaces this list on the background thread, and the click listener in
     * showMessageList reads it, so adapter positions index this list.
     */
    private List<ChatMessageItem> messages = new ArrayList<>();
    private SearchSession searchRecordManager = SearchSession.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the static chat id in ChatState, which is state shared outside this screen.
        ChatState.chatId = 0;
        resultRecycler.setVisibility(View.VISIBLE);
        // listView may be null, so it is hidden only when it is present.
        if (listView != null) listView.setVisibility(View.GONE);
        searchAdapter = new SearchFilterAdapters();
        // The extras must be read before any search can run, because loadMessages depends on
        // isGroupChat and userId.
        readIntentExtras();
        resultRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        placeholder();
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    private void placeholder() {
    }

    /**
     * Runs on every text change, but the query waits until the user taps the keyword row, so
     * typing alone issues no search. The click shows the loading dialog, and showNoResult or
     * showMessageList dismisses it.
     */
    final void applyKeyword(String s) {
        keyword = s;
        keywords.clear();
        keywords.add(Strings.isNullOrEmpty(s) ? "" : s);
        resultRecycler.setAdapter(searchAdapter.createClickableNameAdapter(keywords, s,
                view -> {
                    LoadingUtils.showLoading(getContext());
                    IoController.getInstance().runOnBackground(this::loadMessages);
                }));
    }

    /**
     * Posted to the main thread because loadMessages calls it from the background. The text is
     * chosen by app language, falls back to English, and wraps the keyword in a colored font tag.
     */
    private void showNoResult() {
        MainThread.postRunnable(() -> {
            LoadingUtils.dismiss();
            List<String> noResult = new ArrayList<>();
            switch (LanguageUtil.getAppLanguage()) {
                case JAPANESE:
                    noResult.add("なし''<font color = '#41b85a'>"+keyword+"</font>''関連記録");
                    break;
                case CHINESE_ZH_HANT:
                    noResult.add("没有找到''<font color = '#41b85a'>"+keyword+"</font>''相關聊天記錄");
                    break;
                case CHINESE_ZH:
                    noResult.add("没有找到''<font color = '#41b85a'>"+keyword+"</font>''相关聊天记录");
                    break;
                default:
                    noResult.add("No''<font color = '#41b85a'>"+keyword+"</font>''content\u00a0found");
                    break;
            }
            resultRecycler.setAdapter(searchAdapter.createKeywordAdapter(noResult));
        });

    }

    private void readIntentExtras() {
        // A missing ROOM_TYPE counts as a private chat; only the group value switches the search
        // to pages.
        isGroupChat = getIntent().getIntExtra("ROOM_TYPE",
                ChatType.PRIVATE_CHAT.getValue()) == ChatType.GROUP_CHAT.getValue();
        // Holds the group id for groups and the peer id for private chats; it is -1 when the extra
        // is missing.
        userId = getIntent().getLongExtra("USER_ID", -1);
    }


    /**
     * Runs on the IoController background thread and searches only TEXT content. Group results
     * come from page search, and private results come from the message repository converted with
     * time info for userId.
     */
    private void loadMessages() {
        messages.clear();
        searchRecordManager.setKeyword(keyword);
        if (isGroupChat) {
            messages = ChatMessageConverter.toChatMessages(PageFacade.getInstance().searchPages(userId, keyword, ImmutableSet.of(MessageContent.ContentType.TEXT)));
        } else {
            messages = ChatMessageConverter.toChatMessagesWithTime(MessageRepository.getInstance().searchByText(userId, keyword, ImmutableSet.of(MessageContent.ContentType.TEXT)), userId);
        }
        // Tags each hit with the search term; searching "abc" gives every item the tag "abc".
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).setTag(keyword);
        }
        if (messages.isEmpty()) {
            showNoResult();
        } else {
            showMessageList();
        }
    }

    private void showMessageList() {
        MainThread.postRunnable(() -> {
            LoadingUtils.dismiss();
            messageAdapter = searchAdapter.createHighlightMessageAdapter(messages);
            resultRecycler.setAdapter(messageAdapter);
            messageAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The item's localSeq becomes the session chat id, and its sceneId serves as both
                // the session title and the target message uuid. serverTime is passed as the
                // cursor so the chat opens at that message.
                searchRecordManager.setChatId(messages.get(position).getLocalSeq());
                searchRecordManager.setTitle(messages.get(position).getSceneId());
                // For groups the item's clientTime is passed as the group id. For private chats
                // the peer's entity id is looked up from the item's conversation.
                if (isGroupChat) {
                    Intent chatIntent = new Intent(this, GroupChatActivity.class);
                    chatIntent.putExtra("INTENT_KEY_GROUPID", messages.get(position).getClientTime());
                    chatIntent.putExtra("INTENT_KEY_MESSAGE_UUID", messages.get(position).getSceneId());
                    chatIntent.putExtra("MESSAGE_CURSOR", messages.get(position).getServerTime());
                    chatIntent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    gotoActivity(chatIntent);
                } else {
                    Intent intent = new Intent(this, PersonalChatActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", ChatManager.getInstance().getSessionInfo(messages.get(position).getConversationId()).getEntityId());
                    intent.putExtra("INTENT_KEY_MESSAGE_UUID", messages.get(position).getSceneId());
                    intent.putExtra("MESSAGE_CURSOR", messages.get(position).getServerTime());
                    intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    gotoActivity(intent);
                }
            });
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the box after the default back handling fires the text watcher, so applyKeyword
        // runs again with an empty string.
        searchInput.setText("");
    }

}
