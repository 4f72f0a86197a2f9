/*
 * Copies a string to the system clipboard as plain text, using the older text ClipboardManager
 * before Honeycomb and ClipData from Honeycomb on.
 */
package com.melnorix.talkmessage.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

@SuppressLint("NewApi")
public class ClipboardUtils {

    public static void copyToClipboard(Context context, String message) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            final android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            clipboard.setText(message);
            return;
        }
        final android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip, and the message is the copied text.
        final android.content.ClipData textCd = android.content.ClipData.newPlainText("message content", message);
        clipboard.setPrimaryClip(textCd);
    }

}
