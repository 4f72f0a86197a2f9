/*
 * Renders a received wallet notice as a detail card for REFUND, RECHARGE or DRAW. On first use
 * createView inflates receive_redpacket_item and caches the looked-up views in a
 * ChatMessageViewHolder kept as the view tag. Every call then goes through bindDetail, which
 * switches on the transfer type of the message info. Each known type sets the dividers and fills
 * the title, labels, signed amount, currency, method and status lines. It also wires the separator
 * to open the wallet_bill_detail route with the order number and a type code.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.flutter.PageRouter;

import app.message.model.refund.PayMessage;
import app.message.model.refund.RefundBase;
import app.message.model.refund.TransferType;
import app.message.model.refund.RefundMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Overrides createView to build its own view, and turns the inherited bindExtra into a no-op.
 */
public class PersonalReceiveRedPacketCell extends GroupReceiveBaseCell {

    @Override
    public View createView(View view, ViewGroup parent) {
        ChatMessageViewHolder holder;
        // A null view means there is no recycled row. Otherwise the holder cached in the tag is
        // reused, so the view lookups run only once per row view.
        if (view == null) {
            holder = new ChatMessageViewHolder();
            // Inflated with a null parent, so the layout params of the XML root are not resolved
            // against the list.
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.setCurrentView(view.findViewById(R.id.bubble));
            view.setTag(holder);
            holder.topDivider = view.findViewById(2131297353);
            holder.bottomDivider = view.findViewById(R.id.bottom_divider);
            holder.countText = (TextView) view.findViewById(R.id.title);
            holder.forwardText = (TextView) view.findViewById(R.id.forwardText);
            holder.tipText = (TextView) view.findViewById(R.id.tipText);
            holder.subtitleText = (TextView) view.findViewById(R.id.subtitleText);
            holder.statusText = (TextView) view.findViewById(R.id.statusText);
            holder.thirdText = (TextView) view.findViewById(R.id.thirdText);
            holder.infoText = (TextView) view.findViewById(R.id.infoText);
            holder.nameText = (TextView) view.findViewById(R.id.nameText);
            holder.separator = view.findViewById(R.id.separator);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }
        // Binding runs for both fresh and recycled views. Every slot the bind methods set is
        // therefore rewritten for each message of a known type.
        bindDetail(holder);
        return view;
    }

    @Override
    public CellType getType() {
        return CellType.RECEIVE_RED_PACKET_MESSAGE;
    }

    /**
     * An empty override, so none of the parent's bindExtra logic runs for this cell.
     */
    @Override
    public void bindExtra(ChatMessageViewHolder viewHolder) {

    }

    /**
     * Called for any transfer type other than REFUND, RECHARGE and DRAW; it sets no content.
     */
    private void bindEmpty() {

    }

    /**
     * Refund card. It casts the info to RefundMessage, shows the amount with a "+ " prefix (amount
     * "12.50" shows as "+ 12.50"), and puts the refund mode and reason in the third and name
     * lines.
     */
    private void bindRefundDetail(final ChatMessageViewHolder holder) {
        final RefundMessage messageInfo = (RefundMessage) message.getMessageInfo();
        holder.countText.setText(context.getString(R.string.str_title_refund_list));
        holder.forwardText.setText(context.getString(R.string.str_action_refund_list));
        holder.statusText.setText(context.getString(2131822622));
        holder.infoText.setText(context.getString(2131822621));
        String amount = messageInfo.getAmount();
        String currency = messageInfo.getCurrency();
        String refundMode = messageInfo.getRefundMode();
        String refundReason = messageInfo.getRefundReason();
        holder.tipText.setText("+ " + amount);
        holder.subtitleText.setText(currency);
        holder.thirdText.setText(refundMode);
        holder.nameText.setText(refundReason);
        // A new listener is installed on each bind, so a recycled row opens the bill detail for
        // its current message: transactionNo is the order number and type is 5.
        holder.separator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("transactionNo", messageInfo.getOrderNo());
                map.put("type", 5);
                PageRouter.openRouteWithMap(context, "wallet_bill_detail", map);
            }
        });
    }

    /**
     * Recharge card. The info is cast to PayMessage and the third line shows the pay platform. The
     * name line shows success only when status is exactly "1"; any other value, including null,
     * shows failed.
     */
    private void bindRechargeDetail(final ChatMessageViewHolder holder) {
        final PayMessage messageInfo = (PayMessage) message.getMessageInfo();
        holder.countText.setText(context.getString(R.string.str_title_recharge_list));
        holder.forwardText.setText(context.getString(R.string.str_recharge));
        holder.statusText.setText(context.getString(R.string.str_status));
        holder.infoText.setText(context.getString(R.string.str_refunds_reason));

        String amount = messageInfo.getAmount();
        String currency = messageInfo.getCurrency();
        String platform = messageInfo.getPayPlatform();
        String status = messageInfo.getStatus();
        holder.tipText.setText("+ " + amount);
        holder.subtitleText.setText(currency);
        holder.thirdText.setText(platform);
        if ("1".equals(status)) {
            holder.nameText.setText(context.getString(R.string.str_recharge_status_success));
        } else {
            holder.nameText.setText(context.getString(R.string.str_recharge_status_failed));
        }
        holder.separator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("transactionNo", messageInfo.getOrderNo());
                // The bill detail uses type 1 for recharges.
                map.put("type", 1);
                PageRouter.openRouteWithMap(context, "wallet_bill_detail", map);
            }
        });
    }

    /**
     * DRAW card. It mirrors the recharge card but prefixes the amount with "- " (amount "30" shows
     * "- 30") and uses the draw success and failed strings.
     */
    private void bindDrawDetail(final ChatMessageViewHolder holder) {
        final PayMessage messageInfo = (PayMessage) message.getMessageInfo();
        holder.countText.setText(context.getString(R.string.str_title_draw_list));
        holder.forwardText.setText(context.getString(R.string.str_draw));
        holder.statusText.setText(context.getString(R.string.str_status));
        holder.infoText.setText(context.getString(R.string.str_refunds_reason));
        String amount = messageInfo.getAmount();
        String currency = messageInfo.getCurrency();
        String platform = messageInfo.getPayPlatform();
        String status = messageInfo.getStatus();
        holder.tipText.setText("- " + amount);
        holder.subtitleText.setText(currency);
        holder.thirdText.setText(platform);
        if ("1".equals(status)) {
            holder.nameText.setText(context.getString(R.string.str_draw_status_success));
        } else {
            holder.nameText.setText(context.getString(R.string.str_draw_status_failed));
        }
        holder.separator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("transactionNo", messageInfo.getOrderNo());
                // The bill detail uses type 2 for draws.
                map.put("type", 2);
                PageRouter.openRouteWithMap(context, "wallet_bill_detail", map);
            }
        });
    }

    /**
     * Each of the three known types shows the top divider and hides the bottom one; any other type
     * does the reverse and binds no text.
     */
    private void bindDetail(final ChatMessageViewHolder holder) {
        // A message info that is not a RefundBase throws ClassCastException here. A null transfer
        // type throws NullPointerException at the switch.
        RefundBase refundBase = (RefundBase) message.getMessageInfo();
        TransferType refundType = refundBase.getTransferType();
        switch (refundType) {
            case REFUND:
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.bottomDivider.setVisibility(View.GONE);
                bindRefundDetail(holder);
                break;
            case RECHARGE:
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.bottomDivider.setVisibility(View.GONE);
                bindRechargeDetail(holder);
                break;
            case DRAW:
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.bottomDivider.setVisibility(View.GONE);
                bindDrawDetail(holder);
                break;
            default:
                holder.topDivider.setVisibility(View.GONE);
                holder.bottomDivider.setVisibility(View.VISIBLE);
                bindEmpty();
                break;
        }
    }

    /**
     * createView inflates this layout for new rows.
     */
    protected int getLayoutId() {
        return R.layout.receive_redpacket_item;
    }
}
