/*
 * Lets the user pick group members for a group audio call, building on GroupMemberAudioActivity
 * and reading and writing its inherited fields (selectedMembers, invitedIds, adapter, allMembers).
 * onContactsChanged fills the list with the group members for whom ChatManager has no session. It
 * preselects the invited ids plus the own id from SettingsStore. Each pick from the adapter
 * replaces selectedMembers and redraws the call button through updateEmptyState. startCall checks
 * the selection size, makes sure NIMClient is logged in and then calls sendInitRequest, while
 * getMemberIds gives the selected ids without the own id.
 */
package com.melnorix.talkmessage.audio.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.ImageUrls;
import app.facade.ChatManager;
import app.privacy.ProfileInfo;
import app.privacy.SortOrder;
import app.state.SettingsStore;
import app.util2.UrlUtils;
import group.roster.TypedMember;

import com.blankj.utilcode.util.TimeUtils;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.melnorix.talkmessage.account.NimManager;
import com.melnorix.talkmessage.group.chipsedit.SortedInviteMemberAdapter;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.group.member.GroupMemberHelper;
import com.melnorix.talkmessage.searcher.SearchStretchingView;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.LoadingUtils;
import app.cache.ConnectivityUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAudioStartActivity extends GroupMemberAudioActivity {

    /**
     * Reloads the group's members by groupId inside onContactsChanged; it is created in onCreate,
     * so it must exist before that callback runs.
     */
    private GroupMemberHelper memberAdapter;

    /**
     * A reused list that onContactsChanged clears and refills; after the first fill, allMembers
     * points to this same list object.
     */
    private List<ContactWrapper> candidateMembers = new ArrayList<>();

    /**
     * The call button label ends with the selected count in brackets, so three selected members
     * give the string resource followed by "(3)".
     */
    @Override
    protected void updateEmptyState() {
        for (ContactWrapper member : selectedMembers) {
            long tid = member.getId();
            long meId = SettingsStore.getInstance().getUserId();
            int compareId = tid < meId ? -1 : tid == meId ? 0 : 1;
        }
        if (selectedMembers.size() <= 1) {
            memberCountView.setVisibility(View.GONE);
        } else {
            memberCountView.setVisibility(View.GONE);
            memberCountView.setNumberCapped(selectedMembers.size(), 9999L);
        }

        if (selectedMembers.size() >= 3 && selectedMembers.size() <= 9) {
            callButton.setTextColor(ContextCompat.getColor(this, 2131100412));
        } else {
            callButton.setTextColor(ContextCompat.getColor(this, 2131100412));
        }

        callButton.setText(getResources().getString(2131821829) + "(" + String.valueOf(selectedMembers.size()) + ")");
    }

    @Override
    public ArrayList<Long> getMemberIds() {
        ArrayList<Long> memberIds = new ArrayList<Long>();

        for (ContactWrapper member : selectedMembers) {
            if (member.getId() != SettingsStore.getInstance().getUserId())
                memberIds.add(member.getId());
        }
        return memberIds;
    }

    /**
     * The checks run in order: an ongoing call stops here first, then the size limits apply, and
     * only after both does the loading dialog appear.
     */
    @Override
    public void startCall() {
        boolean meJoinedGroup = false;
        // Whether the own id is in the selection decides the limits below, so the number of other
        // members must be 2 to 8 either way.
        for (ContactWrapper member : selectedMembers) {
            if (member.getId() == SettingsStore.getInstance().getUserId()) {
                meJoinedGroup = true;
            }
        }

        if (AVChatKit.isIsChatting()) {
            ToastUtils.showToastText(this, getString(2131820568));
            return;
        }

        // With the own id selected at least 3 are needed, and without it at least 2; for example
        // {own, 5} is 2 < 3 and is rejected.
        if (selectedMembers.size() < (meJoinedGroup ? 3 : 2)) {
            ToastUtils.showToast(this, 2131822999);
            return;
        }

        // The upper bound is 9 with the own id and 8 without; nine others without the own id gives
        // 9 > 8 and shows the capacity toast.
        if (selectedMembers.size() > (meJoinedGroup ? 9 : 8)) {
            ToastUtils.showToast(this, R.string.reach_capacity);
            return;
        }

        // The loading dialog is dismissed on each of the three paths below: already logged in,
        // login failed and login succeeded.
        LoadingUtils.showLoadingText(getContext(), getString(2131822002), true);
        StatusCode statusCode = NIMClient.getStatus();
        if (statusCode == StatusCode.LOGINED) {
            LoadingUtils.dismiss();
            // The condition holds only when there is at most one invited id, so with two or more
            // invited ids no init request is sent here.
            if (invitedIds == null || invitedIds.isEmpty() || invitedIds.size() <= 1) {
                sendInitRequest();
            }
        } else {
            // When the client is not logged in, a manual login runs first, and on success the same
            // invited-id check decides whether to send the init request.
            new NimManager().manualLogin(new NimManager.LoginCallback() {
                @Override
                public void onFailed() {
                    LoadingUtils.dismiss();
                    // The failure toast is shown on the activity that ActivityHelper returns, not
                    // on this one.
                    ToastUtils.showToastText(ActivityHelper.getInstance().getActivity(), getString(2131823207));
                }

                @Override
                public void onSuccess() {
                    LoadingUtils.dismiss();
                    if (invitedIds == null || invitedIds.isEmpty() || invitedIds.size() <= 1) {
                        sendInitRequest();
                    }

                }
            });
        }

    }

    /**
     * Reloads members for groupId from memberAdapter and rebuilds candidates from them; a member
     * becomes a candidate only when ChatManager.hasSession is false for its id.
     */
    @Override
    public void onContactsChanged(List<ContactWrapper> contacts) {
        memberAdapter.loadMembers(groupId);
        candidateMembers.clear();
        for (TypedMember member : memberAdapter.getAllMembers()) {
            if (member.getId() == SettingsStore.getInstance().getUserId()) {
                ContactWrapper item = new ContactWrapper(member);
                item.setOnline(ConnectivityUtils.isNetworkConnected());
                item.setLastActiveTime(TimeUtils.getNowMills());
            }

            Boolean isFriend = ChatManager.getInstance().hasSession(member.getId());
            if (!isFriend) {
                candidateMembers.add(new ContactWrapper(member));
            }
        }
        // allMembers now shares this list, so the next call's clear() also empties it before the
        // refill.
        allMembers = candidateMembers;
        // Preselection takes each invited id that parses as a long, then the own id, which is
        // always appended so the user starts selected; an id such as "abc" throws
        // NumberFormatException and is only skipped.
        ArrayList<Long> idArray = new ArrayList<>(9);
        if (invitedIds != null) {
            for (String id : invitedIds) {
                try {
                    idArray.add(Long.valueOf(id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        idArray.add(SettingsStore.getInstance().getUserId());
        adapter.setItemsAndSelection(allMembers, idArray);
    }

    /**
     * The adapter calls this because setupAdapter registers this activity as its listener; the new
     * list replaces selectedMembers before the button is redrawn.
     */
    @Override
    public void onItemSelected(ContactWrapper contact, List<ContactWrapper> selected) {
        searchInput.setItem(contact);
        this.selectedMembers = selected;
        updateEmptyState();
    }

    @Override
    protected String getTitleString() {
        return getString(2131822756);
    }


    @Override
    public void initView() {
        super.initView();
        if (searchInput != null) {
            searchInput.setTextAction(null);
        }
    }

    @Override
    public int getLayoutId() {
        return 2131493290;
    }

    @Override
    protected void setupAdapter() {
        adapter = new SortedInviteMemberAdapter(
                this, allMembers, true);
        adapter.setGroupMode(videoMode);
        sideBar.setVisibility(sortMode == SortOrder.LAST_ACTIVE_TIME ? View.GONE : View.VISIBLE);
        adapter.setHeadersHidden(sortMode == SortOrder.LAST_ACTIVE_TIME);
        listView.setAdapter(adapter);
        adapter.setSelectionListener(this);
    }

    @Override
    protected int getNavigationBarBackRes() {
        return 2131233210;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setThemeStyle(2131099744);
        navigationBar.getTitleView().setTextColor(getResources().getColor(2131100412));
        styleRightButton();
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(2131100384));
        // Created here, before any onContactsChanged call uses it.
        memberAdapter = new GroupMemberHelper();
        ProfileInfo profileInfo = ChatManager.getInstance().getSessionInfo(SettingsStore.getInstance().getUserId());
        CustomRoundImage customRoundImage = (CustomRoundImage) findViewById(2131297256);
        // Shows the own profile avatar in medium size together with the display name.
        customRoundImage.setUrlAndName(UrlUtils.resolveUrl(UrlUtils.resolveUrl(ImageUrls.toMediumUrlKeepExt(profileInfo.getAvatar()))), profileInfo.getDisplayName());
        SearchStretchingView searchStretchingView = (SearchStretchingView) findViewById(2131298321);
        searchStretchingView.setSearchBackground();
        EditText editText = (EditText) searchStretchingView.findViewById(2131296819);
        TextView tv = (TextView) searchStretchingView.findViewById(2131296602);
        if (editText != null) {
            editText.setTextColor(getResources().getColor(2131100430));
        }
        if (tv != null) {
            tv.setTextColor(getResources().getColor(2131100412));
        }
        // Only afterTextChanged acts: on each edit it passes the whole current text to
        // onSearchTextChanged.
        searchStretchingView.addTextWatcher(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                onSearchTextChanged(editable.toString());
            }
        });
    }
}
