/*
 * Edits a display name, either the current user's own or a contact's, depending on intent extras.
 * The text watcher brings back the entry's display name as the hint when the field is emptied, and
 * replaces emoji in the text with image spans. The right button takes one of three paths. It saves
 * the user's own name via ChatManager.submitTopic, hands the typed name back to the caller without
 * saving, or sends it through MessageQueryService and marks server success in the result. getExtra
 * must run first, because fillName and the button handler read the flags and user id it sets.
 */
package com.melnorix.talkmessage.setting.myself.mydetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.facade.ChatManager;
import app.cache.MainThread;
import app.facade.MessageQueryService;
import app.state.SettingsStore;
import app.util.collect.StringUtils;
import app.privacy.ProfileEditor;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ToastUtils;

public class EditNickNameActivity extends ShanLiaoActivityWithCreate {
    private String contactName;
    private EditText nameInput;
    private ImageView clearButton;
    /**
     * True both by default and when the is_MyDetails extra is missing.
     */
    private boolean isMyDetails = true;
    private boolean changeNameForServer;
    private boolean justGetChangedName;
    /**
     * Set to -1 when the INTENT_KEY_USERID extra is missing; that value is still passed to
     * findEntry and submitConfigRequest.
     */
    private long userId;

    private void getExtra() {
        this.isMyDetails = getIntent().getBooleanExtra("is_MyDetails", true);
        this.contactName = getIntent().getStringExtra("contact_name");
        getIntent().getStringExtra("contact_phone");
        this.changeNameForServer = getIntent().getBooleanExtra("CHANG_NAME_FOR_SERVER", false);
        this.justGetChangedName = getIntent().getBooleanExtra("JUST_GET_CHANG_NAME", false);
        this.userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1L);
    }

    private void setupViews() {
        this.nameInput = (EditText) findViewById(2131296827);
        this.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the field is emptied, the hint shows the entry's display name, but only if
                // the entry exists and its name is not hidden.
                if (StringUtils.isEmpty(s.toString())) {
                    Optional<ProfileEditor> entryOptional = ChatManager.getInstance().findEntry(EditNickNameActivity.this.userId);
                    if (entryOptional.isPresent() && !entryOptional.get().isNameHidden()) {
                        EditNickNameActivity.this.nameInput.setHint(entryOptional.get().getDisplayName());
                    }
                }
                // Each edit strips every image span and then has EmojiSpans rebuild them at the
                // field's font metrics and text size, so the spans follow the current text.
                ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
                for (ImageSpan span : spans) {
                    s.removeSpan(span);
                }
                EmojiSpans.replaceEmojis(s, EditNickNameActivity.this.nameInput.getPaint().getFontMetricsInt(), (int) EditNickNameActivity.this.nameInput.getTextSize());
            }
        });
        this.clearButton = (ImageView) findViewById(2131297138);
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which restores the hint.
                EditNickNameActivity.this.nameInput.setText("");
            }
        });
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                EditNickNameActivity.this.nameInput.requestFocus();
                EditNickNameActivity.this.nameInput.setFocusable(true);
                EditNickNameActivity.this.nameInput.setFocusableInTouchMode(true);
                ((InputMethodManager) EditNickNameActivity.this.getSystemService("input_method")).showSoftInput(EditNickNameActivity.this.nameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300L);
    }

    private void fillName() {
        if (this.isMyDetails) {
            // In own-details mode the contact_name extra is replaced by the stored display name.
            this.contactName = SettingsStore.getInstance().getDisplayName();
        }
        Optional<ProfileEditor> entryOptional = ChatManager.getInstance().findEntry(this.userId);
        if (entryOptional.isPresent() && !entryOptional.get().isNameHidden()) {
            this.nameInput.setHint(entryOptional.get().getDisplayName());
        }
        // If the name equals the hint, it stays a hint and the field starts empty; otherwise it is
        // set as text. For example, hint "Alice" with name "Alice" gives an empty field, while
        // name "Ally" fills the field with "Ally".
        if (StringUtils.equalsNullSafe(this.nameInput.getHint().toString(), this.contactName)) {
            this.nameInput.setHint(this.contactName);
        } else {
            this.nameInput.setText(this.contactName);
        }
    }

    @Override
    protected String getTitleString() {
        return getString(2131821472);
    }

    @Override
    protected void onRightButtonClick() {
        // The input is trimmed, and a case-sensitive match with contactName means nothing changed,
        // so the screen just goes back.
        final String editNickNameStr = this.nameInput.getText().toString().trim();
        if (StringUtils.equalsCaseSensitive(this.contactName, editNickNameStr)) {
            onBackPressed();
        } else if (this.isMyDetails) {
            ChatManager.getInstance().submitTopic(new UploadCallback() {
                @Override
                public void execute(UploadParams results) {
                    if (results.getSource()) {
                        ToastUtils.showToastText(EditNickNameActivity.this.getContext(), EditNickNameActivity.this.getString(2131822145));
                        // Success returns the custom result code 223 and no intent data.
                        EditNickNameActivity.this.setResult(223);
                        EditNickNameActivity.this.finish();
                        return;
                    }
                    ToastUtils.showToastText(EditNickNameActivity.this.getContext(), EditNickNameActivity.this.getString(2131822144));
                }
            }, editNickNameStr);
        } else if (!this.changeNameForServer && this.justGetChangedName) {
            // Only hand the new name back to the caller without saving it
            if (this.justGetChangedName) {
                Intent intent = new Intent();
                intent.putExtra("new_name", editNickNameStr);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
            ToastUtils.showToastText(getContext(), getString(2131822144));
        } else {
            // Reached when changeNameForServer is set, or when neither flag is set. Success adds
            // IS_EDIT_SUCCESS_FOR_SERVER so the caller knows the server copy changed.
            LoadingUtils.showLoading(this);
            MessageQueryService.getInstance().submitConfigRequest(new UploadCallback() {
                @Override
                public void execute(UploadParams results) {
                    LoadingUtils.dismiss();
                    if (results.getSource()) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("new_name", editNickNameStr);
                        resultIntent.putExtra("IS_EDIT_SUCCESS_FOR_SERVER", true);
                        EditNickNameActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                        EditNickNameActivity.this.finish();
                        return;
                    }
                    ToastUtils.showToastText(EditNickNameActivity.this.getContext(), EditNickNameActivity.this.getString(2131822144));
                }
            }, this.userId, editNickNameStr, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtra();
        setThemeStyle(2131100107);
        styleRightButton();
        setContentView(2131492948);
        setRightButtonTextEnabled(2131822688, true);
        setupViews();
        fillName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the caret after the last character each time the screen resumes.
        this.nameInput.setSelection(this.nameInput.length());
    }
}
