/*
 * TextCountView whose input field is switched to its no-Chinese mode and whose count is the
 * field's getTextWidth of the text.
 */
package com.melnorix.talkmessage.widget.edittext;

import android.content.Context;

import com.melnorix.talkmessage.R;

public class NoChineseTextCountView extends TextCountView {

	public NoChineseTextCountView(Context context, int layoutResId, int max) {
		super(context, layoutResId, max);
		// setNoChinese is applied after the base constructor has already computed the initial
		// count.
		EditTextWithCountCheck editTextView = (EditTextWithCountCheck) contentView.findViewById(R.id.input_editText);
		editTextView.setNoChinese(true);
	}

	@Override
	protected int countOf(EditTextWithCountCheck editText, String txt) {
		return editText.getTextWidth(txt);
	}

}
