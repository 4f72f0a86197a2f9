/*
 * Shows a confirmation screen for a caller's login request. The caller's details come from the
 * auth info held by CXEntryLauncher, and the user's own avatar and name come from SettingsStore.
 * The confirm button sends a user-info request, and its reply is shown in a ResultDialog. Each
 * exit reports an AuthResult through CXEntryLauncher.launch(0, ...): back gives 40017, missing
 * auth info gives 1, and otherwise the server's reply is reported.
 */
package com.melnorix.talkmessage.api;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.conversation.AccountInfo;
import app.conversation.ConversationInfo;
import app.facade.ChatCommandSender;
import app.state.SettingsStore;
import app.ticket.store.AckInfo;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util2.UrlUtils;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.dialog.ResultDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public class AuthActivity extends ShanLiaoActivityWithBack{
    private RoundedImageView avatarImage;
    private CustomRoundImage logoImage;
    private TextView nicknameText;
    private Button confirmButton;
    private TextView phoneText;
    private TextView tipText;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(2131492905);
        getIntentData();

        avatarImage = (RoundedImageView) this.findViewById(R.id.authinfo_headimage);
        logoImage = (CustomRoundImage) this.findViewById(R.id.authinfo_logo);
        phoneText = (TextView) this.findViewById(R.id.authinfo_phone);
        nicknameText = (TextView) this.findViewById(R.id.authinfo_nickname);
        tipText = (TextView) findViewById(R.id.authinfo_tip_text);
        confirmButton = (Button) this.findViewById(R.id.authinfo_confirm);

        // getDimension returns pixels as a float, and the cast drops the fraction before the
        // corner radius is applied.
        int radius = (int) getResources().getDimension(2131165452);
        avatarImage.setCornerRadius(radius);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The loading indicator shown here is dismissed first thing in the request
                // callback, on success and on failure alike.
                LoadingUtils.showLoading(AuthActivity.this);
                requestUserInfo();
            }
        });

        // Runs last because it fills views bound above, and it may finish the activity when no
        // auth info is stored.
        bindAuthInfo(CXEntryLauncher.getInstance().getAuthInfo());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen, but the caller still gets a 40017 result on the
        // next line.
        super.onBackPressed();

        AuthResult authResult = new AuthResult(40017,"","");
        CXEntryLauncher.getInstance().launch(0,authResult);
    }

    private void bindAuthInfo(ConversationInfo authInfo) {
        // Without auth info nothing can be shown, so the caller gets code 1 and the return skips
        // all view binding.
        if(authInfo == null){
            ToastUtils.showToastText(this,getString(2131821909));
              AuthResult authResult = new AuthResult(1, "","");
              CXEntryLauncher.getInstance().launch(0, authResult);
            finish();
            return;
        }

        String url = UrlUtils.resolveUrl(authInfo.getAvatarUrl());
        // The cached drawable is shown when the resolved avatar URL cannot be loaded.
        ImageLoader.create(this)
          .loadWithFallback(url, avatarImage, UiUtils.getCachedDrawable(2131232471));

        // The logo and nickname show the signed-in user's own avatar and display name, not the
        // caller's.
        logoImage.setUrlAndName(
          ImageUrls.toSmallUrlKeepExt(SettingsStore.getInstance().getAvatar()),
          SettingsStore.getInstance().getDisplayName()
        );

        nicknameText.setText(SettingsStore.getInstance().getDisplayName());
        // This text view receives the name from the auth info.
        phoneText.setText(authInfo.getName());

    }

    private void getIntentData() {
    }

    private boolean requestUserInfo() {
        // The request names the calling app's id and the userinfo scope.
        AckInfo ticketInfo = new AckInfo(CXEntryLauncher.getInstance().getAppId(), "userinfo","");
        ChatCommandSender.getInstance().sendUpdateRequest(ticketInfo, new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
                LoadingUtils.dismiss();
                ResultDialog resultDialog = new ResultDialog(AuthActivity.this);
                // Link code 0 means success, and the reply is then read as an AccountInfo.
                if(params.getLink() == 0){
                    resultDialog.showResult(ResultDialog.ResultType.suc);

                    // On success the result is reported only when the user dismisses the dialog,
                    // and the activity finishes then.
                    resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss( DialogInterface dialog ) {
                            AccountInfo accountInfo = (AccountInfo) params;
                            AuthResult authResult = new AuthResult(params.getLink(), accountInfo.getNickname(), accountInfo.getAvatarUrl());
                            CXEntryLauncher.getInstance().launch(0, authResult);

                            AuthActivity.this.finish();
                        }
                    });

                }else{
                    // On failure the error code is reported at once, while the dialog stays up and
                    // the activity remains open.
                    resultDialog.showResult(ResultDialog.ResultType.fail);
                    //返回错误码
                    AuthResult authResult = new AuthResult(params.getLink(), "", "");
                    CXEntryLauncher.getInstance().launch(0, authResult);
                }
                // Shown after the dismiss listener is attached, so that listener always sees the
                // dismissal.
                resultDialog.show();
            }
        });

        return false;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.back);
    }
}
