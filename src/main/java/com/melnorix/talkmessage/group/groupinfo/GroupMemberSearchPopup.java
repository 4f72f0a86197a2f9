/*
 * Filters a group's members by a typed keyword and shows the matches in a popup list that reuses
 * GroupMemberAdapter. onSearch records the keyword, cancels any pending filter and refresh runs,
 * then runs filterTask. filterTask builds a new match list and posts refreshTask, which hands that
 * list to the adapter. allMembers is set separately through setMembers and is only read when a
 * search runs.
 */
package com.melnorix.talkmessage.group.groupinfo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.cache.MainThread;
import app.cache.PinyinHelper;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.components.popmenu.SearchPopup;
import com.melnorix.talkmessage.group.contact.ContactInfo;
import com.melnorix.talkmessage.task.IoController;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSearchPopup extends SearchPopup {
    private GroupMemberAdapter adapter;
    private long groupId;
    private List<ContactInfo> allMembers = new ArrayList<>();
    private List<ContactInfo> filteredMembers = new ArrayList<>();
    /**
     * Latest keyword from onSearch; filterTask reads it when it runs, so it filters with the
     * newest text.
     */
    private String keyword2;

    Runnable filterTask = new Runnable() {
        @Override
        public void run() {
            filteredMembers = filterMembers(keyword2.trim());
            MainThread.postRunnable(refreshTask);
        }
    };

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            adapter.setMembers(filteredMembers);
        }
    };

    public GroupMemberSearchPopup(Activity activity, long groupId) {
        // The inflater must be set before initView, which inflates the popup's layout with it.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        this.activity = activity;
        this.groupId = groupId;
        inflater = LayoutInflater.from(activity);
        initView();
    }

    /**
     * An empty keyword gives no matches. A member matches when its name contains the keyword or
     * its pinyin starts with it, both ignoring case; for example, the keyword li matches Oliver
     * through the contains check.
     */
    private List<ContactInfo> filterMembers(String keyword) {
        List<ContactInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword) == false) {
            for (ContactInfo info : allMembers) {
                String name = info.getItem().getName();
                if (name.toUpperCase().contains(keyword.toUpperCase()) || PinyinHelper.getInstance().toPinyin(name).toUpperCase().startsWith(keyword.toUpperCase())) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    @Override
    public void onSearch(String keyword) {
        keyword2 = keyword;
        // Drops a pending refresh and filter, so a result for an older keyword cannot land after
        // this one.
        MainThread.removeRunnable(refreshTask);
        IoController.getInstance().removeFromWorker(filterTask);
        IoController.getInstance().runOnMainThread(filterTask);
    }

    public void initView() {
        View view = inflater.inflate(R.layout.search_pop, null);
        searchBar = view.findViewById(R.id.sb_search);
        listView = view.findViewById(R.id.lvSelectGroup);
        listView.setDivider(null);
        // The activity must be a GroupMemberActivity, or this cast fails.
        adapter = new GroupMemberAdapter((GroupMemberActivity) activity, groupId);
        listView.setAdapter(adapter);
        popupWindow = createPopup(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        bindListeners();
    }

    /**
     * Only stores the list; the shown results change at the next search.
     */
    public void setMembers(List<ContactInfo> contacts) {
        allMembers = contacts;
    }
}
