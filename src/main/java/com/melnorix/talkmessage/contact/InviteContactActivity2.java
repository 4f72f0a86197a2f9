/*
 * Invitation screen that first copies the device contacts into MessageQueryService, then lists the
 * stored labels in a RecyclerView where the user can search, tick entries or select all, and send
 * one SMS invitation to every ticked number. Loading depends on contacts permission: onResume
 * either shows the permission layout or runs loadContactsThenData, which chains loadContacts and
 * initData through a CountDownLatch on IoController threads and posts view changes back with
 * MainThread. The contacts field holds the deduplicated list and selected holds the ticked
 * entries; updateSelectedCount follows every change to selected so the counter and send bar stay
 * in step. Searching changes only what the adapter shows.
 */
package com.melnorix.talkmessage.contact;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.PinyinHelper;
import app.cache.MainThread;
import app.util.collect.StringUtils;
import app.privacy.ContactInfo;
import app.state.Descriptor;
import app.config.EnvironmentConfig;
import app.state.SettingsStore;
import app.facade.MessageQueryService;
import app.util.collect.ExecutableTask;
import com.melnorix.talkmessage.contact.adapter.InviteContactAdapter;
import com.melnorix.talkmessage.group.adapter.RecyclerItemClickListener;
import com.melnorix.talkmessage.task.IoController;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.SearchBar;
import com.melnorix.talkmessage.widget.decoration.AdapterItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class InviteContactActivity2 extends ShanLiaoActivityWithCreate {

    /**
     * DOWN means the right button offers select-all; EDIT means everything was selected and the
     * button offers cancel.
     */
    enum SelectMode {
        EDIT, DOWN
    }
    /**
     * Deduplicated labels from the latest initData run; replaced on each load and empty until the
     * first one finishes.
     */
    private List<Descriptor> contacts = new ArrayList<Descriptor>();
    /**
     * Time in milliseconds of the last accepted tap on the permission text.
     */
    private long lastClickTime = 0L;
    private InviteContactAdapter adapter;
    /**
     * Kept so the previous decoration can be removed when the list is rebuilt.
     */
    private RecyclerView.ItemDecoration decoration;
    /**
     * Set once onResume has requested permission, so later resumes without permission do not ask
     * again.
     */
    private boolean permissionPrompted;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView seletedCountTV;
    private LinearLayout emptyLayout;
    private TextView permissionView;
    private SearchBar searchBar;
    private LinearLayout bottomLinearLayout;

    private void requestPermission() {
        PermissionUtil.getInstance().requestContactsPermission(this);
    }

    /**
     * Same matching as the search elsewhere: name contains the key, pinyin of the name starts with
     * it, or the value contains it, case-sensitive. An empty key hands the adapter the contacts
     * list itself, and before setupRecyclerView has made an adapter nothing is shown.
     */
    private void filterContacts(String key) {
        List<Descriptor> filterLabels = new ArrayList<Descriptor>();
        if (TextUtils.isEmpty(key)) {
            filterLabels = contacts;
        } else {
            filterLabels.clear();
            for (Descriptor contactLite : contacts) {
                String name = contactLite.getName();
                String phoneNumber = contactLite.getValue();
                if (name.contains(key) || PinyinHelper.getInstance().toPinyin(name).startsWith(key)
                        || phoneNumber.contains(key)) {
                    filterLabels.add(contactLite);
                }
            }
        }
        if (adapter != null) {
            adapter.setItems(filterLabels);
        }
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The right button and search bar are shown only when there are contacts to act on.
     */
    private void showContent() {
        getRightButton().setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
    }

    private void hideContent() {
        getRightButton().setVisibility(View.GONE);
        searchBar.setVisibility(View.GONE);
    }

    /**
     * Runs on every load, making a new adapter and layout manager each time; the old decoration is
     * removed first, otherwise each reload would add one more decoration to the same RecyclerView.
     */
    private void setupRecyclerView(List<Descriptor> contacts) {
        adapter = new InviteContactAdapter(this);
        adapter.setItems(contacts);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        }
        decoration = new AdapterItemDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Registered once from onCreate; the listener reads the adapter field at click time, so it
     * follows whichever adapter setupRecyclerView built last. A click toggles the row's check box
     * and its membership in selected.
     */
    private void setupItemClick() {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Descriptor sd = adapter.getDescriptor(position);
                        AnimCheckBox checkBox = (AnimCheckBox) view.findViewById(R.id.checkBox_select);
                        if (isSelected(sd)) {
                            checkBox.setChecked(false);
                            removeSelected(sd);
                        } else {
                            checkBox.setChecked(true);
                            selected.add(sd);
                        }

                        updateSelectedCount();
                    }
                }));
    }

    /**
     * Matches on both value and name with String.equals; initData uses it to keep the first of
     * entries sharing both, scanning the kept list each time.
     */
    private boolean containsContact(Descriptor contact, List<Descriptor> contacts) {
        for (Descriptor c : contacts) {
            if (c.getValue().equals(contact.getValue()) && c.getName().equals(contact.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the device contacts and, when there are any, saves them through saveSessionList and
     * shows the list; with none it shows the empty state and hides the button and search bar.
     */
    private void loadContacts(CountDownLatch countDownLatch) {
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                try {
                    List<ContactInfo> contacts = ContactManager.getContacts();
                    if (!contacts.isEmpty()) {
                        MessageQueryService.getInstance().saveSessionList(contacts);
                        MainThread.postRunnable(() -> {
                            recyclerView.setVisibility(View.VISIBLE);
                            hideEmptyState();
                            showContent();
                        });
                    } else {
                        MainThread.postRunnable(() -> {
                            recyclerView.setVisibility(View.GONE);
                            showEmptyState();
                            hideContent();
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Counted down in finally so the waiting task in loadContactsThenData goes on
                    // even when reading or saving throws.
                    countDownLatch.countDown();
                }
            }
        });
    }

    /**
     * Loads the stored labels off the main thread and drops repeats with containsContact, keeping
     * the first of each value-and-name pair in loaded order. For example (Ann, 123), (Ann, 123),
     * (Bob, 123) gives two entries, since only exact pairs count as repeats.
     */
    private void initData() {
        IoController.getInstance().submitTask(() -> {
            List<Descriptor> labels = MessageQueryService.getInstance().listLabels();
            List<Descriptor> filterContacts = new ArrayList<>();
            for (Descriptor contact : labels) {
                if (!containsContact(contact, filterContacts)) {
                    filterContacts.add(contact);
                }
            }
            // contacts and the adapter are replaced only on the main thread.
            MainThread.postRunnable(() -> {
                contacts = filterContacts;
                setupRecyclerView(contacts);
            });
        });
    }

    /**
     * Binds views and wires the send bar, search box and permission text; row clicks are set up in
     * setupItemClick.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.invite_recycleView);
        seletedCountTV = (TextView) findViewById(R.id.have_seleted_count);
        emptyView = (TextView) findViewById(R.id.empty_contract_view);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_contract_layout);
        permissionView = (TextView) findViewById(R.id.textview_permission);
        LinearLayout sendInviteLayout = (LinearLayout) findViewById(R.id.invite_layout);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.setShowCancelButton(false);
        bottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_linear_layout);

        sendInviteLayout.setOnClickListener(view -> {
            if (!selected.isEmpty()) {
                sendInvite();
            } else {
                ToastUtils.showToastText(InviteContactActivity2.this, getString(R.string.nothing_selected));
            }
        });

        searchBar.getEditTextView().addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterContacts(s.toString());
            }

        });
        permissionView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts only on finger-up and returns false for ignored or other events, so those
                // touches are not consumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Math.abs makes the check symmetric, so a clock moved back by under a second
                    // also blocks the tap.
                    long currentTime = System.currentTimeMillis();
                    // ignore repeated taps within one second
                    if (Math.abs(lastClickTime - currentTime) < 1000) {
                        return false;
                    }
                    // Only accepted taps reset the timer: taps at 5000, 5600 and 6200 ms accept
                    // the first and third, since 6200 is 1200 ms after 5000.
                    lastClickTime = currentTime;
                    requestPermission();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Starts in DOWN, so the button first offers select-all.
     */
    private SelectMode mode = SelectMode.DOWN;
    /**
     * Ticked entries; may include contacts that the current search hides.
     */
    private List<Descriptor> selected = new ArrayList<Descriptor>();

    /**
     * Hides the counter and send bar when nothing is selected; otherwise shows the have_selected
     * text with the count, such as "(3)", and slides the bar in.
     */
    @SuppressLint("SetTextI18n")
    protected void updateSelectedCount() {
        if (selected.isEmpty()) {
            seletedCountTV.setVisibility(View.INVISIBLE);
            bottomLinearLayout.setVisibility(View.GONE);
        } else {
            seletedCountTV.setVisibility(View.VISIBLE);
            String string = getString(R.string.have_selected)
                    + "(" + selected.size() +")";
            seletedCountTV.setText(string);
            // The animation plays only when the bar is appearing, not on each further selection.
            if (bottomLinearLayout.getVisibility() != View.VISIBLE) {
                Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
                bottomLinearLayout.setAnimation(translateAnimation);
                translateAnimation.start();
                bottomLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes every entry equal in value and name, case-sensitive; the iterator allows removal
     * while looping without ConcurrentModificationException.
     */
    protected void removeSelected(Descriptor contactLite) {
        Iterator<Descriptor> iterator = selected.iterator();
        while (iterator.hasNext()) {
            Descriptor next = iterator.next();
            if (StringUtils.equalsCaseSensitive(next.getValue(), contactLite.getValue())
                    && StringUtils.equalsCaseSensitive(next.getName(), contactLite.getName())) {
                iterator.remove();
            }
        }
    }

    /**
     * Joins the selected values with semicolons and sends the invite text, formatted with the
     * user's name and the talk host, through CommonFunc.sendSms.
     */
    public void sendInvite() {
        StringBuilder phoneNumbers = new StringBuilder();
        for (Descriptor contactLite : selected) {
            phoneNumbers.append(contactLite.getValue());
            phoneNumbers.append(";");
        }
        // Drops the trailing semicolon, so "111;222;" becomes "111;222"; needs at least one
        // selection, which the send bar's click handler checks.
        String endStr = phoneNumbers.substring(0, phoneNumbers.length() - 1);
        String format = getString(R.string.invite_contact_content,
                SettingsStore.getInstance().getUserName(), EnvironmentConfig.getInstance().getTalkHost());
        CommonFunc.sendSms(InviteContactActivity2.this, endStr, format);
    }

    /**
     * Toggles between selecting every contact and clearing the selection, then relabels the
     * button.
     */
    @Override
    protected void onRightButtonClick() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (mode == SelectMode.DOWN) {
            mode = SelectMode.EDIT;
            selected.clear();
            // Select-all takes the full contacts list, not the filtered view, so entries hidden by
            // the search are selected too.
            selected.addAll(contacts);
            updateSelectedCount();
        } else {
            mode = SelectMode.DOWN;
            selected.clear();
            updateSelectedCount();
        }
        updateRightText();
    }

    /**
     * Only sets up views and click handling; loading and the permission request happen in
     * onResume, which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contact);
        setThemeStyle(R.color.color_ebebeb);
        String title = getString(R.string.invite_friends_old);
        setShanliaoTitle(title);
        updateRightText();
        initView();
        setupItemClick();
        styleRightButton();
    }

    protected void updateRightText() {
        if (mode == SelectMode.DOWN) {
            setRightButtonTextEnabled(R.string.choose_all, true);
        } else {
            setRightButtonTextEnabled(R.string.alert_cancel, true);
        }
    }

    /**
     * Reads the contacts, then loads the list. The wait runs off the main thread, queued after
     * loadContacts, so that initData reads the labels only after the contacts have been saved.
     */
    private void loadContactsThenData() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        loadContacts(countDownLatch);
        IoController.getInstance().submitTask(() -> {
            try {
                // An interrupt is only logged; initData runs either way.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            initData();
        });
    }

    /**
     * After the permission dialog, a grant loads contacts then labels, and a refusal hides the
     * list, button and search bar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtil.getInstance().hasContactsPermission(getContext())) {
            loadContactsThenData();
        } else {
            recyclerView.setVisibility(View.GONE);
            hideContent();
        }
    }

    /**
     * Runs on every return to the screen, so with permission granted the contacts are read again
     * and the list rebuilt each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!PermissionUtil.getInstance().hasContactsPermission(getContext())) {
            // Requests permission at most once per activity instance; later resumes only show the
            // permission layout, whose text asks again when tapped.
            if (!permissionPrompted) {
                permissionPrompted = true;
                PermissionUtil.getInstance().requestContactsPermission(this);
            }
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            hideEmptyState();
            hideContent();
        } else {
            emptyLayout.setVisibility(View.GONE);
            loadContactsThenData();
        }
    }

    /**
     * Compares value and name case-sensitively rather than object identity, so an equal entry from
     * a later reload still counts as selected.
     */
    public boolean isSelected(Descriptor contactLite) {
        for (Descriptor c : selected) {
            if (StringUtils.equalsCaseSensitive(c.getValue(), contactLite.getValue())
                    && StringUtils.equalsCaseSensitive(c.getName() , contactLite.getName())) {
                return true;
            }
        }
        return false;
    }
}
