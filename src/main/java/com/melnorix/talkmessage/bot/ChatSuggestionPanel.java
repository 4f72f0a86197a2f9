/*
 * Bottom-docked list of bot command suggestions shown inside a chat. attachTo places the panel's
 * root view at the bottom of a FrameLayout or RelativeLayout parent and turns on paging, which
 * asks the hosting ChatActivity for more rows. appendItems adds each page and tells the list
 * whether more can follow. Tapping a row hands its key to ChatActivity.handleBotCommand, so
 * context must be a ChatActivity whenever paging or a tap happens. clear empties and hides the
 * panel, and show makes it visible again.
 */
package com.melnorix.talkmessage.bot;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.model.ItemListEntity;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.listview.FixListView;
import com.melnorix.talkmessage.widget.listview.PagingListView;

import java.util.ArrayList;
import java.util.List;

public class ChatSuggestionPanel {
    protected Context context;




    private FixListView listView;
    private View rootView;
    /**
     * Accumulates every appended page. clear swaps in a new list, and the adapter reads this field
     * on each call.
     */
    private List<ItemListEntity.KeyValue> items = new ArrayList<>();
    private SuggestionAdapter adapter;


    public ChatSuggestionPanel(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = UiUtils.inflateViewFromInflater(inflater, R.layout.indicator_suggestion_panel);
        listView = (FixListView) rootView.findViewById(R.id.suggestion_list_view);
        adapter = new SuggestionAdapter();
        listView.setDivider(null);
        // The list height is fixed at 192dp however many suggestions it holds.
        listView.setListViewHeight(UiUtils.dpToPx(192.0F));
        initAdapter();
    }

    private void setListeners() {
        // Runs on every attachTo, so each attach re-enables loading more pages even after an
        // earlier page reported none left.
        listView.setHasMoreItems(true);
        listView.setPagingableListener(new PagingListView.Pagingable() {

            @Override
            public void onLoadMoreItems() {
                ((ChatActivity) context).loadMoreMessages();
            }
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void attachTo(ViewGroup parent) {
        // The parent is made visible as well, since it may have been hidden.
        parent.setVisibility(View.VISIBLE);
        refreshAdapter();
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            // Removing first lets attachTo be called again with the same parent. Adding a view
            // that still has a parent throws IllegalStateException.
            parent.removeView(rootView);
            parent.addView(rootView, params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.removeView(rootView);
            parent.addView(rootView, params);
        }
        setListeners();
    }

    public void clear() {
        // Replaces the list rather than emptying it. The adapter reads the field on each call and
        // is notified here, so it sees the empty list at once. show() is needed to make the panel
        // visible again.
        items = new ArrayList<>();
        adapter.notifyDataSetChanged();
        rootView.setVisibility(View.GONE);
    }

    class SuggestionAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            SuggestionViewHolder holder;
            if (convertView == null) {
                holder = new SuggestionViewHolder();
                convertView =
                        LayoutInflater.from(context).inflate(R.layout.item_suggestion_panel, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.name_text);
                holder.labelText = (TextView) convertView.findViewById(R.id.Label_suggestion);
                holder.subText = (TextView) convertView.findViewById(R.id.desc_view);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.suggestion_container);
                convertView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder) convertView.getTag();
            }
            ItemListEntity.KeyValue item = items.get(position);
            // An empty value gives a label-only row, and otherwise title and subtitle are shown.
            // Example: key help with an empty value shows only the label help.
            if (StringUtils.isEmpty(item.getValue())) {
                holder.subText.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.GONE);
                holder.labelText.setVisibility(View.VISIBLE);
                holder.labelText.setText(item.getKey());
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(item.getKey());
                holder.labelText.setVisibility(View.GONE);
                holder.subText.setVisibility(View.VISIBLE);
                holder.subText.setText(item.getValue());
            }
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    // The item is looked up again at click time from the current list, not
                    // captured when the row was bound.
                    ItemListEntity.KeyValue suggestion = items.get(position);
                    sendSuggestion(suggestion);
                }
            });
            return convertView;
        }


        class SuggestionViewHolder {
            TextView labelText;
            TextView subText;
            TextView titleText;
            RelativeLayout container;
        }
    }


    public void initAdapter() {
        adapter = new SuggestionAdapter();
        listView.setAdapter(adapter);
    }

    public void appendItems(List<ItemListEntity.KeyValue> items, int hasMoreItemsAfter) {
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        // A zero or negative count ends paging with false. Any positive count reports that more
        // items may follow.
        if (hasMoreItemsAfter <= 0) {
            listView.onFinishLoading(false, null);
        } else {
            listView.onFinishLoading(true, null);
        }
    }

    public void sendSuggestion(ItemListEntity.KeyValue suggestion) {
        ((ChatActivity) context).handleBotCommand(suggestion.getKey(), null);
    }

    public void show() {
        // Only restores visibility. The rows are whatever appendItems has added since the last
        // clear.
        rootView.setVisibility(View.VISIBLE);
    }
}
