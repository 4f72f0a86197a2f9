/*
 * Handles one page of the sent or received red-packet list after loading. On success with a
 * PageResponse it stores the page on the fragment, appends its entries to the shared packets list,
 * refreshes the adapter, tells the list whether more can load and remembers the last entry's id.
 * On failure it shows the generic error for the response.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;

import app.cache.ActivityRunnable;
import app.model.page.PageResponse;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;

class LoadRecordsTask extends ActivityRunnable {
    final RedPacketListFragment fragment;
    final UploadParams response;

    LoadRecordsTask(RedPacketListFragment fragment, Context ctx, UploadParams response) {
        super(ctx);

        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();
        if (this.response.getSource()) {
            if (this.response instanceof PageResponse) {
                this.fragment.packetData = (PageResponse) this.response;
                // isSender is reused here as a "nothing more to load" flag: it is true when the
                // page is complete or empty. Example: an incomplete page of 20 entries gives
                // false, so onFinishLoading below receives true.
                this.fragment.isSender = this.fragment.packetData.isComplete() || this.fragment.packetData.getPages().isEmpty();
                fragment.packets.addAll(fragment.packetData.getPages());
                fragment.adapter.notifyDataSetChanged();
                this.fragment.listView.onFinishLoading(!this.fragment.isSender, null);
                if (!this.fragment.packetData.getPages().isEmpty()) {
                    // The id of this page's last entry is kept for the next load; an empty page
                    // leaves the previous value in place.
                    this.fragment.lastRecordId = ((PageResponse.PageEntry)this.fragment.packetData.getPages().get(this.fragment.packetData.getPages().size() - 1)).getId();
                }
            }
        } else {
            this.response.getLink();
            ErrorHandler.showError(fragment.getActivity(), this.response);
        }
    }
}
