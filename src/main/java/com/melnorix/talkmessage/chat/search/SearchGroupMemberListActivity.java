/*
 * Shows one group's members in a list with a search box and a letter side bar. onCreate reads the
 * group id from the intent and builds the list and index over the still-empty allMembers before
 * the members are loaded. Each change to the search text goes through filterMembers, which builds
 * an index map from the full list or from a filtered subset and hands it to the recycler view. A
 * result code of 258 from a child screen is passed back to this screen's caller, and this screen
 * then closes.
 */
package com.melnorix.talkmessage.chat.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.BatchFacade;
import app.cache.MainThread;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ContactRepository;
import com.melnorix.talkmessage.chat.search.adapter.GroupMemberAdapter;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.chipsedit.SpanAutoCompleteTextView;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.widget.recyclerview.GroupMemberRecyclerView;
import group.roster.TypedMember;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SearchGroupMemberListActivity extends ShanLiaoActivityWithBack implements
        SpanAutoCompleteTextView.TextActionListener {


    GroupMemberRecyclerView memberRecyclerView;
    GroupMemberAdapter memberAdapter;
    public SideBar sideBar;

    private LinearLayout headerLayout;  //搜索头部layout
    private SpanAutoCompleteTextView searchInput; //搜索框

    /**
     * Nothing in this class adds to this list; onItemRemoved takes members out and rebuilds the
     * index from what remains.
     */
    public List<com.melnorix.talkmessage.group.contact.ContactWrapper> selectedMembers = new ArrayList<>();
    private String searchText = ""; //要搜索的关键字

    /**
     * Only ever filled in place, on the main thread, by loadGroupMembers; filterMembers reads it
     * as the unfiltered source.
     */
    List<com.melnorix.talkmessage.group.contact.ContactWrapper> allMembers = new ArrayList<>(); //群的所有成员
    /**
     * Stays 0 when the intent carries no INTENT_KEY_GROUPID extra; it is then passed as is to
     * listArchived.
     */
    public long groupId = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same code is passed on to this screen's caller before finishing, so the caller can
        // react to it and close as well.
        if (resultCode == 258) {
            setResult(258);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493031);
        setShanliaoTitle(this.getString(2131822719));
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        initViews();
        // The adapter was built over allMembers while it was still empty. The members are read in
        // the background, and the main thread fills the list and is notified afterwards.
        loadGroupMembers();
        // Hides the soft keyboard for the search box as the screen opens.
        KeyboardUtils.hideKeyboardForEditText(getContext(), searchInput);
    }

    /**
     * The side bar must be looked up before initSideBar and initListView run, because both use it
     * and the adapter receives it.
     */
    protected void initViews() {
        //显示数据
        memberRecyclerView = (GroupMemberRecyclerView) findViewById(R.id.recycler_view);
        headerLayout = (LinearLayout) findViewById(R.id.auto_complete_input_layout);
        searchInput = (SpanAutoCompleteTextView) findViewById(R.id.auto_complete_tv);
        if (searchInput != null) {
            searchInput.setTextAction(this);
            searchInput.setMovementMethod(new ScrollingMovementMethod());
        }
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        initSideBar(dialog);
        initListView();
        initDefaults();
    }


    /**
     * On the first call allMembers is empty, so the first index map is empty too.
     */
    private void initListView() {
        memberAdapter = new GroupMemberAdapter(this,
                allMembers, sideBar);
        memberRecyclerView.setAdapter(memberAdapter);
        TreeMap<Integer, String> showTagList = memberAdapter
                .buildIndexMap(allMembers);
        memberRecyclerView.setTagList(showTagList);
    }

    private void loadGroupMembers() {
        // Members are read off the main thread and appended on it, just before the posted
        // TagListLoadTask shows them.
        IoController.getInstance().runOnBackground(() -> {
            ImmutableList<TypedMember> rosters = BatchFacade.getInstance().listArchived(groupId);
            // The wrappers are collected in a local list, so the background thread never touches
            // allMembers.
            List<com.melnorix.talkmessage.group.contact.ContactWrapper> loaded = new ArrayList<>();
            for (int i = 0; i < rosters.size(); i++) {
                com.melnorix.talkmessage.group.contact.ContactWrapper contact = new com.melnorix.talkmessage.group.contact.ContactWrapper(rosters.get(i));
                loaded.add(contact);
            }

            MainThread.postRunnable(() -> allMembers.addAll(loaded));
            MainThread.postActivityTask(new TagListLoadTask(this, getContext()));
        });
    }

    private void initSideBar(TextView dialog) {
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // -1 leaves the list where it is; -2 scrolls to the top; any other value is a row
            // position to scroll to.
            int position = memberRecyclerView.getPositionForSection(s);
            if (position != -1) {
                if (position == -2) {
                    memberRecyclerView.smoothScrollToPosition(0);
                } else {
                    memberRecyclerView.smoothScrollToPosition(position);
                }
            }
        });

        sideBar.setTextView(dialog);
    }

    private void initDefaults() {
    }

    @Override
    public void onSearchTextChanged(String searchText) {
        // Kept so that getSearchText returns the last text typed.
        this.searchText = searchText;
        // 过滤出需要显示的Cell
        filterMembers(this.searchText);

    }

    @Override
    protected void initNavigationBarBack() {
        super.initNavigationBarBack();
        // The back button shows a text label instead of its image, and the label is sized to wrap
        // its content.
        getLeftButton().getBgImageView().setVisibility(View.GONE);
        getLeftButton().getTextView().setText(getString(2131821052));
        getLeftButton().getTextView().setTextColor(getResources().getColor(2131099757));
        getLeftButton().getTextView().setTextSize(16);
        getLeftButton().getTextView().setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLeftButton().getTextView().getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }


    @Override
    public void onItemRemoved(com.melnorix.talkmessage.group.contact.ContactWrapper member) {
        // Rebuilds the index from the remaining selected members, not from allMembers.
        selectedMembers.remove(member);
        // 过滤出需要显示的Cell
        TreeMap<Integer, String> showTagList = memberAdapter.buildIndexMap(selectedMembers);
        memberRecyclerView.setTagList(showTagList);
    }

    // 过滤出需要显示的Cell, 如果没有搜索词，则为真实列表，有则过滤
    public void filterMembers(String filter) {
        List<com.melnorix.talkmessage.group.contact.ContactWrapper> filterDateList = new ArrayList<>();
        List<com.melnorix.talkmessage.group.contact.ContactWrapper> tempDateList = new ArrayList<>();
        // Text of only spaces trims to "" and shows the full list; for example "  li " is matched
        // as "li".
        filter = filter.trim();
        if (TextUtils.isEmpty(filter)) {
            // Passes the same list object and does not copy it.
            filterDateList = allMembers;
        } else {
            filterDateList.clear();
            tempDateList.clear();
            // Matching is left to ContactRepository, which receives the trimmed text and the full
            // member list.
            tempDateList = ContactRepository.getInstance().filterContacts(filter, allMembers);
            filterDateList = tempDateList;
        }
        TreeMap<Integer, String> showTagList = memberAdapter.buildIndexMap(filterDateList);
        memberRecyclerView.setTagList(showTagList);
    }


    public String getSearchText() {
        return searchText;
    }


}
