package com.melnorix.talkmessage.account.ui.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a typed bank card number into groups of four digits separated by spaces, e.g.
 * "6222021234567890" becomes "6222 0212 3456 7890". onTextUpdated runs on every change; onStart
 * before a reformat, onFormatted with the new text after it, onDeleting tells whether the change
 * removed characters.
 */
public abstract class CardNumberWatcher implements TextWatcher {

    private final EditText editText;

    private boolean formatting;

    private boolean deleting;

    public CardNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        deleting = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextUpdated();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        onDeleting(deleting);
        String digits = s.toString().replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        String text = formatted.toString();
        if (!text.equals(s.toString())) {
            onStart();
            formatting = true;
            editText.setText(text);
            editText.setSelection(text.length());
            formatting = false;
            onFormatted(text);
        }
    }

    public abstract void onStart();

    public abstract void onFormatted(String str);

    public abstract void onDeleting(boolean isDeleting);

    public abstract void onTextUpdated();
}
