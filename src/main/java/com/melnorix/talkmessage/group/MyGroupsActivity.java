/*
 * Shows the current user's groups in an expandable list split into three categories, and opens a
 * pop-up search menu over them. onCreate finds the views, builds the adapter over the shared
 * category map and title list, then starts an RxJava load that reads member records off the main
 * thread and hands GroupInfo items back on it. onGroupsLoaded stores the groups, sorts them into
 * categories in place and pushes the refreshed collections to the adapter. The search menu, opened
 * from the search field or the search view, is fed the same group list. isSelectMode chooses
 * between the selection menu and the plain group menu, and decides whether the create-group header
 * is added.
 */
package com.melnorix.talkmessage.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.cache.PinyinHelper;
import app.chat.details.MemberRecord;
import app.facade.ItemFacade;
import app.state.SettingsStore;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.forward.ForwardCallback;
import com.melnorix.talkmessage.components.popmenu.ContactPickerMenu;
import com.melnorix.talkmessage.components.popmenu.GroupListMenu;
import com.melnorix.talkmessage.group.adapter.GroupInfo;
import com.melnorix.talkmessage.group.adapter.MyGroupsAdapter;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.searcher.CenterEditText;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.maxwin.XExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

public class MyGroupsActivity extends ShanLiaoActivityWithCreate implements ForwardCallback {
    private XExpandableListView groupListView;
    private CenterEditText searchEditText;
    private MyGroupsAdapter adapter;
    private TextView emptyTextView;
    private GroupListMenu popMenu;
    private ContactPickerMenu selectPopMenu;
    /**
     * Holds the latest loaded list; onGroupsLoaded replaces it as a whole, and it is copied into a
     * pop-up menu each time one opens.
     */
    private List<GroupInfo> groups = new ArrayList<>();
    private List<GroupInfo> managedGroups = new ArrayList<>();
    private List<GroupInfo> joinedGroups = new ArrayList<>();
    private List<GroupInfo> otherGroups = new ArrayList<>();
    private List<String> categoryTitles = new ArrayList<>();
    /**
     * Keyed by the same localized strings stored in categoryTitles, so the adapter can find each
     * category's list from its title; both collections go to the adapter once and are then
     * refilled in place.
     */
    private Map<String, List<GroupInfo>> groupsByCategory = new HashMap<>();
    public Boolean isSelectMode = false;

    private void initGroupList() {
        // The adapter receives the map and title list before any data exists; they start empty and
        // classifyGroups fills them later.
        adapter = new MyGroupsAdapter(this, groupsByCategory, categoryTitles);
        groupListView.setAdapter(adapter);
        groupListView.setDivider(null);
        groupListView.setPullRefreshEnable(false);
        groupListView.stopLoadMore();
        adapter.chooseMode = isSelectMode;
        // Returning true stops the list's default group-click handling, so a tap only toggles the
        // category; expandGroup with false expands without animation.
        groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition, false);
                }
                return true;
            }
        });
    }

    private void initSelectPopMenu() {
        // Built at most once; showPopMenu's select branch uses selectPopMenu, which is created
        // here only when isSelectMode is true during onCreate.
        if (selectPopMenu == null) {
            selectPopMenu = new ContactPickerMenu(this, new ContactPickerMenu.SelectListener() {
                @Override
                public void onSelect(GroupInfo groupinfo) {
                    selectPopMenu.closeAnimated(false);
                    ItemFacade.getInstance().getGroupInfo(groupinfo.getGroupId());
                    onGroupChatSelected(groupinfo.getGroupId(), groupinfo.getGroupName(), groupinfo.getAvatarUrl());
                }
            });
        }
    }

    private void classifyGroups(List<GroupInfo> groups){
        // Clearing the buckets, the map and the titles first keeps a repeated load from
        // duplicating entries.
        managedGroups.clear();
        joinedGroups.clear();
        otherGroups.clear();
        groupsByCategory.clear();
        categoryTitles.clear();

        for(int i=0;i<groups.size();i++) {
            // Each group is tested with ItemFacade.isBefore, then isAfter, against the current
            // user id; isBefore is checked first, so a group for which both hold lands in
            // managedGroups. Example: isBefore true for A, isAfter true for B and neither for C
            // gives managed [A], joined [B], other [C].
            if( ItemFacade.getInstance().isBefore(groups.get(i).getGroupId(), SettingsStore.getInstance().getCurrentUserId())) {
                managedGroups.add(groups.get(i));
            } else if( ItemFacade.getInstance().isAfter(groups.get(i).getGroupId(), SettingsStore.getInstance().getCurrentUserId())) {
                joinedGroups.add(groups.get(i));
            } else {
                otherGroups.add(groups.get(i));
            }
        }
        // Titles are added in the fixed order managed, joined, other, even when a bucket is empty,
        // so the list always has three categories.
        categoryTitles.add(getResources().getString(R.string.is_managed));
        categoryTitles.add(getResources().getString(R.string.is_joined));
        categoryTitles.add(getResources().getString(R.string.other));
        groupsByCategory.put(getResources().getString(R.string.is_managed), managedGroups);
        groupsByCategory.put(getResources().getString(R.string.is_joined), joinedGroups);
        groupsByCategory.put(getResources().getString(R.string.other), otherGroups);
    }

    private void showPopMenu() {
        if (isSelectMode) {
            // ImmutableList.copyOf gives the menu a snapshot, so a later reassignment of groups
            // does not change what an open menu holds.
            selectPopMenu.setAllItems(ImmutableList.copyOf(groups));
            selectPopMenu.showFromLayout(m_root, rlNavigationBar);
        } else {
            if (popMenu == null) {
                popMenu = new GroupListMenu(this);
            }
            popMenu.setAllItems(ImmutableList.copyOf(groups));
            popMenu.showFromLayout(m_root, rlNavigationBar);
        }
    }

    /**
     * The pending list is read and converted inside the lambda given to Observable.create, with Schedulers.io()
     * passed into the chain. The result is handed to onGroupsLoaded by the last lambda.
     */
    private void loadGroups() {
        rx.Observable.<List<GroupInfo>>create(subscriber -> {
            // toGroupItems uses Guava's Lists.transform, which returns a lazy view: the name and
            // pinyin conversion runs when each element is read, not inside this lambda.
            List<GroupInfo> groups = toGroupItems(ItemFacade.getInstance().listMemberRecords());
            subscriber.onNext(groups);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(groupInfos -> onGroupsLoaded(groupInfos));
    }

    private void onGroupsLoaded(List<GroupInfo> groups) {
        this.groups = groups;
        // Classification must come before updateData because the adapter is handed the same map
        // and title list that classifyGroups refills.
        classifyGroups(groups);
        if (!isSelectMode) {
            // The create-group header is added only outside select mode; loadGroups runs once from
            // onCreate, so at most one header is added.
            groupListView.addHeaderView(createHeaderView());
        }
        adapter.updateData(groupsByCategory, categoryTitles);
    }

    private List<GroupInfo> toGroupItems(List<MemberRecord> managed) {
        return Lists.transform(managed, record -> {
            // An absent or empty raw name falls back to GroupMemberUtils.getMemberNames for the
            // record id. The chosen name is converted by PinyinHelper into the index list stored
            // in GroupInfo, and an absent nickname becomes "".
            String groupName = record.getRawName().or("").isEmpty() ? GroupMemberUtils.getMemberNames(record.getId()) : record.getRawName().or("");
            List<String> nameIndex = PinyinHelper.getInstance().toPinyinList(groupName);
            return new GroupInfo(record.getId(), groupName, nameIndex, record.getNickname().or(""));
        });
    }

    private View createHeaderView() {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied;
        // tapping the header opens CreateGroupChatActivity.
        View header = LayoutInflater.from(this).inflate(R.layout.view_widget_help, null);
        header.setOnClickListener(v -> gotoActivity(new Intent(getContext(), CreateGroupChatActivity.class)));
        return header;
    }

    private void initView() {
        groupListView = (XExpandableListView) findViewById(R.id.groups);
        groupListView.setDivider(null);
        emptyTextView = (TextView) findViewById(R.id.empty_groups);
        // The empty-state text also acts as a shortcut to CreateGroupChatActivity, like the
        // header.
        emptyTextView.setOnClickListener(view -> gotoActivity(new Intent(getContext(), CreateGroupChatActivity.class)));
        searchEditText = (CenterEditText) findViewById(R.id.searchcontent);

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu();
            }
        });
    }

    @Override
    protected boolean isNeedSearch() {
        return true;
    }

    public void showEmptyView() {
        // INVISIBLE keeps the list's layout space while the empty text shows; nothing in this
        // class switches the two back.
        emptyTextView.setVisibility(View.VISIBLE);
        groupListView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onRightButtonClick() {
        gotoActivity(new Intent(this, CreateGroupChatActivity.class));
    }

    @Override
    protected void onClickSearchView(View v) {
        showPopMenu();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_group_list);
        // initView must run first because initGroupList sets the adapter on groupListView, and the
        // adapter must exist before loadGroups delivers results to onGroupsLoaded.
        initView();
        setShanliaoTitle(getString(R.string.my_groups));
        initGroupList();
        setThemeStyle(R.color.white);
        loadGroups();
        if (isSelectMode) {
            initSelectPopMenu();
        }
    }

    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();
        getRightButton().setVisibility(View.GONE);
    }

    /**
     * A null message leaves the cache untouched; otherwise a one-item list is stored under
     * "FORWARD_MESSAGES" in TimedCache for a later reader.
     */
    protected void forwardMessage(ChatMessageItem message) {
        if (message == null) {
            return;
        }
        java.util.List<ChatMessageItem> messages = new ArrayList<ChatMessageItem>();
        messages.add(message);
        TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
    }

    @Override
    public void onPrivateChatSelected(long userId, final String nickName, final String sex) {

    }

    /**
     * The select menu's onSelect reaches this method after closing the menu; the body here is
     * empty.
     */
    @Override
    public void onGroupChatSelected(long chatId, String groupName, String avatarUrl) {

    }

}
