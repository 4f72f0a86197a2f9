/*
 * Supplies the width rules that the parent's max-count trimming uses. Every code point the parent
 * treats as emoji counts 1. A character StringUtils reports as Chinese counts 2 unless noChinese
 * is set, and any other character counts 1. It also lets an optional listener see key events
 * before the input method. While a content prompt is set, it pins the cursor instead of running
 * the usual selection handling.
 */
package com.melnorix.talkmessage.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.melnorix.talkmessage.utils.StringUtils;

public class EditTextWithByteCountCheck extends EditTextWithCountCheck {

	public boolean callSuperOnSelection = true;

	public SelectionChangedListener selectionChangedListener;

	public interface SelectionChangedListener {

		void onSelectionChange(int selStart, int selEnd);
	}

	public interface KeyPreListener {
		boolean onKeyPre(int keyCode, KeyEvent event);
	}

	private KeyPreListener keyPreListener;

	public EditTextWithByteCountCheck(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditTextWithByteCountCheck(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getCodePointWidth(int codePoint) {
		return 1;
	}

	@Override
	public int getCharWidth(char c) {
		if (noChinese) {
			return 1;
		}
		if (StringUtils.isChineseChar(c)) {
			return 2;
		}
		return 1;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyPreListener != null) {
			// A true result from the listener is enough; super.onKeyPreIme runs only when the
			// listener returns false.
			return keyPreListener.onKeyPre(keyCode, event) || super.onKeyPreIme(keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);

	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// 内容提示符判断
		String contentPrompt = getContentPrmpt();
		if (contentPrompt != null) {
			if (selectionChangedListener != null) {
				selectionChangedListener.onSelectionChange(selStart, selEnd);
			}

			// Moves the cursor to the start of the prompt's last occurrence, or to the end of the
			// text if the prompt is absent. For example, text "hi@x" with prompt "@x" puts the
			// cursor at 2. The return below skips the parent's handling.
			setSelection(getText().toString().lastIndexOf(contentPrompt) == -1 ? getText().toString().length()
					: getText().toString().lastIndexOf(contentPrompt));
			return;
		}

		// Clearing callSuperOnSelection skips the parent's selection handling, while the listener
		// is still notified.
		if (callSuperOnSelection)
			super.onSelectionChanged(selStart, selEnd);
		if (selectionChangedListener != null) {
			selectionChangedListener.onSelectionChange(selStart, selEnd);
		}
	}

	public void setKeyPreListener(KeyPreListener l) {
		keyPreListener = l;
	}

	public void setOnSelectionChangedListener(SelectionChangedListener selectionChangedListener) {
		this.selectionChangedListener = selectionChangedListener;
	}

}
