/*
 * Shared base for contact-invite screens built on a ListView with a letter side bar and a chip
 * search field. onCreate sets up, in order, the layout, sort mode, views, adapter, subclass hook,
 * contact data and side bar. The adapter needs the views and sort mode, and the side bar listener
 * needs the adapter. The screen registers with the ContactRepository singleton, which delivers the
 * full contact list to onContactsChanged. Search text filters that list through the repository.
 * Selection callbacks from the adapter feed the chosen contact into the search field and update
 * its hint and the confirm button.
 */
package com.melnorix.talkmessage.group.chipsedit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInviteChatActivity extends ShanLiaoActivityWithCreate implements ContactRepository.ContactListener, InviteMemberAdapter.SelectionListener
        , SpanAutoCompleteTextView.TextActionListener, TextCallback {
    /**
     * Subclass layouts must supply list_content, input_text, side_bar and dialog views; see
     * initView.
     */
    public ListView listView;
    public InviteMemberAdapter adapter;
    public SpanAutoCompleteTextView searchInput;
    public long groupId;
    public SideBar sideBar;
    protected SortOrder sortMode;
    public String keyword ="";
    /**
     * Replaced by the adapter's own list in onItemSelected, so after the first selection both
     * share one list.
     */
    protected List<ContactWrapper> selectedMembers = new ArrayList();
    protected List<ContactWrapper> allMembers = new ArrayList();



    /**
     * Filters the full contact list, not the current page, so narrowing and widening the keyword
     * both work from allMembers.
     */
    private void filterMembers(String searchText) {
        List<ContactWrapper> fcontacts = getChatManager().filterContacts(searchText, allMembers);
        adapter.setItems(fcontacts);
    }


    private void setupSideBar() {
        this.sideBar.setOnTouchingLetterChangedListener(selectedLetter ->
        {
            // Result -1 leaves the list where it is; -2 jumps to the first row.
            int position = this.adapter.findPositionForLetter(selectedLetter.charAt(0));
            if (position != -1) {
                if (position != -2) {
                    this.listView.setSelection(position);
                } else {
                    int initPosition = 0;
                    this.listView.setSelection(initPosition);
                }
            }
        });
    }

    private void initData()
    {
        // Removing before adding keeps a single registration if this runs more than once; refresh
        // then triggers onContactsChanged.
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
        // Multi-select is on only while a keyword is present; an empty keyword turns it off and
        // restores the full list.
        this.keyword = searchText;
        if (searchText.isEmpty()) {
            this.adapter.setMultiSelect(false);
        } else {
            this.adapter.setMultiSelect(true);
        }
        filterMembers(searchText);
    }

    protected void updateEmptyState()
    {
        // The placeholder hint is restored only when nothing is selected; the button text is
        // always reset, which also re-greys it through setRightButtonText.
        int resoucreId = R.string.friend_please_input_name;
        if (this.selectedMembers.isEmpty())
            this.searchInput.setHint(resoucreId);

        resoucreId = R.string.commonly_sure;
        setRightButtonText(resoucreId);
    }


    @Override
    public void onContactsChanged(List<ContactWrapper> contactWrappers) {
        // An empty update is ignored, so the previous list stays on screen.
        if(!contactWrappers.isEmpty()){
            this.allMembers = contactWrappers;
            this.adapter.setItems(contactWrappers);
        }
    }

    public abstract int getLayoutId();


    @Override
    public void onSearchTextChanged(String searchText) {
        this.keyword = searchText;
        if (searchText.isEmpty()) {
            this.adapter.setMultiSelect(false);
        } else {
            this.adapter.setMultiSelect(true);
        }
        filterMembers(searchText);
    }

    @Override
    public void onItemSelected(ContactWrapper contact,  List<ContactWrapper> selected) {
        // The adapter passes its current selection list, which replaces the local one.
        this.searchInput.setItem(contact);
        this.selectedMembers = selected;
        updateEmptyState();
    }

    public void initView() {
        this.listView = ((ListView) findViewById(R.id.list_content));
        this.searchInput = ((SpanAutoCompleteTextView) findViewById(R.id.input_text));
        // The search field may be missing from a layout, but the list, side bar and dialog views
        // are used without checks and must exist.
        if (this.searchInput != null)
            this.searchInput.setTextAction(this);
        this.sideBar = ((SideBar) findViewById(R.id.side_bar));
        TextView dialogText = (TextView) findViewById(R.id.dialog);
        this.sideBar.setTextView(dialogText);
        this.listView.setDivider(null);
    }

    protected void onViewReady() {
    }

    @Override
    public void onItemRemoved(ContactWrapper acontact) {
        // Unchecks the contact, then pushes the reduced selection back to the adapter and redraws
        // it.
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

        // initSortMode must run before setupAdapter, which reads sortMode to hide the side bar and
        // headers.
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
        // Unregisters so the repository stops calling back into a destroyed screen.
        getChatManager().removeListener(this);
    }

    protected void initSortMode()
    {
        this.sortMode = AccountFacade.getInstance().getSnapshot();
    }

    protected void setupAdapter()
    {
        this.adapter = new InviteMemberAdapter(this, allMembers, true);
        // Values 8 and 0 are View.GONE and View.VISIBLE: sorting by last active time hides the
        // letter bar and section headers.
        this.sideBar.setVisibility(sortMode == SortOrder.LAST_ACTIVE_TIME ? 8 : 0);
        this.adapter.setHeadersHidden(sortMode == SortOrder.LAST_ACTIVE_TIME);
        this.listView.setAdapter(this.adapter);
        this.adapter.setSelectionListener(this);
    }

    @Override
    public void onInputCleared() {
    }

    @Override
    protected void onRightButtonClick() {
    }

    /**
     * The button is greyed only while the selection is empty; any other colour comes from the
     * superclass call.
     */
    @Override
    public void setRightButtonText(int resId) {
        super.setRightButtonText(resId);
        if (this.selectedMembers.size() <= 0)
            getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.text_with_submit_disable));
    }

    public String getKeyword() {
        return this.keyword;
    }
}
