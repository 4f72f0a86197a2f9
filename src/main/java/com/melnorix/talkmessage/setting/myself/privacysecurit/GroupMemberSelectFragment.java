/*
 * Lets the user tick members from the recent-member list that MessageQueryService returns, with an
 * A–Z side bar for jumping and a search box that rebuilds the list's section tags. The adapter,
 * the search watcher and getSelectedMembers all read one members list, which initViews fills once
 * from onCreateView. Each bound row copies its checkbox state into its ContactWrapper and
 * refreshes a comma-separated names line. Every refresh also reports the selected count to the
 * listener given to newInstance.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.facade.MessageQueryService;
import app.contact.model.NamedChat;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.adapter.ContactSideBarAdapter;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.searcher.SearchStretchingView;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.recyclerview.GroupMemberAdapter;
import com.melnorix.talkmessage.widget.recyclerview.GroupMemberRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class GroupMemberSelectFragment extends Fragment {

    private View rootView;
    private LinearLayout letterContainer;
    private TextView selectedNamesView;
    private GroupMemberRecyclerView memberList;
    private TextView emptyView;
    private SideBar sideBar;
    private View lineView;
    private SelectionCountListener listener;

    /**
     * The adapter is handed this same list object, so what initViews adds after building the
     * adapter is what the adapter shows. Selection state lives in these ContactWrapper entries.
     */
    private List<ContactWrapper> members = new ArrayList<>();

    /**
     * Used by the system when it recreates the fragment; no listener is set then.
     */
    public GroupMemberSelectFragment() {
    }

    /**
     * newInstance builds instances through this constructor, which supplies the listener
     * getSelectedMembers calls.
     */
    private GroupMemberSelectFragment(SelectionCountListener listener) {
        this.listener = listener;
    }

    /**
     * Maps contacts to their display names in list order, for the joined text in
     * updateSelectedNames.
     */
    private List<String> namesOf(List<ContactWrapper> contacts) {
        List<String> names = new ArrayList<>();
        for (ContactWrapper contact : contacts) {
            names.add(contact.getName());
        }
        return names;
    }

    /**
     * Scrolls the member list to the first row of the touched letter's section and gives the
     * SideBar the overlay view passed in.
     */
    private void bindSideBar(final TextView overlay) {
        sideBar.setOnTouchingLetterChangedListener(s -> {
            int position = memberList.getPositionForSection(s);
            // -1 is treated as no target and leaves the list where it is.
            if (position != -1) {
                // -2 scrolls back to the top
                if (position != -2) {
                    memberList.smoothScrollToPosition(position);
                } else {
                    memberList.smoothScrollToPosition(0);
                }
            }
        });
        sideBar.setTextView(overlay);
    }



    private void initViews() {
        lineView = rootView.findViewById(R.id.line);
        letterContainer = (LinearLayout) rootView.findViewById(R.id.a_z_letters);
        selectedNamesView = (TextView) rootView.findViewById(R.id.selected_names);
        memberList = (GroupMemberRecyclerView) rootView.findViewById(R.id.member_list);
        emptyView = (TextView) rootView.findViewById(R.id.text_no_data);
        sideBar = (SideBar) rootView.findViewById(R.id.sidebar);
        TextView tipsView = (TextView) rootView.findViewById(R.id.floating_header);
        // The empty view is shown while the list is being set up and hidden again once members are
        // loaded below.
        showEmpty();
        final ContactSideBarAdapter adapter = new ContactSideBarAdapter(getContext(), members, true, sideBar) {
            @Override
            protected void onBindView(View convertView, GroupMemberAdapter.ViewHolder holder, ContactWrapper wrapper) {
                // Each bind copies the row's checkbox state into its wrapper and refreshes the
                // names line, so selection is read back from the views as rows are bound.
                wrapper.setChecked(holder.checkBox.isChecked());
                updateSelectedNames();
            }
        };
        memberList.setAdapter(adapter);
        bindSideBar(tipsView);
        ImmutableList<NamedChat> recentMembers = MessageQueryService.getInstance().listRecentMembers();
        members.clear();
        for (NamedChat contact : recentMembers) {
            members.add(new ContactWrapper(contact));
        }
        hideEmpty();
        // After hiding it, the empty view comes back only when no recent members were loaded.
        UiUtils.setVisibleOrGone(members.size() <= 0, emptyView);
        // Tags are built from the full list first; the search watcher below replaces them as the
        // text changes.
        TreeMap<Integer, String> tagList = adapter.buildTagMap(members);

        memberList.setTagList(tagList);

        SearchStretchingView searchBar = (SearchStretchingView) rootView.findViewById(R.id.search_bar);

        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search restores the tags for the whole member list.
                if (TextUtils.isEmpty(s)) {
                    TreeMap<Integer, String> tagList = adapter.buildTagMap(members);
                    memberList.setTagList(tagList);
                } else {
                    List<ContactWrapper> filteredList = new ArrayList<>();
                    for (ContactWrapper contact : members) {
                        String name = contact.getName();
                        // Keeps a contact when its name contains the text or its owner text starts
                        // with it, both case-sensitive. Typing "Li" keeps "Lin" and "Mei Li" by
                        // name but not "lily".
                        if (name.contains(s) || contact.getAppItem().getOwner().getText().startsWith(s.toString())) {
                            filteredList.add(contact);
                        }
                    }
                    TreeMap<Integer, String> tagList = adapter.buildTagMap(filteredList);
                    memberList.setTagList(tagList);
                }
            }

        });
    }

    public static GroupMemberSelectFragment newInstance(SelectionCountListener listener) {
        return new GroupMemberSelectFragment(listener);
    }


    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Walks every member, so selections hidden by the search filter still count. Each call also
     * reports the count when a listener is set.
     */
    public List<ContactWrapper> getSelectedMembers() {
        List<ContactWrapper> selectedMembers = new ArrayList<>();
        for (ContactWrapper contact: members) {
            if (contact.isChecked()) {
                selectedMembers.add(contact);

            }
        }
        if (listener != null) {
            listener.onCountChanged(selectedMembers.size());
        }
        return selectedMembers;
    }

    /**
     * Runs on every row bind and, through getSelectedMembers, notifies the listener each time.
     * With Ann and Bo ticked it shows "Ann, Bo"; with none it clears the text.
     */
    protected void updateSelectedNames() {
        List<ContactWrapper> selectedContacts = getSelectedMembers();
        if (selectedContacts.isEmpty()) {
            selectedNamesView.setText(null);
        } else {
            Joiner joiner = Joiner.on(", ");
            selectedNamesView.setText(joiner.join(namesOf(selectedContacts)));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView requires; rootView must be set before
        // initViews looks up its children.
        rootView = inflater.inflate(R.layout.group_member_select_fragment, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null)
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives the number of ticked members each time getSelectedMembers runs.
     */
    public interface SelectionCountListener {
        void onCountChanged(int selectedCount);
    }

}
