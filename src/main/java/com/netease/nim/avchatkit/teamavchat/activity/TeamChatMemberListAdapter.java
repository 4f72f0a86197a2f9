/*
 * Binds a list of ChatUser entries to RecyclerView rows, each a round portrait with the user's
 * name between two spacer views. onCreateViewHolder inflates the item layout and ViewHolder caches
 * its views. onBindViewHolder loads the avatar only when it differs from what the recycled view
 * shows, then setMargin sizes the spacers. setData swaps the list reference without notifying the
 * RecyclerView.
 */
package com.netease.nim.avchatkit.teamavchat.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.UrlUtils;
import app.util.collect.StringUtils;
import app.cache.ImageUrls;
import app.chat.model3.ChatUser;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.List;

final class TeamChatMemberListAdapter extends RecyclerView.Adapter<TeamChatMemberListAdapter.ViewHolder> {
    /**
     * getItemCount reads this list's size, so it must not be null by the time the RecyclerView
     * asks for a count.
     */
    private List<ChatUser> dataList;

    TeamChatMemberListAdapter(List<ChatUser> dataList) {
        this.dataList = dataList;
    }

    public void setData(List<ChatUser> dataList){
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_review_list_item, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChatUser member = dataList.get(position);
        String url = ImageUrls.toSmallUrlKeepExt(member.getAvatarUrl());
        // Skips reloading when a recycled holder already shows this name and URL, both compared
        // case-insensitively.
        if (!StringUtils.equalsIgnoreCase(member.getName(),
                holder.portraitImage.getName()) || !StringUtils.equalsIgnoreCase(holder.portraitImage.getURL(), url)) {

            holder.portraitImage.setUrlAndName(UrlUtils.resolveUrl(UrlUtils.resolveUrl(url)), member.getName());
        }
        // Runs on every bind because a holder that sat at an end position may be reused in the
        // middle.
        setMargin(holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rlRoot;
        private final CustomRoundImage portraitImage;
        private final View leftMargin;
        private final View rightMargin;

        public ViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rlRoot);
            portraitImage = rlRoot.findViewById(R.id.chat_review_header);
            leftMargin = rlRoot.findViewById(R.id.leftMargin);
            rightMargin = rlRoot.findViewById(R.id.rightMargin);
        }
    }

    /**
     * With three items, position 0 gets 16dp left and 8dp right, position 2 gets 8dp and 16dp, and
     * position 1 gets 8dp on both sides. A single item gets 16dp on both sides.
     */
    private void setMargin(ViewHolder holder,int position){
        // First and last items get a wider outer margin
        if (position == 0 || position == getItemCount()-1){
            setSpaceViewWidth(holder.leftMargin, position == 0?UiUtils.dpToPx(16.0F):UiUtils.dpToPx(8.0F));
            setSpaceViewWidth(holder.rightMargin, position == getItemCount()-1?UiUtils.dpToPx(16.0F):UiUtils.dpToPx(8.0F));
            return;
        }
        setSpaceViewWidth(holder.leftMargin, UiUtils.dpToPx(8.0F));
        setSpaceViewWidth(holder.rightMargin, UiUtils.dpToPx(8.0F));
    }

    /**
     * A missing spacer is skipped; otherwise the view must already have layout params, as views
     * inflated from the item layout do.
     */
    private void setSpaceViewWidth(View v,int width) {
        if (v == null){
            return;
        }
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = width;
        v.setLayoutParams(layoutParams);
    }
}
