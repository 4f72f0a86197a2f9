/*
 * Shows group record entries in a RecyclerView, one row per Listing. Each row has a title line and
 * a source line made of a name, a date and a time. The list is fixed when the adapter is built.
 * Subclasses decide what a tap or long press does, and each handler gets the row view and its
 * adapter position.
 */
package com.melnorix.talkmessage.group.groupinfo.newgroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.facade.ChatManager;
import app.response.model.ListingHolder;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.TimeUtils;

import java.util.Date;

public abstract class JoinRecordAdapter extends RecyclerView.Adapter<JoinRecordAdapter.RecordViewHolder> {
    /**
     * Immutable and assigned only in the constructor, so the item count stays the same for the
     * adapter's life.
     */
    private ImmutableList<ListingHolder.Listing> items;
    protected class RecordViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView timeView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tvFileName);
            this.timeView = (TextView) itemView.findViewById(R.id.upLoadTime);
            // getAdapterPosition() can be RecyclerView.NO_POSITION for a row being removed, and
            // that value is passed on unchanged.
            itemView.setOnClickListener(v -> onItemClick(v, getAdapterPosition()));
            itemView.setOnLongClickListener(
                    v -> {
                        onItemLongClick(v, getAdapterPosition());
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    });
        }
    }
    public abstract void onItemClick(View view, int position);

    public abstract void onItemLongClick(View view, int position);
    public JoinRecordAdapter(ImmutableList<ListingHolder.Listing> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        ListingHolder.Listing record = items.get(position);
        String title = record.getTitle();
        boolean isRice = record.isEnabled();
        // A non-empty subtitle appends the bracketed resource text to the title, e.g. "Notes"
        // becomes "Notes[" + that text + "]".
        if(!TextUtils.isEmpty(record.getSubtitle())) {
            title += "["+ context.getString(R.string.string_group_data_record_file_rice) +"]";
        }
        // Enabled records get leading spaces before the title and show tvFileStatus. Other records
        // hide it, which a recycled row needs.
        if(isRice) {
            String space = "           ";
            title = space + title;
            holder.titleView.setText(title);
            holder.itemView.findViewById(R.id.tvFileStatus).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(R.id.tvFileStatus).setVisibility(View.GONE);
            holder.titleView.setText(title);
        }

        // getDuration() is used as the user id whose session display name starts the source line.
        // The start time follows as yyyy-MM-dd and then as HH:mm, with two spaces between the
        // parts.
        long userId = record.getDuration();
        String source = ChatManager.getInstance().getSessionInfo(userId).getDisplayName() + "  ";
        source += TimeUtils.formatDate(new Date(record.getStartTime()), "yyyy-MM-dd") + "  ";
        source += TimeUtils.formatDate(new Date(record.getStartTime()), "HH:mm");
        holder.timeView.setText(source);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_group_data_record_item, parent, false));
    }
}
