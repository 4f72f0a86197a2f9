/*
 * Handles the result of the open request that DownloadClickListener submits. It hides the loading
 * indicator, then either refreshes the status icon of the cell and holder the listener carries, or
 * shows a "failed" toast.
 */
package com.melnorix.talkmessage.chat.cells.media;

import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class DownloadCallback implements UploadCallback {

    final DownloadClickListener listener;

    DownloadCallback(DownloadClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void execute(UploadParams params) {
        LoadingUtils.dismiss();
        if (params.getSource())
            listener.cell.updateVisibility(listener.holder);
        else
            ToastUtils.showToastText(listener.cell.context, listener.cell.context.getString(R.string.failed));
    }
}
