/*
 * Base for single-field edit screens. onCreate sets context, builds a TextCountView from the
 * subclass's layout and max count, and finds and prefills the field through initViews. It then
 * applies the hint and styling. Subclasses supply the initial text, hint and limits, and the save
 * flow calls validateInput before confirmExit.
 */
package com.melnorix.talkmessage.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.edittext.EditTextWithByteCountCheck;
import com.melnorix.talkmessage.widget.edittext.TextCountView;

/**
 * 修改基础资料界面
 */
public abstract class ModifyTextBaseActivity extends ModifyBaseActivity {

    protected EditTextWithByteCountCheck inputEditText;
    protected ImageView clearButton;
    /**
     * Set to this at the start of onCreate, before createContentView reads it.
     */
    protected Context context;



    public View createContentView() {
        // Uses getLayoutRes and getMaxCount, so subclasses must be able to answer both before
        // their own onCreate code runs.
        TextCountView view = new TextCountView(this.context, this.getLayoutRes(), this.getMaxCount());
        return view.getView();
    }

    /**
     * Returns the hint text for this activity.
     */
    protected abstract String getHintText();

    /**
     * @return R.layout.textcount_view by default
     */
    protected int getLayoutRes() {
        return R.layout.textcount_view;
    }

    /**
     * Initializes the views.
     */
    protected void initViews() {

        this.inputEditText = (EditTextWithByteCountCheck) this.findViewById(R.id.modifyInput);
        // The minimum is handed to the field and later checked through belowMin.
        this.inputEditText.setMinCount(this.getMinCount());



        this.setupEditText(this.inputEditText);

        String introduction = this.getInitialText();
        // The cursor is placed at the end of the prefilled text.
        if (introduction != null) {
            this.inputEditText.setText(introduction);
            this.inputEditText.setSelection(this.inputEditText.getText().length());
        }

        this.clearButton = (ImageView) this.findViewById(R.id.clearTextButton);
        // The clear button is optional in the layout; without it no listener is attached.
        if (this.clearButton != null) {
            this.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inputEditText.setText("");
                }
            });
        }
    }


    /**
     * Returns the initial text for this edit text.
     */
    protected abstract String getInitialText();

    /**
     * Returns the maximum length for this text view.
     */
    protected abstract int getMaxCount();


    protected int getMinCount() {
        return 0;
    }

    /**
     * Change any settings on the edit text, such as the input method or number of lines.
     */
    protected void setupEditText(EditText editText) {
    }

    protected void setHintText() {
        String hint = getHintText();
        inputEditText.setHint(hint);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before createContentView, which passes this.context to TextCountView.
        this.context = this;


        this.setContentView(this.createContentView());



        // initViews calls findViewById, so it has to follow setContentView.
        this.initViews();

        this.setHintText();

        setThemeStyle(R.color.theme_color);
        this.styleRightButton();
    }

    @Override
    protected boolean validateInput() {

        String name = this.inputEditText.getTextString();
        final int min = getMinCount();
        // When belowMin returns false, a toast formatted with the minimum count is shown and
        // saving stops.
        if (!this.inputEditText.belowMin(name)) {
            String tooltip = String.format(getString(R.string.you_must_choose_a_name) , min);
            ToastUtils.showToastText(this.context, tooltip);
            return false;
        }

        String initialName = getInitialText();
        if (initialName == null) {
            return true;
        }


        int comparisonResult = name.compareTo(initialName);
        // Unchanged text closes the screen without a result; returning false prevents confirmExit.
        if (comparisonResult == 0) {
            finish();
            return false;
        }

        return true;
    }


}
