/*
 * Shows short system toasts, or a long centered toast built from a custom layout. Every show
 * method does nothing when the context is null, and the text variants also do nothing when the
 * text is null or empty.
 */
package com.melnorix.talkmessage.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.netease.nim.avchatkit.common.util.ScreenUtil;
import com.melnorix.talkmessage.R;

public class ToastUtils {

	/**
	 * Inflates spk_toast_layout with no parent and puts the text into txt_content. Duration and
	 * gravity are left for the caller to set.
	 */
	public static Toast createToast(Context context, CharSequence text) {
		Context toastContext = context;
		Toast toast = new Toast(toastContext);
		LayoutInflater mInflater = (LayoutInflater) toastContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.spk_toast_layout, null);
		TextView txt_content = (TextView) layout.findViewById(R.id.txt_content);
		txt_content.setText(text);
		toast.setView(layout);
		return toast;

	}

	public static void showToast(Context context, int resId) {
		if (context == null)
			return;
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastText(Context context, String text) {
		if (context == null || Strings.isNullOrEmpty(text))
			return;

		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 居中显示，并向下偏移屏幕高度的五分之一
	 */
	public static void showCenterToast(Context context, String text) {
		if (context == null || Strings.isNullOrEmpty(text))
			return;

		Toast toast = createToast(context, text);
		toast.setDuration(Toast.LENGTH_LONG);
		// For example, with a screenHeight of 1920 the toast sits 384 px below the center.
		toast.setGravity(Gravity.CENTER, 0, ScreenUtil.screenHeight / 5);
		toast.show();
	}
}
