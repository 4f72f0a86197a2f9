/*
 * Inflates a layout with an input field and a counter label, and keeps the label showing how many
 * units remain out of a maximum. The constructor inflates, then bindCounter sets the field's
 * limit, writes the starting remainder and installs a watcher that recomputes it after every edit.
 * countOf is the hook subclasses override to change how text is measured.
 */
package com.melnorix.talkmessage.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melnorix.talkmessage.R;

public class TextCountView {

    /**
     * 0 means no limit is passed to the field, and the counter then shows the negative of the
     * measured text.
     */
    private int maxCount = 0;

    protected View contentView;

    protected Context context;

    public TextCountView(Context context, int layoutResId, int max) {
        this.context = context;
        this.maxCount = max;
        inflateView(layoutResId);
        bindCounter();
    }

    private void bindCounter() {
        if (contentView == null) {
            return;
        }

        final EditTextWithCountCheck editText = (EditTextWithCountCheck) contentView.findViewById(R.id.input_editText);
        if (maxCount != 0) {
            editText.setMaxCount(maxCount);
        }
        final TextView counter = (TextView) contentView.findViewById(R.id.input_counter);

        if (editText == null || counter == null) {
            return;
        }

        // Remaining = maxCount minus the measured trimmed text. Example: a max of 32 and a width
        // of 5 shows 27, and text over the limit shows a negative number.
        counter.setText(String.valueOf(maxCount - countOf(editText, editText.getText().toString().trim())));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing whitespace is trimmed before measuring, so it never uses up
                // the count.
                String txt = s.toString().trim();
                final int newWidth = countOf(editText, txt);
                final int currCount = maxCount - newWidth;
                counter.setText(String.valueOf(currCount));
            }
        });

    }

    public View getView() {
        return contentView;
    }

    protected int countOf(EditTextWithCountCheck editText, String txt) {
        return editText.getTextWidth(txt);
    }


    protected void inflateView(int layoutResId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(layoutResId, null);
    }

    public void setInputHint(String txt) {

        if (contentView != null) {
            View editTextView = contentView.findViewById(R.id.input_editText);
            // The hint is set only when the field exists and is an EditTextWithCountCheck;
            // otherwise the call does nothing.
            if (editTextView != null && editTextView instanceof EditTextWithCountCheck) {
                ((EditTextWithCountCheck) editTextView).setHint(txt);
            }
        }
    }

}
