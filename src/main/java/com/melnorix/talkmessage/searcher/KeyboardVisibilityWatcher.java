/*
 * Detects the soft keyboard showing or hiding for an Activity by measuring the height of the
 * window's visible display frame on each global layout pass. A drop of more than 200 px from the
 * last recorded height counts as shown, and a rise of more than 200 px counts as hidden. Each
 * callback receives the size of the change.
 */
package com.melnorix.talkmessage.searcher;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityWatcher {
    /**
     * 0 means no height has been recorded yet, and the first layout pass only stores its height as
     * the baseline.
     */
    int previousHeight;
    private View decorView;
    private KeyboardListener listener;

    public KeyboardVisibilityWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int currentHeight = rect.height();

                if (previousHeight == 0) {
                    previousHeight = currentHeight;
                    return;
                }

                if (previousHeight == currentHeight) {
                    return;
                }
                int i = previousHeight - currentHeight;

                // Changes of 200 px or less leave previousHeight untouched, so later passes
                // compare against the old baseline. For example, 1800→1700 is ignored, then
                // 1700→1500 is measured as 1800-1500 = 300 and reported as shown.
                if (i > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(previousHeight - currentHeight);
                    }
                    previousHeight = currentHeight;
                    return;
                }


                if ((currentHeight - previousHeight) > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(currentHeight - previousHeight);
                    }
                    previousHeight = currentHeight;
                    return;
                }

            }
        });
    }

    /**
     * The new instance stays reachable through the layout listener it registered, so callers need
     * not keep a reference to it.
     */
    public static void watch(Activity activity, KeyboardListener listener) {
        new KeyboardVisibilityWatcher(activity).setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardHidden(int keyboardHeight);

        void onKeyboardShown(int keyboardHeight);
    }
}
