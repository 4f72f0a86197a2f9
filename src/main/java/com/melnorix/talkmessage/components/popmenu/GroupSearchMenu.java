/*
 * Shows a searchable popup list of groups. On a tap it either sends a request for that group at
 * once, asks for a message first through InviteDialog, or refuses with a toast. Filtering works as
 * in the sibling popups: setAllItems sets the source, onSearch fills filteredItems, and the
 * adapter renders filteredItems. A tap stores the group id in selectedId before handleSelection
 * runs, because the dialog path comes back later through onSubmit and reads that field. Each
 * request shows a loading indicator, goes through ItemFacade, and on success opens the group chat.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.user.option.ProfileEntry;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.group.adapter.GroupInfo;
import com.melnorix.talkmessage.searcher.SearchFilter;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.SearchBar;
import com.melnorix.talkmessage.widget.dialog.InviteDialog;
import com.melnorix.talkmessage.widget.groupavatar.GroupMemberView;

import java.util.ArrayList;
import java.util.List;

public final class GroupSearchMenu extends SearchPopup implements InviteDialog.OnInputSubmitListener {
    private GroupAdapter adapter;
    private ImmutableList<GroupInfo> allItems = ImmutableList.of();
    /**
     * Ids supplied by the caller and sent with every request. An empty list makes handleSelection
     * ignore all taps.
     */
    private List<Long> groupIds = new ArrayList<>();
    private ImmutableList<GroupInfo> filteredItems = ImmutableList.of();
    /**
     * Group tapped most recently. onSubmit reads it, so it has to be set before the dialog can
     * submit.
     */
    private long selectedId;

    public GroupSearchMenu(Activity activity, List<Long> list) {
        this.groupIds = list;
        this.inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        setupViews();
    }

    /**
     * True when the group info that ItemFacade returns for this id reports the group as not
     * joinable.
     */
    private boolean isRestricted(long j) {
        return !ItemFacade.getInstance().getGroupInfo(j).isJoinable();
    }

    /**
     * Shows the loading indicator, then submits a ProfileEntry holding the group id, the groupIds
     * list and the message. The callback dismisses the indicator before checking the result, so
     * every branch below runs with it already gone.
     */
    private void sendInvite(String str, final long groupId) {
        LoadingUtils.showLoading(activity);
        ProfileEntry profileEntry = new ProfileEntry(groupId, groupIds, str);
        ItemFacade.getInstance().addRetryItem(result -> {
            LoadingUtils.dismiss();
            // A successful result opens the group chat and skips the code checks.
            if (result.getSource()) {
                openGroupChat(groupId);
                return;
            }
            // Maps failure codes to toasts: 5 shows you_can_talk_to_this_group, 1004 shows
            // apply_success, 1007 shows cant_edit_group_profile, 1001 shows
            // you_are_not_the_group_member and 1002 shows you_cant_search_for_this_user. Any other
            // code, for example 42, goes to ErrorHandler.
            int code = result.getLink();
            if (code != 5) {
                if (code != 1004) {
                    if (code != 1007) {
                        if (code != 1001) {
                            if (code != 1002) {
                                ErrorHandler.showError(activity, result);
                                return;
                            } else {
                                ToastUtils.showToast(activity, R.string.you_cant_search_for_this_user);
                                return;
                            }
                        }
                        ToastUtils.showToast(activity, R.string.you_are_not_the_group_member);
                        return;
                    }
                    ToastUtils.showToast(activity, R.string.cant_edit_group_profile);
                    return;
                }
                ToastUtils.showToast(activity, R.string.apply_success);
                return;
            }
            ToastUtils.showToast(activity, R.string.you_can_talk_to_this_group);
        }, profileEntry);
    }

    /**
     * The checks run in order and the first match wins. A pinned group is sent at once with an
     * empty message even if it cannot be edited. Otherwise a non-editable group gets a toast, and
     * a non-joinable one is sent with an empty message. Only the remaining groups open
     * InviteDialog, whose text arrives in onSubmit.
     */
    private void handleSelection(long id) {
        if (this.groupIds.isEmpty()) {
            return;
        }
        if (ConversationChecks.isPinned(id)) {
            sendInvite("", id);
        } else if (!ConversationChecks.canEdit(id)) {
            ToastUtils.showToast(activity, R.string.announcement_closed_all_member);
        } else if (isRestricted(id)) {
            sendInvite("", id);
        } else {
            InviteDialog invite = new InviteDialog(activity, true);
            invite.setListener(this);
            invite.show();
        }
    }

    /**
     * Places a full-width placeholder with the empty-result text in the list's parent, and
     * setEmptyView shows it whenever no rows match.
     */
    private void addEmptyView() {
        View viewFromInflater = UiUtils.inflateViewFromInflater(inflater, R.layout.view_nothing_found);
        viewFromInflater.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) viewFromInflater.findViewById(R.id.txtNothing)).setText(ContextUtils.getAppContext().getString(R.string.search_result_empty));
        ((ViewGroup) listView.getParent()).addView(viewFromInflater);
        listView.setEmptyView(viewFromInflater);
    }

    private void openGroupChat(long j) {
        Intent intent = new Intent(activity, GroupChatActivity.class);
        // Starts the chat with only the group id and no transition animation, going through
        // ActivityUtils rather than the popup's activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("INTENT_KEY_GROUPID", j);
        ActivityUtils.startActivity(intent);
    }

    @Override // com.melnorix.talkmessage.widget.dialog.InviteDialog.OnInputSubmitListener
    public void onSubmit(String str) {
        // Sends the dialog text for the group stored in selectedId when its row was tapped.
        sendInvite(str, this.selectedId);
    }

    public void setAllItems(ImmutableList<GroupInfo> immutableList) {
        this.allItems = immutableList;
    }

    @Override
    public void onSearch(String query) {
        // Trims the query, filters allItems with it, and redraws the list from the new
        // filteredItems.
        this.filteredItems = new SearchFilter().filter(this.allItems, query.trim());
        this.adapter.notifyDataSetChanged();
    }

    public void setupViews() {
        View viewFromInflater = UiUtils.inflateViewFromInflater(this.inflater, R.layout.popup_search);
        this.searchBar = (SearchBar) viewFromInflater.findViewById(R.id.searchBar);
        ListView listView = (ListView) viewFromInflater.findViewById(R.id.listView);
        this.listView = listView;
        listView.setDivider(null);
        GroupAdapter groupAdapter = new GroupAdapter();
        this.adapter = groupAdapter;
        this.listView.setAdapter(groupAdapter);
        this.popupWindow = createPopup(viewFromInflater);
        viewFromInflater.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                GroupSearchMenu.this.close();
            }
        });
        // Must follow the listView assignment because addEmptyView reads the list's parent.
        addEmptyView();
        bindListeners();
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public Object getItem(int i) {
            return GroupSearchMenu.this.filteredItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getCount() {
            return GroupSearchMenu.this.filteredItems.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GroupMemberView groupMemberView;
            if (view == null) {
                // Reuses a recycled row when offered. This adapter only creates GroupMemberView
                // rows, so the cast holds.
                groupMemberView = new GroupMemberView(GroupSearchMenu.this.activity);
            } else {
                groupMemberView = (GroupMemberView) view;
            }
            final GroupInfo groupInfo = GroupSearchMenu.this.filteredItems.get(i);
            groupMemberView.bind(groupInfo, i == getCount() - 1);
            // Rebound on every call so a recycled row acts on the group it currently shows.
            groupMemberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Stored on the menu, not only passed along, because InviteDialog's later
                    // onSubmit needs the same id.
                    GroupSearchMenu.this.selectedId = groupInfo.getGroupId();
                    GroupSearchMenu groupSearchMenu = GroupSearchMenu.this;
                    groupSearchMenu.handleSelection(groupSearchMenu.selectedId);
                }
            });
            return groupMemberView;
        }
    }
}
