/*
 * Screen for an email address that is bound but not yet activated, with a hint naming the bound
 * address. The activate button calls ChatManager.submitFetchAll and reacts to specific error
 * codes. The unbind button asks for confirmation first and then calls submitUnreadReset, after
 * which the screen closes. While the screen is alive it is registered on ProfileEventBus, and it
 * finishes with RESULT_OK once an event arrives and SettingsStore reports the email as activated.
 * Back always goes to PrivacySecurityActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.event.bus.ProfileEventBus;
import app.facade.ChatManager;
import app.state.SettingsStore;
import app.model.marker.PlaceholderMarker;

import com.google.common.eventbus.Subscribe;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.SingleButtonDialog;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;

public final class ActiveEmailActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    /**
     * Each view is null-checked before use; the hint's format string is filled with the bound
     * email from SettingsStore.
     */
    private void initView() {
        TextView activeTv = (TextView) findViewById(R.id.active_btn);
        TextView unbindTv = (TextView) findViewById(R.id.unbind_btn);
        TextView hintTv = (TextView) findViewById(R.id.tv_active_email_hint);
        if (activeTv != null) {
            activeTv.setOnClickListener(this);
        }

        if (unbindTv != null) {
            unbindTv.setOnClickListener(this);
        }

        if (hintTv != null) {
            hintTv.setText(String.format(getString(R.string.active_email_hint2), SettingsStore.getInstance().getBoundEmail()));
        }
    }

    /**
     * Success and failure both close the screen through safeFinishActivity; a failure shows the
     * unbind_fail toast first. The loading indicator is dismissed before either branch.
     */
    private void unbindEmail() {
        LoadingUtils.showLoading(this);
        ChatManager.getInstance().submitUnreadReset(result -> {
            LoadingUtils.dismiss();
            if (result.getSource()) {
                safeFinishActivity();
            } else {
                int errorCode = result.getLink();
                ToastUtils.showToast(ActiveEmailActivity.this, R.string.unbind_fail);
                safeFinishActivity();
            }
        });
    }

    /**
     * On failure the result code picks the reaction: 2053 shows the active_fail toast, 2056 opens
     * a single-button dialog titled binding_email_hint, and any other code is passed to
     * ErrorHandler.
     */
    private void activateEmail() {
        LoadingUtils.showLoading(this);
        ChatManager.getInstance().submitFetchAll(result -> {
            LoadingUtils.dismiss();
            if (result.getSource()) {
                showActivatedDialog();
            } else {
                int errorCode = result.getLink();
                switch (errorCode) {
                    case 2053:
                        ToastUtils.showToast(ActiveEmailActivity.this, R.string.active_fail);
                        break;
                    case 2056:
                        BaseDialog dialog = new SingleButtonDialog(ActiveEmailActivity.this);
                        dialog.setTitleId(R.string.binding_email_hint);
                        dialog.show();
                        break;
                    default:
                        ErrorHandler.showError(ActiveEmailActivity.this, result);
                        break;
                }
            }
        });
    }

    /**
     * Not cancelable, so the user must use its button; the message repeats the bound email.
     */
    private void showActivatedDialog() {
        BaseDialog dialog = new SingleButtonDialog(this);
        dialog.setTitle(String.format(getString(R.string.active_email_hint), SettingsStore.getInstance().getBoundEmail()));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.active_email);
    }

    /**
     * Receives PlaceholderMarker events from ProfileEventBus and ignores them unless the store
     * says the email is now activated.
     */
    @Subscribe
    public void handle(PlaceholderMarker event) {
        if (SettingsStore.getInstance().isEmailActivated()) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Does not call super; it returns to PrivacySecurityActivity, and CLEAR_TOP removes the
     * activities above it.
     */
    @Override
    public void onBackPressed() {
        gotoActivity(new Intent(this, PrivacySecurityActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.active_btn:
                activateEmail();
                break;
            case R.id.unbind_btn:
                // Unbinding is confirmed first: the cancel-side button is relabelled with
                // dialog_make_sure, and only the confirm listener calls unbindEmail.
                TextContentDialog dialog = new TextContentDialog(ActiveEmailActivity.this);
                dialog.setTitleId(R.string.info_prompt);
                TextView tv = dialog.getCancelButton();
                tv.setText(R.string.dialog_make_sure);
                dialog.setConfirmListener(view -> unbindEmail());
                dialog.setMessageText(getString(R.string.unbind_email_hint));
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_email_activity);
        initView();
        // Registration happens after the views exist, and onDestroy unregisters, so events reach
        // the screen only while it is alive.
        ProfileEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProfileEventBus.getInstance().unregister(this);
    }
}
