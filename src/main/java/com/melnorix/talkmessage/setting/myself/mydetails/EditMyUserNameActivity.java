/*
 * Edits the user's account name, with live validation and a server-side availability check. Each
 * text change runs validateName, which enables or disables the save button and shows a coloured
 * hint. A name that matches the 5 to 32 character pattern is sent to ChatManager for an
 * availability check. Its answer arrives in handleCheckResult and is judged against the text in
 * the field at that moment. Saving goes through submitSessionCommand with a Heading built from the
 * name. The destroyed flag and pendingCheck are shared with the async callbacks, so onDestroy can
 * cancel the latest check and stop retries.
 */
package com.melnorix.talkmessage.setting.myself.mydetails;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.session.model.Heading;
import app.chat.settings.ModelHolder;
import app.facade.ChatManager;
import app.cache.MainThread;
import app.state.SettingsStore;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;
import app.util.collect.StringUtils;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;

import java.util.regex.Pattern;

public class EditMyUserNameActivity extends ShanLiaoActivityWithCreate {
    private EditText nameInput;
    private Pattern alphanumericPattern;
    private Button clearButton;
    /**
     * Volatile because onDestroy sets it and the retry path in handleCheckResult reads it from the
     * callback.
     */
    private volatile boolean destroyed;
    private TextView hintView;
    /**
     * Absent when the store has no name; an empty stored title is also turned into absent.
     */
    private Optional<String> originalName;
    /**
     * Only the most recently started check is kept here, and that is the one onDestroy cancels.
     */
    private volatile Optional<Cancelable> pendingCheck;
    private Pattern validNamePattern;

    public EditMyUserNameActivity() {
        // The first pattern accepts letters, digits and underscores of any length; the second adds
        // a length of 5 to 32.
        this.alphanumericPattern = Pattern.compile("[a-zA-Z0-9_]*");
        this.validNamePattern = Pattern.compile("[a-zA-Z0-9_]{5,32}");
        this.originalName = Optional.absent();
        this.pendingCheck = Optional.absent();
        this.destroyed = false;
    }

    private void setupClearButton() {
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which validates the empty name and hides
                // the clear button.
                EditMyUserNameActivity.this.nameInput.setText("");
                EditMyUserNameActivity.this.nameInput.requestFocus();
            }
        });
    }

    private void setupListeners() {
        setupNameWatcher();
        setupClearButton();
    }

    private void setupNameWatcher() {
        this.nameInput.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                EditMyUserNameActivity.this.validateName(s);
                EditMyUserNameActivity.this.updateClearButton(s);
            }
        });
    }

    private void findViews() {
        this.nameInput = (EditText) findViewById(2131296827);
        this.clearButton = (Button) findViewById(2131296528);
        this.hintView = (TextView) findViewById(2131299074);
    }

    private void checkNameAvailable(final String name) {
        // The callback result is cast to ModelHolder, so the response to this request is expected
        // to be of that type.
        this.pendingCheck = Optional.of(ChatManager.getInstance().submitTextMessage(new UploadCallback() {
            @Override
            public void execute(UploadParams results) {
                EditMyUserNameActivity.this.handleCheckResult((ModelHolder) results, name);
            }
        }, name));
    }

    /**
     * Branch order matters: the empty and unchanged checks come before the pattern tests, so
     * clearing the field or restoring the original name enables save with no server call. A name
     * that fully matches shows a pending hint and starts a check. Other names are sorted into bad
     * characters, then too short, then too long. For example, "ab-c" fails the characters test,
     * "abc" is too short, and 40 underscores are too long.
     */
    private void validateName(String name) {
        if (!this.originalName.or("").equals(name) && name.isEmpty()) {
            enableSave();
            this.hintView.setText("");
        } else if (this.originalName.or("").equals(name)) {
            enableSave();
            showHintText("");
        } else if (this.validNamePattern.matcher(name).matches()) {
            enableSave();
            showHint(2131821156, 2131100399);
            checkNameAvailable(name);
        } else if (!this.alphanumericPattern.matcher(name).matches()) {
            disableSave();
            showHint(2131821825, 2131100337);
        } else if (name.length() < 5) {
            disableSave();
            showHint(2131822003, 2131100337);
        } else if (name.length() > 32) {
            disableSave();
            showHint(2131821970, 2131100337);
        }
    }

    private void disableSave() {
        setRightButtonTextEnabled(2131822688, false);
    }

    private void enableSave() {
        setRightButtonTextEnabled(2131822688, true);
    }

    /**
     * The text is read at callback time, so a late answer for an older name does not mark the
     * current text as available. Code 0 counts only when the server's echoed text equals the
     * field. Codes 2026 and 2027 show their hints and disable saving.
     */
    private void handleCheckResult(ModelHolder results, final String name) {
        String latestName = this.nameInput.getText().toString();
        switch (results.getLink()) {
            case 0:
                if (results.getModel().getText().equals(latestName)) {
                    showHint(2131820932, 2131100400);
                    enableSave();
                    return;
                }
                return;
            case 2026:
                showHint(2131823337, 2131100337);
                disableSave();
                return;
            case 2027:
                showHint(2131821780, 2131100337);
                disableSave();
                return;
            default:
                // Retry the availability check while the typed name is still the same
                if (!this.destroyed && Objects.equal(name, latestName)) {
                    // Retries every 3 seconds for as long as each answer has an unlisted code, the
                    // name has not changed and the activity is not destroyed.
                    MainThread.postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EditMyUserNameActivity.this.checkNameAvailable(name);
                        }
                    }, 3000L);
                    return;
                }
                return;
        }
    }

    /**
     * A loading dialog covers the request until the callback. Code 0 records the name and
     * finishes. Codes 2026 and 2027 show the same strings as the availability hints. Code 5 and
     * any other code share one generic message.
     */
    private void submitName(final String name) {
        LoadingUtils.showLoading(getContext());
        ChatManager.getInstance().submitSessionCommand(new UploadCallback() {
            @Override
            public void execute(UploadParams results) {
                LoadingUtils.dismiss();
                switch (results.getLink()) {
                    case 0:
                        // Updated before finishing, so originalName matches the saved name.
                        EditMyUserNameActivity.this.originalName = Optional.of(name);
                        EditMyUserNameActivity.this.safeFinishActivity();
                        return;
                    case 5:
                        ToastUtils.showToast(EditMyUserNameActivity.this.getContext(), 2131821538);
                        return;
                    case 2026:
                        ToastUtils.showToast(EditMyUserNameActivity.this.getContext(), 2131823337);
                        return;
                    case 2027:
                        ToastUtils.showToast(EditMyUserNameActivity.this.getContext(), 2131821780);
                        return;
                    default:
                        ToastUtils.showToast(EditMyUserNameActivity.this.getContext(), 2131821538);
                        return;
                }
            }
        }, new Heading(name));
    }

    private void showHint(int stringId, int colorId) {
        this.hintView.setText(stringId);
        this.hintView.setTextColor(ContextCompat.getColor(this, colorId));
    }

    private void showHintText(String text) {
        this.hintView.setText(text);
    }

    private void focusInput() {
        // Runs 300 ms later rather than at once, then focuses the field and asks the input method
        // to show the keyboard implicitly.
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                EditMyUserNameActivity.this.nameInput.requestFocus();
                EditMyUserNameActivity.this.nameInput.setFocusable(true);
                EditMyUserNameActivity.this.nameInput.setFocusableInTouchMode(true);
                ((InputMethodManager) EditMyUserNameActivity.this.getSystemService("input_method")).showSoftInput(EditMyUserNameActivity.this.nameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300L);
    }

    private void updateClearButton(String name) {
        if (StringUtils.isEmpty(name)) {
            this.clearButton.setVisibility(View.INVISIBLE);
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void restoreName() {
        if (this.originalName.isPresent()) {
            this.nameInput.setText(this.originalName.get());
            this.nameInput.setSelection(this.originalName.get().length());
        }
    }

    private void loadOriginalName() {
        // emptyToNull then fromNullable makes an empty and a missing title both absent.
        this.originalName = Optional.fromNullable(Strings.emptyToNull(SettingsStore.getInstance().getTitle()));
    }

    /**
     * restoreName runs after the listeners are attached, so setting the original text fires the
     * watcher. The watcher sees it equal to originalName, enables save and clears the hint.
     */
    private void initView() {
        focusInput();
        setupListeners();
        updateClearButton(this.originalName.or(""));
        restoreName();
    }

    @Override
    protected String getTitleString() {
        return getString(2131821477);
    }

    @Override
    protected void onRightButtonClick() {
        String name = this.nameInput.getText().toString();
        // The comparison ignores case, so a change only in letter case, such as "Bob_12" to
        // "bob_12", just closes the screen.
        if (this.originalName.or("").equalsIgnoreCase(name)) {
            onBackPressed();
        } else {
            submitName(name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492950);
        // Save starts disabled until the watcher enables it.
        setRightButtonTextEnabled(2131822688, false);
        findViews();
        // Must run before initView, because restoreName and the clear button state read
        // originalName.
        loadOriginalName();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        if (this.pendingCheck.isPresent()) {
            // isPresent has already been checked, so the NoOpCancelable fallback is never used
            // here.
            this.pendingCheck.or(NoOpCancelable.getInstance()).cancel();
        }
    }
}
