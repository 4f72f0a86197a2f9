/*
 * Lets the user pick contacts on the same two-tab base screen and submits them in a
 * PrivacyVisibilityChange through submitRecordUpdate. Both tab fragments are built once and
 * cached. The ContactSelectFragment reports its selection count through a callback to
 * updateConfirmButton. The right button turns the selection into a set of ids, and the request
 * pairs those ids with the account's current display mode from SettingsStore. The upload callback
 * clears the loading indicator, then either finishes the activity or shows a message that depends
 * on the returned code.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.facade.ChatManager;
import app.state.SettingsStore;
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

import app.session.model.PrivacyVisibilityChange;

import java.util.HashSet;
import java.util.List;

public class AddPermanentInvisibleUserActivity extends BaseSessionAndContactTabActivity {
    /**
     * Backs the session tab. It is created lazily and returned on every later call.
     */
    private BlockedContactsFragment contactFragment;
    /**
     * Backs the contact tab, and the right button reads its selection. It stays null until the
     * base class asks for that tab.
     */
    private ContactSelectFragment selectedFragment;

    /**
     * Edits the existing RelativeLayout.LayoutParams in place, so the button's parent must be a
     * RelativeLayout. With a count of 2 the label gets "(2)" and the highlighted colours, while
     * zero gives the plain label and colours. Here the method runs only from the select fragment's
     * count callback.
     */
    private void updateConfirmButton(int count) {
        getRightButton().getTextView()
                .setPadding(StatusBarUtils.dpToPx(getContext(), 13.0F), StatusBarUtils.dpToPx(getContext(), 5.0F),
                        StatusBarUtils.dpToPx(getContext(), 13.0F), StatusBarUtils.dpToPx(getContext(), 5.0F));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getRightButton().getTextView().getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, 3, StatusBarUtils.dpToPx(getContext(), 15.0F), 3);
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
    protected Fragment createSessionFragment() {
        // Cached so the base class always gets the same fragment back.
        if (contactFragment == null) {
            contactFragment = BlockedContactsFragment.newInstance();
        }
        return contactFragment;
    }

    @Override
    protected String getTitleString() {
        return getString(2131822338);
    }

    @Override
    protected boolean shouldShowTitle(Fragment fragment) {
        // The title is shown only while the contact-select tab is visible. Unlike the blacklist
        // screen, nothing is recorded here.
        return fragment != null && (fragment instanceof ContactSelectFragment);
    }

    @Override
    protected Fragment createContactFragment() {
        if (selectedFragment == null) {
            // Each change in the selected count restyles the confirm button.
            selectedFragment = ContactSelectFragment.newInstance(count -> updateConfirmButton(count));
        }
        return selectedFragment;
    }

    @Override
    protected void onRightButtonClick() {
        // Nothing happens if the contact tab has not been created yet.
        if (selectedFragment != null) {
            List<ContactWrapper> contacts = selectedFragment.getSelectedContacts();
            if (contacts.isEmpty()) {
                ToastUtils.showToastText(this, getString(2131822182));
                return;
            }
            // Only the item ids are sent. toSet removes duplicates while keeping the order in
            // which they were first seen.
            ImmutableSet<Long> targets = FluentIterable.from(contacts)
                    .transform(new Function<ContactWrapper, Long>() {
                        @Override
                        public Long apply(ContactWrapper contactWrapper) {
                            return contactWrapper.getAppItem().getId();
                        }
                    }).toSet();
            LoadingUtils.showLoading(getContext());
            // The request carries the account's visibility mode together with the target ids. The
            // third set is always empty here.
            PrivacyVisibilityChange selection = new PrivacyVisibilityChange(SettingsStore.getInstance().getSettings().getDisplayMode(), targets, new HashSet<>());
            ChatManager.getInstance().submitRecordUpdate(new UploadCallback() {
                @Override
                public void execute(UploadParams uploadParams) {
                    LoadingUtils.dismiss();
                    // Code 0 finishes the screen and shows a toast. Code 5 shows its own toast and
                    // leaves the screen open. Any other code goes to ErrorHandler.
                    switch (uploadParams.getLink()) {
                        case 0:
                            safeFinishActivity();
                            ToastUtils.showToastText(AddPermanentInvisibleUserActivity.this, getString(2131820821));
                            break;
                        case 5:
                            ToastUtils.showToastText(AddPermanentInvisibleUserActivity.this, getString(2131822670));
                            break;
                        default:
                            ErrorHandler.showError(AddPermanentInvisibleUserActivity.this, uploadParams);
                            break;
                    }
                }
            }, selection);
        }
    }

    @Override
    protected boolean supportsSlideBackFor(Fragment fragment) {
        // Slide-back is enabled only while the blocked-contacts tab is showing.
        return fragment != null && (fragment instanceof BlockedContactsFragment);
    }
}
