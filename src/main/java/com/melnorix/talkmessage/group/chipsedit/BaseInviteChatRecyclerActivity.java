/*
 * Shared base for contact-invite screens on a GroupMemberRecyclerView, with a letter side bar and
 * a chip search field. It follows the same onCreate order as the ListView version: layout, sort
 * mode, views, adapter, hook, data, side bar. Contacts come from the ContactRepository singleton
 * through onContactsChanged, and adapter check and remove callbacks update the search field, the
 * hint and the confirm button. Here, only onResult filters the list, while onSearchTextChanged
 * only toggles the adapter's editable mode. The side bar is always visible and is handed to the
 * adapter. disableSearchFocus lets subclasses turn the search field into a display only.
 */
package com.melnorix.talkmessage.group.chipsedit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.privacy.SortOrder;
import app.facade.AccountFacade;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ContactRepository;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.group.state.TextCallback;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.widget.recyclerview.GroupMemberRecyclerView;
import com.melnorix.talkmessage.widget.recyclerview.adapter.ContactInviteAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInviteChatRecyclerActivity extends ShanLiaoActivityWithCreate implements ContactRepository.ContactListener, ContactInviteAdapter.OnSelectListener, SpanAutoCompleteTextView.TextActionListener
        , TextCallback {
    public GroupMemberRecyclerView memberList;
    public InviteMemberRecyclerAdapter adapter;
    public SpanAutoCompleteTextView searchInput;
    public SideBar sideBar;
    protected SortOrder sortMode;
    public String keyword ="";
    protected List<ContactWrapper> selectedMembers = new ArrayList();
    protected List<ContactWrapper> allMembers = new ArrayList();


    /**
     * Filters the full contact list with the repository's matcher and shows the result.
     */
    private void filterMembers(String searchText) {
        List<ContactWrapper> fcontacts = getChatManager().filterContacts(searchText, allMembers);
        adapter.setItems(fcontacts);
    }


    private void setupSideBar() {

        // The section position comes from the recycler view; -1 is ignored and -2 scrolls smoothly
        // to the first row.
        this.sideBar.setOnTouchingLetterChangedListener(selectedLetter ->
        {
            int position = this.memberList.getPositionForSection(selectedLetter);
            if (position != -1) {
                if (position != -2) {
                    this.memberList.smoothScrollToPosition(position);
                } else {
                    int initPosition = 0;
                    this.memberList.smoothScrollToPosition(initPosition);
                }
            }
        });
    }

    private void initData()
    {
        // Remove-then-add keeps exactly one registration; refresh leads to onContactsChanged.
        getChatManager().removeListener(this);
        getChatManager().addListener(this);
        getChatManager().refresh();
    }

    private ContactRepository getChatManager()
    {
        return ContactRepository.getInstance();
    }


    @Override
    public void onResult(String searchText) {
        // A non-empty keyword makes the adapter editable; this is the only callback here that also
        // filters the list.
        this.keyword = searchText;
        if (searchText.isEmpty()) {
            this.adapter.setEditable(false);
        } else {
            this.adapter.setEditable(true);
        }
        filterMembers(searchText);
    }

    protected void updateEmptyState()
    {
        // The hint returns only with an empty selection; the button text reset also re-greys it
        // through setRightButtonText.
        int resoucreId = R.string.friend_please_input_name;
        if (this.selectedMembers.isEmpty())
            this.searchInput.setHint(resoucreId);
        resoucreId = R.string.commonly_sure;
        setRightButtonText(resoucreId);
    }

    /**
     * Turns the search field into a display only: no focus, touch focus, clicks or cursor, and
     * setCanSpan(false). A missing field is tolerated.
     */
    protected void disableSearchFocus() {
        if (this.searchInput != null) {
            this.searchInput.setFocusable(false);
            this.searchInput.setFocusableInTouchMode(false);
            this.searchInput.setClickable(false);
            this.searchInput.setCursorVisible(false);
            this.searchInput.setCanSpan(false);
        }
    }

    @Override
    public void onContactsChanged(List<ContactWrapper> contactWrappers) {
        // An empty update is ignored, keeping the list already shown.
        if(!contactWrappers.isEmpty()){
            this.allMembers = contactWrappers;
            this.adapter.setItems(contactWrappers);
        }
    }

    public abstract int getLayoutId();


    @Override
    public void onSearchTextChanged(String searchText) {
        // Unlike onResult, this only records the keyword and toggles editing; the list is not
        // filtered here.
        this.keyword = searchText;
        if (searchText.isEmpty()) {
            this.adapter.setEditable(false);
        } else {
            this.adapter.setEditable(true);
        }
    }

    @Override
    public void onItemChecked(ContactWrapper contact,  List<ContactWrapper> selected) {
        // The adapter's selection list becomes the local one, so later removals act on that shared
        // list.
        this.searchInput.setItem(contact);
        this.selectedMembers = selected;
        updateEmptyState();
    }

    public void initView() {
        // list_content must be a GroupMemberRecyclerView; the side bar and dialog views are
        // required, while the search field is optional.
        this.memberList = ((GroupMemberRecyclerView) findViewById(R.id.list_content));
        this.searchInput = ((SpanAutoCompleteTextView) findViewById(R.id.input_text));
        if (this.searchInput != null)
            this.searchInput.setTextAction(this);
        this.sideBar = ((SideBar) findViewById(R.id.side_bar));
        TextView dialogText = (TextView) findViewById(R.id.dialog);
        this.sideBar.setTextView(dialogText);
    }

    protected void onViewReady() {
    }

    @Override
    public void onItemRemoved(ContactWrapper acontact) {
        // Clears the check, drops the contact from the selection, syncs the adapter and refreshes
        // the hint and button.
        acontact.setChecked(false);
        this.selectedMembers.remove(acontact);
        this.adapter.setSelectedItems(this.selectedMembers);
        this.adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setRightButtonText(R.string.commonly_sure);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initSortMode precedes setupAdapter, which needs sortMode, and setupSideBar comes last
        // because it needs the list and adapter.
        initSortMode();
        initView();
        setupAdapter();
        onViewReady();
        initData();
        setupSideBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so contact updates no longer reach a destroyed screen.
        getChatManager().removeListener(this);
    }

    protected void initSortMode()
    {
        this.sortMode = AccountFacade.getInstance().getSnapshot();
    }

    protected void setupAdapter()
    {
        // The side bar is passed in, so it must already be found by initView.
        this.adapter = new InviteMemberRecyclerAdapter(this, allMembers, true,sideBar);
        this.sideBar.setVisibility(View.VISIBLE);
        // Unlike the ListView version, the side bar stays visible in every sort mode; only the
        // headers are hidden for last-active-time sorting.
        this.adapter.setHeadersHidden(sortMode == SortOrder.LAST_ACTIVE_TIME);
        this.memberList.setAdapter(this.adapter);
        this.adapter.setListener(this);

    }

    @Override
    public void onInputCleared() {
    }

    // Subclasses that keep their own search field clear it here.
    @Override
    public void onSelectionChanged() {
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public void setRightButtonText(int resId) {
        super.setRightButtonText(resId);
        // The button is greyed only while nothing is selected; the superclass call sets any other
        // colour.
        if (this.selectedMembers.size() <= 0)
            getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.text_with_submit_disable));
    }

    public String getKeyword() {
        return this.keyword;
    }
}
