/*
 * Lists a group's members sorted by the pinyin of their names, with a letter side bar for jumping
 * through the list. initData builds the list on a background thread, either from the TimedCache
 * entry "GROUP_MEMBERS" or from BatchFacade.listArchived, then replaces members on the main
 * thread. MemberStatusListener keeps the first usable status batch in statusList, and
 * applyMemberStatus copies join times and admin flags from it onto the matching members. A popup
 * item with id 1 calls removeMember for the user last passed to setTargetUserId, and a successful
 * removal reloads the list.
 */
package com.melnorix.talkmessage.group.groupinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.listener.ServerListenerAdapter;
import app.chat.core.listener.ChatListener;
import app.facade.BatchFacade;
import app.facade.ItemFacade;
import app.cache.MainThread;
import app.cache.PinyinHelper;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import group.roster.TypedMember;
import app.group.detail.FlagProvider;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.contact.ContactInfo;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import app.user.option.TargetUserRecord;
import app.chat.event.batch.ChatEventBatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class GroupMemberActivity extends ShanLiaoActivityWithBack implements ItemClickListener {

    private ListView listView;
    /**
     * The one list object handed to both the adapter and the search popup; initData and
     * applyMemberStatus change its contents in place rather than replacing it.
     */
    private Vector<ContactInfo> members = new Vector<>();
    /**
     * Filled once, by the first usable status batch; while it is non-empty, later batches are
     * ignored.
     */
    private Vector<FlagProvider> statusList = new Vector<>();
    private GroupMemberAdapter adapter;
    private long groupId;
    private PopupMenu popMenu;
    /**
     * Must be set through setTargetUserId before removeMember runs; otherwise the request goes out
     * with 0.
     */
    private long targetUserId;
    private GroupMemberSearchPopup searchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        // The group id has to be read before initView, because the adapter is constructed with it.
        readGroupIdFromIntent();
        initView();
        initData();
    }

    private void initData() {
        // The loading indicator is dismissed in the main-thread runnable posted once loading
        // finishes.
        LoadingUtils.showLoading(this);
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                final List<ContactInfo> loaded = new ArrayList<>();
                Object obj = TimedCache.getInstance().take("GROUP_MEMBERS");
                if (obj != null) {
                    // Only the list is copied; setRemark below still changes the ContactInfo
                    // objects held in the cache.
                    List<ContactInfo> list = new ArrayList<>();
                    list.addAll((List<ContactInfo>) obj);
                    for (ContactInfo info : list) {
                        // The remark holds the pinyin of the name and is the key that sortMembers
                        // compares.
                        info.setRemark(PinyinHelper.getInstance().toPinyin(info.getName()));
                    }
                    loaded.addAll(list);
                } else {
                    ImmutableList<TypedMember> entries = BatchFacade.getInstance().listArchived(groupId);
                    for (TypedMember entry : entries) {
                        ContactInfo m = new ContactInfo(entry);
                        m.setRemark(PinyinHelper.getInstance().toPinyin(entry.getName()));
                        loaded.add(m);
                    }
                }
                sortMembers(loaded);
                ItemFacade.getInstance().setRecordFlag(groupId, true, null);

                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        LoadingUtils.dismiss();
                        // Cleared and refilled on the main thread, so the adapter never sees a
                        // half-built list.
                        members.clear();
                        members.addAll(loaded);
                        adapter.setMembers(members);
                        adapter.notifyDataSetChanged();
                        // A status batch that arrived before loading finished matched no members
                        // at that time, so it is applied again now that the list is filled.
                        if (!statusList.isEmpty()) {
                            applyMemberStatus();
                        }
                    }
                });
            }
        });
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
        TextView dialog = (TextView) findViewById(R.id.text_dialog);
        adapter = new GroupMemberAdapter(this, groupId);
        listView.setAdapter(adapter);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForLetter(s.charAt(0));
                if (position != -1) {
                    if (position != -2) {
                        listView.setSelection(position);
                    } else {
                        listView.setSelection(0);
                    }
                }
            }
        });
        sideBar.setTextView(dialog);
        initPopMenu();
    }

    private void readGroupIdFromIntent() {
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
    }

    @Override
    protected ChatListener getDataListener() {
        return new MemberStatusListener();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.act_group_mem_find_mem);
    }

    /**
     * Sorts in place by remark, ignoring case; for example remarks "li" and "Wang" keep that
     * order. Both load paths set a remark, so none is null when this runs.
     */
    protected void sortMembers(List<ContactInfo> members) {
        Collections.sort(members, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ContactInfo c1 = (ContactInfo) o1;
                ContactInfo c2 = (ContactInfo) o2;
                return c1.getRemark().compareToIgnoreCase(c2.getRemark());
            }
        });
    }

    @Override
    protected void onClickSearchView(View view) {
        showSearchPanel();
    }

    private void showSearchPanel() {
        // The popup is created once and reused, but it gets the current member list each time it
        // opens.
        if (searchHelper == null) {
            searchHelper = new GroupMemberSearchPopup(this, groupId);
        }
        searchHelper.setMembers(members);
        searchHelper.showFromLayout(m_root, rlNavigationBar);
    }

    @Override
    protected boolean isNeedSearch() {
        return true;
    }

    protected void initPopMenu() {
        popMenu = new PopupMenu(this);
        popMenu.setOnItemClickListener(this);
    }

    /**
     * Sends a removal for targetUserId in this group. On success the whole list is reloaded
     * through initData. Failure codes 5, 1002, 1101, 1005 and 1006 each show a fixed string
     * resource, and any other code goes to ErrorHandler.
     */
    public void removeMember() {
        LoadingUtils.showLoading(this);
        TargetUserRecord entry = new TargetUserRecord(groupId, targetUserId);
        ItemFacade.getInstance().addStateItem(new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
                LoadingUtils.dismiss();
                if (params.getSource()) {
                    initData();
                } else {
                    switch (params.getLink()) {
                        case 5:
                            ToastUtils.showToast(GroupMemberActivity.this, 2131822670);
                            break;
                        case 1002:
                            ToastUtils.showToast(GroupMemberActivity.this, 2131821699);
                            break;
                        case 1101:
                            ToastUtils.showToast(GroupMemberActivity.this, 2131820840);
                            break;
                        case 1005:
                            ToastUtils.showToast(GroupMemberActivity.this, 2131822185);
                            break;
                        case 1006:
                            ToastUtils.showToast(GroupMemberActivity.this, 2131821078);
                            break;
                        default:
                            ErrorHandler.showError(GroupMemberActivity.this, params);
                            break;
                    }
                }
            }
        }, entry);
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    /**
     * Shows a menu with a single item of id 1, which onPopupItemClick treats as the remove action.
     */
    public void showErrorToast() {
        // Clearing first keeps repeated calls from stacking duplicate items in the menu.
        popMenu.clearItems();
        popMenu.addTextItemWithId(ItemType.NORMAL, this.getString(R.string.tip_group_not_member2), 1);
        popMenu.show();
    }


    /**
     * Accepts a batch only when statusList is still empty, the batch has events, and its first
     * event carries a join time; the other events are not checked before the batch is stored.
     */
    private class MemberStatusListener extends ServerListenerAdapter {
        @Override
        public void onSocketInboundGroupMemberStatusListPacketReceived(ChatEventBatch batch) {
            if (statusList.isEmpty()) {
                if (!batch.getEvents().isEmpty()) {
                    FlagProvider first = batch.getEvents().get(0);
                    if (first.getJoinTime().isPresent()) {
                        statusList.clear();
                        statusList.addAll(batch.getEvents());
                        applyMemberStatus();
                    }
                }
            }
        }
    }

    /**
     * Matches each status to members by id, comparing every status with every member. It walks a
     * copy of members so the list can be replaced without breaking the loop. A join time is copied
     * only when present, the admin flag is always copied into the checked state, and the adapter
     * then gets the list again.
     */
    private void applyMemberStatus() {
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (FlagProvider status : statusList) {
                    for (ContactInfo info : new ArrayList<>(members)) {
                        if (info.getId() == status.getEntityId()) {
                            if (status.getJoinTime().isPresent()) {
                                info.setTimestamp(status.getJoinTime().get());
                            }
                            info.setChecked(status.isAdmin());
                        }
                    }
                }
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.setMembers(members);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onPopupItemClick(int id, PopupItem item, int i) {
        // Ids other than 1 are ignored. The search popup is closed right after the removal request
        // starts.
        if (id == 1) {
            removeMember();
            if (searchHelper != null) {
                searchHelper.close();
            }
        }
    }

}
