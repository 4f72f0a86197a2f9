/*
 * Lists groups into which the contacts chosen on an earlier screen can be invited. Those contacts
 * come from TimedCache under a fixed key. The groups are read from ItemFacade on an IO thread and
 * turned into GroupInfo with a display name and pinyin. They are then split into three titled
 * sections for an expandable list. Tapping the search box opens a pop-up menu over all groups.
 * onInviteClick either sends the invite at once with an empty message or asks for a message in
 * InviteDialog first, whose onSubmit sends it; a successful invite opens that group's chat.
 */
package com.melnorix.talkmessage.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.chat.details.MemberRecord;
import app.cache.PinyinHelper;
import app.state.SettingsStore;
import app.user.option.ProfileEntry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.components.popmenu.GroupSearchMenu;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.group.adapter.ChooseInviteGroupAdapter;
import com.melnorix.talkmessage.group.adapter.GroupInfo;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.InviteDialog;
import com.melnorix.talkmessage.widget.maxwin.XExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseInviteGroupActivity extends ShanLiaoActivityWithBack implements InviteDialog.OnInputSubmitListener {
    private TextView emptyView;
    private XExpandableListView expandableListView;
    private ChooseInviteGroupAdapter groupAdapter;
    private GroupSearchMenu popMenu;
    private AppCompatEditText searchEditText;
    private InviteDialog dialog;
    /**
     * Replaced by the cached list when one exists; while empty, onInviteClick does nothing.
     */
    private List<ContactWrapper> checkedGroups = new ArrayList();
    /**
     * Holds the Guava Lists.transform view from toGroupItems, not a materialized list.
     */
    private List<GroupInfo> allGroups = new ArrayList();
    private List<GroupInfo> friendItems = new ArrayList();
    private List<GroupInfo> pendingItems = new ArrayList();
    private List<GroupInfo> otherItems = new ArrayList();
    private List<String> groupTitles = new ArrayList();
    /**
     * Keyed by section title, while groupTitles gives section order; both are cleared and refilled
     * in place by classifyGroups.
     */
    private Map<String, List<GroupInfo>> groupedItems = new HashMap();
    /**
     * Reused by collectCheckedIds, which clears and refills it on each call.
     */
    private List<Long> selectedIds = new ArrayList();

    private List<GroupInfo> toGroupItems(List<MemberRecord> memberList) {
        // Lists.transform returns a lazy view, so the name and pinyin are worked out again each
        // time an element is read.
        return Lists.transform(memberList, record -> {
            // Fall back to a generated name when the record has none
            String name = record.getRawName().or("").isEmpty() ? GroupMemberUtils.getMemberNames(record.getId()) : record.getRawName().or("");
            List<String> pinyin = PinyinHelper.getInstance().toPinyinList(name);
            // A missing nickname becomes an empty string.
            return new GroupInfo(record.getId(), name, pinyin, record.getNickname().or(""));
        });
    }

    private List<Long> collectCheckedIds() {
        // Rebuilt from checkedGroups on each call and returned as the same list instance each
        // time.
        this.selectedIds.clear();
        for (ContactWrapper checked : this.checkedGroups) {
            this.selectedIds.add(Long.valueOf(checked.getId()));
        }
        return this.selectedIds;
    }

    private void openGroupChat(final long groupId) {
        Intent gotoChatIntent = new Intent(this, GroupChatActivity.class);
        gotoChatIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        gotoChatIntent.putExtra("INTENT_KEY_GROUPID", groupId);
        startActivity(gotoChatIntent);
    }

    private void showPopMenu() {
        // The menu is built once with the checked ids at that moment; only its items are refreshed
        // on later opens.
        if (this.popMenu == null) {
            this.popMenu = new GroupSearchMenu(this, collectCheckedIds());
        }
        // ImmutableList.copyOf turns the lazy transform view into a fixed list for the menu.
        this.popMenu.setAllItems(ImmutableList.copyOf(this.allGroups));
        this.popMenu.showFromLayout(this.m_root, this.rlNavigationBar);
    }

    private void showListView() {
        this.emptyView.setVisibility(View.INVISIBLE);
        this.expandableListView.setVisibility(View.VISIBLE);
    }

    private void onGroupsLoaded(List<GroupInfo> groupInfoList) {
        this.allGroups = groupInfoList;
        // With no groups the empty view shows and the adapter is left untouched.
        if (this.allGroups.isEmpty()) {
            showEmptyView();
            return;
        }
        classifyGroups(this.allGroups);
        this.groupAdapter.updateData(this.groupedItems, this.groupTitles);
        showListView();
    }

    private void loadInviteGroups() {
        // Records are read and converted on an IO thread; onGroupsLoaded runs on the main thread.
        Observable.<List<GroupInfo>>create(subscriber -> {
            subscriber.onNext(toGroupItems(ItemFacade.getInstance().listMemberRecords()));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> onGroupsLoaded(list));
    }

    private void initViews() {
        this.emptyView = (TextView) findViewById(R.id.tv_group_contact_empty);
        this.expandableListView = (XExpandableListView) findViewById(R.id.group_expand_list);
        this.expandableListView.setDivider(null);
        this.searchEditText = (AppCompatEditText) findViewById(R.id.et_search);
        this.searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu();
            }
        });
    }

    private void loadCheckedGroups() {
        List<ContactWrapper> cached = (List) TimedCache.getInstance().take("CHECKED_FRIEDNDS");
        // With nothing cached the list stays empty, and invites are then never sent.
        if (cached != null) {
            this.checkedGroups = cached;
        }
    }

    private void initAdapter() {
        this.groupAdapter = new ChooseInviteGroupAdapter(this, this.groupedItems, this.groupTitles);
        this.expandableListView.setAdapter(this.groupAdapter);
        this.expandableListView.setDivider(null);
        this.expandableListView.setPullRefreshEnable(false);
        this.expandableListView.stopLoadMore();
    }

    private boolean isNotFriend(long chatId) {
        // True when the group's info is not locked; onInviteClick sends to such groups without
        // asking for a message.
        return !ItemFacade.getInstance().getGroupInfo(chatId).isLocked();
    }

    private void sendInvite(String message, final long groupId) {
        LoadingUtils.showLoading(this);
        // The request carries the group id, the ids of all checked contacts and the message, which
        // may be empty.
        ProfileEntry requestSubmit = new ProfileEntry(groupId, collectCheckedIds(), message);
        ItemFacade.getInstance().addRetryItem(result -> {
            LoadingUtils.dismiss();
            // A success flag opens the group chat; otherwise the link code picks a toast, and any
            // unlisted code goes to ErrorHandler.
            if (result.getSource()) {
                openGroupChat(groupId);
                return;
            }
            switch (result.getLink()) {
                case 5:
                    ToastUtils.showToast(ChooseInviteGroupActivity.this, R.string.error_submit_invalid);
                    return;
                case 1001:
                    ToastUtils.showToast(ChooseInviteGroupActivity.this, R.string.error_conflict_statement);
                    return;
                case 1002:
                    ToastUtils.showToast(ChooseInviteGroupActivity.this, R.string.error_not_exist);
                    return;
                case 1004:
                    ToastUtils.showToast(ChooseInviteGroupActivity.this, R.string.apply_id_action);
                    return;
                case 1007:
                    ToastUtils.showToast(ChooseInviteGroupActivity.this, R.string.no_permission);
                    return;
                default:
                    ErrorHandler.showError(ChooseInviteGroupActivity.this, result);
                    return;
            }
        }, requestSubmit);
    }

    private void classifyGroups(List<GroupInfo> items) {
        this.friendItems.clear();
        this.pendingItems.clear();
        this.otherItems.clear();
        this.groupedItems.clear();
        this.groupTitles.clear();
        // Each group lands in exactly one section: isBefore is tested first, then isAfter, both
        // against the current user's id; anything else goes to the third section.
        for (int i = 0; i < items.size(); i++) {
            if (ItemFacade.getInstance().isBefore(items.get(i).getGroupId(), SettingsStore.getInstance().getUserId())) {
                this.friendItems.add(items.get(i));
            } else if (ItemFacade.getInstance().isAfter(items.get(i).getGroupId(), SettingsStore.getInstance().getUserId())) {
                this.pendingItems.add(items.get(i));
            } else {
                this.otherItems.add(items.get(i));
            }
        }
        // All three titles and sections are always added, even when a section has no groups.
        this.groupTitles.add(getResources().getString(R.string.select_type1));
        this.groupTitles.add(getResources().getString(R.string.select_type2));
        this.groupTitles.add(getResources().getString(R.string.select_type3));
        this.groupedItems.put(getResources().getString(R.string.select_type1), this.friendItems);
        this.groupedItems.put(getResources().getString(R.string.select_type2), this.pendingItems);
        this.groupedItems.put(getResources().getString(R.string.select_type3), this.otherItems);
    }

    @Override
    public void onSubmit(String comment) {
        // Sends to the group id stored on the dialog when it was opened; with no dialog, nothing
        // happens.
        if (this.dialog != null) {
            sendInvite(comment, this.dialog.getChatId());
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.choose_group);
    }

    public void onInviteClick(final long groupId) {
        // The checks run in order: a pinned group sends at once; a group that cannot be edited
        // gets a toast; an unlocked group sends at once; any other group asks for a message first.
        if (!this.checkedGroups.isEmpty()) {
            if (ConversationChecks.isPinned(groupId)) {
                sendInvite("", groupId);
            } else if (!ConversationChecks.canEdit(groupId)) {
                ToastUtils.showToast(this, R.string.can_not_forward);
            } else if (isNotFriend(groupId)) {
                sendInvite("", groupId);
            } else {
                this.dialog = new InviteDialog(this, true);
                this.dialog.setListener(this);
                this.dialog.setChatId(groupId);
                this.dialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_chat_list);
        initViews();
        // initAdapter must run before loadInviteGroups, because onGroupsLoaded updates
        // groupAdapter.
        loadCheckedGroups();
        initAdapter();
        loadInviteGroups();
    }

    public void showEmptyView() {
        this.emptyView.setVisibility(View.VISIBLE);
        this.expandableListView.setVisibility(View.INVISIBLE);
    }
}
