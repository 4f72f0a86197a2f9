/*
 * TextWatcher that regroups the digits in an EditText as 3, 4 and the rest, separated by spaces.
 * For example, "13812345678" becomes "138 1234 5678", which is 13 characters. Longer text is
 * rejected by restoring the previous text. It rewrites the field with setText, which fires
 * onTextChanged again. suppressChange is false during those writes, so the nested call only
 * records formattedText. Subclasses get onTextUpdated on every change, nested ones included.
 */
package com.melnorix.talkmessage.account.ui.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class SpacedNumberWatcher implements TextWatcher {

    /**
     * True means a change is handled normally. It is false only while this watcher writes the
     * field itself.
     */
    private boolean suppressChange = true;

    /**
     * Captured in beforeTextChanged and compared with the new text to tell deleting from typing.
     */
    private String lastText;

    private int deleting = 0;

    private EditText editText;

    public SpacedNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.lastText = s.toString();
    }

    private String formattedText;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs before any check, so it fires even for changes that are then reverted.
        onTextUpdated();
        // More than 13 characters is undone by putting lastText back, with suppressChange off, and
        // moving the cursor to the end.
        if (s.length() > 13) {
            suppressChange = false;
            editText.setText(lastText);
            suppressChange = true;
            editText.setSelection(editText.getText().length());
            return;
        }
        if (lastText.length() > s.toString().length()) {
            deleting = 1;
        } else {
            deleting = 0;
        }
        String text = s.toString();
        if (suppressChange) {
            if (deleting == 0) {
                String op = text.replace(" ", "");
                if (op.length() >= 3) {
                    // Three to six digits get one space after the third: "12345" becomes "123 45",
                    // and exactly "123" becomes "123 ". Seven or more get a second space after the
                    // seventh digit.
                    if (op.length() == 3 || op.length() < 7) {
                        op = op.substring(0, 3) + " " + op.substring(3, op.length());
                    } else if (op.length() >= 7) {
                        op = op.substring(0, 3) + " " + op.substring(3, 7) + " " + op.substring(7, op.length());
                    }
                }
                // start is where the edit began. Editing at 3 or 8 lands just where a space is now
                // inserted, so the cursor skips both the space and the typed digit; otherwise it
                // moves by one. Example: typing "4" at 3 after "123" gives "123 4" with the cursor
                // at 5.
                if (start == 3 || start == 8) {
                    start += 2;
                } else if (op.length() != 0) {
                    start += 1;
                }
                formattedText = op;
                suppressChange = false;
                editText.setText(op);
                suppressChange = true;
                // The cursor is clamped to at least 0 here, then to at most the new length in
                // setSelection.
                if (start < 0) {
                    start = 0;
                }
                editText.setSelection(start > editText.length() ? editText.length() : start);
            } else if (editText.length() != start) {
                String op = text.replace(" ", "");
                if (op.length() >= 3) {
                    if (op.length() == 3 || op.length() < 7) {
                        op = op.substring(0, 3) + " " + op.substring(3, op.length());
                    } else if (op.length() >= 7) {
                        op = op.substring(0, 3) + " " + op.substring(3, 7) + " " + op.substring(7, op.length());
                    }
                }
                formattedText = op;
                suppressChange = false;
                editText.setText(op);
                suppressChange = true;
                int position;
                if (start == 0) {
                    position = 0;
                } else {
                    position = start;
                }
                editText.setSelection(position);
            } else {
                // When deleting at the end, a trailing space is dropped too: deleting "4" from
                // "123 4" leaves "123 ", which becomes "123".
                if (text.length() > 0) {
                    int position = text.lastIndexOf(" ");
                    if (position == text.length() - 1) {
                        String op = text.substring(0, text.lastIndexOf(" "));
                        suppressChange = false;
                        editText.setText(op);
                        suppressChange = true;
                        editText.setSelection(editText.getText().length());
                    }
                }
            }
        } else {
            // This branch is the nested call from this watcher's own setText; it only records the
            // text.
            formattedText = editText.getText().toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called at the start of every onTextChanged, including nested calls, before the text has been
     * regrouped.
     */
    public abstract void onTextUpdated();

}
