/*
 * Shows a searchable popup list of GroupInfo rows and opens the group chat screen for the tapped
 * row. The constructor sets the inherited popup fields and builds the views. setAllItems supplies
 * the source rows, onSearch filters them into filteredItems, and the adapter renders only
 * filteredItems. When the filtered list is empty, a "nothing found" view placed beside the list is
 * shown in its place.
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

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.group.adapter.GroupInfo;
import com.melnorix.talkmessage.searcher.SearchFilter;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.SearchBar;
import com.melnorix.talkmessage.widget.groupavatar.GroupMemberView;

public final class GroupListMenu extends SearchPopup {
    private GroupAdapter adapter;
    /**
     * Source rows. Only onSearch turns them into visible rows, so setting them alone does not
     * refresh the list.
     */
    private ImmutableList<GroupInfo> allItems = ImmutableList.of();
    private ImmutableList<GroupInfo> filteredItems = ImmutableList.of();

    public GroupListMenu(Activity activity) {
        this.inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        setupViews();
    }

    /**
     * Builds a full-width, wrap-height placeholder showing the empty-result text. It is added to
     * the list's parent so that it is part of the layout, and setEmptyView then shows it instead
     * of the list whenever the adapter count is zero.
     */
    private void addEmptyView() {
        View viewFromInflater = UiUtils.inflateViewFromInflater(this.inflater, R.layout.view_nothing_found);
        viewFromInflater.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) viewFromInflater.findViewById(R.id.txtNothing)).setText(ContextUtils.getAppContext().getString(R.string.search_result_empty));
        ((ViewGroup) this.listView.getParent()).addView(viewFromInflater);
        this.listView.setEmptyView(viewFromInflater);
    }

    /**
     * Passes both the group id and the name as extras. The default transition is replaced with a
     * slide-in from the right while the current screen fades out.
     */
    private void openGroupChat(long j, String str) {
        Intent intent = new Intent(this.activity, GroupChatActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", j);
        intent.putExtra("INTENT_KEY_GROUPNAME", str);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
    }

    public void setAllItems(ImmutableList<GroupInfo> immutableList) {
        this.allItems = immutableList;
    }

    @Override
    public void onSearch(String query) {
        // Trims surrounding spaces from the query, filters allItems with it, and tells the adapter
        // to redraw from the new filteredItems.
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
        // The adapter reads filteredItems lazily, so it can be attached while that list is still
        // empty.
        this.listView.setAdapter(groupAdapter);
        this.popupWindow = createPopup(viewFromInflater);
        // Taps that reach the popup's root view close the popup.
        viewFromInflater.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                GroupListMenu.this.close();
            }
        });
        // Runs only after listView is assigned, because addEmptyView reads listView's parent to
        // insert the placeholder.
        addEmptyView();
        bindListeners();
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public Object getItem(int i) {
            return GroupListMenu.this.filteredItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so they shift whenever a search changes filteredItems.
            return i;
        }

        @Override
        public int getCount() {
            return GroupListMenu.this.filteredItems.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GroupMemberView groupMemberView;
            // Reuses a recycled row when offered. This adapter only creates GroupMemberView rows,
            // so the cast holds.
            if (view == null) {
                groupMemberView = new GroupMemberView(GroupListMenu.this.activity);
            } else {
                groupMemberView = (GroupMemberView) view;
            }
            final GroupInfo groupInfo = GroupListMenu.this.filteredItems.get(i);
            // The second argument is true only for the last row, for example index 2 when three
            // rows match.
            groupMemberView.bind(groupInfo, i == getCount() - 1);
            // The click target is rebound on each call so a recycled row opens the group it now
            // shows, not the one it showed before.
            groupMemberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    GroupListMenu.this.openGroupChat(groupInfo.getGroupId(), groupInfo.getGroupName());
                }
            });
            return groupMemberView;
        }
    }
}
