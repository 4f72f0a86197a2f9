/*
 * Serves the Authorize call that a web page makes over the JavaScript bridge. It parses the page's
 * JSON request, asks the server about the client app, and answers the page as JSON through the
 * handler's callback. A non-zero link from either server reply goes back as result, with empty
 * code and state. If the first reply is unread, the access code is requested at once; otherwise a
 * dialog with the app's name and avatar lets the user choose. The page URL comes from the JSBURL
 * intent extra.
 */
package com.melnorix.talkmessage.api.jsInteractive;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.cache.GlLimits;
import app.conversation.AccountInfo;
import app.conversation.ConversationInfo;
import app.facade.ChatCommandSender;
import app.session.state.Platform;
import app.model.kind.ShareType;
import app.ticket.store.AckInfo;
import app.ticket.store.TicketRecord;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.google.gson.Gson;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.api.bridge.JsCallHandler;
import com.melnorix.talkmessage.api.bridge.ResultCallback;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.dialog.ImageDialog;
import com.melnorix.talkmessage.widget.LoadingWebView;

public class AuthFromWebActivity extends JSBridgeWebActivity {

    private LinearLayout linearLayout;
    private final String APPMETHODNAME = "Authorize";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void registJsCallAppMethod() {
        jsWebCallApp(APPMETHODNAME, new JsCallHandler() {
            @Override
            public void handler(String data, ResultCallback function) {
                // Gson maps the JSON keys client_id, scope, state and response_type onto AuthIno
                // by field name, and keys that are missing stay null.
                AuthIno authIno = new Gson().fromJson(data, AuthIno.class);
                requestAppInfo(authIno, function);
            }
        });
    }

    private void requestAppInfo(AuthIno authIno, ResultCallback function) {
        TicketRecord ticketRecord = new TicketRecord(authIno.client_id, Platform.ANDROID, ShareType.LOGIN);
        ChatCommandSender.getInstance().sendCreateRequest(ticketRecord, new UploadCallback() {
            @Override
            public void execute(UploadParams ack) {
                // Drops the reply if the activity has already finished, so no dialog or page
                // callback runs for a dead activity.
                if (GlLimits.isActivityDead(AuthFromWebActivity.this)) return;
                // A link of 0 marks success, and only then is the reply cast to ConversationInfo.
                if (ack.getLink() == 0) {
                    ConversationInfo authInfo = (ConversationInfo) ack;
                    if (authInfo.isUnread()) requestAccessCodeIfHasAuthed(authIno, function);
                    else showAuthDialog(authInfo, authIno, function);

                } else {//显示请求错误
                    AppToWebData toData = new AppToWebData();
                    toData.code = "";
                    toData.state = "";
                    toData.result = ack.getLink();
                    function.onResult(new Gson().toJson(toData));

                }
            }
        });


    }

    /**
     * Shows a loading indicator and sends the client id, scope and state. On success it answers
     * the page with the nickname as code and the avatar URL as state. It always returns false, and
     * both callers ignore the value.
     */
    private boolean requestAccessCodeIfHasAuthed(AuthIno authIno, ResultCallback function) {
        LoadingUtils.showLoading(this);
        AckInfo authTerm = new AckInfo(authIno.client_id, authIno.scope, authIno.state);
        ChatCommandSender.getInstance().sendUpdateRequest(authTerm, new UploadCallback() {
            @Override
            public void execute(UploadParams result) {
                // Dismissed before the activity check, so the indicator is cleared even when the
                // reply is dropped.
                LoadingUtils.dismiss();
                if (GlLimits.isActivityDead(AuthFromWebActivity.this)) return;
                AppToWebData toData = new AppToWebData();
                if (result.getLink() == 0) {
                    AccountInfo code = (AccountInfo) result;
                    toData.result = result.getLink();
                    toData.code = code.getNickname();
                    toData.state = code.getAvatarUrl();

                } else {
                    toData.code = "";
                    toData.state = "";
                    toData.result = result.getLink();
                }
                function.onResult(new Gson().toJson(toData));

            }
        });

        return false;
    }

    private void showAuthDialog(ConversationInfo authInfo, AuthIno authIno, ResultCallback function) {
        ImageDialog dialog = new ImageDialog(AuthFromWebActivity.this);
        dialog.setContent(authInfo.getName(), authInfo.getAvatarUrl());
        // Not cancelable, so the page gets an answer only through one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
        // The confirm button answers with result 0 and the original state but no code; the cancel
        // listener goes on to request the access code.
        dialog.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelAppToWebData cancel = new CancelAppToWebData();
                cancel.result = 0;
                cancel.state = authIno.state;
                function.onResult(new Gson().toJson(cancel));
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAccessCodeIfHasAuthed(authIno, function);
            }
        });
    }

    @Override
    protected void getUrlFromIntent() {
        url = getIntent().getStringExtra("JSBURL");
    }

    @Override
    protected void setContentViewById() {
        setContentView(R.layout.web_auth_activity);
    }

    @Override
    protected LoadingWebView blindLoadingWebView() {
        // Needs setContentViewById to have run first so that ll_web_layout exists; the new view
        // also goes into the base-class field used to load the URL.
        linearLayout = (LinearLayout) findViewById(R.id.ll_web_layout);
        loadingWebView = new LoadingWebView(this);
        linearLayout.addView(loadingWebView);
        return this.loadingWebView;
    }

    class AuthIno {
        String client_id;
        String scope;
        String state;
        String response_type;
    }

    /**
     * Gson writes this as result, code and state; code and state default to empty strings.
     */
    private class AppToWebData {
        int result;
        String code = "";
        String state = "";

    }

    private class CancelAppToWebData {
        int result;
        String state = "";

    }
}
