/*
 * Receives download results for LookFileActivity and updates that screen's fields. On success it
 * marks the file ready and shows the action button with the read text; on failure it hides the
 * progress and shows the button in red with the failure text and no background, not clickable.
 * Progress reports are ignored and nothing is decoded.
 */
package com.melnorix.talkmessage.chat.search.content;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.utils.UiUtils;

class FileDownloadListener implements ViewLoader.Listener {

    final LookFileActivity activity;

    FileDownloadListener(LookFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String url, boolean fromNetwork, Object requester, Object viewTag, int position, String filePath, byte[] key, Object callback, Exception error, boolean fromCache) {
        // fromNetwork is the loader's success flag (ViewLoader.onDownloadFinished): true for a file loaded
        // from the network or the cache, false with an error, which shows the failure state.
        if (fromNetwork) {
            // fileReady gates the right-button popup in LookFileActivity.onRightButtonClick.
            activity.fileReady = true;
            UiUtils.setGone(activity.progressView);
            UiUtils.setVisible(activity.actionButton);
            // The action button's click handler compares its text with read_file, so setting that
            // text is what makes the next tap open the file.
            activity.actionButton.setText(R.string.read_file);
        } else {
            UiUtils.setGone(activity.progressView);
            UiUtils.setTextColors(R.color.a_3rd_support_red, activity.actionButton);
            UiUtils.setVisible(activity.actionButton);

            activity.actionButton.setText(R.string.failed_to_send_and_tap_send_again);
            // With the background cleared and clicks turned off, the failure text stays on screen
            // as a plain label.
            activity.actionButton.setBackgroundResource(0);
            activity.actionButton.setClickable(false);
        }
    }

    @Override
    public void onProgress(String s, Object o, Object o1, int i, long l, long l1) {

    }

    @Override
    public Object decodeData(String s, boolean b, String s1, int i, byte[] bytes, Object o) {
        // Returns no decoded object; the screen reacts only through onResult.
        return null;
    }
}
