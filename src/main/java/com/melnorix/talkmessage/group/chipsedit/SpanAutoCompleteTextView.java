package com.melnorix.talkmessage.group.chipsedit;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.melnorix.talkmessage.group.contact.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The member picker's input: the chosen contacts stand at its start as chips ("name, "), and the
 * text typed after them is the search text. setItem adds a contact's chip, or removes it when it
 * is there. With spans on, tapping a chip removes it and tells the listener.
 */
public class SpanAutoCompleteTextView extends MultiAutoCompleteTextView implements ChipSpan.ChipSpanListener {

    public interface TextActionListener {
        void onSearchTextChanged(String text);

        void onItemRemoved(ContactWrapper item);

        default void onInputCleared() {
        }
    }

    private final List<ContactWrapper> items = new ArrayList<>();
    private TextActionListener textAction;
    private boolean canSpan = true;
    private boolean rebuilding;

    public SpanAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (rebuilding || textAction == null) {
                    return;
                }
                String text = getSearchText();
                if (text.isEmpty()) {
                    textAction.onInputCleared();
                }
                textAction.onSearchTextChanged(text);
            }
        });
    }

    public void setTextAction(TextActionListener textAction) {
        this.textAction = textAction;
    }

    public void setCanSpan(boolean canSpan) {
        String searchText = getSearchText();
        this.canSpan = canSpan;
        rebuild(searchText);
    }

    /**
     * Adds the contact's chip, or removes it if the contact already has one.
     */
    public void setItem(ContactWrapper item) {
        if (!removeChip(item)) {
            items.add(item);
        }
        rebuild("");
    }

    /**
     * The text after the chips.
     */
    public String getSearchText() {
        Editable text = getText();
        int chipsEnd = 0;
        for (ChipSpan span : text.getSpans(0, text.length(), ChipSpan.class)) {
            chipsEnd = Math.max(chipsEnd, text.getSpanEnd(span));
        }
        if (!canSpan) {
            chipsEnd = Math.min(text.length(), chipsLength());
        }
        return text.subSequence(chipsEnd, text.length()).toString().trim();
    }

    private int chipsLength() {
        int length = 0;
        for (ContactWrapper item : items) {
            length += item.getName().length() + 2;
        }
        return length;
    }

    private boolean removeChip(ContactWrapper item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == item.getId()) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }

    private void rebuild(String searchText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (ContactWrapper item : items) {
            int start = builder.length();
            builder.append(item.getName()).append(", ");
            if (canSpan) {
                builder.setSpan(new ChipSpan(item, this), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        builder.append(searchText);
        rebuilding = true;
        setText(builder, BufferType.SPANNABLE);
        rebuilding = false;
        Spannable text = getText();
        setSelection(text.length());
    }

    @Override
    public void onChipSelected(ContactWrapper member) {
    }

    @Override
    public void onChipRemoved(ContactWrapper member) {
        if (removeChip(member)) {
            rebuild(getSearchText());
            if (textAction != null) {
                textAction.onItemRemoved(member);
            }
        }
    }
}
