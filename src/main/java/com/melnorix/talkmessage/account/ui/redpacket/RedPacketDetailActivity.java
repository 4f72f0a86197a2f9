/*
 * Base screen for red packet details. onCreate sets the layout from getLayoutId, tints the
 * navigation and status bars red, then calls readIntentData, initView and initData in that order;
 * subclasses override these hooks. readIntentData takes the packet info from TimedCache and
 * derives the group and sender flags. initData shows or hides the status label and calls
 * requestDetail, which sends the detail request and posts a RedPacketDetailTask with the result.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.RequestManager;
import app.model.page.RecordHolder;
import app.redpacket.state.RedPacketChannel;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;

public class RedPacketDetailActivity extends ShanLiaoActivityWithBack {
    protected RedPacketInfo redPacketInfo;
    protected RecordHolder.RecordDetails recordDetails;
    /**
     * Set true when a detail request starts, and read by subclasses to avoid overlapping requests.
     */
    protected boolean isLoading;
    protected boolean isGroup;
    protected boolean hasMore = true;
    protected Long chatId;
    protected boolean isSender;
    protected boolean isEnabled = true;

    private void setNavigationColor() {
        getNavigationBar().getRlNavigationRoot().setBackgroundColor(UiUtils.getAppColor(R.color.red_packet));
        CommonFunc.setStatusBarTintColor(this, R.color.red_packet);
    }

    protected void loadRecords() {

    }

    @Override
    protected String getTitleString() {
        if (isGroup)
            return getString(R.string.RECEIVED_RED_PACKET);
        else
            return getString(R.string.VIEW_DETAIL);
    }

    protected void initData() {
        // getStatusView also sets the label text from isGroup, so this line both fills the label
        // and decides its visibility. Only the sender sees it.
        if (getStatusView() != null)
            getStatusView().setVisibility(isSender ? View.VISIBLE : View.GONE);


        requestDetail();
    }



    /**
     * Looks up the label on every call and rewrites its text: own-open wording for group packets,
     * other-open wording otherwise.
     */
    public TextView getStatusView() {
        TextView statusView = findViewById(R.id.status);
        if (isGroup)
            statusView.setText(R.string.OPEN_IN_SELF);
        else
            statusView.setText(R.string.OPEN_IN_OTHERS);
        return statusView;
    }

    protected void initView() {

    }

    protected void readIntentData() {
        Object object = TimedCache.getInstance().take("RED_PACKET_REQUEST_INFO");
        // No cached info was found under the key. The screen reports that the data expired and
        // finishes.
        if (object == null) {
            ToastUtils.showToast(this, R.string.REDPACKET_DATA_EXPIRED);
            finish();
            return;
        }
        redPacketInfo = (RedPacketInfo) object;
        // isGroup follows isAlipay and isSender follows isGeneral. These two flags drive the
        // title, the status label and the request channel.
        isGroup = redPacketInfo.isAlipay();
        isSender = redPacketInfo.isGeneral();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void requestDetail() {
        // Covers the case where readIntentData found no cached info.
        if (redPacketInfo == null) {
            finish();
            return;
        }

        LoadingUtils.showLoadingCancelable(this, false);
        isLoading = true;
        // The channel is ALIPAY for group packets and GENERAL otherwise. It is sent along with the
        // chat id, packet id and total.
        RequestManager.getInstance().sendNamedUpdate(result -> {
            // The result is not handled inside the callback; it is wrapped in a
            // RedPacketDetailTask posted through MainThread.
            MainThread.postActivityTask(new RedPacketDetailTask(this, this, result));
        }, chatId, redPacketInfo.getId(), redPacketInfo.getTotal(), isGroup ? RedPacketChannel.ALIPAY : RedPacketChannel.GENERAL);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // getLayoutId is a hook, so the subclass layout is in place before initView runs its
        // findViewById calls.
        setContentView(getLayoutId());
        setNavigationColor();

        readIntentData();
        initView();
        initData();
    }
}
