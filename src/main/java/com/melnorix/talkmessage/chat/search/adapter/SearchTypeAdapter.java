/*
 * Turns the text a user typed into a list of search choices and shows them as rows. The static
 * buildItems picks the choices from the input's InputType, each pairing an icon, a label and the
 * typed text with a SearchQuery kind. The adapter draws each choice as an icon, title and subtitle
 * row, and a tap hands the chosen SearchHit to the listener given at construction.
 */
package com.melnorix.talkmessage.chat.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.session.model.SearchQuery;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.search.SearchGroupOrPersonOrNicknameActivity;
import com.melnorix.talkmessage.chat.search.item.SearchHit;

import java.util.ArrayList;
import java.util.List;

public class SearchTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private SearchGroupOrPersonOrNicknameActivity activity;
    /**
     * The list passed to the constructor is used as is, so the rows follow later changes to it
     * after notifyDataSetChanged.
     */
    private List<SearchHit> items = null;
    private OnItemClickListener listener;

    /**
     * Each hit gets an icon, a label, the same typed text and a query kind, and the order of adds
     * is the row order. NUM_INPUT gives five rows, PHONE_INPUT three and STRING_INPUT two. A null
     * inputType throws a NullPointerException at the switch.
     */
    public static List<SearchHit> buildItems(InputType inputType, String data, Context context) {
        List<SearchHit> items = new ArrayList<>();
        switch (inputType) {
            // Digits could be a talk number, phone number, nickname, group number or group name,
            // so all five kinds are offered.
            case NUM_INPUT:
                items.add(new SearchHit(R.drawable.talk_number, context.getResources().getString(R.string.search_melnorix_number), data, SearchQuery.Kind.TALK_TALK_NUMBER));
                items.add(new SearchHit(R.drawable.mobile_phone, context.getResources().getString(R.string.search_phone_number), data, SearchQuery.Kind.MOBILE_PHONE));
                items.add(new SearchHit(R.drawable.nickname, context.getResources().getString(R.string.search_nick_name), data, SearchQuery.Kind.NICKNAME));
                items.add(new SearchHit(R.drawable.group_number, context.getResources().getString(R.string.search_group_number), data, SearchQuery.Kind.ROOM_NUMBER));
                items.add(new SearchHit(R.drawable.group_name, context.getResources().getString(R.string.search_group_name), data, SearchQuery.Kind.ROOM_NAME));
                break;
            // Phone-style input drops the talk-number and group-number kinds and keeps nickname,
            // group name and phone.
            case PHONE_INPUT:
                items.add(new SearchHit(R.drawable.nickname, context.getResources().getString(R.string.search_nick_name), data, SearchQuery.Kind.NICKNAME));
                items.add(new SearchHit(R.drawable.group_name, context.getResources().getString(R.string.search_group_name), data, SearchQuery.Kind.ROOM_NAME));
                items.add(new SearchHit(R.drawable.mobile_phone, context.getResources().getString(R.string.search_phone_number), data, SearchQuery.Kind.MOBILE_PHONE));
                break;
            // Free text can only be matched by name, so only nickname and group name are offered.
            case STRING_INPUT:
                items.add(new SearchHit(R.drawable.nickname, context.getResources().getString(R.string.search_nick_name), data, SearchQuery.Kind.NICKNAME));
                items.add(new SearchHit(R.drawable.group_name, context.getResources().getString(R.string.search_group_name), data, SearchQuery.Kind.ROOM_NAME));
                break;
        }
        return items;
    }

    public SearchTypeAdapter(SearchGroupOrPersonOrNicknameActivity activity, List<SearchHit> items, OnItemClickListener listener) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final SearchHit item = items.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_hit_type_item, viewGroup, false);

            holder.container = (LinearLayout) convertView.findViewById(R.id.item_container);
            holder.iconView = (ImageView) convertView.findViewById(R.id.search_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // setImageResource treats getId as a drawable resource id, like the R.drawable values
        // buildItems passes first.
        holder.iconView.setImageResource(item.getId());
        holder.titleView.setText(item.getName());
        holder.subtitleView.setText(item.getData());

        // The click listener is set again on each bind because rows are recycled. With a null
        // listener, taps do nothing.
        holder.container.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, item);
            }
        });
        return convertView;
    }


    /**
     * The caller picks the input type, and it decides which choices buildItems returns.
     */
    public enum InputType {
        NUM_INPUT, STRING_INPUT, PHONE_INPUT
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SearchHit item);
    }

    static final class ViewHolder {
        LinearLayout container;
        ImageView iconView;
        TextView titleView, subtitleView;
    }
}
