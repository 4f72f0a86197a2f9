/*
 * Searches one chat's link and text messages for a keyword, lists the hits and offers a popup for
 * removing the chosen message. onCreate reads the chat type and id, attaches the adapter and a
 * LinkTextWatcher, then runs searchLinks; each later edit of the input stores the text in keyword
 * and searches again. searchLinks queries on a background thread and replaces linkMessages on the
 * main thread, and an empty result shows a header line naming the keyword. Every menu choice ends
 * in deleteLink, which reads selectedMessage and selectedPosition, so both must be set before a
 * menu is shown.
 */
package com.melnorix.talkmessage.chat.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.LanguageUtil;
import app.cache.MainThread;
import app.chat.type.ChatType;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.message.model.MessageContent;
import app.util.collect.StringUtils;

import com.google.common.collect.ImmutableSet;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.search.adapter.LinkSearchAdapter;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatMessageConverter;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class SearchChatLinkActivity extends SearchActivity implements ItemClickListener {

    /**
     * Package-visible so LinkTextWatcher can set it before calling searchLinks.
     */
    String keyword = "";
    public List<ChatMessageItem> linkMessages = new ArrayList<>();
    protected PopupMenu selectMenu;
    private boolean isGroupChat;
    private long userId;
    public ChatMessageItem selectedMessage;
    public int selectedPosition;
    private PopupMenu optionsMenu;
    private View emptyHeaderView;
    private LinkSearchAdapter adapter;

    /**
     * When save is true the page reference is updated; otherwise group chats rename the page and
     * private chats update the message status. All three calls use the message's scene id and
     * local sequence. The row is then dropped from linkMessages and, when none remain, the
     * no-result header is shown.
     */
    private void deleteLink(boolean save) {
        if (save) {
            PageFacade.getInstance().updatePageRef(userId, selectedMessage.getSceneId(), selectedMessage.getLocalSeq());
        } else {
            if (isGroupChat) {
                PageFacade.getInstance().renamePage(userId, selectedMessage.getSceneId(), selectedMessage.getLocalSeq());
            } else {
                MessageRepository.getInstance().updateStatus(userId, selectedMessage.getSceneId(), selectedMessage.getLocalSeq());
            }
        }
        // remove(int) removes by position, so selectedPosition must index the current
        // linkMessages.
        linkMessages.remove(selectedPosition);
        adapter.notifyDataSetChanged();
        if (linkMessages.isEmpty()) {
            showNoResult();
        }

    }

    /**
     * Posts to the main thread because searchLinks calls it from the background thread. With a
     * keyword, the message is built for the app language as HTML with the keyword in a green font
     * tag; without one, the prompt_file_not_found string is used.
     */
    private void showNoResult() {
        MainThread.postRunnable(() -> {
            LoadingUtils.dismiss();

            String noResult;
            if (!StringUtils.isEmpty(keyword)) {
                switch (LanguageUtil.getAppLanguage()) {
                    case JAPANESE:
                        noResult = "なし" + "''<font color = '#41b85a'>" + keyword + "</font>" + "''関連コンテンツ";
                        break;
                    case CHINESE_ZH_HANT:
                        noResult = "沒有找到" + "''<font color = '#41b85a'>" + keyword + "</font>" + "''相關結果";
                        break;
                    case CHINESE_ZH:
                        noResult = "没有找到" + "''<font color = '#41b85a'>" + keyword + "</font>" + "''相关结果";
                        break;
                    default:
                        noResult = "No" + "''<font color = '#41b85a'>" + keyword + "</font>" + "''\u00a0results found";
                        break;
                }
            } else {
                noResult = getResources().getString(R.string.prompt_file_not_found);
            }

            UiUtils.setHtmlText(noResult, ((TextView) emptyHeaderView.findViewById(R.id.tv_message)));
            // The header is added only when the list has none, so repeated empty results do not
            // stack copies.
            if (listView.getHeaderViewsCount() <= 0) {
                listView.addHeaderView(emptyHeaderView);
            }
        });
    }

    /**
     * Group chats search pages through PageFacade, and private chats search messages through
     * MessageRepository with time conversion; both ask for LINK and TEXT content.
     */
    final void searchLinks() {
        IoController.getInstance().runOnBackground(() -> {
            List<ChatMessageItem> found;
            if (isGroupChat) {
                found = ChatMessageConverter.toChatMessages(PageFacade.getInstance().searchPages(userId, keyword, ImmutableSet.of(MessageContent.ContentType.LINK, MessageContent.ContentType.TEXT)));
            } else {
                found = ChatMessageConverter.toChatMessagesWithTime(MessageRepository.getInstance().searchByText(userId, keyword, ImmutableSet.of(MessageContent.ContentType.LINK, MessageContent.ContentType.TEXT)), userId);
            }
            // The list the adapter reads is replaced by the new one on the main thread only.
            MainThread.postRunnable(() -> {
                linkMessages = found;
                adapter.refresh();
            });
            // Both branches end the loading indicator: the empty one through showNoResult, the
            // other while dropping the no-result header and refreshing.
            if (found.isEmpty()) {
                showNoResult();
            } else {
                MainThread.postRunnable(() -> {
                    listView.removeHeaderView(emptyHeaderView);
                    LoadingUtils.dismiss();
                    adapter.refresh();
                });
            }

        });
    }

    private void readIntentExtras() {
        // ROOM_TYPE defaults to private and USER_ID to -1 when absent.
        isGroupChat = getIntent().getIntExtra("ROOM_TYPE", ChatType.PRIVATE_CHAT.getValue()) == ChatType.GROUP_CHAT.getValue();
        userId = getIntent().getLongExtra("USER_ID", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchInput.setHint(null);
        TextView tv3 = (TextView) findViewById(R.id.tv_cancel);
        tv3.setText(getString(R.string.none_link_mode));
        tv3.setTextColor(ContextCompat.getColor(this, R.color.color_green_6));
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        adapter = new LinkSearchAdapter(SearchChatLinkActivity.this);
        // Extras are read before searchLinks, whose query depends on userId and isGroupChat.
        readIntentExtras();
        searchInput.addTextChangedListener(new LinkTextWatcher(this));
        LoadingUtils.showLoading(getContext());
        // listView, not resultList, shows the hits.
        resultList.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        // The empty header must exist before searchLinks runs, since an empty result adds it to
        // the list.
        emptyHeaderView = UiUtils.inflateViewFromContext(SearchChatLinkActivity.this, R.layout.layout_search_empty);
        LoadingUtils.showLoading(getContext());
        searchLinks();
    }

    public void showSearchMenu() {
        if (selectMenu == null) {
            selectMenu = new PopupMenu(getContext());
            selectMenu.setOnItemClickListener(this);
        }
        selectMenu.clearItems();
        // The count is fixed at one because the menu acts on the single selectedMessage.
        String count = "1";
        selectMenu.addTextItemWithId(ItemType.NORMAL, String.format(getString(R.string.menu_selected_link_count), count), 0);
        selectMenu.show();
    }

    /**
     * Ids 21 and 22 lead to deleteLink(false) and deleteLink(true) in onPopupItemClick.
     */
    public void showOptionsMenu() {
        if (optionsMenu == null) {
            optionsMenu = new PopupMenu(getContext());
            optionsMenu.setOnItemClickListener(this);
        }
        optionsMenu.clearItems();
        optionsMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.group_group_save_contact), 21);
        optionsMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.group_group_not_save), 22);
        optionsMenu.show();
    }

    @Override
    public void onPopupItemClick(int itemId, PopupItem item, int position) {
        switch (itemId) {
            // The count item (0) and item 21 take the same path.
            case 0:
            case 21:
                deleteLink(false);
                break;
            case 22:
                deleteLink(true);
                break;
        }
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }
}
