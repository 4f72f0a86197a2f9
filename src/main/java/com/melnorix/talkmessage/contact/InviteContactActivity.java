/*
 * Shows the phone-number labels from MessageQueryService in a sortable list, lets the user tick
 * entries or select all, and sends one SMS invitation to every ticked number. Labels are loaded on
 * an IoController thread, deduplicated by phone number and handed to the main thread, which stores
 * them in labels and builds the ContactSortAdapter. The selected list is the shared state: item
 * clicks, the right button and sendInvite all read or change it, and updateSelectedCount runs
 * after each change so the counter and the bottom send bar match it. Typing in the search bar
 * narrows the adapter's data without touching labels or selected.
 */
package com.melnorix.talkmessage.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.state.Descriptor;
import app.cache.PinyinHelper;
import app.cache.MainThread;
import app.util.collect.StringUtils;
import app.config.EnvironmentConfig;
import app.state.SettingsStore;
import app.facade.MessageQueryService;
import com.melnorix.talkmessage.contact.sortlistview.ContactSortAdapter;
import com.melnorix.talkmessage.task.IoController;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.SearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InviteContactActivity extends ShanLiaoActivityWithCreate {

    /**
     * Full deduplicated list, replaced as a whole on the main thread once loading finishes; until
     * then it is empty, so filtering and select-all see nothing.
     */
    private List<Descriptor> labels = new ArrayList<Descriptor>();

    /**
     * DOWN means the right button offers select-all; EDIT means everything was selected and the
     * button offers cancel.
     */
    enum SelectMode {
        EDIT, DOWN
    }
    private ContactSortAdapter contactSortAdapter;
    private ListView sortListView;
    private TextView emptyView;
    private TextView seletedCountTV;
    private LinearLayout bottomLinearLayout;

    /**
     * The empty view doubles as a loading hint: initViews shows it before the label load and the
     * load's main-thread callback hides it.
     */
    private void showHint() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideHint() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the adapter's data from labels for the typed key. An entry matches when its name
     * contains the key, the pinyin of its name starts with it, or its phone value contains it, all
     * case-sensitive; key "13" keeps a label with value "1380000" whatever its name. An empty key
     * passes the labels list itself rather than a copy, and before the adapter exists the result
     * is dropped.
     */
    private void filterContacts(String key) {
        List<Descriptor> filterLabels = new ArrayList<Descriptor>();
        if (TextUtils.isEmpty(key)) {
            filterLabels = labels;
        } else {
            filterLabels.clear();
            for (Descriptor contactLite : labels) {
                String name = contactLite.getName();
                String phoneNumber = contactLite.getValue();
                if (name.contains(key) || PinyinHelper.getInstance().toPinyin(name).startsWith(key)
                        || phoneNumber.contains(key)) {
                    filterLabels.add(contactLite);
                }
            }
        }
        if (contactSortAdapter != null) {
            contactSortAdapter.updateData(filterLabels);
        }
    }

    /**
     * With nothing selected, hides the counter and the send bar; otherwise writes the
     * have_selected text followed by the count, so three selections add "(3)", and shows the bar.
     */
    protected void updateSelectedCount() {
        if (selected.isEmpty()) {
            seletedCountTV.setVisibility(View.INVISIBLE);
            bottomLinearLayout.setVisibility(View.GONE);
        } else {
            seletedCountTV.setVisibility(View.VISIBLE);
            String string = getString(R.string.have_selected)
                    + "(" + selected.size() +")";
            seletedCountTV.setText(string);
            // The slide-in animation plays only when the bar is appearing, so further selections
            // while it is visible do not replay it.
            if (bottomLinearLayout.getVisibility() != View.VISIBLE) {
                Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
                bottomLinearLayout.setAnimation(translateAnimation);
                translateAnimation.start();
                bottomLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes every entry whose value and name both equal the given one, case-sensitive, so
     * repeated entries all go; the iterator is needed because removing inside a for-each loop
     * would throw ConcurrentModificationException.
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
     * Joins the selected values with semicolons into one recipient string and sends the invite
     * text, formatted with the user's name and the talk host, through CommonFunc.sendSms.
     */
    public void sendInvite() {
        StringBuilder phoneNumbers = new StringBuilder();
        for (Descriptor contactLite : selected) {
            phoneNumbers.append(contactLite.getValue());
            phoneNumbers.append(";");
        }
        // Drops the trailing semicolon, so "111;222;" becomes "111;222"; at least one selection is
        // required, which the send bar's click handler checks before calling.
        String endStr = phoneNumbers.substring(0, phoneNumbers.length() - 1);
        String format = getString(R.string.invite_contact_content,
                SettingsStore.getInstance().getUserName(), EnvironmentConfig.getInstance().getTalkHost());
        CommonFunc.sendSms(InviteContactActivity.this, endStr, format);
    }

    /**
     * Toggles between selecting every loaded label and clearing the selection, then relabels the
     * button for the new mode.
     */
    @Override
    protected void onRightButtonClick() {
        if (contactSortAdapter != null) {
            contactSortAdapter.notifyDataSetChanged();
        }
        if (mode == SelectMode.DOWN) {
            mode = SelectMode.EDIT;
            selected.clear();
            // Select-all takes the full labels list, not the filtered view, so entries hidden by
            // the search are selected too.
            selected.addAll(labels);
            updateSelectedCount();
        } else {
            mode = SelectMode.DOWN;
            selected.clear();
            updateSelectedCount();
        }
        updateRightTitle();
    }

    /**
     * Builds the title, button and views, then asks for contacts permission when it is missing or
     * ContactManager.noContacts is set; the label load started in initViews runs whatever the
     * answer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_contact_activity_layout);
        String title = getString(R.string.invite_friends_old);
        setShanliaoTitle(title);
        updateRightTitle();
        initViews();
        if (ContactManager.noContacts || !PermissionUtil.getInstance().hasContactsPermission(this)) {
            PermissionUtil.getInstance().requestContactsPermission(this);
        }
    }

    protected void updateRightTitle() {
        if (mode == SelectMode.DOWN) {
            setRightButtonTextEnabled(R.string.choose_all, true);
        } else {
            setRightButtonTextEnabled(R.string.alert_cancel, true);
        }
    }

    protected void initViews() {
        sortListView = (ListView) findViewById(R.id.sort_listview);
        seletedCountTV = (TextView) findViewById(R.id.have_seleted_count);
        emptyView = (TextView) findViewById(R.id.empty_contract_view);
        LinearLayout sendInviteLayout = (LinearLayout) findViewById(R.id.invite_layout);
        SearchBar searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.setShowCancelButton(false);
        bottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_linear_layout);
        // Toggles one row: the check box on the clicked view is set directly and the entry is
        // added to or removed from selected by value and name.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Descriptor sd = (Descriptor) parent.getItemAtPosition(position);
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
        });

        showHint();
        IoController.getInstance().submitTask(() -> {
            List<Descriptor> loaded = MessageQueryService.getInstance().listLabels();
            // keep one contact per phone number
            Map<String, Descriptor> map = new HashMap<>();
            for(Descriptor sd : loaded) {
                // A later entry with the same value overwrites an earlier one, so for labels A
                // then B both with value "123" only B remains; the rebuilt list follows HashMap
                // order, not the loaded order.
                map.put(sd.getValue(), sd);
            }
            // The loaded list is reused as the output, so it is emptied before being refilled from
            // the map.
            loaded.clear();
            for(String key : map.keySet()) {
                loaded.add(map.get(key));
            }
            // Fields and views are changed only on the main thread; the adapter is created here
            // because labels is not ready earlier.
            MainThread.postRunnable(() -> {
                labels = loaded;
                hideHint();
                contactSortAdapter = new ContactSortAdapter(InviteContactActivity.this, labels);
                // 设置适配器
                sortListView.setAdapter(contactSortAdapter);
            });
        });
        // With an empty selection the tap only shows a toast.
        sendInviteLayout.setOnClickListener(view -> {
            if (!selected.isEmpty()) {
                sendInvite();
            } else {
                ToastUtils.showToastText(InviteContactActivity.this, getString(R.string.nothing_selected));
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
                // Filters again on every text change.
                filterContacts(s.toString());
            }

        });
    }

    /**
     * Starts in DOWN, so the button first offers select-all.
     */
    private SelectMode mode = SelectMode.DOWN;
    /**
     * Ticked entries; may include labels that the current search hides.
     */
    private List<Descriptor> selected = new ArrayList<Descriptor>();

    /**
     * Compares value and name case-sensitively rather than object identity, so an equal label from
     * another load still counts as selected.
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
