/*
 * Dialog with a text field whose confirm button, tv_action, stays disabled and grey until the
 * field's measured text width reaches 4, with the current width shown in tv_count. A TextWatcher
 * added in the constructor keeps the button and the count in step. setConfirmButtonListener wires
 * only the close view, and setInputConfirmListener wires the confirm button and checks the width
 * again on each tap.
 */
package com.melnorix.talkmessage.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.edittext.EditTextWithByteCountCheck;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public class InputDialog extends TextContentDialog {

    private EditTextWithByteCountCheck editText;
    private TextView countView;
    private TextView confirmButton2;
    private Context context2;

    public InputDialog(Context context) {
        super(context);
        this.context2 = context;
        editText = rootView.findViewById(R.id.et_input);
        countView = rootView.findViewById(R.id.tv_count);
        confirmButton2 = rootView.findViewById(R.id.tv_action);
        // Starts disabled; only the watcher below turns it on.
        confirmButton2.setEnabled(false);
        setWidth(CommonFunc.getScreenWidth() - UiUtils.dpToPx(96.0f));
        addTextWatcher();
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editText.getText() != null) {
                    // The width comes from EditTextWithByteCountCheck.getTextWidth. A width of 3
                    // keeps the button off and grey, while 4 or more enables it with the
                    // close_button color.
                    int width = editText.getTextWidth(editable.toString());
                    if (width < 4) {
                        confirmButton2.setEnabled(false);
                        confirmButton2.setTextColor(UiUtils.getAppColor(R.color.grey));
                    } else {
                        confirmButton2.setEnabled(true);
                        confirmButton2.setTextColor(UiUtils.getAppColor(R.color.close_button));
                    }
                    // The counter shows that same width value.
                    countView.setText(String.valueOf(width));
                }
            }
        });
    }
    /**
     * Handles only dialog_close; tv_action is handled by setInputConfirmListener.
     */
    @Override
    public final void setConfirmButtonListener(View.OnClickListener listener) {
        TextView closeView = rootView.findViewById(R.id.dialog_close);

        if (closeView != null) {
            // A tap dismisses the dialog first and then calls the listener, if one is given.
            closeView.setOnClickListener(view -> {
                dismiss();
                if (listener != null)
                    listener.onClick(view);
            });
        }
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    public final void setInputConfirmListener(View.OnClickListener listener) {
        if (confirmButton2 != null) {
            confirmButton2.setOnClickListener(view -> {
                // Dismiss runs before the check. An input measuring under 4 therefore closes the
                // dialog, shows the at_least_four_letter toast and skips the listener. With a null
                // listener no check runs at all.
                dismiss();
                if (listener != null) {
                    if (editText.getTextWidth(editText.getText().toString()) < 4) {
                        ToastUtils.showToastText(context2, context2.getString(R.string.at_least_four_letter));
                        return;
                    }
                    listener.onClick(view);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_input_text;
    }
}
