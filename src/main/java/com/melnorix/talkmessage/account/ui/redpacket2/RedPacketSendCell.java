/*
 * Red packet cell for the SEND_GIVE_RED_PACKET type that changes what a tap does. Group messages
 * use the base cell's shared open flow. In other chats, a tap on a GivePacket leads to the
 * receive_detail page for its orderNo. For a NOT_RECEIVED packet it first sends a redpacketStatus
 * query through ChannelMessageUtil and may update the stored status to EXPIRED or COLLECTED before
 * navigating. RedPacketHelper here is the account.ui.utils class imported above, not the helper in
 * this package.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import android.content.Context;
import android.text.TextUtils;

import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.message.model.give.GivePacket;
import app.redpacket.state.RedPacketStatus;

import com.melnorix.talkmessage.account.ui.redpacket.dialog.RedPacketReceivePopup;
import com.melnorix.talkmessage.account.ui.utils.RedPacketHelper;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.flutter.PageRouter;
import com.melnorix.talkmessage.flutter.bridge.ChannelMessageUtil;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class RedPacketSendCell extends RedPacketCell {
    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.SEND_GIVE_RED_PACKET;
    }

    /**
     * Only group messages get the debounce and popups of the shared flow; this path shows no
     * loading dialog and has no tap debounce.
     */
    @Override
    public void openRedPacket(Context context) {
        if (message.isGroupMessage()) {
            super.openRedPacket(context);
            return;
        }
        if (message.getMessageInfo() instanceof GivePacket) {
            final GivePacket givePacket = (GivePacket) message.getMessageInfo();
            if (givePacket.getState() == RedPacketStatus.NOT_RECEIVED) {
                Config config = ConfigRegistry.create();
                config.put("orderNo", givePacket.getRemark());
                // The orderNo in the query is the packet's remark, the same key later passed to
                // receive_detail.
                ChannelMessageUtil.getInstance().sendMessage("redpacketStatus", config.toString(), new ChannelMessageUtil.ReplyCallback() {
                    @Override
                    public void onReply(Object reply) {
                        try {
                            final Config replyConfig = ConfigRegistry.parse(reply.toString());
                            String code = Settings.getStringOrEmpty(replyConfig, "code");
                            String message1 = Settings.getStringOrEmpty(replyConfig, "message");
                            if (TextUtils.equals(code, "1")) {
                                RedPacketReceivePopup redPacketReceivePopup = new RedPacketReceivePopup(context);
                                Config data = Settings.getChildConfig(replyConfig, "data");
                                String status = Settings.getStringOrEmpty(data, "status");
                                String expired = Settings.getStringOrEmpty(data, "expired");
                                String type = Settings.getStringOrEmpty(data, "type");
                                // An expired value of "1" wins and marks the packet EXPIRED
                                // without looking at status. Otherwise only status "2" marks it
                                // COLLECTED, and any other status leaves it unchanged.
                                if (TextUtils.equals(expired, "1")) {
                                    RedPacketHelper.getInstance().updateRedPacketStatus(RedPacketSendCell.this.message, RedPacketStatus.EXPIRED);
                                } else {
                                    if (TextUtils.equals(status, "2")) {
                                        RedPacketHelper.getInstance().updateRedPacketStatus(RedPacketSendCell.this.message, RedPacketStatus.COLLECTED);
                                    }
                                }
                            } else {
                                // A non-"1" code shows a toast with the reply's message, but the
                                // detail page still opens below.
                                ToastUtils.showToastText(context, "error: " + message1);
                            }
                        } catch (ConfigException e) {
                            ToastUtils.showToastText(context, "error: " + reply.toString());
                        }
                        // Navigation sits outside the try, so the detail page opens after a
                        // success, an error code or a parse failure alike.
                        Map<String, Object> params = new HashMap<>();
                        params.put("orderNo", givePacket.getRemark());
                        PageRouter.openRouteWithMap(context, "receive_detail", params);
                    }
                });
            } else {
                // Packets in any state other than NOT_RECEIVED go straight to the detail page
                // without a query.
                Map<String, Object> params = new HashMap<>();
                params.put("orderNo", givePacket.getRemark());
                PageRouter.openRouteWithMap(context, "receive_detail", params);
            }
        }
    }
}
