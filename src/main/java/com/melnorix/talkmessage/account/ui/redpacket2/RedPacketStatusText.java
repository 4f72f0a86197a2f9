/*
 * Maps a RefundBase's transfer type to a label. DRAW and RECHARGE use fixed string resources from
 * the application context, REFUND returns the message's own remark, and any other type returns an
 * empty string.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import android.content.Context;

import app.message.model.refund.RefundBase;
import app.message.model.refund.RefundMessage;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

public class RedPacketStatusText {

    public static String getStatusText(RefundBase refundBase) {
        Context context = ContextUtils.getAppContext();
        switch (refundBase.getTransferType()) {
            case DRAW:
                return context.getString(R.string.draw_received);
            case RECHARGE:
                return context.getString(R.string.recharge_received);
            case REFUND:
                // REFUND objects must be RefundMessage instances, or this cast throws
                // ClassCastException.
                return ((RefundMessage) refundBase).getRemark();
            default:
                return "";
        }
    }
}
