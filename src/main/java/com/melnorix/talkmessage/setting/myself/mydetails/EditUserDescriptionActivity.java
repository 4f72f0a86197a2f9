/*
 * Shows and edits a profile description, limited to 60 units, where characters whose high byte is
 * zero cost one unit and all others two. A text watcher replaces emoji with image spans, deletes
 * freshly typed characters that push past the limit, and updates a counter showing half the
 * remaining units. For another user's id, the description from the intent is shown read-only. For
 * the current user, the stored description is loaded, and saving goes through
 * ChatManager.submitSignature. In onCreate, initView sets text before the listeners are attached
 * and loadDescription after, so only the loaded text passes through the watcher.
 */
package com.melnorix.talkmessage.setting.myself.mydetails;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.facade.ChatManager;
import app.cache.MainThread;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.google.common.base.Optional;
import com.google.common.primitives.Chars;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;

import java.util.regex.Pattern;

public class EditUserDescriptionActivity extends ShanLiaoActivityWithCreate {
    /**
     * Used only by countCharsToRemove, to decide whether a two-char sequence ending at a two-unit
     * char is removed as one pair.
     */
    private static final Pattern PATTERN = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");
    private EditText descriptionInput;
    /**
     * Compared with the field on save to decide whether anything changed.
     */
    private Optional<String> originHeading = Optional.absent();
    private TextView textCount;

    private void setupListeners() {
        setupTextWatcher();
    }

    private void setupTextWatcher() {
        this.descriptionInput.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                EmojiSpans.replaceEmojis(s, EditUserDescriptionActivity.this.descriptionInput.getPaint().getFontMetricsInt(), (int) EditUserDescriptionActivity.this.descriptionInput.getTextSize());
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                String s = text.toString();
                int ls = EditUserDescriptionActivity.this.countUnits(s);
                // Cut the just-typed characters that exceed the 60-unit limit
                if (ls > 60) {
                    int oldLen = ls - 60;
                    int end = start + count;
                    // Trace: at 59 units, typing one two-unit char gives ls 61 and oldLen 1.
                    // countCharsToRemove walks back one char and frees 2 units, so that char is
                    // deleted from the typed range.
                    EditUserDescriptionActivity.this.descriptionInput.getEditableText().delete(end - EditUserDescriptionActivity.this.countCharsToRemove(s.substring(0, end), oldLen), end);
                    ls = EditUserDescriptionActivity.this.countUnits(s);
                }
                EditUserDescriptionActivity.this.refreshSaveState(EditUserDescriptionActivity.this.descriptionInput.getText().toString());
                int remain = 60 - ls;
                // The counter is refreshed only when remain is zero or more.
                if (remain >= 0) {
                    EditUserDescriptionActivity.this.updateCounter(remain);
                }
            }
        });
    }

    private void findViews() {
        this.descriptionInput = (EditText) findViewById(2131296751);
        this.textCount = (TextView) findViewById(2131296750);
    }

    /**
     * Sums charUnits over every char, e.g. two ASCII letters plus one char above 0xFF give 1 + 1 +
     * 2 = 4.
     */
    private int countUnits(String input) {
        int units = 0;
        for (char sequence : input.toCharArray()) {
            units += charUnits(sequence);
        }
        return units;
    }

    /**
     * Walks backward from the end, counting chars until at least needRemove units are freed. It
     * can free more than needed: needRemove 1 with a two-unit last char removes that whole char.
     * If the input runs out, the whole length is returned.
     */
    private int countCharsToRemove(String input, int needRemove) {
        char[] sequence = input.toCharArray();
        int charsToRemove = 0;
        for (int i = sequence.length - 1; i >= 0; i--) {
            charsToRemove++;
            int units = charUnits(sequence[i]);
            if (units == 2) {
                int ii = i - 1;
                // A surrogate pair matching the emoji pattern is removed as a whole
                if (ii >= 0 && PATTERN.matcher(new String(sequence, ii, 2)).find()) {
                    units += 2;
                    charsToRemove++;
                    i--;
                }
            }
            needRemove -= units;
            if (needRemove <= 0) {
                return charsToRemove;
            }
        }
        return charsToRemove;
    }

    private void disableSave() {
        setRightButtonTextEnabled(2131822688, false);
    }

    private void enableSave() {
        setRightButtonTextEnabled(2131822688, true);
    }

    // Characters whose high byte is zero count as one unit, all others as two
    private int charUnits(char sequence) {
        // Chars.toByteArray is big-endian, so index 0 is the high byte; 'a' (0x0061) costs 1, and
        // any char from 0x0100 up costs 2.
        return Chars.toByteArray(sequence)[0] == 0 ? 1 : 2;
    }

    private void submitDescription(final String heading) {
        LoadingUtils.showLoading(getContext());
        ChatManager.getInstance().submitSignature(new UploadCallback() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void execute(UploadParams results) {
                LoadingUtils.dismiss();
                // isDestroyed exists only from API 17, so older devices skip the check. The
                // loading dialog is dismissed either way.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !EditUserDescriptionActivity.this.isDestroyed()) {
                    int i = results.getLink();
                    if (i != 0) {
                        switch (i) {
                            // Codes 201 and 2029 share one message; every other non-zero code gets
                            // the generic one.
                            case 201:
                            case 2029:
                                ToastUtils.showToast(EditUserDescriptionActivity.this.getContext(), 2131821778);
                                return;
                            default:
                                ToastUtils.showToast(EditUserDescriptionActivity.this.getContext(), 2131821538);
                                return;
                        }
                    }
                    // Code 0 is success and closes the screen.
                    EditUserDescriptionActivity.this.safeFinishActivity();
                }
            }
        }, heading);
    }

    private void focusInput() {
        MainThread.postRunnableDelayed(() -> {
            descriptionInput.requestFocus();
            descriptionInput.setFocusable(true);
            descriptionInput.setFocusableInTouchMode(true);
            ((InputMethodManager) getSystemService("input_method")).showSoftInput(descriptionInput, InputMethodManager.SHOW_IMPLICIT);
        }, 300L);
    }

    private void loadDescription() {
        // -1 means no user was given and is treated like the current user.
        long userId = getIntent().getLongExtra("USER_ID", -1L);
        // Another user's description is shown read-only
        if (userId != SettingsStore.getInstance().getUserId() && userId != -1) {
            String s = getIntent().getStringExtra("USER_DESC");
            this.originHeading = Optional.of(s == null ? "" : s);
            // Hides the save button and counter so the read-only view cannot submit.
            this.rightButton.setVisibility(View.GONE);
            this.textCount.setVisibility(View.GONE);
            this.descriptionInput.setText(this.originHeading.get());
            this.descriptionInput.setEnabled(false);
            return;
        }
        this.originHeading = SettingsStore.getInstance().getDescription();
        disableSave();
        focusInput();
        // asSet loops zero or one time, so an absent description leaves the field as initView set
        // it.
        for (String text : this.originHeading.asSet()) {
            this.descriptionInput.setText(text);
            this.descriptionInput.setSelection(text.length());
            updateCounter(60 - countUnits(text));
        }
    }

    private void updateCounter(int remain) {
        this.textCount.setVisibility(View.VISIBLE);
        // Integer halving: 60 remaining shows 30, and 5 remaining shows 2.
        this.textCount.setText(String.valueOf(remain / 2));
    }

    private void refreshSaveState(String heading) {
        enableSave();
    }

    private void initView() {
        this.descriptionInput.setText(this.originHeading.or(""));
    }

    @Override
    protected String getTitleString() {
        return getString(2131823323);
    }

    @Override
    protected void onRightButtonClick() {
        String heading = this.descriptionInput.getText().toString();
        // The comparison ignores case, so an edit that only changes letter case closes the screen
        // without saving.
        if (this.originHeading.or("").equalsIgnoreCase(heading)) {
            SystemUtils.hideKeyboard(getContentView());
            finish();
        } else {
            submitDescription(heading);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeStyle(2131100107);
        styleRightButton();
        setContentView(2131492952);
        findViews();
        initView();
        setupListeners();
        loadDescription();
    }
}
