/*
 * Opens the detail screen for a tapped red-packet list entry once its details have loaded. On
 * success with present RecordDetails it builds a RedPacketInfo from the list entry and the
 * details. It marks the viewer as sender when the entry's link id matches the stored user id, and
 * picks the group screen when the details' duration is positive, the single screen otherwise. The
 * info does not travel in the intent; it is put into TimedCache under a fixed key just before the
 * activity starts. Failures show a specific toast for error codes 4004 and 4008 and the generic
 * error handler for any other code.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;
import android.content.Intent;

import app.cache.ActivityRunnable;
import app.model.page.PageResponse;
import app.model.page.RecordHolder;
import app.state.SettingsStore;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;

class OpenRedPacketDetailTask extends ActivityRunnable {

    final RedPacketListFragment fragment;
    final PageResponse.PageEntry item;
    final UploadParams response;

    OpenRedPacketDetailTask(final RedPacketListFragment fragment, Context ctx, UploadParams response, PageResponse.PageEntry item) {
        super(ctx);
        this.fragment = fragment;
        this.response = response;
        this.item = item;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();
        if (response.getSource()) {
            if (this.response instanceof RecordHolder) {
                RecordHolder holder = (RecordHolder) this.response;
                // Absent details end the task silently; the loading indicator is already gone by
                // then.
                if (holder.getDetails().isPresent()) {
                    RecordHolder.RecordDetails card = (RecordHolder.RecordDetails) holder.getDetails().get();
                    boolean isSender = this.item.getLink().getId() == SettingsStore.getInstance().getUserId();
                    // this.fragment.loaded is passed through as the third argument so the detail
                    // screen gets the list's current state.
                    RedPacketInfo info = new RedPacketInfo(item.getTitle(), item.getLink().getId(), this.fragment.loaded, isSender);
                    info.setCount(card.getHeight());
                    info.setWish(card.getLabel().or(""));
                    info.setAmount(item.getSize());
                    info.setCurrency(item.getLink().getLabel().or(""));
                    info.setTime(item.getSize());
                    info.setTotal(card.getDuration());

                    Intent intent = new Intent();
                    // Example: a duration of 5 opens GroupRedPacketDetailActivity; 0 or a negative
                    // value opens SingleRedPacketDetailActivity.
                    if (card.getDuration() > 0L) {
                        intent.setClass(this.fragment.getContext(), GroupRedPacketDetailActivity.class);
                    } else {
                        intent.setClass(this.fragment.getContext(), SingleRedPacketDetailActivity.class);
                    }
                    // The intent carries no extras, so this cache entry is how the info reaches
                    // the next screen; it is stored before startActivity so it already exists when
                    // that screen is created.
                    TimedCache.getInstance().put("RED_PACKET_REQUEST_INFO", info);
                    fragment.getContext().startActivity(intent);
                }
            }
        } else {
            // Only 4004 and 4008 get their own messages; every other code falls through to
            // ErrorHandler.
            int erCode = this.response.getLink();
            switch (erCode) {
                case 4004: {
                    ToastUtils.showToast(fragment.getActivity(), R.string.red_packet_not_found);
                    return;
                }
                case 4008: {
                    ToastUtils.showToast(fragment.getActivity(), R.string.red_packet_expired);
                    return;
                }
                default: {
                    ErrorHandler.showError(fragment.getActivity(), response);
                    return;
                }
            }
        }
    }
}
