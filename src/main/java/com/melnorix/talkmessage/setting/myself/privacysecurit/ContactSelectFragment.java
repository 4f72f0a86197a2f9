/*
 * Shows the account's member profiles as a checkable list with a side bar and a search box,
 * leaving out those whose ids AccountState lists, and reports how many are checked. loadContacts
 * reads the data on a background thread and fills allContacts on the main thread. The adapter's
 * bind hook copies each checkbox state into its ContactWrapper and recomputes the selection.
 * Lifecycle order matters: onCreateView stores rootView, onActivityCreated starts loading, and
 * onStart builds the views and the adapter that the load result and the search box use.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.MainThread;
import app.contact.model.NamedChat;
import app.facade.AccountState;
import app.facade.MessageQueryService;

import com.google.common.base.Joiner;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.adapter.ContactSideBarAdapter;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.searcher.SearchStretchingView;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.recyclerview.GroupMemberAdapter;
import com.melnorix.talkmessage.widget.recyclerview.GroupMemberRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ContactSelectFragment extends Fragment {

    private GroupMemberRecyclerView memberList;
    private View rootView;
    private ContactSideBarAdapter adapter;

    private TextView emptyView;
    private TextView selectedNamesView;
    /**
     * Null when the system recreated the fragment through the public constructor, and counts are
     * not reported then.
     */
    private GroupMemberSelectFragment.SelectionCountListener callback;

    private SideBar sideBar;
    /**
     * Every loaded contact, never filtered; search builds tag maps from it and selection scans it.
     */
    private List<ContactWrapper> allContacts = new ArrayList<>();
    /**
     * Refilled in place by collectSelected; getSelectedContacts returns this same list.
     */
    private List<ContactWrapper> selectedContacts = new ArrayList<>();

    /**
     * Used by the system when it recreates the fragment; no callback is set then.
     */
    public ContactSelectFragment() {
    }

    /**
     * newInstance builds instances through this constructor, which supplies the callback for
     * selection counts.
     */
    private ContactSelectFragment(GroupMemberSelectFragment.SelectionCountListener callback) {
        this.callback = callback;
    }

    /**
     * Needs rootView, so it can run only after onCreateView. The selected-names label starts
     * hidden.
     */
    private void initViews() {
        selectedNamesView = rootView.findViewById(R.id.group_member_selected_label);
        memberList = rootView.findViewById(R.id.members_recycler_view);
        emptyView = rootView.findViewById(R.id.empty_text_view);
        selectedNamesView.setVisibility(View.GONE);
        sideBar = rootView.findViewById(R.id.sideBar);
        SearchStretchingView searcherView = rootView.findViewById(R.id.searcher_view);
        searcherView.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query rebuilds the tag map from all contacts.
                if (TextUtils.isEmpty(s)) {
                    TreeMap<Integer, String> tagsList = adapter.buildTagMap(allContacts);
                    memberList.setTagList(tagsList);

                } else {
                    // A contact matches when its name contains the text (case-sensitive) or its
                    // owner text starts with it. For example, typing "Al" keeps a contact named
                    // "Alice".
                    List<ContactWrapper> matches = new ArrayList<>();
                    for (ContactWrapper msg : allContacts) {
                        if (msg.getName().contains(s) || msg.getAppItem().getOwner().getText().startsWith(s.toString())) {
                            matches.add(msg);
                        }
                    }
                    TreeMap<Integer, String> tagsList = adapter.buildTagMap(matches);
                    memberList.setTagList(tagsList);
                }
            }
        });
    }

    /**
     * Keeps the input order, so the names follow allContacts order.
     */
    private List<String> extractNames(List<ContactWrapper> selectedContactWrappers) {
        List<String> names = new ArrayList<>();
        for (ContactWrapper selectedContactWrapper : selectedContactWrappers) {
            names.add(selectedContactWrapper.getName());
        }
        return names;
    }

    /**
     * The adapter is built over allContacts itself, so when loadContacts fills that list the
     * adapter holds the new contacts.
     */
    private void initAdapter() {
        adapter = new ContactSideBarAdapter(getContext(), allContacts, true, sideBar) {
            @Override
            protected void onBindView(View checked, GroupMemberAdapter.ViewHolder view, ContactWrapper item) {
                // Copies the checkbox state into the wrapper before recomputing, because
                // collectSelected reads only the wrapper flags.
                item.setChecked(view.checkBox.isChecked());
                updateSelectedNames();
            }
        };
        memberList.setAdapter(adapter);
    }

    /**
     * Use this rather than the public constructor so that a callback is set.
     */
    public static ContactSelectFragment newInstance(GroupMemberSelectFragment.SelectionCountListener callback) {
        return new ContactSelectFragment(callback);
    }

    /**
     * Profiles and ids are read off the main thread. The list and views are updated inside the
     * MainThread.postRunnable block.
     */
    private void loadContacts() {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                final List<NamedChat> contacts = MessageQueryService.getInstance().listMemberProfiles();
                final List<Long> idsList = AccountState.getInstance().getIds();

                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, where the adapter and views live. Clearing
                        // first makes a reload replace the list rather than append to it.
                        allContacts.clear();
                        for (NamedChat contact : contacts) {
                            // Profiles whose id is in AccountState's list are skipped.
                            if (!idsList.contains(contact.getId())) {
                                allContacts.add(new ContactWrapper(contact));
                            }
                        }
                        // The empty view shows only when nothing is left after exclusion. For
                        // example, 5 profiles with 2 excluded ids give 3 rows and a hidden empty
                        // view.
                        UiUtils.setVisibleOrGone(allContacts.isEmpty(), emptyView);
                        adapter.buildTagMap(allContacts);
                        TreeMap<Integer, String> tagsList = adapter.buildTagMap(allContacts);
                        memberList.setTagList(tagsList);
                    }
                });


            }
        });


    }

    /**
     * Rebuilds the selection from the checked flags on every call. The caller gets its own list,
     * while the field list is cleared and refilled in place. The count is reported on every call
     * when a callback is set, even when it has not changed.
     */
    public List<ContactWrapper> collectSelected() {
        List<ContactWrapper> selectedContacts = new ArrayList<>();
        this.selectedContacts.clear();
        for (ContactWrapper contact : allContacts) {
            if (contact.isChecked()) {
                this.selectedContacts.add(contact);
                selectedContacts.add(contact);
            }
        }
        if (callback != null) {
            callback.onCountChanged(selectedContacts.size());
        }
        return selectedContacts;
    }

    public List<ContactWrapper> getSelectedContacts() {
        return selectedContacts;
    }

    /**
     * With nothing checked the label is cleared; otherwise the names are joined with a comma and a
     * space, as in "Ann, Bob".
     */
    protected void updateSelectedNames() {
        List<ContactWrapper> selectedContacts = collectSelected();
        if (selectedContacts.isEmpty()) {
            selectedNamesView.setText(null);
        } else {
            selectedNamesView.setText(Joiner.on(", ").join(extractNames(selectedContacts)));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadContacts();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_select, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * The views and adapter are built here, after onActivityCreated has already started the
     * background load.
     */
    @Override
    public void onStart() {
        super.onStart();
        initViews();
        initAdapter();
    }

}
