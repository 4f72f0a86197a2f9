/*
 * Shows a searchable popup list of GroupInfo rows and passes the tapped row to a SelectListener
 * instead of acting on it itself. The constructor fills the inherited popup fields and builds the
 * views. setAllItems supplies the source list, and onSearch filters it into filteredItems. The
 * adapter reads only filteredItems, so these two lists are the state that search and display
 * share.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.group.adapter.GroupInfo;
import com.melnorix.talkmessage.searcher.SearchFilter;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.SearchBar;
import com.melnorix.talkmessage.widget.groupavatar.GroupMemberView;

public final class ContactPickerMenu extends SearchPopup {
    private SelectAdapter adapter;
    /**
     * Source rows, replaced wholesale by setAllItems and never shown directly.
     */
    private ImmutableList<GroupInfo> allItems = ImmutableList.of();
    /**
     * Rows currently shown. The list starts empty and stays empty, even after setAllItems, until
     * onSearch runs.
     */
    private ImmutableList<GroupInfo> filteredItems = ImmutableList.of();
    private SelectListener listener;

    public interface SelectListener {
        void onSelect(GroupInfo groupInfo);
    }

    public ContactPickerMenu(Activity activity, SelectListener selectListener) {
        // These inherited fields are filled before setupViews because setupViews inflates through
        // inflater and needs activity for the row views.
        this.inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        this.activity = activity;
        this.listener = selectListener;
        this.inflater = LayoutInflater.from(activity);
        setupViews();
    }

    @Override
    public void onSearch(String query) {
        // Trims the query, so "  ann " becomes "ann". It then replaces filteredItems with
        // SearchFilter's result over allItems and notifies the adapter so the list redraws from
        // the new rows.
        this.filteredItems = new SearchFilter().filter(this.allItems, query.trim());
        this.adapter.notifyDataSetChanged();
    }

    public void setupViews() {
        View viewFromInflater = UiUtils.inflateViewFromInflater(this.inflater, R.layout.popup_search);
        this.searchBar = (SearchBar) viewFromInflater.findViewById(R.id.searchBar);
        ListView listView = (ListView) viewFromInflater.findViewById(R.id.listView);
        this.listView = listView;
        listView.setDivider(null);
        SelectAdapter selectAdapter = new SelectAdapter();
        this.adapter = selectAdapter;
        this.listView.setAdapter(selectAdapter);
        this.popupWindow = createPopup(viewFromInflater);
        // Taps that reach the popup's root view close the popup.
        viewFromInflater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactPickerMenu.this.close();
            }
        });
        bindListeners();
    }

    public void setAllItems(ImmutableList<GroupInfo> immutableList) {
        this.allItems = immutableList;
    }

    private class SelectAdapter extends BaseAdapter {
        @Override
        public Object getItem(int i) {
            return ContactPickerMenu.this.filteredItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getCount() {
            return ContactPickerMenu.this.filteredItems.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GroupMemberView groupMemberView;
            // Reuses a recycled row when the list offers one. This adapter only ever creates
            // GroupMemberView rows, so the cast holds.
            if (view == null) {
                groupMemberView = new GroupMemberView(ContactPickerMenu.this.activity);
            } else {
                groupMemberView = (GroupMemberView) view;
            }
            final GroupInfo groupInfo = ContactPickerMenu.this.filteredItems.get(i);
            // The second argument is true only for the final row, for example row 4 of 5.
            groupMemberView.bind(groupInfo, i == getCount() - 1);
            // The listener is set again on every bind because a recycled row would otherwise still
            // report the group it showed before.
            groupMemberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    ContactPickerMenu.this.listener.onSelect(groupInfo);
                }
            });
            return groupMemberView;
        }
    }
}
