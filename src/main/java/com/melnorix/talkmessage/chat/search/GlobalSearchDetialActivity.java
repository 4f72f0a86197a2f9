/*
 * Runs one kind of search, picked by the INTENT_KEY_SEARCH_GLOBAL_TYPE extra. Types 1 to 3 query
 * the local SearchFacade for contacts, groups or messages each time the text changes, fill the
 * matching list and open a chat or record screen on a tap. Types 4 and 5 show the results stored
 * in the shared SearchSession and run a remote number lookup through ChatManager only when the
 * keyboard search action fires. onCreate must find the views, then build the adapters, then attach
 * listeners, then load data, because each step uses what the one before it set up. A single hint
 * list shows either a prompt or a localized no-result line.
 */
package com.melnorix.talkmessage.chat.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Explode;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.facade.AccountState;
import app.facade.ChatManager;
import app.facade.ItemFacade;
import app.facade.SearchFacade;
import app.contact.model.NamedChat;
import c.h.b.l.feed.FeedItem;
import c.h.b.l.feed.FeedPage;
import c.h.b.l.feed.FeedSection;
import app.chat.details.MemberRecord;
import app.cache.LanguageUtil;
import app.chat.type.ChatType;
import app.group.detail.JoinType;
import app.privacy.NamedEntity;
import app.privacy.ProfileInfo;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.search.model.SearchContactItem;
import com.melnorix.talkmessage.chat.search.model.SearchGroup;
import com.melnorix.talkmessage.chat.search.model.SearchMessageItem;
import com.melnorix.talkmessage.chat.search.model.SearchResultAdapters;
import com.melnorix.talkmessage.chat.search.model.SearchSession;
import com.melnorix.talkmessage.group.GroupDetailInfoActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import app.cache.ConnectivityUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import app.session.model.SearchQuery;
import app.model.list.ListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class GlobalSearchDetialActivity extends ShanLiaoActivityWithBack {
    ImageView clearButton;
    AppCompatEditText searchInput;
    RecyclerView contactList;
    RecyclerView groupList;
    RecyclerView messageList;
    RecyclerView recordList;
    RecyclerView hintList;
    RecyclerView resultList;
    TextView cancelButton;
    LinearLayout historyLayout;
    LinearLayout contactHeaderLayout;
    LinearLayout groupHeaderLayout;
    LinearLayout messageHeaderLayout;
    LinearLayout recordHeaderLayout;
    LinearLayout clearHintLayout;
    LinearLayout contactSectionLayout;
    LinearLayout groupSectionLayout;
    LinearLayout messageSectionLayout;
    private BaseQuickAdapter historyAdapter;
    private SearchResultAdapters adapterFactory;
    private BaseQuickAdapter contactAdapter;
    private BaseQuickAdapter groupAdapter;
    private BaseQuickAdapter messageAdapter;
    private BaseQuickAdapter hintAdapter;

    /**
     * Holds the last successful remote reply, cast from the callback parameters, and is read only
     * inside searchRemote.
     */
    ListResponse searchResult;
    private String keyword;
    /**
     * Screen mode from the intent, 0 when absent. 1 is contacts, 2 is groups and 3 is messages,
     * all searched locally. 4 and 5 are remote number searches. Any other value makes
     * searchByKeyword do nothing.
     */
    private int searchType;
    /**
     * Each result list is handed to its adapter at setup and passed again through setNewData after
     * every refill, so clearing and refilling it in place is what the adapter shows.
     */
    private List<SearchMessageItem> contactResults = new ArrayList<>();
    private List<SearchContactItem> groupResults = new ArrayList<>();
    private List<SearchGroup> messageResults = new ArrayList<>();
    /**
     * Holds at most one line, either the prompt or the no-result text; clearHintText empties it
     * whenever a section has results.
     */
    private List<String> hintTexts = new ArrayList<>();
    /**
     * setupHistoryList replaces these two lists with the ones stored in the shared session, so a
     * number search screen reopens with its previous results.
     */
    private List<ListResponse.ListItemDetails> talkNumberResults = new ArrayList<>();
    private List<ListResponse.ListEntry> roomNumberResults = new ArrayList<>();
    /**
     * A process-wide session singleton. This screen writes the keyword, chat id, title and remote
     * results into it for later screens and later visits.
     */
    private SearchSession searchStore = SearchSession.getInstance();

    /**
     * Layout managers for the local-search lists. resultList gets its own in setupHistoryList, and
     * only for types 4 and 5.
     */
    private void setupRecyclerLayoutManagers() {
        contactList.setLayoutManager(new LinearLayoutManager(this));
        groupList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setLayoutManager(new LinearLayoutManager(this));
        hintList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Shown when the keyboard search action fires on an empty trimmed input in types 4 and 5.
     */
    private void showHintText() {
        hintTexts.clear();
        hintTexts.add("请填写搜索内容");
        hintAdapter.setNewData(hintTexts);
        hintAdapter.notifyDataSetChanged();
    }

    /**
     * Remote lookup for types 4 and 5. It asks for talk numbers first. Type 4 shows only those,
     * and type 5 always goes on to room numbers. A failed or empty type 4 search and a failed
     * room-number request show the no-result hint. The searchType parameter shadows the field and is always -1 here, and
     * the local keyword shadows the field too. This path calls historyAdapter, which is created
     * only for types 4 and 5.
     */
    private void searchRemote(SearchQuery.Kind kind, int searchType) {
        // Every path out of this call either dismisses the loading view or hands it to a nested
        // searchRemote, which shows it again.
        LoadingUtils.showLoading(this);
        String keyword = searchInput.getText().toString().trim();

        SearchQuery request = new SearchQuery(kind, keyword, searchType);
        ChatManager.getInstance().createAdRequest(new UploadCallback()
        {
            @Override
            public void execute(UploadParams UploadParams) {
                // A true getSource() means the params hold a ListResponse reply; a false value
                // takes the failure branch below.
                if (UploadParams.getSource()) {
                    searchResult = (ListResponse) UploadParams;
                    if(kind == SearchQuery.Kind.TALK_TALK_NUMBER) {
                        List<ListResponse.ListItemDetails> ids = searchResult.getItems();
                        // Reads the field rather than the parameter to learn which screen is
                        // running, so type 4 shows talk numbers and any other type falls through
                        // to the room-number search.
                        if(ids.size() > 0 && GlobalSearchDetialActivity.this.searchType == 4) {
                            clearHintText();
                            setTalkNumberResults(ids);
                        } else if(GlobalSearchDetialActivity.this.searchType == 4) {
                            talkNumberResults.clear();
                            setTalkNumberResults(talkNumberResults);
                            showNoResultHint(keyword, "号码");
                        } else {
                            // a room-number screen goes on to the room numbers next
                            LoadingUtils.dismiss();
                            searchRemote(SearchQuery.Kind.ROOM_NUMBER, -1);
                            return;
                        }
                    } else if(kind == SearchQuery.Kind.ROOM_NUMBER) {
                        List<ListResponse.ListEntry> ids = searchResult.getEntries();
                        // A successful but empty room-number reply changes neither the list nor
                        // the hint.
                        if(ids.size() > 0) {
                            clearHintText();
                            setRoomNumberResults(ids);
                        }
                    }
                } else {
                    if(kind == SearchQuery.Kind.TALK_TALK_NUMBER && GlobalSearchDetialActivity.this.searchType != 4) {
                        // A failed talk-number request on a room-number screen goes on the same way.
                        LoadingUtils.dismiss();
                        searchRemote(SearchQuery.Kind.ROOM_NUMBER, -1);
                        return;
                    } else {
                        // On type 4, or when the room-number request fails, the shown list is
                        // emptied, the empty list is stored in the session and the no-result hint
                        // appears.
                        if(GlobalSearchDetialActivity.this.searchType == 4) {
                            talkNumberResults.clear();
                            setTalkNumberResults(talkNumberResults);
                        } else {
                            roomNumberResults.clear();
                            setRoomNumberResults(roomNumberResults);
                        }
                        showNoResultHint(keyword, "号码");
                    }
                }
                // Reached after every branch that does not recurse, so the loading view opened at
                // the start is closed exactly once.
                LoadingUtils.dismiss();
            }
        }, request);
    }

    /**
     * Builds one SearchGroup per chat that holds matching messages. Group chats from queryLinks
     * come first and private chats from queryHighlights follow, each in the order returned, with
     * no merging of duplicates. The tap handler reads the message or contact list size to choose
     * between the record screen and the chat.
     */
    private void searchMessages(final String keyword) {
        messageResults.clear();
        List<FeedPage> groups = SearchFacade.getInstance().queryLinks(keyword);
        List<FeedSection> contacts = SearchFacade.getInstance().queryHighlights(keyword);

        for (int i = 0; i < groups.size(); i ++) {
            SearchGroup result = new SearchGroup();
            result.setGroup(true);
            // The page cursor becomes the group chat id that the tap handler later passes as the
            // search id or the group id.
            result.setChatId(groups.get(i).getCursor());
            result.setMessages(groups.get(i).getItems());
            result.setKeyword(keyword);
            messageResults.add(result);
        }

        for (int i = 0; i < contacts.size(); i ++) {
            SearchGroup result = new SearchGroup();
            result.setGroup(false);
            result.setContactId(contacts.get(i).getCursor());
            result.setContacts(contacts.get(i).getItems());
            result.setKeyword(keyword);
            messageResults.add(result);
        }

        // The section is hidden when empty. The view cache is sized to the result count so that
        // every row stays cached, and the header is always hidden.
        if(messageResults.size() > 0) {
            messageSectionLayout.setVisibility(View.VISIBLE);
        } else {
            messageSectionLayout.setVisibility(View.GONE);
        }
        messageList.setItemViewCacheSize(messageResults.size());
        messageHeaderLayout.setVisibility(View.GONE);
        messageAdapter.setNewData(messageResults);
        messageAdapter.notifyDataSetChanged();
        // A non-empty section removes any hint, while an empty one shows the no-result line for
        // chats.
        if(messageResults.size() > 0) {
            clearHintText();
        } else {
            showNoResultHint(keyword, "聊天");
        }
    }

    /**
     * Collects contacts matched by content and by title into one list, then keeps one item per
     * contact id, sorted by ascending id.
     */
    private void searchContacts(final String keyword) {
        contactResults.clear();
        ImmutableList<NamedChat> titleMatches = SearchFacade.getInstance().queryTitles(keyword);
        ImmutableList<NamedChat> contentMatches = SearchFacade.getInstance().queryContents(keyword);

        SearchMessageItem searchContactItem = null;
        for (int i = 0; i < contentMatches.size(); i ++) {
            searchContactItem = new SearchMessageItem();
            searchContactItem.setContactId(contentMatches.get(i).getId());
            searchContactItem.setAvatarUrl(contentMatches.get(i).getFormattedName());
            searchContactItem.setName(contentMatches.get(i).getTitle());
            searchContactItem.setKeyword(keyword);
            // The subtitle tags which query produced the item: CONTACT_NAME for content matches
            // and CONTACT_TT for title matches.
            searchContactItem.setSubtitle("CONTACT_NAME");
            contactResults.add(searchContactItem);
        }

        for (int i = 0; i < titleMatches.size(); i ++) {
            searchContactItem = new SearchMessageItem();
            searchContactItem.setContactId(titleMatches.get(i).getId());
            searchContactItem.setAvatarUrl(titleMatches.get(i).getFormattedName());
            searchContactItem.setName(titleMatches.get(i).getTitle());
            searchContactItem.setKeyword(keyword);
            searchContactItem.setSubtitle("CONTACT_TT");
            contactResults.add(searchContactItem);
        }


        // drop duplicates, keeping the results ordered by contact id
        TreeMap<Long, SearchMessageItem> map = new TreeMap<Long, SearchMessageItem>();
        for(int i = 0; i < contactResults.size(); i ++) {
            map.put(contactResults.get(i).getContactId(), contactResults.get(i));
        }
        contactResults.clear();
        for (Long key : map.keySet()) {
            contactResults.add(map.get(key));
        }

        // The same show, cache and hint steps as searchMessages, with the hint naming contacts.
        if(contactResults.size() > 0) {
            contactSectionLayout.setVisibility(View.VISIBLE);
        } else {
            contactSectionLayout.setVisibility(View.GONE);
        }
        contactList.setItemViewCacheSize(contactResults.size());
        contactHeaderLayout.setVisibility(View.GONE);
        contactAdapter.setNewData(contactResults);
        contactAdapter.notifyDataSetChanged();
        if(contactResults.size() > 0) {
            clearHintText();
        } else {
            showNoResultHint(keyword, "联系人");
        }
    }

    /**
     * Merges three local queries into one group list, giving each item a match type, the matched
     * MemberRecord and an optional chat id, then removes duplicates by group id.
     */
    private void searchGroups(final String keyword) {
        groupResults.clear();

        ImmutableList<MemberRecord> numberMatches = SearchFacade.getInstance().queryAudios(keyword);
        ImmutableList<MemberRecord> nameMatches = SearchFacade.getInstance().queryImages(keyword);
        List<FeedItem> tagMatches = SearchFacade.getInstance().queryTags(keyword);

        SearchContactItem searchGroupItem = null;
        for(int i = 0; i < numberMatches.size(); i ++) {
            MemberRecord match = numberMatches.get(i);
            searchGroupItem = new SearchContactItem();
            searchGroupItem.setMatchType("GROUP_NUMBER");
            searchGroupItem.setContact(match);
            // Number and name matches carry no chat id. Only tag matches set one, taken from
            // getSentAt.
            searchGroupItem.setChatId(null);
            searchGroupItem.setKeyword(keyword);

            groupResults.add(searchGroupItem);
            String keywords = String.valueOf(ItemFacade.getInstance().getGroupInfo(match.getId()).getCreatedAt());
        }

        for(int i = 0; i < nameMatches.size(); i ++) {
            MemberRecord match = nameMatches.get(i);
            searchGroupItem = new SearchContactItem();
            searchGroupItem.setMatchType("GROUP_NAME");
            searchGroupItem.setContact(match);
            searchGroupItem.setChatId(null);
            searchGroupItem.setKeyword(keyword);

            groupResults.add(searchGroupItem);
        }

        for(int i = 0; i < tagMatches.size(); i ++) {
            FeedItem match = tagMatches.get(i);

            searchGroupItem = new SearchContactItem();
            // A tag match uses its own label as the match type instead of a fixed tag.
            searchGroupItem.setMatchType(match.getLabel());
            searchGroupItem.setContact(match.getGroup());
            searchGroupItem.setChatId(match.getSentAt());
            searchGroupItem.setKeyword(keyword);

            groupResults.add(searchGroupItem);
        }

        // drop duplicates, keeping the results ordered by group id
        TreeMap<Long, SearchContactItem> map = new TreeMap<Long, SearchContactItem>();
        for(int i = 0; i < groupResults.size(); i ++) {
            map.put(groupResults.get(i).getContact().getId(), groupResults.get(i));
        }
        groupResults.clear();
        for (Long key : map.keySet()) {
            groupResults.add(map.get(key));
        }

        if(groupResults.size() > 0) {
            groupSectionLayout.setVisibility(View.VISIBLE);
        } else {
            groupSectionLayout.setVisibility(View.GONE);
        }
        groupList.setItemViewCacheSize(groupResults.size());
        groupHeaderLayout.setVisibility(View.GONE);
        groupAdapter.setNewData(groupResults);
        groupAdapter.notifyDataSetChanged();
        if(groupResults.size() > 0) {
            clearHintText();
        } else {
            showNoResultHint(keyword, "群聊");
        }
    }

    /**
     * Always begins with talk numbers; searchRemote itself moves on to room numbers when the
     * screen is type 5.
     */
    private void startRemoteSearch() {
        runTalkNumberSearch();
    }

    /**
     * Fills the hint with a single line chosen by app language.
     */
    private void showNoResultHint(String keyword, String fromType) {
        hintTexts.clear();
        switch (LanguageUtil.getAppLanguage()) {
            case CHINESE_ZH_HANT:
                // The keyword sits in a font tag coloured #41b85a between doubled single quotes.
                // fromType names the section in the Chinese and Japanese lines, and the English
                // default leaves it out.
                hintTexts.add("没有找到''<font color = '#41b85a'>" + keyword + "</font>''" + "相關" + fromType + "結果");
                break;
            case JAPANESE:
                hintTexts.add("なし''<font color = '#41b85a'>" + keyword + "</font>''" + "関連" + fromType + "結果");
                break;
            case CHINESE_ZH:
                hintTexts.add("没有找到''<font color = '#41b85a'>" + keyword + "</font>''" + "相关" + fromType + "结果");
                break;
            default:
                hintTexts.add("No''<font color = '#41b85a'>" + keyword + "</font>''" + "results found");
                break;
        }

        hintAdapter.setNewData(hintTexts);
        hintAdapter.notifyDataSetChanged();
    }

    /**
     * Only types 4 and 5 create historyAdapter and fill resultList. Every other type leaves
     * historyAdapter null, so the remote-result setters may run only on those two screens.
     */
    private void setupHistoryList() {
        if(searchType == 4) {
            searchInput.setHint(getResources().getString(R.string.chats_search_all_hint));
            historyLayout.setVisibility(View.VISIBLE);
            talkNumberResults.clear();
            // Showing the session's stored list lets the screen open with the last remote results
            // before any new search.
            talkNumberResults = searchStore.getContacts();
            resultList.setLayoutManager(new LinearLayoutManager(this));
            historyAdapter = adapterFactory.createTopicAdapter(talkNumberResults);
            resultList.setAdapter(historyAdapter);
            // Each row opens the person detail screen, and only when a network connection is
            // available.
            historyAdapter.setOnItemClickListener((adapter, view, position) -> {
                openContactDetail((ListResponse.ListItemDetails)adapter.getItem(position));
            });
        } else if(searchType == 5) {
            searchInput.setHint(getResources().getString(R.string.chats_search_all_hint));
            historyLayout.setVisibility(View.VISIBLE);
            roomNumberResults.clear();
            roomNumberResults = searchStore.getGroups();
            resultList.setLayoutManager(new LinearLayoutManager(this));
            historyAdapter = adapterFactory.createGroupListAdapter(this.roomNumberResults);
            resultList.setAdapter(historyAdapter);
            historyAdapter.setOnItemClickListener((adapter, view, position) -> {
                openGroupDetail((ListResponse.ListEntry)adapter.getItem(position));
            });
        }
    }

    /**
     * Opens the group detail screen with the current account timestamp as the user id, the room's
     * id and the GROUP_NUMBER_SEARCH join type; without a network connection it shows a toast
     * instead.
     */
    private void openGroupDetail(ListResponse.ListEntry entry) {
        Intent intent = new Intent(getContext(), GroupDetailInfoActivity.class);
        intent.putExtra(GroupDetailInfoActivity.userIdExtra, AccountState.getInstance().getTimestamp());
        intent.putExtra(GroupDetailInfoActivity.groupIdExtra, entry.getId());
        intent.putExtra(GroupDetailInfoActivity.inviteTypeExtra, JoinType.GROUP_NUMBER_SEARCH.getValue());
        if (ConnectivityUtils.isNetworkConnected()) {
            gotoActivity(intent);
        } else {
            ToastUtils.showToastText(getContext(), getContext().getString(R.string.no_wifi));
        }
    }

    /**
     * Saves the results to the session first, so a later visit shows them again, then replaces the
     * adapter data.
     */
    private void setRoomNumberResults(List<ListResponse.ListEntry> data) {
        searchStore.setGroups(data);
        historyAdapter.setNewData(data);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Same as setRoomNumberResults, for talk numbers.
     */
    private void setTalkNumberResults(List<ListResponse.ListItemDetails> data) {
        searchStore.setContacts(data);
        historyAdapter.setNewData(data);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * The factory must exist before any setup step, because each adapter comes from it. Layout
     * managers are set before the adapters are attached.
     */
    private void initAdapter() {
        adapterFactory = new SearchResultAdapters();

        setupRecyclerLayoutManagers();
        setupContactAdapter();
        setupGroupAdapter();
        setupMessageAdapter();
        setupHistoryList();
        setupHintAdapter();
    }

    private void initData() {
        // Listeners are already attached, so setText fires afterTextChanged, which runs
        // searchByKeyword; for types 1 to 3 the call below searches the same keyword again. A
        // missing keyword extra leaves keyword null, and keyword.length() then throws.
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        if(this.searchType != 4 && this.searchType != 5) {
            searchByKeyword(keyword);
        }
    }

    private void initView() {
        // The Explode transition exists only from API 21, hence the version check; it makes the
        // exit animation last 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            explode.setDuration(200);
            getWindow().setExitTransition(explode);
        }

        cancelButton = findViewById(R.id.tv_search_cancel);
        clearButton = findViewById(R.id.iv_clear);
        searchInput = findViewById(R.id.et_search);

        contactList = findViewById(R.id.global_contact_list);
        groupList = findViewById(R.id.global_group_list);
        messageList = findViewById(R.id.global_message_list);
        recordList = findViewById(R.id.global_record_list);
        resultList = findViewById(R.id.global_history_list);
        hintList = findViewById(R.id.global_hint_list);

        contactHeaderLayout = findViewById(R.id.contact_header_layout);
        groupHeaderLayout = findViewById(R.id.group_header_layout);
        messageHeaderLayout = findViewById(R.id.message_header_layout);
        clearHintLayout = findViewById(R.id.clear_hint_layout);
        contactSectionLayout = findViewById(R.id.contact_section_layout);
        groupSectionLayout = findViewById(R.id.group_section_layout);
        messageSectionLayout = findViewById(R.id.message_section_layout);
        historyLayout = findViewById(R.id.history_layout);
    }

    /**
     * Sets the input hint for the section and runs the local search on the raw, untrimmed text.
     */
    private void searchByKeyword(String keyword) {
        switch (this.searchType) {
            case 1 :
                searchInput.setHint(getResources().getString(R.string.chats_search_contact_hint));
                searchContacts(keyword);
                break;
            case 2 :
                searchInput.setHint(getResources().getString(R.string.chats_search_group_hint));
                searchGroups(keyword);
                break;
            case 3 :
                searchInput.setHint(getResources().getString(R.string.chats_search_message_hint));
                searchMessages(keyword);
                break;
            // Types 4 and 5 land here, so typing never searches on those screens; they search only
            // from the keyboard action.
            default:

                break;
        }
    }

    /**
     * The message list shows SearchGroup items. A tap first saves the trimmed input as the session
     * keyword.
     */
    private void setupMessageAdapter() {
        messageList.setItemViewCacheSize(messageResults.size());
        messageAdapter = adapterFactory.createGroupAdapter(messageResults);
        messageList.setAdapter(messageAdapter);

        messageAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchGroup result = (SearchGroup)adapter.getItem(position);

            if(result.isGroup()) {
                int size = result.getMessages().size();
                keyword = searchInput.getText().toString().trim();
                searchStore.setKeyword(keyword);

                // Several matching messages open the record list for that chat; exactly one opens
                // the group chat positioned at that message's uuid and timestamp cursor; zero does
                // nothing.
                if(size > 1) {
                    Intent intent = new Intent(this, GlobalSearchDetialChatRecordActivity.class);
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_ROOM_TPYE", ChatType.GROUP_CHAT.getValue());
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_KEYWORD", keyword);
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_SEARCH_ID", result.getChatId());
                    intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    gotoActivity(intent);
                } else if(size == 1) {
                    // The session also receives the matched message's chat id, and its uuid as the
                    // title, before the chat opens.
                    searchStore.setChatId(result.getMessages().get(0).getChatId());
                    searchStore.setTitle(result.getMessages().get(0).getUuid());
                    Intent chatIntent = new Intent(this, GroupChatActivity.class);
                    chatIntent.putExtra("INTENT_KEY_GROUPID", result.getChatId());
                    chatIntent.putExtra("INTENT_KEY_MESSAGE_UUID", result.getMessages().get(0).getUuid());
                    chatIntent.putExtra("INTENT_KEY_SEARCH_GLOBAL_KEYWORD", keyword);
                    chatIntent.putExtra("MESSAGE_CURSOR", result.getMessages().get(0).getTimestamp());
                    chatIntent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    gotoActivity(chatIntent);
                }
            } else {
                int size = result.getContacts().size();
                keyword = searchInput.getText().toString().trim();
                searchStore.setKeyword(keyword);

                // The private-chat branch follows the same rule, with PRIVATE_CHAT as the room
                // type and the contact id as the search id.
                if(size > 1) {
                    Intent intent = new Intent(this, GlobalSearchDetialChatRecordActivity.class);
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_ROOM_TPYE", ChatType.PRIVATE_CHAT.getValue());
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_KEYWORD", keyword);
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_SEARCH_ID", result.getContactId());
                    intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    gotoActivity(intent);
                } else if(size == 1) {
                    searchStore.setChatId(result.getContacts().get(0).getChatId());
                    searchStore.setTitle(result.getContacts().get(0).getUuid());
                    Intent chatIntent = new Intent(this, PersonalChatActivity.class);
                    // The user id for the chat comes from the session info looked up by contact
                    // id, not from the contact id itself.
                    ProfileInfo sessionInfo = ChatManager.getInstance().getSessionInfo(result.getContactId());
                    chatIntent.putExtra("INTENT_KEY_USERID", sessionInfo.getEntityId());
                    chatIntent.putExtra("INTENT_KEY_MESSAGE_UUID", result.getContacts().get(0).getUuid());
                    chatIntent.putExtra("MESSAGE_CURSOR", result.getContacts().get(0).getTimestamp());
                    chatIntent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    gotoActivity(chatIntent);
                }
            }
        });
    }

    private void clearHintText() {
        hintTexts.clear();
        hintAdapter.setNewData(hintTexts);
        hintAdapter.notifyDataSetChanged();
    }

    /**
     * A tapped contact opens its private chat, passing its id, display name and the value stored
     * as avatar URL.
     */
    private void setupContactAdapter() {
        contactList.setItemViewCacheSize(contactResults.size());
        contactAdapter = adapterFactory.createContactAdapter(contactResults);
        contactList.setAdapter(contactAdapter);

        contactAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchMessageItem result = (SearchMessageItem)adapter.getItem(position);
            ProfileInfo profile = ChatManager.getInstance().getSessionInfo(result.getContactId());
            String name = "";

            // The profile description is preferred as the name, and the display name is used when
            // the description is empty.
            if(profile.getDescription().isEmpty()) {
                name = profile.getDisplayName();
            } else {
                name = profile.getDescription();
            }

            Intent intent = new Intent(this, PersonalChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", result.getContactId());
            intent.putExtra("INTENT_KEY_USER_NAME", name);
            intent.putExtra("INTENT_KEY_USER_HEAD_URL", result.getAvatarUrl());
            intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
            // Uses startActivity directly, unlike the other handlers, which go through
            // gotoActivity.
            startActivity(intent);
        });
    }

    /**
     * The hint list is backed by hintTexts, so every hint change is a refill of that list followed
     * by a notify.
     */
    private void setupHintAdapter() {
        hintAdapter = adapterFactory.createKeywordAdapter(this.hintTexts);
        hintList.setAdapter(hintAdapter);
    }

    /**
     * Builds a fallback group title from member names. Lists.transform gives a lazy view, and
     * skipNulls drops null names, so names A, null and B give A、B.
     */
    private String getGroupMemberNames(long id) {
        List<NamedEntity> namedEntities = ItemFacade.getInstance().listNamedEntities(id);
        List<String> names = Lists.transform(namedEntities, new Function<NamedEntity, String>() {
            @Override
            public String apply(NamedEntity namedEntity) {
                return namedEntity.getName();
            }
        });

        return Joiner.on("、").skipNulls().join(names);
    }

    private void setupGroupAdapter() {
        groupList.setItemViewCacheSize(groupResults.size());
        groupAdapter = adapterFactory.createMatchAdapter(groupResults);
        groupList.setAdapter(groupAdapter);

        groupAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchContactItem result = (SearchContactItem)adapter.getItem(position);

            String group_name = "";
            // getRawName is treated as an optional with an empty-string default. An absent or
            // empty name falls back to the joined member names.
            if(!result.getContact().getRawName().or("").isEmpty()) {
                group_name = result.getContact().getRawName().or("");
            } else {
                group_name = getGroupMemberNames(result.getContact().getId());
            }

            Intent intent = new Intent(this, GroupChatActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", result.getContact().getId());
            intent.putExtra("INTENT_KEY_GROUPNAME", group_name);
            intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);

            gotoActivity(intent);
        });
    }

    /**
     * Opens the person detail screen for a talk-number result only when connected; otherwise it
     * shows the no-network toast.
     */
    private void openContactDetail(ListResponse.ListItemDetails item) {
        if (ConnectivityUtils.isNetworkConnected()) {
            Intent intent = new Intent(getContext(), SearchPersonalDetails.class);
            intent.putExtra(SearchPersonalDetails.EXTRA_USER_ID_KEY, item.getId());
            gotoActivity(intent);
        } else {
            ToastUtils.showToastText(getContext(), getContext().getString(R.string.no_wifi));
        }
    }

    void setupListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // true ^ empty is the same as not empty. The clear-hint layout and the clear
                // button show only when text is present; 8 and 0 are View.GONE and View.VISIBLE.
                UiUtils.setVisibleOrGone(true ^ Strings.isNullOrEmpty(s.toString()), GlobalSearchDetialActivity.this.clearHintLayout);
                GlobalSearchDetialActivity.this.clearButton.setVisibility(Strings.isNullOrEmpty(s.toString()) ? 8 : 0);
                // Runs on every edit, including setText from initData, the clear button and
                // cancel.
                GlobalSearchDetialActivity.this.searchByKeyword(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The remote search runs only on number screens and only with non-empty trimmed
                // text, after hiding the keyboard and dropping focus.
                if(searchType == 4
                        || searchType == 5) {
                    if(!searchInput.getText().toString().trim().isEmpty()) {
                        UiUtils.hideSoftInput(searchInput);
                        searchInput.clearFocus();
                        startRemoteSearch();
                    } else {
                        showHintText();
                    }
                }
                // The search action is consumed on every screen, even where it does nothing; other
                // actions return false so the default handling runs.
                return true;
            }
            return false;
        });

        // Clearing the text fires the watcher once more before the screen goes back.
        cancelButton.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            searchInput.setText("");
            searchInput.setHint("");
            clearButton.setVisibility(View.GONE);
            onBackPressed();
        });

        clearButton.setOnClickListener(v -> searchInput.setText(""));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search_new);
        setContentViewFullScreenMode(true);

        searchType = getIntent().getIntExtra("INTENT_KEY_SEARCH_GLOBAL_TYPE", 0);
        keyword = getIntent().getStringExtra("INTENT_KEY_SEARCH_GLOBAL_KEYWORD");
        initView();
        initAdapter();
        UiUtils.setVisibleOrGone(!Strings.isNullOrEmpty(searchInput.getText().toString()), clearButton);
        UiUtils.setVisibleOrGone(!Strings.isNullOrEmpty(searchInput.getText().toString()), clearHintLayout);
        setupListeners();
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            KeyboardUtils.showKeyboard(getContext(), searchInput);
        }
    }

    /**
     * Posts the search through IoController's main-thread runner, so the loading view and list
     * updates start from the main thread.
     */
    public void runTalkNumberSearch() {
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                searchRemote(SearchQuery.Kind.TALK_TALK_NUMBER, -1);
            }
        });
    }
}
