/*
 * Lets the user pick contacts for a new group chat and passes the picks on to the naming screen.
 * Contacts come from ContactRepository through onContactsChanged, which replaces allMembers and
 * then, on the main thread, rebuilds the list's tag map and the empty-state views. Text typed in
 * the search view or the chip input goes through filterMembers, which shows either the whole set
 * or a filtered subset. The selection callbacks declared on the base activity (addSelected,
 * removeSelected, refreshSelection) keep selectedMembers, the chip input and the right button in
 * step. The right button then hands selectedMembers to SetGroupChatNameActivity through
 * TimedCache.
 */
package com.melnorix.talkmessage.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.MainThread;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ToastHelper;
import com.melnorix.talkmessage.chat.ContactRepository;
import com.melnorix.talkmessage.chat.SetGroupChatNameActivity;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.chipsedit.SpanAutoCompleteTextView;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.searcher.SearchStretchingView;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.recyclerview.GroupMemberRecyclerView;
import com.melnorix.talkmessage.widget.recyclerview.GroupMemberAdapter;
import app.privacy.SortOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CreateGroupChatActivity extends CreateGroupMemberBaseActivity
        implements ContactRepository.ContactListener, SpanAutoCompleteTextView.TextActionListener {

    private GroupMemberAdapter memberAdapter;
    private GroupMemberRecyclerView memberRecyclerView;
    private LinearLayout emptyView;
    private View divider;
    private SpanAutoCompleteTextView searchInput;
    private String keyword = "";
    /**
     * Picked contacts in the order they were picked; refreshSelection and onRightButtonClick
     * compare its size against minCount.
     */
    public List<ContactWrapper> selectedMembers = new ArrayList<>();
    private List<ContactWrapper> allMembers = new ArrayList<>();
    /**
     * Fewest picks needed to go on. With 2, a single pick shows "(1)" on the button but keeps the
     * idle style, and clicking it only shows the toast.
     */
    private int minCount = 2;
    private SearchStretchingView searchView;
    private SideBar sideBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492939);
        setShanliaoTitle(getString(2131821297));
        setRightButtonText(2131822143);

        initViews();
        setupSearch();
        // The listener is only added later, in onResume, so this call starts loading before this
        // activity is subscribed.
        ContactRepository.getInstance().refresh();
        setThemeStyle(2131100107);
        StatusBarUtils.setTranslucent(this);
        styleRightButton();
        rightButton.getTextView().setBackgroundResource(2131230912);
        rightButton.getTextView().setTextColor(getResources().getColor(2131100054));
    }

    private void registerListeners() {
        // Removing before adding means a repeated onResume does not register this activity a
        // second time.
        ContactRepository.getInstance().removeListener(this);
        ContactRepository.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContactRepository.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerListeners();
    }

    @Override
    protected void onRightButtonClick() {
        // For example, one pick against minCount 2 shows the toast and stays on this screen.
        if (selectedMembers.size() < minCount) {
            ToastHelper.showToast(this, getString(2131821301));
        } else {
            // The intent carries no extras, so the next screen gets the picks only from TimedCache
            // under this key.
            TimedCache.getInstance().put("CHECKED_FRIEDNDS", selectedMembers);
            Intent setGroupChatInfoIntent = new Intent(CreateGroupChatActivity.this, SetGroupChatNameActivity.class);
            gotoActivity(setGroupChatInfoIntent);
        }
    }

    private void setupSearch() {
        // The chip input is made unfocusable and unclickable, so typing happens in searchView
        // instead.
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        searchInput.setClickable(false);
        searchInput.setCursorVisible(false);
        searchInput.setCanSpan(false);
        searchView = findViewById(R.id.searchView);

        searchView.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters from the field's full current text.
                filterMembers(s.toString());
            }
        });
    }

    protected void initViews() {
        memberRecyclerView = findViewById(R.id.recycler_view);
        divider = findViewById(R.id.line);
        emptyView = findViewById(R.id.empty_view);

        searchInput = findViewById(R.id.sacet_inout);
        if (searchInput != null) {
            searchInput.setTextAction(this);
        }
        searchInput.setMovementMethod(new ScrollingMovementMethod());
        sideBar = findViewById(R.id.sidrbar);
        TextView dialog = findViewById(R.id.dialog);

        // The sidebar is set up before initListView because the adapter constructor receives
        // sideBar.
        setupSideBar(dialog);
        // 创建适配器

        initListView();
        initPlaceholder();
    }

    private void initPlaceholder() {
    }


    private void setupSideBar(TextView dialog) {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means no match and leaves the list where it is; -2 scrolls to the top; any
                // other value scrolls to that position.
                int position = memberRecyclerView.getPositionForSection(s);
                if (position != -1) {
                    if (position != -2) memberRecyclerView.smoothScrollToPosition(position);
                    else memberRecyclerView.smoothScrollToPosition(0);
                }
            }
        });
        sideBar.setTextView(dialog );
    }

    private void initData() {
        // The updates are posted through MainThread so the view changes run there, whichever
        // thread delivered the contacts.
        MainThread.postRunnable(() -> {
            // The tag map built here is what setTagList hands to the recycler view; every list
            // refresh in this class goes through this pair of calls.
            TreeMap<Integer, String> tagMap = memberAdapter.buildTagMap(allMembers);
            memberRecyclerView.setTagList(tagMap);
            updateEmptyState();
        });
    }

    private void initListView() {
        memberAdapter = new GroupMemberAdapter(this, allMembers, true, sideBar);
        // The flag is true only for LAST_ACTIVE_TIME. sortType is already set at this point
        // because the base onCreate runs before initViews.
        memberAdapter.setSortOrder(sortType == SortOrder.LAST_ACTIVE_TIME);
        sideBar.setVisibility(View.VISIBLE);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        memberRecyclerView.setAdapter(memberAdapter);

    }

    private void updateEmptyState() {
        if (allMembers.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            memberRecyclerView.setVisibility(View.INVISIBLE);
            searchInput.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
            // GONE, unlike INVISIBLE on the other views, also frees the search view's layout
            // space.
            searchView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            memberRecyclerView.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContactsChanged(List<ContactWrapper> contacts) {
        // The reference is replaced, not appended to. The adapter was built with the old list, so
        // new data reaches the screen through the setTagList call in initData.
        allMembers = contacts;
        initData();
    }

    @Override
    public void onSearchTextChanged(String keyword) {
        // Stored so that getKeyword returns the current chip-input text.
        this.keyword = keyword;
        filterMembers(keyword);
    }

    @Override
    public void setRightButtonText(int btn_ok) {
        super.setRightButtonText(btn_ok);
    }

    @Override
    public void addSelected(ContactWrapper item) {
        selectedMembers.add(item);
        searchInput.setItem(item);
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void refreshSelection() {
        if (selectedMembers.size() > 0 && selectedMembers.size() >= minCount) {
            // For example, three picks give the button text followed by "(3)" and the active
            // style.
            rightButton.getTextView().setText(getResources().getText(2131822143) + "(" + String.valueOf(selectedMembers.size()) + ")");
            rightButton.getTextView().setBackgroundResource(2131230903);
            rightButton.getTextView().setTextColor(getResources().getColor(2131100412));
        } else {
            if (selectedMembers.size() > 0) {
                rightButton.getTextView().setText(getResources().getText(2131822143) + "(" + String.valueOf(selectedMembers.size()) + ")");
            } else {
                rightButton.getTextView().setText(2131822143);
            }
            rightButton.getTextView().setBackgroundResource(2131230912);
            rightButton.getTextView().setTextColor(getResources().getColor(2131100054));
        }
        //set back
        keyword = "";
        filterMembers(keyword);
        EditText editText = searchView.findViewById(R.id.cet_searchKey);
        editText.setText("");
    }

    @Override
    public void removeSelected(ContactWrapper item) {
        selectedMembers.remove(item);
        // The same setItem call is used both here and in addSelected.
        searchInput.setItem(item);
    }

    @Override
    public void onItemRemoved(ContactWrapper item) {
        // The item is unchecked so the list no longer shows it as picked. refreshSelection then
        // refilters with an empty keyword, which rebuilds the map from allMembers.
        item.setChecked(false);
        selectedMembers.remove(item);
        TreeMap<Integer, String> tagMap = memberAdapter.buildTagMap(selectedMembers);
        memberRecyclerView.setTagList(tagMap);
        refreshSelection();
    }

    public void filterMembers(String keyword) {
        List<ContactWrapper> filteredGroups = new ArrayList<>();
        List<ContactWrapper> filteredIndividuals = new ArrayList<>();

        // Trimming makes a keyword of only spaces count as empty, so it shows all contacts.
        String trimmedKeyword = keyword.trim();
        List<ContactWrapper> dataList;
        if (TextUtils.isEmpty(trimmedKeyword)) {
            dataList = allMembers;
            memberAdapter.setFiltering(false);
        } else {
            filteredGroups.clear();
            filteredIndividuals.clear();
            memberAdapter.setFiltering(true);
            // A non-empty keyword is matched against allMembers by the repository; selectedMembers
            // is left as it is.
            dataList = ContactRepository.getInstance().filterContacts(trimmedKeyword, allMembers);
        }

        // 重建标签映射并更新列表
        TreeMap<Integer, String> tagMap = memberAdapter.buildTagMap(dataList);
        memberRecyclerView.setTagList(tagMap);

    }
}
