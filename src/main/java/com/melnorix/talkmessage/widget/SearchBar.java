/*
 * Wraps an inflated search layout that holds a CenterEditText and a cancel text view. Constructors
 * that receive an AttributeSet read the hint and a search-on-touch flag before init applies them.
 * The plain Context constructor leaves the hint null and the flag false. The edit field starts
 * unfocusable and becomes focusable on its first touch-down, which also shows the cancel button
 * when the flag is set.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.searcher.CenterEditText;

public class SearchBar extends RelativeLayout {

    private String hint;

    public CenterEditText searchEdit;
    private TextView cancelButton;
    private boolean searchOnTouch;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        init(context);
    }

    public SearchBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * readAttributes must run before this, because the hint is applied here.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_search_bar, this, true);

        searchEdit = (CenterEditText) findViewById(R.id.search_edit);
        cancelButton = (TextView) findViewById(R.id.search_cancel);

        searchEdit.setHint(hint);
        searchEdit.setFocusable(false);

        setupListeners();
    }

    private void setupListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Sets the keyboard action to search and the input to plain text.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        searchEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /*
                 * Focus is disabled at start, and re-enabled on touch down
                 */
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    searchEdit.requestFocus();
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    if(searchOnTouch){
                        setSearchMode(true);
                    }
                }
                // Returning false lets the EditText go on to handle the touch itself.
                return false;
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);
        // Styleable index 0 supplies the hint and index 2 the flag, which defaults to false.
        // recycle releases the TypedArray, so it must come after both reads.
        hint = attributes.getString(0);
        searchOnTouch = attributes.getBoolean(2, false);
        attributes.recycle();
    }

    public EditText getEditTextView() {
        return searchEdit;
    }

    /**
     * Replaces the stored and displayed hint; the field's actual text is left untouched.
     */
    public void setEditText(String keyword) {
        hint = keyword;
        searchEdit.setHint(keyword);
    }

    /**
     * Replaces any listener set earlier on the cancel button.
     */
    public void setOnCancelClickListener(OnClickListener clickListener) {
        cancelButton.setOnClickListener(clickListener);
    }

    // 搜索模式下显示取消按钮
    public void setSearchMode(boolean searchMode) {
        if (searchMode) {
            setShowCancelButton(true);
        } else {
            setShowCancelButton(false);
        }
    }

    /**
     * Hiding uses GONE, so the button takes no layout space.
     */
    public void setShowCancelButton(boolean isShow) {
        cancelButton.setVisibility(isShow ? VISIBLE : GONE);
    }
}
