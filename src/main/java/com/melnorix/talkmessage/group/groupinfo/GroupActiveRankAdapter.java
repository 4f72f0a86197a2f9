/*
 * Binds a ranking of group members to list rows, one row per MemberSummary in rank order. Each
 * row's rank badge, avatar, name and value come from the entry at that position, and the shared
 * sortType decides which count is shown and whether medal icons and tiered backgrounds are used.
 * Rows are recycled through a holder kept in the view tag. updateItems replaces or appends entries
 * and swaps the metric, so every row, old ones included, is redrawn under the new metric.
 */
package com.melnorix.talkmessage.group.groupinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.model.bonus.BonusMetric;
import c.h.b.l.group.summary.MemberSummary;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;

public class GroupActiveRankAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own list: the constructor and updateItems copy elements into it, so the caller
     * can clear or reuse its list afterwards.
     */
    private ArrayList<MemberSummary> items = new ArrayList<>();
    /**
     * Decides both which count getRankValue reads and how the badges look, and applies to every
     * row rather than being stored per entry.
     */
    private BonusMetric sortType;

    public GroupActiveRankAdapter(Context context, ArrayList<MemberSummary> data, BonusMetric type) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < data.size(); i++) {
            this.items.add(data.get(i));
        }
        this.context = context;
        sortType = type;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRankView(convertView, position);
    }

    /**
     * Rows are recycled, so a reused row still shows its previous entry until each view is set
     * again below.
     */
    private View getRankView(View convertView, int topPostion) {
        RankViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new RankViewHolder();
            convertView = inflater.inflate(R.layout.group_active_item, null);
            viewHolder.rankText = convertView.findViewById(R.id.tvRank);
            viewHolder.rankIcon = convertView.findViewById(R.id.ivRank);
            viewHolder.avatar = convertView.findViewById(R.id.cpHeadBanner);
            viewHolder.nameView = convertView.findViewById(R.id.tvName);
            viewHolder.valueView = convertView.findViewById(R.id.tvRes);
            viewHolder.rankBackground = convertView.findViewById(R.id.rlRank);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RankViewHolder) convertView.getTag();
        }
        // Rank is position plus one, so position 0 is rank 1 and gets the gold icon under
        // ACTIVE_VALUE.
        setRankBadge(viewHolder.rankText, viewHolder.rankIcon, topPostion + 1);

        MemberSummary top = items.get(topPostion);
        // Without a resolved alias an empty string goes through the same URL conversion, and the
        // display name is still passed to the avatar.
        if(top.getIdentity().getResolvedAlias().isPresent()) {
            viewHolder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(top.getIdentity().getResolvedAlias().get()), top.getIdentity().getDisplayName());
        } else{
            viewHolder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(""), top.getIdentity().getDisplayName());
        }
        EmojiSpans.setEmojiText(top.getIdentity().getDisplayName(), viewHolder.nameView);
        setValueBadge(viewHolder.rankBackground, viewHolder.valueView, getRankValue(top));
        return convertView;
    }

    private int getRankValue(MemberSummary item) {
        int value = 0;
        // Each metric reads one count from the entry; a metric not listed here leaves the value at
        // 0.
        switch (sortType) {
            case ACTIVE_VALUE:
                value = item.getActiveCount();
                break;
            case ROUNDS:
                value = item.getLeaveCount();
                break;
            case ACTIVE_DAYS:
                value = item.getJoinCount();
                break;
            case WINS:
                value = item.getMaxCount();
                break;
        }
        return value;
    }

    /**
     * Every branch sets the visibility of both the icon and the text, since a recycled row may
     * still show whichever one its previous rank used.
     */
    private void setRankBadge(TextView rankText, ImageView rankIcon,  int rank) {
        if (sortType == BonusMetric.ACTIVE_VALUE) {
            if (rank == 1) {
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setBackground(context.getResources().getDrawable(R.drawable.bonus_gold));
                rankText.setVisibility(View.GONE);
            } else if (rank == 2) {
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setBackground(context.getResources().getDrawable(R.drawable.bonus_sivler));
                rankText.setVisibility(View.GONE);
            } else if (rank == 3) {
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setBackground(context.getResources().getDrawable(R.drawable.bonus_bronze));
                rankText.setVisibility(View.GONE);
            } else {
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setBackground(null);
                rankText.setText(String.valueOf(rank));
            }
        } else {
            rankIcon.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(String.valueOf(rank));
            rankText.setBackground(null);
        }
    }

    /**
     * Under ACTIVE_VALUE the background has three tiers: 100 and up, below 10, and 10 to 99. For
     * example, 57 gives active_value_10, 100 gives active_value_100 and 9 gives active_value_0;
     * other metrics always use active_value_0.
     */
    private void setValueBadge(RelativeLayout rankBackground, TextView valueView, int resValue) {
        if (sortType == BonusMetric.ACTIVE_VALUE) {
            if (resValue >= 100) {
                rankBackground.setBackground(context.getResources().getDrawable(R.drawable.active_value_100));
            } else if (resValue < 10) {
                rankBackground.setBackground(context.getResources().getDrawable(R.drawable.active_value_0));
            } else {
                rankBackground.setBackground(context.getResources().getDrawable(R.drawable.active_value_10));
            }
            valueView.setText(String.valueOf(resValue));
        } else {
            valueView.setText(String.valueOf(resValue));
            rankBackground.setBackground(context.getResources().getDrawable(R.drawable.active_value_0));
        }
    }

    static final class RankViewHolder {
        TextView rankText;
        ImageView rankIcon;
        CustomRoundImage avatar;
        TextView nameView;
        TextView valueView;
        RelativeLayout rankBackground;
    }

    /**
     * With addToLast false the rows are replaced, otherwise the page is appended after them; the
     * metric is replaced in both cases before the list is told to redraw.
     */
    public void updateItems(ArrayList<MemberSummary> data, BonusMetric type ,boolean addToLast) {
        if (addToLast == false) {
            items.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            items.add(data.get(i));
        }
        this.sortType = type;
        notifyDataSetChanged();
    }
}
