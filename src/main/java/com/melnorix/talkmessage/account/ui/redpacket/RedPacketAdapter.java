/*
 * Renders a red-packet detail list of RedPacketViewData, where each item's state field is used
 * directly as its view type. Type 0 is a header summarising the packet, type 1 a received record
 * row, type 2 an empty placeholder and type 3 an entry row that opens the record screen. Header
 * binding reads its totals, split type and collect state from the one RecordDetails given at
 * construction, while rows read their own item. Items are only ever added, through three methods
 * that each notify the RecyclerView.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.page.RecordHolder;
import app.redpacket.state.RedPacketCollectState;
import app.redpacket.state.RedPacketSplitType;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.redpacket2.RedPacketViewData;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class RedPacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private boolean isSend;
    /**
     * Positions here are the adapter's positions, so anything inserted at the top shifts every
     * later row.
     */
    protected List<RedPacketViewData> items = new ArrayList<>();
    /**
     * Despite its name this holds the packet's RecordDetails, read on each header bind rather than
     * called back.
     */
    private RecordHolder.RecordDetails listener;

    /**
     * isSend picks the sent or received total label and the type passed to the record screen.
     */
    public RedPacketAdapter(Context context, boolean isGroup, RecordHolder.RecordDetails listener, boolean isSend) {
        this.context = context;
        this.listener = listener;
        this.isSend = isSend;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each of the view types 0 to 3 maps to its own layout and holder type; onBindViewHolder
        // casts using the same numbers.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet_operation, parent, false);
            SentPacketHolder sentHolder = new SentPacketHolder(view);
            holder = sentHolder;
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet_detail, parent, false);
            ReceivedPacketHolder receivedHolder = new ReceivedPacketHolder(view);
            holder = receivedHolder;
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet_placeholder, parent, false);
            PlaceholderHolder placeHolder = new PlaceholderHolder(view);
            holder = placeHolder;
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet_details, parent, false);
            RecordEntryHolder detailsHolder = new RecordEntryHolder(view);
            holder = detailsHolder;
        }
        return holder;
    }

    @SuppressLint("StringFormatMatches")
    private void bindSentItem(SentPacketHolder viewHolder, int position) {
        RedPacketViewData data = items.get(position);

        // The wish line is the format string filled with the item's display remark.
        String grayWish = String.format(context.getString(R.string.packet_wish_text), data.getDisplayRemark());
        viewHolder.titleText.setText(grayWish);
        viewHolder.messageText.setText(listener.getLabel().or(""));

        viewHolder.actionText.setText(isSend ? R.string.red_packet_sent_total : R.string.red_packet_received_total);
        // A weight of 0 or less hides both the total and its label; example: a weight of 12.5
        // shows "￥12.5" with the label visible.
        if (listener.getWeight() <= 0) {
            viewHolder.countText.setVisibility(View.GONE);
            viewHolder.actionText.setVisibility(View.GONE);
        } else {
            viewHolder.countText.setVisibility(View.VISIBLE);
            viewHolder.countText.setText(String.format("￥%s", listener.getWeight()));
            viewHolder.actionText.setVisibility(View.VISIBLE);
        }

        // The icon shows the split type: random or direct image, and hidden for any other type.
        if (listener.getSource() == RedPacketSplitType.ONE_TO_MANY_RANDOM_AMOUNT) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setBackgroundResource(R.drawable.img_random);
        } else if (listener.getSource() == RedPacketSplitType.ONE_TO_ONE) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setBackgroundResource(R.drawable.img_direct);
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
        }

        // Starting from an empty string means an unknown collect state clears any text left on a
        // recycled view.
        String status = "";

        if (listener.getExtra() == RedPacketCollectState.AVAILABLE_FOR_COLLECT) {
            // Remaining counts use width, height, scale and rotation of the details, in that
            // order, for the format arguments.
            status = String.format(context.getString(R.string.red_packet_remain), listener.getWidth(),
                    listener.getHeight(), listener.getScale(), listener.getRotation());
        } else if (listener.getExtra() == RedPacketCollectState.ALL_BEEN_COLLECTED) {
            // Only random split packets also show how long collection took, formatted from the
            // details' timestamp.
            if (listener.getSource() == RedPacketSplitType.ONE_TO_MANY_RANDOM_AMOUNT) {
                status = String.format(context.getString(R.string.red_packet_collect_within), listener.getHeight(), listener.getRotation(), TimeUtils.formatDuration(listener.getTimestamp()));
            } else {
                status = String.format(context.getString(R.string.red_packet_collect), listener.getHeight(), listener.getRotation());
            }
        } else if (listener.getExtra() == RedPacketCollectState.BEEN_REFUNDED) {
            status = String.format(context.getString(R.string.red_packet_refund_info), listener.getHeight(), listener.getRotation());
        }
        viewHolder.sumText.setText(status);
        // The avatar uses the item's title as image source and its display remark as the name
        // fallback.
        viewHolder.sentAvatarImage.setUrlAndName(data.title, data.getDisplayRemark());
    }

    @SuppressLint("StringFormatMatches")
    private void bindReceivedItem(ReceivedPacketHolder viewHolder, int position) {
        RedPacketViewData item = items.get(position);
        RecordHolder.RecordSummary data = item.getDetail();
        viewHolder.nameText.setText(item.getDisplayRemark());
        // The holder's timeText is bound to the amount_text view and amountText to time_text, so
        // the amount and date still land in the matching views.
        viewHolder.timeText.setText(String.format(context.getString(R.string.red_packet_amount_format), data.getRatio()));
        String date = TimeUtils.formatDateWithResPattern(context.getResources(), data.getTimestamp());
        viewHolder.amountText.setText(date);
        viewHolder.avatarImage.setUrlAndName(item.getTitle(), item.getDisplayRemark());
        // For other split types the tag's visibility is left as the layout or an earlier bind set
        // it.
        if (listener.getSource() == RedPacketSplitType.ONE_TO_MANY_RANDOM_AMOUNT) {
            if (data.isActive()) {
                viewHolder.tagText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tagText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types 2 and 3 need no per-position data; their holders are complete after creation.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            bindSentItem((SentPacketHolder) holder, position);
        } else if (viewType == 1) {
            bindReceivedItem((ReceivedPacketHolder) holder, position);
        } else if (viewType == 2) {
            PlaceholderHolder placeHolder = (PlaceholderHolder) holder;
        } else if (viewType == 3) {
            RecordEntryHolder detailsHolder = (RecordEntryHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The state value of each item must be one of 0 to 3 to match onCreateViewHolder.
        return items.get(position).state;
    }

    public void addItems(List<RedPacketViewData> items) {
        // Appending a batch refreshes the whole list, since positions of the added rows are not
        // reported one by one.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(RedPacketViewData data) {
        this.items.add(data);
        // The new item's index is size minus one after the add, e.g. the fourth item is reported
        // at 3.
        notifyItemInserted(this.items.size() - 1);
    }

    public void addItemAtTop(RedPacketViewData data) {
        this.items.add(0, data);
        // Inserting at 0 moves every existing row down by one position.
        notifyItemInserted(0);
    }

    public static class SentPacketHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView messageText;
        public TextView countText;
        public TextView actionText;
        public ImageView statusIcon;
        public CustomRoundImage sentAvatarImage;
        public TextView sumText;

        public SentPacketHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View view) {
            titleText = view.findViewById(R.id.state_text);
            messageText = view.findViewById(R.id.message_text);
            sumText = view.findViewById(R.id.remaining_text);
            countText = view.findViewById(R.id.total_amount_text);
            sentAvatarImage = (CustomRoundImage) view.findViewById(R.id.avatar);
            actionText = view.findViewById(R.id.packet_amount_text);
            statusIcon = view.findViewById(R.id.status_icon);
        }
    }

    public static class ReceivedPacketHolder extends RecyclerView.ViewHolder {
        public CustomRoundImage avatarImage;
        public TextView nameText, amountText, timeText, tagText;

        public ReceivedPacketHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View view) {
            avatarImage = (CustomRoundImage) view.findViewById(R.id.avatar_image);
            nameText = view.findViewById(R.id.name_text);
            // The field names are crossed with the view ids, as the bind methods rely on.
            amountText = view.findViewById(R.id.time_text);
            timeText = view.findViewById(R.id.amount_text);
            tagText = view.findViewById(R.id.priority_text);
        }
    }

    public static class PlaceholderHolder extends RecyclerView.ViewHolder {

        public PlaceholderHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View view) {

        }
    }

    /**
     * Not static, because the click handler needs the adapter's context and isSend.
     */
    public class RecordEntryHolder extends RecyclerView.ViewHolder {

        public RelativeLayout recordEntry;

        public RecordEntryHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View view) {
            recordEntry = view.findViewById(R.id.red_packet_info);

            recordEntry.setOnClickListener(v -> {
                Intent intent = new Intent(context, RedPacketRecordActivity.class);
                // The record screen gets 1 when isSend is true and 0 otherwise.
                intent.putExtra("INTENT_KEY_RED_PACKET_TYPE", isSend ? 1 : 0);
                context.startActivity(intent);
            });
        }
    }
}
