/*
 * Lets the user pick contacts to invite into a group. Contacts from the base class arrive in
 * onContactsChanged: people already in the group are removed, then anyone with an existing chat
 * session is filtered out on an io thread. The remaining list becomes allMembers, and the adapter
 * sorts it into the side index. The invite button in the navigation bar shows the selection count.
 * A click either sends the invite at once or first opens InviteDialog to collect a message. On
 * success the activity returns RESULT_OK with SHOW_INVITE_BAR set to false and finishes.
 */
package com.melnorix.talkmessage.group.groupinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.facade.BatchFacade;
import app.facade.ChatManager;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.group.chipsedit.BaseInviteChatRecyclerActivity;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.group.state.TextCallback;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.ActivityNumberTextView;
import com.melnorix.talkmessage.widget.dialog.InviteDialog;

import app.user.option.ProfileEntry;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import rx.schedulers.Schedulers;

public class InviteGroupMembersActivity extends BaseInviteChatRecyclerActivity implements InviteDialog.OnInputSubmitListener {

    private AppCompatEditText searchEditText;
    private long groupId;
    private TextCallback presenter;
    private ActivityNumberTextView countView;
    private TextView inviteButton;


    @Override
    protected String getTitleString() {
        return getString(R.string.title_activity_invite_chat);
    }

    @Override
    protected void onViewReady() {
        // The base class's search input is hidden; this screen uses searchEditText instead.
        searchInput.setVisibility(View.GONE);
        RelativeLayout rightBar = getNavigationBar().getRightMenuBar();
        getLayoutInflater().inflate(R.layout.layout_number_bar, rightBar);
        countView = (ActivityNumberTextView) rightBar.findViewById(R.id.am_count);

        inviteButton = (TextView) rightBar.findViewById(R.id.invite_to_group_button);
        inviteButton.setText(R.string.group_chatinfo_user_invite);
        inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rightBar.setVisibility(View.VISIBLE);
        inviteButton.setOnClickListener((v) -> onInviteClicked());

        inviteButton.setBackground(getResources().getDrawable(R.drawable.bg_corner_gray_deep_purple));
        // The 58 by 32 dp size is the same one updateEmptyState restores when nothing is selected.
        inviteButton.getLayoutParams().width = UiUtils.dpToPx(58);
        inviteButton.getLayoutParams().height = UiUtils.dpToPx(32);
        inviteButton.setTextColor(getResources().getColor(R.color.white));
        inviteButton.setGravity(Gravity.CENTER);
        inviteButton.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inviteButton.getLayoutParams();
        layoutParams.setMargins(UiUtils.dpToPx(15), UiUtils.dpToPx(6), UiUtils.dpToPx(15),0);
        inviteButton.setPadding(UiUtils.dpToPx(13), UiUtils.dpToPx(5), UiUtils.dpToPx(13), UiUtils.dpToPx(5));
        inviteButton.setLayoutParams(layoutParams);

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_to_group;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate; initSearchWatcher needs it to be non-null.
        searchEditText = (AppCompatEditText) findViewById(R.id.search_edit_text);
        initSearchWatcher();
    }

    @Override
    protected void initSortMode() {
        super.initSortMode();
        // The group id defaults to 0 when the extra is missing; removeExistingMembers,
        // onInviteClicked and sendInvite all read it.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
    }

    /**
     * Edits the given list in place and returns that same list. Each contact is compared with the
     * group's ids and removed at its first match. For example, contact ids [3, 7, 9] with group
     * ids [7] leave [3, 9].
     */
    private List<ContactWrapper> removeExistingMembers(List<ContactWrapper> list) {
        //过滤已经存在的群成员
        Iterator<ContactWrapper> it = list.iterator();
        ImmutableList<Long> ids = ItemFacade.getInstance().listIds(groupId);
        while (it.hasNext()) {
            ContactWrapper next = it.next();
            for (long id : ids) {
                if (next.getAppItem().getId() == id) {
                    it.remove();
                    break;
                }
            }
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        disableSearchFocus();
    }

    /**
     * Keeps only contacts for which ChatManager has no session, doing the work on the io
     * scheduler, and emits the survivors as one list, which is empty if none remain.
     */
    private Observable<List<ContactWrapper>> filterInvitable(List<ContactWrapper> list) {

        return Observable.from(list).filter((contactWrapper) -> {
            long id = contactWrapper.getAppItem().getId();
            return !ChatManager.getInstance().hasSession(id);
        })
                .subscribeOn(Schedulers.io())
                .toList();
    }

    @Override
    public void onContactsChanged(List<ContactWrapper> items) {
        // An empty contact list is ignored, so allMembers keeps its previous contents.
        if (!items.isEmpty()) {
            // The return value is not needed, because items itself is edited.
            removeExistingMembers(items);
            filterInvitable(items)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((filtered) -> {
                        allMembers = filtered;
                        ArrayList<Long> tagList = new ArrayList<>();
                        TreeMap<Integer, String> tagMap = adapter.sortContacts(allMembers, tagList);
                        memberList.setTagList(tagMap);
                    });
        }
    }


    @Override
    public void onSearchTextChanged(String kw) {
        // The keyword is stored, and the adapter is editable only while the keyword is non-empty.
        this.keyword = kw;
        if (kw.isEmpty()) {
            adapter.setEditable(false);
        } else {
            adapter.setEditable(true);
        }
    }

    protected void loadInitialData() {
    }

    private void initSearchWatcher() {
        // After each edit, the full text of the box is passed to onResult.
        presenter = this;
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence w, int s, int c, int a) {

            }

            @Override
            public void onTextChanged(CharSequence w, int s, int b, int c) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                presenter.onResult(e.toString());
            }
        });
    }

    private void onInviteClicked() {
        if(selectedMembers.isEmpty()){
            ToastUtils.showToast(this,R.string.tip_invite_empty);
            return;
        }
        // If the group is pinned or is not locked, the invite goes out at once with an empty
        // message; otherwise InviteDialog asks for one and onSubmit sends it.
        boolean isFreeToEnter = ConversationChecks.isPinned(groupId);
        if (isFreeToEnter || isGroupJoinable(groupId)) {
            sendInvite("");
        } else {
            InviteDialog inviteDialog = new InviteDialog(this, true);
            inviteDialog.setListener(this);
            inviteDialog.show();
        }
    }

    private boolean isGroupJoinable(long chatId) {
        return !ItemFacade.getInstance().getGroupInfo(chatId).isLocked();
    }

    @Override
    public void onSubmit(String message) {
        sendInvite(message);
    }

    private void sendInvite(String message) {
        LoadingUtils.showLoading(this);
        // The request carries the group id, the selected user ids and the message, which is empty
        // on the direct path.
        ProfileEntry entry = new ProfileEntry(groupId, getSelectedUserIds(), message);
        ItemFacade.getInstance().addRetryItem(result -> {
            LoadingUtils.dismiss();
            if (result.getSource()) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("SHOW_INVITE_BAR", false);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                // Failure codes 5, 1004, 1007, 1001 and 1002 each show a fixed string resource;
                // any other code goes to ErrorHandler.
                switch (result.getLink()) {
                    case 5:
                        ToastUtils.showToast(this, 2131822670);
                        break;
                    case 1004:
                        ToastUtils.showToast(this, 2131820891);
                        break;
                    case 1007:
                        ToastUtils.showToast(this, 2131821981);
                        break;
                    case 1001:
                        ToastUtils.showToast(this, 2131823169);
                        break;
                    case 1002:
                        ToastUtils.showToast(this, 2131821699);
                        break;
                    default:
                        ErrorHandler.showError(this, result);
                }
            }
        }, entry);
    }

    /**
     * The ids follow the iteration order of selectedMembers.
     */
    private List<Long> getSelectedUserIds() {
        List<Long> res = new ArrayList<>();
        for (ContactWrapper w : selectedMembers) {
            res.add(w.getAppItem().getId());
        }
        return res;
    }

    /**
     * The count view stays hidden in both branches; the count goes into the button label instead.
     * For example, 3 selected gives the invite text followed by "(3)" and widens the button from
     * 58 to 88 dp.
     */
    @Override
    protected void updateEmptyState() {
        if(selectedMembers.isEmpty()){
            countView.setVisibility(View.GONE);
            inviteButton.getLayoutParams().width = UiUtils.dpToPx(58);
            inviteButton.getLayoutParams().height = UiUtils.dpToPx(32);
            inviteButton.setText(R.string.group_chatinfo_user_invite);
            inviteButton.requestLayout();


        }else {
            countView.setVisibility(View.GONE);
            countView.setNumberCapped(selectedMembers.size(), 9999);
            inviteButton.setText(getResources().getString(R.string.group_chatinfo_user_invite) +
            "(" + String.valueOf(selectedMembers.size())+")");
            inviteButton.getLayoutParams().width = UiUtils.dpToPx(88);
            inviteButton.getLayoutParams().height = UiUtils.dpToPx(32);
        }
    }
}
