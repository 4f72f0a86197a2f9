/*
 * Lets the user pick members on a two-tab screen from BaseSessionAndContactTabActivity and adds
 * them to the blacklist with a single request. The base class gets its two tabs from
 * createSessionFragment and createContactFragment, and each fragment is built once and cached in a
 * field. The member-select fragment reports its selection count through a callback to
 * updateConfirmButton, which restyles the right navigation button. Pressing that button collects
 * the selected ids and calls addMembersToBlacklist, whose callback routes on the returned code.
 * shouldShowTitle also records the visible fragment, and onClickSearchView uses it to decide
 * whether to refresh the search popup's sessions.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.facade.ChatManager;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import app.session.model.Filter;
import app.blacklist.BlacklistAction;

public class AddBlacklistMemberActivity extends BaseSessionAndContactTabActivity {
    /**
     * Created on the first search click and reused after that.
     */
    private MessageSearchPanel searchPopup;
    private BlacklistChatFragment contactFragment;
    private GroupMemberSelectFragment selectedFragment;
    /**
     * Stays null until the base class first calls shouldShowTitle.
     */
    private Fragment currentFragment;

    /**
     * Edits the button's existing RelativeLayout.LayoutParams in place, so the text view's parent
     * must be a RelativeLayout or the cast fails. Padding is 13dp left and right and 5dp top and
     * bottom, with a 15dp right margin. The count only changes the colours and the label, so a
     * count of 3 shows the label followed by "(3)".
     */
    private void updateConfirmButton(int count) {
        getRightButton().getTextView()
                .setPadding(StatusBarUtils.dpToPx(getContext(), 13.0F), StatusBarUtils.dpToPx(getContext(), 5.0F),
                        StatusBarUtils.dpToPx(getContext(), 13.0F), StatusBarUtils.dpToPx(getContext(), 5.0F));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getRightButton().getTextView().getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, 3, StatusBarUtils.dpToPx(getContext(), 15.0F), 3);
        // Any positive count gets the highlighted colours and a label with the count. Zero or a
        // negative count gets the plain label.
        if (count > 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(10.0f);
            drawable.setColor(getResources().getColor(2131100312));

            getRightButton().getTextView().setBackground(drawable);
            getRightButton().getTextView().setTextColor(getResources().getColor(2131100412));
            getRightButton().getTextView().setText(getString(2131822262) + "(" + count + ")");
        } else {
            getRightButton().getTextView().setTextColor(getResources().getColor(2131100054));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(10.0f);
            drawable.setColor(getResources().getColor(2131099908));
            getRightButton().getTextView().setBackground(drawable);
            getRightButton().getTextView().setText(getString(2131822262));
        }
    }

    @Override
    protected boolean isNeedSearch() {
        return true;
    }

    @Override
    protected Fragment createSessionFragment() {
        // Built only once, so repeated calls from the base class return the same instance.
        // onClickSearchView reads this field directly, which relies on this method having run.
        if (contactFragment == null) {
            contactFragment = BlacklistChatFragment.newInstance();
        }
        return contactFragment;
    }

    /**
     * Pairs the ids with ADD_INTO_BLACKLIST in a Filter and shows a loading indicator. The
     * callback dismisses the indicator before it branches, so it closes on every result code.
     */
    public void addMembersToBlacklist(ImmutableSet<Long> selectedMemberIds) {
        Filter filter = new Filter(selectedMemberIds, BlacklistAction.ADD_INTO_BLACKLIST);
        LoadingUtils.showLoading(getContext());
        ChatManager.getInstance().submitNodeRequest(new UploadCallback() {
            @Override
            public void execute(UploadParams uploadParams) {
                LoadingUtils.dismiss();
                // Code 0 opens MyBlacklistActivity and finishes, so Back does not come back to
                // this screen. Codes 5, 2010 and 2018 each show their own toast and leave the
                // screen open. Any other code goes to ErrorHandler.
                switch (uploadParams.getLink()) {
                    case 0:
                        ToastUtils.showToastText(AddBlacklistMemberActivity.this, getString(2131820821));
                        startActivity(new Intent(AddBlacklistMemberActivity.this, MyBlacklistActivity.class));
                        // Called right after startActivity so that the custom animation applies to
                        // that transition.
                        overridePendingTransition(2130772040, 2130772043);
                        finish();
                        break;
                    case 5:
                        ToastUtils.showToastText(AddBlacklistMemberActivity.this, getString(2131822670));
                        break;
                    case 2010:
                        ToastUtils.showToastText(AddBlacklistMemberActivity.this, getString(2131820789));
                        break;
                    case 2018:
                        ToastUtils.showToastText(AddBlacklistMemberActivity.this, getString(2131821051));
                        break;
                    default:
                        ErrorHandler.showError(AddBlacklistMemberActivity.this, uploadParams);
                        break;
                }
            }
        }, filter);
    }

    @Override
    protected String getTitleString() {
        return getString(2131821272);
    }

    @Override
    protected void initNavigationBarBack() {
        super.initNavigationBarBack();
        // Replaces the back icon with a 16sp text label by hiding the image view and showing the
        // text view.
        getLeftButton().getBgImageView().setVisibility(View.GONE);
        getLeftButton().getTextView().setVisibility(View.VISIBLE);
        getLeftButton().getTextView().setText(getString(2131821052));
        getLeftButton().getTextView().setTextColor(getResources().getColor(2131099757));
        getLeftButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
    }

    @Override
    protected void onRightButtonClick() {
        // If the member-select tab has not been created yet, the click does nothing.
        if (selectedFragment != null) {
            // Maps each selected wrapper to its item id. toSet drops duplicate ids.
            ImmutableSet selectedIds = FluentIterable.from(selectedFragment.getSelectedMembers()).transform(new Function<ContactWrapper, Long>() {
                @Override
                public Long apply(ContactWrapper contactWrapper) {
                    return contactWrapper.getAppItem().getId();
                }
            }).toSet();
            // An empty selection only shows a toast, and no request is sent.
            if (selectedIds.isEmpty()) {
                ToastUtils.showToastText(this, getString(2131822182));
            } else {
                addMembersToBlacklist(selectedIds);
            }
        }
    }

    @Override
    protected void onClickSearchView(View view) {
        if (searchPopup == null) {
            searchPopup = new MessageSearchPanel(this);
        }
        // Sessions are refreshed only when no fragment has been recorded yet or the chat tab is
        // showing. On the member tab, the popup keeps the sessions it was last given.
        if (currentFragment == null || (currentFragment instanceof BlacklistChatFragment)) {
            searchPopup.setSessions(contactFragment.getMessages());
        }
        searchPopup.showFromLayout(m_root, rlNavigationBar);
    }

    @Override
    protected boolean supportsSlideBackFor(Fragment fragment) {
        // Slide-back is allowed only while the chat tab is shown.
        return fragment != null && (fragment instanceof BlacklistChatFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that the navigation button exists, and starts it in the
        // zero-count style.
        updateConfirmButton(0);
    }

    @Override
    protected boolean shouldShowTitle(Fragment fragment) {
        // Besides answering the question, this records the fragment for onClickSearchView. The
        // title is shown only on the member-select tab.
        this.currentFragment = fragment;
        return fragment != null && (fragment instanceof GroupMemberSelectFragment);
    }

    @Override
    protected Fragment createContactFragment() {
        if (selectedFragment == null) {
            // Every selection change in the fragment restyles the confirm button with the new
            // count.
            selectedFragment = GroupMemberSelectFragment.newInstance(count -> updateConfirmButton(count));
        }
        return selectedFragment;
    }
}
