/*
 * Enforces a maximum text width on an editable field, where subclasses decide how many units each
 * character or emoji code point costs. A watcher registered on the view records the edit start,
 * the inserted length and the previous text in beforeTextChanged. afterTextChanged then cuts the
 * excess in the way the DeleteMode selects, but only when the text grew and its width is over
 * maxCount. Limits, error prompt and mode are read from styled attributes at construction and can
 * be changed by setters. A separate prompt mode shows a fixed prompt text until the first edit,
 * which clears the prompt and cuts the text before it; an optional second TextWatcher receives
 * forwarded callbacks.
 */
package com.melnorix.talkmessage.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;


import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.group.chipsedit.AtChipsEditText;
import com.melnorix.talkmessage.utils.EmojiUtils;
import com.melnorix.talkmessage.utils.StringUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

public abstract class EditTextWithCountCheck extends AtChipsEditText implements TextWatcher {
	/**
	 * 最小长度
	 */
	protected int minCount = 0;
	/**
	 * 最大长度
	 */
	protected int maxCount = Integer.MAX_VALUE;
	/**
	 * 其他watcher
	 */
	protected TextWatcher textWatcher = null;
	/**
	 * 删除模式
	 */
	protected DeleteMode deleteMode = DeleteMode.AutoDelete_InputEnd;
	/**
	 * 输入前选择位置
	 */
	private int selectionStart = 0;
	/**
	 * 输入内容长度
	 */
	private int inputCount = 0;
	/**
	 * Watcher registered on the view; onTextChanged is handled by the view hook only.
	 */
	private final TextWatcher selfWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			EditTextWithCountCheck.this.beforeTextChanged(s, start, count, after);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			EditTextWithCountCheck.this.afterTextChanged(s);
		}
	};
	/**
	 * 之前内容
	 */
	private String previousText = "";
	/**
	 * 错误提示
	 */
	protected String countErrorPrompt;
	/**
	 * 固定显示内容只读
	 */
	protected String botFullContentPrompt;
	/**
	 * 固定显示内容起始位置
	 */
	protected int contentPromptStartPos;
	/**
	 * 输入框显示内容
	 */
	protected String contentPrompt;
	/**
	 * Read by EditTextWithByteCountCheck.getCharWidth to stop counting Chinese characters as 2.
	 */
	protected boolean noChinese = false;

	public enum DeleteMode {
		/**
		 * 1、自动删除，在之前存在的内容的开始位置<br>
		 * 2、不管内容删除在光标的哪个位置，都在字符串的开始位移自动删除
		 */
		AutoDelete_Start(0),
		/**
		 * 1、自动删除，在之前存在的内容的结束位置<br>
		 * 2、不管内容删除在光标的哪个位置，都在字符串的结束位移自动删除
		 */
		AutoDelete_End(1),
		/**
		 * 1、自动删除，在之后输入内容的开始位置<br>
		 * 2、不管内容删除在光标的哪个位置，都在字符串光标位置之后自动删除输入的内容
		 */
		AutoDelete_InputStart(2),
		/**
		 * 1、自动删除，在之后输入内容的结束位置<br>
		 * 2、不管内容删除在光标的哪个位置，都在字符串光标位置自动删除输入的内容
		 */
		AutoDelete_InputEnd(3),
		/**
		 * 1、自动删除，在之后内容只能输入连续的内容<br>
		 * 2、在操作时，输入的内容是不连续的，那么就整个内容都删除
		 */
		AutoDelete_LastElement(4);
		/**
		 * The number stored in layout attributes and matched by from().
		 */
		private final int value;

		private DeleteMode(final int value) {
			this.value = value;
		}

		/**
		 * 由值获得类型
		 * 
		 * @param value
		 * @return
		 */
		public static DeleteMode from(int value) {
			// Linear search over the constants; an unknown value falls back to
			// AutoDelete_InputEnd, the same as the field's default.
			for (DeleteMode m : values()) {
				if (m.getValue() == value) {
					return m;
				}
			}
			return AutoDelete_InputEnd;
		}

		public int getValue() {
			return value;
		}
	}

	public EditTextWithCountCheck(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditTextWithCountCheck(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		// Registering here means every text change, including the deletions made by the trimming
		// code itself, passes through beforeTextChanged and afterTextChanged.
		addTextChangedListener(selfWatcher);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public abstract int getCodePointWidth(int codePoint);

	/**
	 * 获取字符长度
	 * 
	 * @param c
	 * @return
	 */
	public abstract int getCharWidth(char c);

	/**
	 * 应用删除方式
	 */
	private void applyDeleteMode(Editable s, DeleteMode mode, String currentStr, int count) {
		// The inserted text is taken at the start and length reported to beforeTextChanged.
		String inputStr = currentStr.substring(selectionStart, selectionStart + count);
		// Example with a, b, c, d, e counting 1, 中 counting 2 and max 5, inserting "中de" after
		// "abc": Start gives "c中de", End gives "abc中", InputStart gives "abcde", InputEnd gives
		// "abc中", and LastElement restores "abc".
		switch (mode) {
		case AutoDelete_Start:
			deleteAtStart(s, currentStr);
			break;
		case AutoDelete_End:
			deleteAtEnd(s, currentStr);
			break;
		case AutoDelete_InputStart:
			deleteInputStart(s, currentStr, inputStr);
			break;
		case AutoDelete_InputEnd:
			deleteInputEnd(s, inputStr, count);
			break;
		case AutoDelete_LastElement:
			deleteLastElement(s, inputStr, count);
			break;
		default:
			deleteInputEnd(s, inputStr, count);
			break;
		}
	}

	/**
	 * 在结尾进行删除，删除超出最大长度的字符
	 * 
	 * @param s
	 * @param currentStr
	 */
	private void deleteAtEnd(Editable s, String currentStr) {
		// offsetForWidth returns the end of the longest prefix fitting maxCount, so everything
		// after it is removed.
		int offset = offsetForWidth(s, currentStr, getMaxCount());// 从开头开始计算
		// 删除超出外的字符
		s.delete(offset, s.length());
	}

	/**
	 * 在输入内容的结尾进行删除<br>
	 * 之前有文本，然后输入的text长度超过了限定长度，只保留输入内容中不超出的部分
	 * 
	 * @param s
	 * @param inputStr
	 * @param count
	 */
	private void deleteInputEnd(Editable s, String inputStr, int count) {
		// Total width minus the inserted text's width is the width of the text that was already
		// there; the room left for the insertion is maxCount minus that.
		int useWidth = getTextWidth(s.toString()) - getTextWidth(inputStr);//使用长度
		// The offset is measured within the inserted text, so selectionStart is added to delete
		// only the tail of the insertion that does not fit.
		int offset = offsetForWidth(s, inputStr, getMaxCount() - useWidth);// 从开头开始计算
		// 删除超出字符
		s.delete(selectionStart + offset, selectionStart + count);
	}

	/**
	 * 在输入内容的开头进行删除<br>
	 * 在输入的位置进行删除，以覆盖超出的值
	 * 
	 * @param s
	 * @param currentStr
	 * @param inputStr
	 */
	private void deleteInputStart(Editable s, String currentStr, String inputStr) {
		// The whole width minus maxCount is the overflow; the shortest head of the inserted text
		// whose width covers it is removed at the insertion point.
		int useWidth = getTextWidth(currentStr);//使用长度
		int offset = offsetCoveringWidth(s, inputStr, useWidth - getMaxCount());// 从开头开始计算
		// 删除超出字符
		s.delete(selectionStart, selectionStart + offset);
	}

	/**
	 * 删除整个输入内容
	 * 
	 * @param s
	 * @param inputStr
	 * @param count
	 */
	private void deleteLastElement(Editable s, String inputStr, int count) {
		// 删除超出字符
		s.delete(selectionStart, selectionStart + count);
	}

	/**
	 * 从起始开始删除<br>
	 * 之前有文本，然后输入的text长度超过了限定长度，在开始位置进行删除，使得超出部分被覆盖
	 * 
	 * @param s
	 * @param currentStr
	 */
	private void deleteAtStart(Editable s, String currentStr) {
		// Removes the shortest head of the whole text whose width covers the overflow, leaving a
		// width of at most maxCount.
		int offset = offsetCoveringWidth(s, currentStr, getTextWidth(currentStr) - getMaxCount());// 从开头开始计算
		// 删除超出字符
		s.delete(0, offset);
	}

	/**
	 * 强制最大长度
	 * 
	 * @param s
	 */
	private void enforceMaxCount(Editable s, int count) {
		// exceedsMax returns false when the width is over maxCount, so the negated test below
		// trims only over-limit text. It also shows the error toast as a side effect.
		String old = s.toString();
		// 超出最大长度
		if (!exceedsMax(old)) {
			String currentStr = old;
			// count is the inserted length that beforeTextChanged reported.
			applyDeleteMode(s, deleteMode, currentStr, count);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Values are read by index within the styleable array: 0 is the delete mode, 1 the error
		// prompt, 2 the max and 3 the min. Absent values keep the field defaults.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithCountCheck);
		minCount = a.getInt(3, minCount);
		maxCount = a.getInt(2, maxCount);
		countErrorPrompt = a.getString(1);
		deleteMode = DeleteMode.from(a.getInt(0, deleteMode.getValue()));
		a.recycle();
	}

	/**
	 * Shortest offset whose prefix width reaches minWidth.
	 */
	private int offsetCoveringWidth(Editable s, String str, int minWidth) {
		// Takes the longest prefix whose width is below minWidth, then one more character or
		// emoji, so the prefix reaches minWidth. For example, "中中a" with minWidth 3 gives 1, then
		// 2 (width 4). Callers pass a positive overflow.
		int offset = offsetForWidth(s, str, minWidth - 1);
		// If the whole string is still below minWidth, the offset stays at its length.
		if (offset < str.length()) {
			int ch = str.codePointAt(offset);
			offset += EmojiUtils.isEmojiCodePoint(ch) ? EmojiUtils.codePointCharCount(ch) : 1;
		}
		return offset;
	}

	/**
	 * 获得长度对应字符串的偏移量
	 */
	private int offsetForWidth(Editable s, String currentStr, int maxWidth) {
		// Returns the end of the longest prefix whose width does not exceed maxWidth. On an exact
		// hit the current character is included, on an overshoot it is not, and if the whole
		// string fits the result is its length. For example, "a中b" gives 1 for maxWidth 2 and 2
		// for maxWidth 3.
		int width = 0;
		int offset = 0;
		int extraChars;
		// extraChars skips the remaining chars of an emoji, so the offset always lands at the
		// start of a code point.
		for (; offset < currentStr.length(); offset += extraChars + 1) {
			int ch = currentStr.codePointAt(offset);
			if (EmojiUtils.isEmojiCodePoint(ch)) {
				width += getCodePointWidth(ch);
				extraChars = EmojiUtils.codePointCharCount(ch) - 1;
			} else {
				width += getCharWidth(currentStr.charAt(offset));
				extraChars = 0;
			}
			if (width == maxWidth) {
				offset += extraChars + 1;
				break;
			}
			if (width > maxWidth) {
				break;
			}
		}
		if (offset < 0) {
			offset = 0;
		}
		return offset;
	}

	/**
	 * 获得text长度
	 * 
	 * @param currentStr
	 * @return
	 */
	public int getTextWidth(String currentStr) {
		int useCount = 0;// 使用长度
		// Returns 0 for any string StringUtils.isBlank accepts, without measuring it.
		if (StringUtils.isBlank(currentStr)) {
			return useCount;
		}
		// 计算之前的使用长度
		for (int i = 0; i < currentStr.length(); i++) {
			int ch = currentStr.codePointAt(i);
			if (EmojiUtils.isEmojiCodePoint(ch)) {
				useCount += getCodePointWidth(ch);
				int charCount = EmojiUtils.codePointCharCount(ch);
				// Together with i++ this steps past all chars of the emoji code point.
				i += charCount - 1;
			} else {
				useCount += getCharWidth(currentStr.charAt(i));
			}
		}
		return useCount;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This is the length change, not the inserted length: replacing 3 chars with 2 is negative
		// and skips trimming. A deletion inside enforceMaxCount re-enters these callbacks, but
		// that nested pass sees shorter text and does not trim again.
		int count = s.toString().length() - previousText.length();// 输入的长度
		if (count > 0)
			enforceMaxCount(s, inputCount);
		if (textWatcher != null) {
			textWatcher.afterTextChanged(s);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// These fields are read by the afterTextChanged that follows for the same edit; after is
		// the number of characters about to be inserted at start.
		selectionStart = start;
		inputCount = after;
		previousText = s.toString();
		if (textWatcher != null) {
			textWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	public String getBotFullContentPrompt() {
		return botFullContentPrompt;
	}

	public String getContentPrmpt() {
		return contentPrompt;
	}

	public int getContentPrmptStarPos() {
		// Gives the start of the prompt's last occurrence, or 0 when there is no prompt or it is
		// absent, so a prompt at index 0 looks the same as none.
		if (app.util.collect.StringUtils.isEmpty(contentPrompt))
			return 0;
		String oldTxt = getText().toString();
		if (oldTxt.contains(contentPrompt))
			return getText().toString().lastIndexOf(contentPrompt);
		else
			return 0;
	}

	public String getCountErrorPrompt() {
		return countErrorPrompt;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int getMinCount() {
		return minCount;
	}

	/**
	 * 去空格
	 * 
	 * @return
	 */
	public String getTextString() {
		return getText().toString().trim();
	}

	public void setTextWatcher(TextWatcher textWatcher) {
		this.textWatcher = textWatcher;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
	};

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Prompt mode is active only while both prompts are non-empty; in that mode the secondary
		// watcher's onTextChanged is not called.
		super.onTextChanged(s, start, before, count);
		// 填充提示符
		if (!app.util.collect.StringUtils.isEmpty(getContentPrmpt()) && !app.util.collect.StringUtils.isEmpty(getBotFullContentPrompt())) {

			// Any text other than the full prompt text ends prompt mode. Both prompts are cleared
			// before setText, so the onTextChanged that setText triggers takes the else branch.
			if (!s.toString().equals(getBotFullContentPrompt())) {
				contentPromptStartPos = getContentPrmptStarPos();
				setContentPrompt(null);
				setBotFullContentPrompt(null);
				setTextColor(Color.BLACK);
				// A prompt position of 0 leaves the text as typed; otherwise the text is cut to
				// what precedes the prompt and the cursor is placed at its end.
				if (contentPromptStartPos == 0)
					return;

				String oldTxt = getText().toString().substring(0, contentPromptStartPos);
				setText(oldTxt);
				setSelection(oldTxt.length());
			}
		} else {
			if (textWatcher != null) {
				textWatcher.onTextChanged(s, start, before, count);
			}

		}

	}

	public void setBotFullContentPrompt(String botFullContentPrompt) {
		this.botFullContentPrompt = botFullContentPrompt;
	}

	public void setContentPrompt(String contentPrompt) {
		this.contentPrompt = contentPrompt;
	}

	public void setCountErrorPrompt(String countErrorPrompt) {
		this.countErrorPrompt = countErrorPrompt;
	}

	/**
	 * 设置最大长度
	 * 
	 * @param maxCount
	 */
	public void setMaxCount(int maxCount) {
		// Negative limits are ignored and the previous value is kept; 0 is accepted.
		if (maxCount < 0) {
			return;
		}
		this.maxCount = maxCount;
	}

	/**
	 * 设置最小长度
	 * 
	 * @param minCount
	 */
	public void setMinCount(int minCount) {
		if (minCount < 0)
			return;
		this.minCount = minCount;
	}

	public void setNoChinese(boolean noChinese) {
		this.noChinese = noChinese;
	}

	/**
	 * 检验长度
	 * 
	 * @param currentStr
	 * @param checker
	 * @return
	 */
	protected boolean checkCount(String currentStr, CountChecker checker) {

		int useCount = getTextWidth(currentStr);//使用长度
		// 计算是否不符合长度要求
		if (checker.check(useCount)) {
			String errorPrompt = getCountErrorPrompt();
			// 错误提示
			if (errorPrompt != null) {
				ToastUtils.showToastText(getContext(), errorPrompt);
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns false, not true, when the width is over maxCount.
	 */
	public boolean exceedsMax(String currentStr) {
		return checkCount(currentStr, new CountChecker() {
			@Override
			public boolean check(int count) {
				return count > getMaxCount();
			}
		});
	}

	/**
	 * Returns false when the width is below minCount.
	 */
	public boolean belowMin(String currentStr) {
		return checkCount(currentStr, new CountChecker() {

			@Override
			public boolean check(int count) {
				return count < getMinCount();
			}
		});
	}

	/**
	 * 长度检查者
	 *
	 */
	protected interface CountChecker {
		/**
		 * 检验长度
		 * 
		 * @param count
		 *            使用长度
		 * @return 是否不满足条件
		 */
		boolean check(int count);
	}
}
