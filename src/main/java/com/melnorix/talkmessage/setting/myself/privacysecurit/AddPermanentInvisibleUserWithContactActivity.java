/*
 * Shows a searchable, checkable list of contacts, not tabs, and submits the checked ones in the
 * same kind of PrivacyVisibilityChange request. onCreate sets the layout, finds the views,
 * attaches an adapter over the initially empty allContacts, wires listeners, starts loading
 * contacts and then builds a custom confirm control in the navigation bar. Contacts are read on a
 * background thread, and the list is filled on the main thread after dropping ids found in
 * AccountState. The checked state lives on each ContactWrapper, and refreshSelection rebuilds
 * selectedContacts, the count badge and the comma-joined name strip from allContacts. The confirm
 * control then sends the selected ids.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.MainThread;
import app.facade.AccountState;
import app.facade.ChatManager;
import app.facade.MessageQueryService;
import app.state.SettingsStore;
import app.contact.model.NamedChat;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.group.adapter.PermanentInvisibleUserAdapter;
import com.melnorix.talkmessage.group.adapter.RecyclerItemClickListener;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.ActivityNumberTextView;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.decoration.AdapterItemDecoration;

import app.session.model.PrivacyVisibilityChange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AddPermanentInvisibleUserWithContactActivity extends ShanLiaoActivityWithCreate {
    private TextView confirmButton;
    private ActivityNumberTextView selectedCountView;
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private TextView emptyView, selectedNamesView;
    private PermanentInvisibleUserAdapter adapter;
    /**
     * Rebuilt by refreshSelection on every toggle. getSelectedContacts returns this same list
     * object.
     */
    private List<ContactWrapper> selectedContacts = new ArrayList();
    /**
     * Master list of loadable contacts. Search filtering builds new lists from it and never
     * changes it.
     */
    private List<ContactWrapper> allContacts;

    public AddPermanentInvisibleUserWithContactActivity() {
        this.allContacts = new ArrayList();
    }

    private void bindListeners() {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        AddPermanentInvisibleUserWithContactActivity.this.onItemClick(view, position);
                    }
                }));
        // Each change filters from the full list again, so deleting characters widens the results.
        // An empty box restores the full list.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    List contacts = new ArrayList();
                    for (ContactWrapper wrapper : allContacts) {
                        // Keeps a contact when its name contains the typed text as a substring.
                        if (wrapper.getName().contains(editable)) {
                            contacts.add(wrapper);
                        }
                    }
                    adapter.setItems(contacts);
                } else {
                    adapter.setItems(AddPermanentInvisibleUserWithContactActivity.this.allContacts);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
    }

    /**
     * The search bar is inflated separately and appended to the banner container. The names strip
     * stays hidden until something is checked.
     */
    private void initViews() {
        this.selectedNamesView = findViewById(R.id.selected_items_view);
        this.recyclerView = findViewById(R.id.contact_recyclerview);
        this.emptyView = findViewById(R.id.no_result_view);
        this.selectedNamesView.setVisibility(View.GONE);
        LinearLayout parent = (LinearLayout) findViewById(R.id.bannerContainer);
        View searchLayout = UiUtils.inflateViewFromContext(this, 2131493378);
        this.searchEditText = (EditText) searchLayout.findViewById(R.id.search_edittext);
        this.searchEditText.setFocusableInTouchMode(true);
        parent.addView(searchLayout);
    }

    /**
     * Reads the list kept by refreshSelection, so the request contains exactly the rows checked so
     * far, including rows hidden by the current search.
     */
    private void submitInvisibleUsers() {
        List<ContactWrapper> selectedContacts = getSelectedContacts();
        if (selectedContacts.isEmpty()) {
            ToastUtils.showToastText(this, getString(2131822182));
            return;
        }
        ImmutableSet<Long> selectedContactIds = FluentIterable.from(selectedContacts).
                transform(new Function<ContactWrapper, Long>() {
                    @Override
                    public Long apply(ContactWrapper contactWrapper) {
                        return contactWrapper.getAppItem().getId();
                    }
                }).toSet();
        LoadingUtils.showLoading(getContext());
        // Same request shape as AddPermanentInvisibleUserActivity: own visibility mode, target ids,
        // and an empty third set.
        PrivacyVisibilityChange selection = new PrivacyVisibilityChange(SettingsStore.getInstance().getSettings().getDisplayMode(), selectedContactIds, new HashSet());
        ChatManager.getInstance().submitRecordUpdate(new UploadCallback() {
            @Override
            public void execute(UploadParams uploadParams) {
                LoadingUtils.dismiss();
                // Code 0 finishes the screen and shows a toast. Code 5 shows its own toast. Any
                // other code goes to ErrorHandler.
                switch (uploadParams.getLink()) {
                    case 0:
                        safeFinishActivity();
                        ToastUtils.showToastText(AddPermanentInvisibleUserWithContactActivity.this.getContext(), getString(2131820821));
                        break;
                    case 5:
                        ToastUtils.showToastText(AddPermanentInvisibleUserWithContactActivity.this.getContext(), getString(2131822670));
                        break;
                    default:
                        ErrorHandler.showError(AddPermanentInvisibleUserWithContactActivity.this.getContext(), uploadParams);
                        break;
                }
            }
        }, selection);
    }

    private void updateSelectedCount(int selectedCount) {
        // The badge is hidden at zero and shows the number otherwise.
        if(selectedCount > 0) {
            this.selectedCountView.setVisibility(View.VISIBLE);
            this.selectedCountView.setTextNumber(selectedCount);
        }else {
            this.selectedCountView.setVisibility(View.GONE);
        }

    }

    private void loadContacts() {
        // Profiles and the account's id list are read off the main thread. Clearing and refilling
        // allContacts and updating the adapter are posted back, so those steps happen on the main
        // thread.
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                final List<NamedChat> contactItems = MessageQueryService.getInstance().listMemberProfiles();
                final List<Long> filters = AccountState.getInstance().getIds();
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first keeps a repeated load from adding duplicate rows.
                        allContacts.clear();
                        // Skip contacts whose ids are in the account's id list
                        for (NamedChat item : contactItems) {
                            // For example, 5 profiles where 2 ids appear in the account's list
                            // give 3 rows. The empty view shows only when no rows remain.
                            if (!filters.contains(item.getId())) {
                                allContacts.add(new ContactWrapper(item));
                            }
                        }
                        UiUtils.setVisibleOrGone(allContacts.isEmpty(), emptyView);
                        adapter.setItems(allContacts);
                    }
                });
            }
        });
    }

    private void initAdapter() {
        // The adapter starts with allContacts while it is still empty. loadContacts fills it
        // later.
        this.adapter = new PermanentInvisibleUserAdapter(this);
        this.adapter.setItems(this.allContacts);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.addItemDecoration(new AdapterItemDecoration(this.adapter));
    }

    /**
     * The position indexes the adapter's current items, which can be a search result. The checkbox
     * view is flipped and its new state is copied onto the wrapper before the selection is
     * rebuilt.
     */
    private void onItemClick(View view, int position) {
        ContactWrapper contactWrapper = this.adapter.getItem(position);
        AnimCheckBox checkbox = (AnimCheckBox) view.findViewById(R.id.cb_all);
        checkbox.setChecked(!checkbox.isChecked());
        contactWrapper.setChecked(checkbox.isChecked());
        refreshSelection();
    }

    @Override
    protected String getTitleString() {
        return getString(2131822338);
    }

    public List<ContactWrapper> getSelectedContacts() {
        return selectedContacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews looks up its children.
        setContentView(2131493036);
        initViews();
        initAdapter();
        bindListeners();
        loadContacts();
        initRightMenu();
    }

    /**
     * Hides the standard right button and inflates a custom layout into the right menu bar. That
     * layout holds the count badge and the confirm text, whose click submits the selection.
     */
    protected void initRightMenu() {
        getRightButton().setVisibility(View.GONE);
        RelativeLayout parent = getNavigationBar().getRightMenuBar();
        getLayoutInflater().inflate(2131493671, parent);
        selectedCountView = parent.findViewById(R.id.selected_count_view);
        confirmButton = parent.findViewById(R.id.txt_all);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInvisibleUsers();
            }
        });
    }

    protected void refreshSelection() {
        // Scans allContacts, not the filtered list, so checks made during a search are kept after
        // the query is cleared.
        selectedContacts.clear();
        List<String> itemSelected = new ArrayList();
        for (ContactWrapper ContactWrapper : allContacts) {
            if (ContactWrapper.isChecked()) {
                itemSelected.add(ContactWrapper.getAppItem().getOwner().getText());
                selectedContacts.add(ContactWrapper);
            }
        }
        updateSelectedCount(itemSelected.size());
        if (itemSelected.isEmpty()) {
            selectedNamesView.setText(null);
            selectedNamesView.setVisibility(View.GONE);
            return;
        }
        // If "A" and "B" are checked, the badge shows 2 and the strip shows "A,B". Null owner
        // texts are skipped by the joiner, but they still count toward the badge.
        String itemNames = Joiner.on(",").skipNulls().join(itemSelected);
        selectedNamesView.setVisibility(View.VISIBLE);
        selectedNamesView.setText(itemNames);
    }

    /**
     * Left empty because the standard right button is hidden. Confirmation goes through the custom
     * confirm view instead.
     */
    @Override
    protected void onRightButtonClick() {

    }

}
