/*
 * Searches contacts, groups and chat records as the user types, showing each kind in its own list
 * capped at three rows; a "more" entry and the section title open GlobalSearchDetialActivity for
 * the full result. Each text change calls search, which runs loadContacts, loadGroups and
 * loadChatRecords in that order. The last of these also decides whether the no-result tip shows,
 * so it needs the other two lists already refreshed. An all-digit keyword also reveals a
 * phone-number row, whose click starts a remote lookup by TALK_TALK_NUMBER that falls back to
 * ROOM_NUMBER. Clicking an item opens the matching chat screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.facade.ChatManager;
import app.facade.ItemFacade;
import app.facade.SearchFacade;
import app.contact.model.NamedChat;
import app.chat.details.MemberRecord;
import c.h.b.l.feed.FeedItem;
import c.h.b.l.feed.FeedPage;
import c.h.b.l.feed.FeedSection;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.type.ChatType;
import app.privacy.NamedEntity;
import app.privacy.ProfileInfo;
import app.cache.LanguageUtil;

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
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import app.session.model.SearchQuery;
import app.model.list.ListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class GlobalSearchActivity extends ShanLiaoActivityWithBack {
    /**
     * Trimmed search text, captured only when a detail or chat-record screen opens and not on
     * every keystroke.
     */
    private String keyword;
    /**
     * Time in ms of the last accepted "more" click. All three more entries share it, so a single
     * one-second window covers them together.
     */
    private long lastClickTime;
    /**
     * Result kind sent to the detail screen: 1 contacts, 2 groups, 3 chat records, 4 remote
     * contacts matched by number, 5 rooms matched by number; onCreate starts it at 0.
     */
    private int searchType;
    /**
     * Last successful reply from searchByType, cast from the callback parameter.
     */
    ListResponse searchResult;
    TextView cancelView;
    ImageView clearButton;
    AppCompatEditText searchEditText;
    View emptyHintView;
    TextView contactsTitle;
    TextView groupsTitle;
    TextView chatRecordsTitle;
    RecyclerView contactsList;
    RecyclerView groupsList;
    RecyclerView chatRecordsList;
    LinearLayout contactsMoreLayout;
    LinearLayout groupsMoreLayout;
    LinearLayout chatRecordsMoreLayout;
    LinearLayout searchHintLayout;
    LinearLayout contactsSection;
    LinearLayout groupsSection;
    LinearLayout chatRecordsSection;
    RelativeLayout phoneNumberLayout;
    TextView phoneNumberTitle;
    TextView phoneNumberText;
    RecyclerView tipsList;
    /**
     * Backing lists for the three sections and the tips; the adapters are built over these same
     * instances, and the loaders clear and refill them on each search.
     */
    private List<SearchMessageItem> contacts = new ArrayList();
    private List<SearchContactItem> groups = new ArrayList();
    private List<SearchGroup> chatRecords = new ArrayList();
    private SearchResultAdapters adapterFactory;
    private List<String> tips = new ArrayList();
    private com.chad.library.adapter.base.BaseQuickAdapter contactsAdapter;
    private com.chad.library.adapter.base.BaseQuickAdapter groupsAdapter;
    private com.chad.library.adapter.base.BaseQuickAdapter chatRecordsAdapter;
    private com.chad.library.adapter.base.BaseQuickAdapter tipsAdapter;
    /**
     * Instance from SearchSession.getInstance that receives the keyword, chat id, title and remote
     * results before another screen opens.
     */
    private SearchSession searchHelper = SearchSession.getInstance();

    /**
     * True when the whole string is digits; [0-9]* also matches the empty string, so an empty
     * keyword counts as numeric. Example: "12345" gives true, "12a" gives false.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Looks up the trimmed text remotely with the given kind and -1 as the third argument. For
     * TALK_TALK_NUMBER, a successful, non-empty item list goes to searchHelper and opens detail
     * type 4; an empty list or a failed reply retries as ROOM_NUMBER. For ROOM_NUMBER, a non-empty
     * entry list opens detail type 5, an empty one does nothing further, and a failure shows a
     * toast. Each call shows the loading indicator and its callback dismisses it.
     */
    private void searchByType(SearchQuery.Kind type) {
        LoadingUtils.showLoading(this);
        String number = this.searchEditText.getText().toString().trim();
        SearchQuery request = new SearchQuery(type, number, -1);
        ChatManager.getInstance().createAdRequest(new UploadCallback() {
            @Override
            public void execute(UploadParams uploadParams) {
                // getSource() serves as the success flag; only then is the parameter treated as a
                // ListResponse.
                if (uploadParams.getSource()) {
                    GlobalSearchActivity.this.searchResult = (ListResponse) uploadParams;
                    if (type == SearchQuery.Kind.TALK_TALK_NUMBER) {
                        List<ListResponse.ListItemDetails> contacts = GlobalSearchActivity.this.searchResult.getItems();
                        if (contacts.size() > 0) {
                            GlobalSearchActivity.this.searchType = 4;
                            GlobalSearchActivity.this.searchHelper.setContacts(contacts);
                            GlobalSearchActivity.this.searchHelper.onEvent(SearchQuery.Kind.TALK_TALK_NUMBER);
                            GlobalSearchActivity.this.openSearchDetail(GlobalSearchActivity.this.searchType);
                        } else {
                            GlobalSearchActivity.this.searchByType(SearchQuery.Kind.ROOM_NUMBER);
                        }
                    } else if (type == SearchQuery.Kind.ROOM_NUMBER) {
                        List<ListResponse.ListEntry> groups = GlobalSearchActivity.this.searchResult.getEntries();
                        if (groups.size() > 0) {
                            GlobalSearchActivity.this.searchHelper.setGroups(groups);
                            GlobalSearchActivity.this.searchHelper.onEvent(SearchQuery.Kind.ROOM_NUMBER);
                            GlobalSearchActivity.this.searchType = 5;
                            GlobalSearchActivity.this.openSearchDetail(GlobalSearchActivity.this.searchType);
                        }
                    }
                } else if (type == SearchQuery.Kind.TALK_TALK_NUMBER) {
                    GlobalSearchActivity.this.searchByType(SearchQuery.Kind.ROOM_NUMBER);
                } else {
                    ToastUtils.showToastText(GlobalSearchActivity.this.getContext(), "未搜索到结果");
                }

                LoadingUtils.dismiss();
            }
        }, request);
    }

    /**
     * Builds one SearchGroup per group-chat hit from queryLinks (chat id taken from the page
     * cursor, plus its messages) and one per private-chat hit from queryHighlights (contact id
     * taken from the section cursor), group hits first, with no deduplication. It ends by
     * refreshing the no-result tip, which also reads the contacts and groups lists, so it must run
     * after loadContacts and loadGroups.
     */
    private void loadChatRecords(String keyword) {
        this.chatRecords.clear();
        List<FeedPage> links = SearchFacade.getInstance().queryLinks(keyword);
        List<FeedSection> common_friend = SearchFacade.getInstance().queryHighlights(keyword);

        int i;
        for(i = 0; i < links.size(); ++i) {
            SearchGroup record = new SearchGroup();
            record.setGroup(true);
            record.setChatId(links.get(i).getCursor());
            record.setMessages(links.get(i).getItems());
            record.setKeyword(keyword);
            this.chatRecords.add(record);
        }

        for(i = 0; i < common_friend.size(); ++i) {
            SearchGroup record = new SearchGroup();
            record.setGroup(false);
            record.setContactId(common_friend.get(i).getCursor());
            record.setContacts(common_friend.get(i).getItems());
            record.setKeyword(keyword);
            this.chatRecords.add(record);
        }

        if (this.chatRecords.size() > 0) {
            this.chatRecordsSection.setVisibility(View.VISIBLE);
        } else {
            this.chatRecordsSection.setVisibility(View.GONE);
        }

        // With more than three records, only the first three are shown, through a subList view of
        // the same list, and the more entry appears. Example: 5 records show indices 0 to 2 plus
        // the more entry; 3 records show all three and hide it.
        if (this.chatRecords.size() > 3) {
            this.chatRecordsList.setItemViewCacheSize(3);
            this.chatRecordsMoreLayout.setVisibility(View.VISIBLE);
            this.chatRecordsAdapter.setNewData(this.chatRecords.subList(0, 3));
        } else {
            // The view cache is sized to the number of rows actually shown.
            this.chatRecordsList.setItemViewCacheSize(this.chatRecords.size());
            this.chatRecordsMoreLayout.setVisibility(View.GONE);
            this.chatRecordsAdapter.setNewData(this.chatRecords);
        }

        this.chatRecordsAdapter.notifyDataSetChanged();
        this.updateNoResultTip(keyword);
    }

    /**
     * Collects contact hits from queryContents, tagged CONTACT_NAME, then from queryTitles, tagged
     * CONTACT_TT, and then removes duplicates by contact id. Unlike loadChatRecords, it leaves the
     * no-result tip alone.
     */
    private void loadContacts(String keyword) {
        this.contacts.clear();
        ImmutableList<NamedChat> persons = SearchFacade.getInstance().queryTitles(keyword);
        ImmutableList<NamedChat> groups = SearchFacade.getInstance().queryContents(keyword);

        int i;
        for(i = 0; i < groups.size(); ++i) {
            SearchMessageItem messageItem = new SearchMessageItem();
            messageItem.setContactId(groups.get(i).getId());
            messageItem.setAvatarUrl(groups.get(i).getFormattedName());
            messageItem.setName(groups.get(i).getTitle());
            messageItem.setKeyword(keyword);
            messageItem.setSubtitle("CONTACT_NAME");
            this.contacts.add(messageItem);
        }

        for(i = 0; i < persons.size(); ++i) {
            SearchMessageItem messageItem = new SearchMessageItem();
            messageItem.setContactId(persons.get(i).getId());
            messageItem.setAvatarUrl(persons.get(i).getFormattedName());
            messageItem.setName(persons.get(i).getTitle());
            messageItem.setKeyword(keyword);
            messageItem.setSubtitle("CONTACT_TT");
            this.contacts.add(messageItem);
        }

        // Deduplicate by contact id, ordered by id
        TreeMap<Long, SearchMessageItem> treeMap = new TreeMap<>();

        // TreeMap.put replaces an earlier entry with the same id, so the queryTitles item wins a
        // tie. Example: ids 7 and 3 from queryContents and 3 and 9 from queryTitles give 3
        // (CONTACT_TT), 7, 9.
        for(i = 0; i < this.contacts.size(); ++i) {
            treeMap.put(this.contacts.get(i).getContactId(), this.contacts.get(i));
        }

        this.contacts.clear();
        for (Long key : treeMap.keySet()) {
            this.contacts.add(treeMap.get(key));
        }

        if (this.contacts.size() > 0) {
            this.contactsSection.setVisibility(View.VISIBLE);
        } else {
            this.contactsSection.setVisibility(View.GONE);
        }

        // Same three-row cap and more entry as the chat-record section.
        if (this.contacts.size() > 3) {
            this.contactsList.setItemViewCacheSize(3);
            this.contactsMoreLayout.setVisibility(View.VISIBLE);
            this.contactsAdapter.setNewData(this.contacts.subList(0, 3));
        } else {
            this.contactsList.setItemViewCacheSize(this.contacts.size());
            this.contactsMoreLayout.setVisibility(View.GONE);
            this.contactsAdapter.setNewData(this.contacts);
        }

        this.contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Collects group hits in three passes: queryAudios tagged GROUP_NUMBER, queryImages tagged
     * GROUP_NAME, and queryTags, whose items carry their own label as match type and a chat id
     * from getSentAt. The first two passes set no chat id.
     */
    private void loadGroups(String keyword) {
        this.groups.clear();
        ImmutableList<MemberRecord> number = SearchFacade.getInstance().queryAudios(keyword);
        ImmutableList<MemberRecord> name = SearchFacade.getInstance().queryImages(keyword);
        List<FeedItem> notice = SearchFacade.getInstance().queryTags(keyword);

        int i;
        SearchContactItem contactItem;
        MemberRecord group;
        for(i = 0; i < number.size(); ++i) {
            group = number.get(i);
            contactItem = new SearchContactItem();
            contactItem.setMatchType("GROUP_NUMBER");
            contactItem.setContact(group);
            contactItem.setChatId(null);
            contactItem.setKeyword(keyword);
            this.groups.add(contactItem);
        }

        for(i = 0; i < name.size(); ++i) {
            group = name.get(i);
            contactItem = new SearchContactItem();
            contactItem.setMatchType("GROUP_NAME");
            contactItem.setContact(group);
            contactItem.setChatId(null);
            contactItem.setKeyword(keyword);
            this.groups.add(contactItem);
        }

        for(i = 0; i < notice.size(); ++i) {
            FeedItem item = notice.get(i);
            contactItem = new SearchContactItem();
            contactItem.setMatchType(item.getLabel());
            contactItem.setContact(item.getGroup());
            contactItem.setChatId(item.getSentAt());
            contactItem.setKeyword(keyword);
            this.groups.add(contactItem);
        }

        // Deduplicate by group id, ordered by id
        TreeMap<Long, SearchContactItem> treeMap = new TreeMap<>();

        // Keyed by the group's id; because later puts replace earlier ones, a queryTags hit beats
        // a name hit, which beats a number hit for the same group.
        for(i = 0; i < this.groups.size(); ++i) {
            treeMap.put(this.groups.get(i).getContact().getId(), this.groups.get(i));
        }

        this.groups.clear();
        for (Long key : treeMap.keySet()) {
            this.groups.add(treeMap.get(key));
        }

        if (this.groups.size() > 0) {
            this.groupsSection.setVisibility(View.VISIBLE);
        } else {
            this.groupsSection.setVisibility(View.GONE);
        }

        if (this.groups.size() > 3) {
            this.groupsList.setItemViewCacheSize(3);
            this.groupsMoreLayout.setVisibility(View.VISIBLE);
            this.groupsAdapter.setNewData(this.groups.subList(0, 3));
        } else {
            this.groupsList.setItemViewCacheSize(this.groups.size());
            this.groupsMoreLayout.setVisibility(View.GONE);
            this.groupsAdapter.setNewData(this.groups);
        }

        this.groupsAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the tips with a single line for the app language, wrapping the keyword in
     * font-color markup; any language other than the three listed gets the English line.
     */
    private void showNoResultTip(String keyword) {
        this.tips.clear();
        switch(LanguageUtil.getAppLanguage()) {
            case CHINESE_ZH:
                this.tips.add("没有找到''<font color = '#41b85a'>" + keyword + "</font>''相关结果");
                break;
            case CHINESE_ZH_HANT:
                this.tips.add("没有找到''<font color = '#41b85a'>" + keyword + "</font>''相關結果");
                break;
            case JAPANESE:
                this.tips.add("なし''<font color = '#41b85a'>" + keyword + "</font>''関連コンテンツ");
                break;
            default:
                this.tips.add("No''<font color = '#41b85a'>" + keyword + "</font>''results found");
        }

        this.tipsAdapter.setNewData(this.tips);
        this.tipsAdapter.notifyDataSetChanged();
    }

    /**
     * Captures the trimmed text into keyword and starts the detail screen with the type and
     * keyword as extras. It reads only its argument, so callers set searchType and then pass it.
     */
    private void openSearchDetail(int type) {
        this.keyword = this.searchEditText.getText().toString().trim();
        Intent intent = new Intent(this, GlobalSearchDetialActivity.class);
        intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_TYPE", type);
        intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_KEYWORD", this.keyword);
        this.startActivity(intent);
    }

    /**
     * Layout managers go on first, and each adapter is created over the existing backing list so
     * later setNewData calls reach the adapters attached here. The lists must already be bound by
     * initView.
     */
    private void initAdapter() {
        this.adapterFactory = new SearchResultAdapters();
        this.setupLayoutManagers();
        this.setupContactsAdapter();
        this.setupGroupsAdapter();
        this.setupChatRecordsAdapter();
        this.setupTipsAdapter();
    }

    /**
     * Binds the views of activity_global_search, so it must follow setContentView. The explode
     * exit transition is set only on Lollipop and later, where that transition API exists.
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setExitTransition((new Explode()).setDuration(200L));
        }

        this.cancelView = (TextView)this.findViewById(R.id.tv_search_cancel);
        this.clearButton = (ImageView)this.findViewById(R.id.ic_clear);
        this.searchEditText = (AppCompatEditText)this.findViewById(R.id.et_search);
        this.emptyHintView = this.findViewById(R.id.tv_search_empty_hint);
        this.contactsTitle = (TextView)this.findViewById(R.id.tv_search_contacts_title);
        this.groupsTitle = (TextView)this.findViewById(R.id.tv_search_groups_title);
        this.chatRecordsTitle = (TextView)this.findViewById(R.id.tv_search_chat_records_title);
        this.contactsList = (RecyclerView)this.findViewById(R.id.rv_search_contacts_list);
        this.groupsList = (RecyclerView)this.findViewById(R.id.rv_search_groups_list);
        this.chatRecordsList = (RecyclerView)this.findViewById(R.id.rv_search_chat_records_list);
        this.tipsList = (RecyclerView)this.findViewById(R.id.rv_tips_list);
        // Nested scrolling is off for all four lists, and setupLayoutManagers also blocks their
        // vertical scrolling, so the lists do not scroll on their own.
        this.contactsList.setNestedScrollingEnabled(false);
        this.groupsList.setNestedScrollingEnabled(false);
        this.chatRecordsList.setNestedScrollingEnabled(false);
        this.tipsList.setNestedScrollingEnabled(false);
        this.contactsMoreLayout = (LinearLayout)this.findViewById(R.id.ll_search_more_contacts_layout);
        this.groupsMoreLayout = (LinearLayout)this.findViewById(R.id.ll_search_more_groups_layout);
        this.chatRecordsMoreLayout = (LinearLayout)this.findViewById(R.id.ll_search_more_chat_records_layout);
        this.searchHintLayout = (LinearLayout)this.findViewById(R.id.ll_search_hint_layout);
        this.contactsSection = (LinearLayout)this.findViewById(R.id.ll_search_contacts_section);
        this.groupsSection = (LinearLayout)this.findViewById(R.id.ll_search_groups_section);
        this.chatRecordsSection = (LinearLayout)this.findViewById(R.id.ll_search_chat_records_section);
        this.phoneNumberLayout = (RelativeLayout)this.findViewById(R.id.layout_phone);
        this.phoneNumberTitle = (TextView)this.findViewById(R.id.phone_number_title);
        this.phoneNumberText = (TextView)this.findViewById(R.id.phone_number_des);
    }

    /**
     * Refreshes all three sections for the keyword; the phone-number row shows the keyword when it
     * is all digits and is hidden otherwise.
     */
    private void search(String keyword) {
        this.loadContacts(keyword);
        this.loadGroups(keyword);
        this.loadChatRecords(keyword);
        if (this.isNumeric(keyword)) {
            this.phoneNumberLayout.setVisibility(View.VISIBLE);
            this.phoneNumberText.setText(keyword);
        } else {
            this.phoneNumberLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A group record with several messages opens the chat-record detail for that group; with
     * exactly one, it jumps straight into GroupChatActivity at that message's uuid and timestamp.
     * Private records do the same with PersonalChatActivity, mapping the contact id to a user id
     * through getSessionInfo. A record with no messages or contacts opens nothing. Both paths
     * first store the trimmed keyword in searchHelper.
     */
    private void setupChatRecordsAdapter() {
        this.chatRecordsAdapter = this.adapterFactory.createGroupAdapter(this.chatRecords);
        this.chatRecordsList.setAdapter(this.chatRecordsAdapter);
        this.chatRecordsAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchGroup item = (SearchGroup)adapter.getItem(position);
            Intent intent;
            if (item.isGroup()) {
                int size = item.getMessages().size();
                keyword = this.searchEditText.getText().toString().trim();
                this.searchHelper.setKeyword(keyword);
                if (size > 1) {
                    intent = new Intent(this, GlobalSearchDetialChatRecordActivity.class);
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_ROOM_TPYE", ChatType.GROUP_CHAT.getValue());
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_KEYWORD", this.keyword);
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_SEARCH_ID", item.getChatId());
                    intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    this.gotoActivity(intent);
                } else if (size == 1) {
                    // Before the chat opens, searchHelper gets the message's chat id, and its uuid
                    // as the title.
                    this.searchHelper.setChatId(item.getMessages().get(0).getChatId());
                    this.searchHelper.setTitle(item.getMessages().get(0).getUuid());
                    intent = new Intent(this, GroupChatActivity.class);
                    intent.putExtra("INTENT_KEY_GROUPID", item.getChatId());
                    intent.putExtra("INTENT_KEY_MESSAGE_UUID", item.getMessages().get(0).getUuid());
                    intent.putExtra("MESSAGE_CURSOR", item.getMessages().get(0).getTimestamp());
                    intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    this.gotoActivity(intent);
                }
            } else {
                int size = item.getContacts().size();
                keyword = this.searchEditText.getText().toString().trim();
                this.searchHelper.setKeyword(keyword);
                if (size > 1) {
                    intent = new Intent(this, GlobalSearchDetialChatRecordActivity.class);
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_ROOM_TPYE", ChatType.PRIVATE_CHAT.getValue());
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_KEYWORD", this.keyword);
                    intent.putExtra("INTENT_KEY_SEARCH_GLOBAL_SEARCH_ID", item.getContactId());
                    intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    this.gotoActivity(intent);
                } else if (size == 1) {
                    this.searchHelper.setChatId(item.getContacts().get(0).getChatId());
                    this.searchHelper.setTitle(item.getContacts().get(0).getUuid());
                    intent = new Intent(this, PersonalChatActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", ChatManager.getInstance().getSessionInfo(item.getContactId()).getEntityId());
                    intent.putExtra("INTENT_KEY_MESSAGE_UUID", item.getContacts().get(0).getUuid());
                    intent.putExtra("MESSAGE_CURSOR", item.getContacts().get(0).getTimestamp());
                    intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    this.gotoActivity(intent);
                }
            }

        });
    }

    /**
     * Empties the tip list in place and pushes it to the adapter.
     */
    private void hideNoResultTip() {
        this.tips.clear();
        this.tipsAdapter.setNewData(this.tips);
        this.tipsAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a personal chat for the tapped contact, named by its session description, or by its
     * display name when the description is empty. This click uses startActivity, while the other
     * item clicks use gotoActivity.
     */
    private void setupContactsAdapter() {
        this.contactsAdapter = this.adapterFactory.createContactAdapter(this.contacts);
        this.contactsList.setAdapter(this.contactsAdapter);
        this.contactsAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchMessageItem item = (SearchMessageItem)adapter.getItem(position);
            ProfileInfo sessionInfo = ChatManager.getInstance().getSessionInfo(item.getContactId());
            String name = sessionInfo.getDescription().isEmpty() ? sessionInfo.getDisplayName() : sessionInfo.getDescription();
            Intent intent = new Intent(this, PersonalChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", item.getContactId());
            intent.putExtra("INTENT_KEY_USER_NAME", name);
            intent.putExtra("INTENT_KEY_USER_HEAD_URL", item.getAvatarUrl());
            intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
            this.startActivity(intent);
        });
    }

    private void setupTipsAdapter() {
        this.tipsAdapter = this.adapterFactory.createKeywordAdapter(this.tips);
        this.tipsList.setAdapter(this.tipsAdapter);
    }

    /**
     * Joins the names of the group's named entities with "、", dropping null names; Lists.transform
     * maps each record lazily while Joiner iterates. Example: names A, null, B give "A、B".
     */
    private String getGroupMemberNames(long groupId) {
        List<String> names = Lists.transform(ItemFacade.getInstance().listNamedEntities(groupId), new Function<NamedEntity, String>() {
            @Override
            public String apply(NamedEntity record) {
                return record.getName();
            }
        });
        return Joiner.on("、").skipNulls().join(names);
    }

    /**
     * Opens the tapped group's chat with its raw name as title; an absent or empty raw name falls
     * back to the joined member names.
     */
    private void setupGroupsAdapter() {
        this.groupsAdapter = this.adapterFactory.createMatchAdapter(this.groups);
        this.groupsList.setAdapter(this.groupsAdapter);
        this.groupsAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchContactItem item = (SearchContactItem)adapter.getItem(position);
            String readyToAvatars;
            if (item.getContact().getRawName().or("").isEmpty()) {
                readyToAvatars = getGroupMemberNames(item.getContact().getId());
            } else {
                readyToAvatars = item.getContact().getRawName().or("");
            }

            Intent intent = new Intent(this, GroupChatActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", item.getContact().getId());
            intent.putExtra("INTENT_KEY_GROUPNAME", readyToAvatars);
            intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
            this.gotoActivity(intent);
        });
    }

    /**
     * Four otherwise identical managers, each with vertical scrolling turned off.
     */
    private void setupLayoutManagers() {
        LinearLayoutManager contactsLayoutManager = new LinearLayoutManager(this.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        LinearLayoutManager groupsLayoutManager = new LinearLayoutManager(this.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        LinearLayoutManager chatRecordsLayoutManager = new LinearLayoutManager(this.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        LinearLayoutManager tipsLayoutManager = new LinearLayoutManager(this.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.contactsList.setLayoutManager(contactsLayoutManager);
        this.groupsList.setLayoutManager(groupsLayoutManager);
        this.chatRecordsList.setLayoutManager(chatRecordsLayoutManager);
        this.tipsList.setLayoutManager(tipsLayoutManager);
    }

    /**
     * The tip appears only for a non-numeric keyword with no hit in any of the three lists. A
     * numeric keyword always hides it, and search shows the phone-number row for it instead.
     */
    private void updateNoResultTip(String keyword) {
        int contactSize = this.contacts.size();
        int groupSize = this.groups.size();
        int chatSize = this.chatRecords.size();
        if (!this.isNumeric(keyword)) {
            if (contactSize + groupSize + chatSize == 0) {
                this.showNoResultTip(keyword);
            } else {
                this.hideNoResultTip();
            }
        } else {
            this.hideNoResultTip();
        }

    }

    /**
     * Hands the number lookup to IoController.runOnMainThread, starting with TALK_TALK_NUMBER;
     * searchByType handles the fallback to ROOM_NUMBER itself.
     */
    public void searchByPhoneNumber() {
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GlobalSearchActivity.this.searchByType(SearchQuery.Kind.TALK_TALK_NUMBER);
            }
        });
    }

    /**
     * Order matters: the layout must be set before initView looks up views, and initView must run
     * before initAdapter attaches adapters. At start, the empty hint shows only while the box is
     * empty, and the clear button and hint layout only while it has text; setListeners keeps these
     * in sync afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_global_search);
        this.setContentViewFullScreenMode(true);
        this.searchType = 0;
        this.initView();
        this.initAdapter();
        UiUtils.setVisibleOrGone(Strings.isNullOrEmpty(this.searchEditText.getText().toString()), this.emptyHintView);
        UiUtils.setVisibleOrGone(!Strings.isNullOrEmpty(this.searchEditText.getText().toString()), this.clearButton);
        UiUtils.setVisibleOrGone(!Strings.isNullOrEmpty(this.searchEditText.getText().toString()), this.searchHintLayout);
        this.setListeners();
    }

    /**
     * Shows the keyboard for the search box whenever the window gains focus, including on return
     * from a screen this one opened.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            KeyboardUtils.showKeyboard(this.getContext(), this.searchEditText);
        }

    }

    /**
     * Wires input and click handling; all views must already be bound.
     */
    void setListeners() {
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit, including clearing, reruns the full search on the raw, untrimmed text.
            @Override
            public void afterTextChanged(Editable s) {
                UiUtils.setVisibleOrGone(Strings.isNullOrEmpty(s.toString()), GlobalSearchActivity.this.emptyHintView);
                UiUtils.setVisibleOrGone(!Strings.isNullOrEmpty(s.toString()), GlobalSearchActivity.this.searchHintLayout);
                GlobalSearchActivity.this.clearButton.setVisibility(Strings.isNullOrEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                GlobalSearchActivity.this.search(s.toString());
            }
        });
        // setText("") fires the watcher, so a search for the empty string runs before the screen
        // goes back.
        this.cancelView.setOnClickListener((view) -> {
            view.setVisibility(View.GONE);
            this.searchEditText.setText("");
            this.searchEditText.setHint("");
            this.clearButton.setVisibility(View.GONE);
            this.onBackPressed();
        });
        // Clearing goes through the watcher, which hides the button and reruns the search.
        this.clearButton.setOnClickListener((view) -> {
            this.searchEditText.setText("");
        });
        // "More" entries ignore clicks within one second of the previous one
        this.chatRecordsMoreLayout.setOnClickListener((view) -> {
            // Example: after a click accepted at 10,000 ms, a click at 10,600 is dropped without
            // updating lastClickTime, so a click at 11,050 is accepted.
            if (Math.abs(System.currentTimeMillis() - this.lastClickTime) < 1000L) {
                return;
            }
            this.lastClickTime = System.currentTimeMillis();
            this.searchType = 3;
            this.openSearchDetail(this.searchType);
        });
        this.contactsMoreLayout.setOnClickListener((view) -> {
            if (Math.abs(System.currentTimeMillis() - this.lastClickTime) < 1000L) {
                return;
            }

            this.lastClickTime = System.currentTimeMillis();
            this.searchType = 1;
            this.openSearchDetail(this.searchType);
        });
        this.groupsMoreLayout.setOnClickListener((view) -> {
            if (Math.abs(System.currentTimeMillis() - this.lastClickTime) < 1000L) {
                return;
            }

            this.lastClickTime = System.currentTimeMillis();
            this.searchType = 2;
            this.openSearchDetail(this.searchType);
        });
        // Section titles open the same detail types as the more entries, but without the
        // one-second guard.
        this.contactsTitle.setOnClickListener((view) -> {
            this.searchType = 1;
            this.openSearchDetail(this.searchType);
        });
        this.groupsTitle.setOnClickListener((view) -> {
            this.searchType = 2;
            this.openSearchDetail(this.searchType);
        });
        this.chatRecordsTitle.setOnClickListener((view) -> {
            this.searchType = 3;
            this.openSearchDetail(this.searchType);
        });
        this.phoneNumberLayout.setOnClickListener((view) -> {
            this.searchByPhoneNumber();
        });
    }
}
