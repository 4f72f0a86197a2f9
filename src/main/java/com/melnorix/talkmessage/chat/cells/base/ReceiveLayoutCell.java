/*
 * Alipay red packet receive cell that only swaps in the base receive chat layout.
 */
package com.melnorix.talkmessage.chat.cells.base;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.redpacket2.ReceiveRedPacketAlipayCell;

public class ReceiveLayoutCell extends ReceiveRedPacketAlipayCell {
    @Override
    protected int getLayoutId() {
        return R.layout.base_receive_chat_layout;
    }
}
