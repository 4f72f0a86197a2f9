/*
 * Contact picker for building a group invitation. Contacts arrive through onContactsChanged and
 * are reduced on an IO thread to those with no existing chat session. They are then sorted into
 * the adapter, with index letters sent to memberList. Typing in the search box passes the full
 * text to this activity's TextCallback, and each selection change clears the search. The selection
 * travels through TimedCache under "CHECKED_FRIEDNDS" to SetGroupChatNameActivity, which needs
 * three or more members, or to ChooseInviteGroupActivity, which needs any non-empty selection.
 * userId is read from the intent in initSortMode and is marked checked when the list is sorted.
 */
package com.melnorix.talkmessage.group;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.facade.ChatManager;

import com.google.common.base.Strings;
import com.netease.nim.uikit.common.ToastHelper;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.SetGroupChatNameActivity;
import com.melnorix.talkmessage.group.chipsedit.BaseInviteChatRecyclerActivity;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.group.state.TextCallback;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.ActivityNumberTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import rx.schedulers.Schedulers;

/**
 * 选择群聊邀请
 */
public class InviteToGroupActivity extends BaseInviteChatRecyclerActivity implements View.OnClickListener {


    /**
     * Inflated from the menubar layout in onViewReady, so it is null until that has run.
     */
    private TextView confirmButton;
    private LinearLayout chooseGroupView;
    //多选可视化
    private ActivityNumberTextView selectedCountView;





    // Keeps only contacts that have no chat session yet
    private rx.Observable<List<ContactWrapper>> filterNotInGroup(List<ContactWrapper> all) {
        // Runs per contact on Schedulers.io(); toList() emits exactly one list, which is empty
        // when no contact passes.
        return rx.Observable.from(all).filter(contactWrapper -> {
            long userId = contactWrapper.getAppItem().getId();
            boolean hasSession = ChatManager.getInstance().hasSession(userId);
            if (hasSession)
                return false;
            return true;
        }).subscribeOn(Schedulers.io()).toList();
    }


    @Override
    protected void updateEmptyState() {
        super.updateEmptyState();
        // The count view is hidden on every empty-state update, even though onViewReady sets it to
        // 1.
        selectedCountView.setVisibility(View.GONE);
        // The label is the plain "next" string when nothing is selected, or that string followed
        // by the count, e.g. 4 members give "(4)" appended.
        if (this.selectedMembers.isEmpty()) {
            confirmButton.setText(getString(R.string.next) +
                    "");
        } else {
            confirmButton.setText(getString(R.string.next) +
                    String.format("(%s)", selectedMembers.size()));
        }
        confirmButton.setTextColor(getResources().getColor(R.color.text_color_default_gray));
    }




    /**
     * Defaults to 0 when the intent carries no "INTENT_KEY_USERID".
     */
    private long userId;





    @Override
    public void onContactsChanged(List<ContactWrapper> all) {
        // An empty list skips the update entirely, so allMembers and the index keep their previous
        // contents.
        if (!all.isEmpty()) {
            all = filterForUser(all, userId);
            filterNotInGroup(all)

                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(contactWrappers -> {
                        // observeOn(mainThread) puts this block on the UI thread, where the
                        // adapter and memberList may be touched.
                        this.allMembers = contactWrappers;
                        // userId is passed as already selected, so that contact starts checked.
                        List<Long> ignoreAppItemIds = new ArrayList<>();
                        ignoreAppItemIds.add(userId);
                        TreeMap<Integer, String> indexLetterMap = adapter.sortContacts(this.allMembers, ignoreAppItemIds);
                        // The map returned by sortContacts becomes the list's tag index.
                        memberList.setTagList(indexLetterMap);
                    });
        }

    }

    /**
     * With 0, 1 or 2 members selected the same toast is shown; with 3 or more the selection is
     * cached and the naming screen opens.
     */
    private void onNextClicked() {
        if (!selectedMembers.isEmpty()) {
            if (selectedMembers.size() < 3) {
                ToastHelper.showToast(this, getString(R.string.min_invite_success_count));
            } else {
                // The reading screen must use this exact key spelling to find the selection.
                TimedCache.getInstance().put("CHECKED_FRIEDNDS", selectedMembers);
                gotoActivity(new Intent(this, SetGroupChatNameActivity.class));
            }
        } else {
            ToastHelper.showToast(this, getString(R.string.min_invite_success_count));
        }

    }


    private List<ContactWrapper> filterForUser(List<ContactWrapper> all, long userId) {
        return all;
    }


    private AppCompatEditText searchInput2;

    private ImageView clearSearchButton;
    private TextCallback chipsController;



    @Override
    public void onRightButtonClick() {


    }

    @Override
    public void onSelectionChanged() {

        // Clearing the search box fires afterTextChanged, so the callback also receives "" after
        // each selection change.
        super.onSelectionChanged();

        searchInput2.setText("");
        clearSearchButton.setVisibility(View.GONE);
    }

    /**
     * Must run after the views are found in onCreate; chipsController is this activity, so search
     * text goes to its onResult.
     */
    void initListeners() {

        chooseGroupView.setOnClickListener(this);
        chipsController = this;
        searchInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                chipsController.onResult(s.toString());
            }
        });

        // Emptying the text here also goes through the watcher above, which passes "" on.
        clearSearchButton.setOnClickListener(v -> searchInput2.setText(""));

    }


    @Override
    protected String getTitleString() {
        return getString(R.string.add_friend_to_group);
    }


    @Override
    public void onClick(View v) {

        // Unlike onNextClicked, any non-empty selection proceeds here, with no minimum of three.
        if (v.getId() == R.id.chooseGroupView) {
            if (!selectedMembers.isEmpty()) {
                TimedCache.getInstance().put("CHECKED_FRIEDNDS", selectedMembers);
                gotoActivity(new Intent(this, ChooseInviteGroupActivity.class));
            }


        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_group;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The views are looked up only after super.onCreate has set the layout, and initListeners
        // needs them non-null.
        super.onCreate(savedInstanceState);
        chooseGroupView = findViewById(R.id.chooseGroupView);
        searchInput2 = findViewById(R.id.searchInput2);

        this.clearSearchButton = findViewById(R.id.clearSearchTextButton);


        // At start the clear button shows only if the search box already holds text.
        UiUtils.setVisibleOrGone(
                !Strings.isNullOrEmpty(searchInput2.getText().toString()),
                this.clearSearchButton);

        initListeners();
    }


    @Override
    protected void onResume() {

        super.onResume();
        disableSearchFocus();
    }


    @Override
    public void initSortMode() {

        super.initSortMode();

        // Read after the base sort setup; onContactsChanged uses it to pre-check that contact.
        this.userId = getIntent().getLongExtra("INTENT_KEY_USERID", 0);


    }


    @Override
    protected void onViewReady() {

        // The default right button is hidden and a custom menubar is inflated into the navigation
        // bar's right area instead.
        getRightButton().setVisibility(View.GONE);

        RelativeLayout menuBar = getNavigationBar().getRightMenuBar();

        getLayoutInflater().inflate(R.layout.invite_group_menubar, menuBar);

        selectedCountView = menuBar.findViewById(R.id.leftCountText);
        confirmButton = menuBar.findViewById(R.id.confirmButtonText);
        confirmButton.setText(R.string.next);
        GradientDrawable drawable = new GradientDrawable();
        // GradientDrawable takes the radius in pixels, so 10 is not scaled by density.
        drawable.setCornerRadius(10);
        drawable.setColor(getResources().getColor(R.color.btn_bg_color));
        confirmButton.setBackground(drawable);

        // 13dp horizontal and 5dp vertical padding, converted to pixels for the current screen.
        confirmButton.setPadding(StatusBarUtils.dpToPx(getContext(), 13), StatusBarUtils.dpToPx(getContext(), 5), StatusBarUtils.dpToPx(getContext(), 13), StatusBarUtils.dpToPx(getContext(), 5));
        // The cast requires the button's parent in invite_group_menubar to be a RelativeLayout,
        // otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        layoutParams.setMargins(0, StatusBarUtils.dpToPx(getContext(), 8), StatusBarUtils.dpToPx(getContext(), 15), 0);

        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        menuBar.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(v -> onNextClicked());

        selectedCountView.setTextNumber(1);
    }


}
