/*
 * Bottom panel that lists text results, each row showing a title with an optional second line, in
 * a paging list. attachTo pins it to the bottom of a parent container. It also turns on paging,
 * which asks the chat activity for more results when the end is reached. addItems appends each
 * page and rebuilds the id and title lists from all entries. A row tap goes through onItemClick to
 * the activity's onResultItemClick. The Context must be a ChatActivity, because both paths cast
 * it.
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

import app.util.collect.StringUtils;
import app.im.conversation.ConversationPage.PageEntry;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.listview.FixListView;
import com.melnorix.talkmessage.widget.listview.PagingListView;

import java.util.ArrayList;
import java.util.List;

public class SuggestionPanel {

    /**
     * Protected so subclasses can reach the context and the parallel lists.
     */
    protected Context context;
    private View rootView;
    private ResultAdapter adapter;
    private FixListView listView;
    private List<PageEntry> items = new ArrayList();

    /**
     * uuidList holds each entry's id and urlList its title, at the same index as items.
     */
    protected ArrayList<String> urlList = new ArrayList();
    protected ArrayList<String> uuidList = new ArrayList();

    public SuggestionPanel(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent. The list gets no divider and a fixed 192 dp height.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chatfileexplorer, null);
        listView = (FixListView) rootView.findViewById(R.id.chat_file_lv);
        adapter = new ResultAdapter();
        listView.setDivider(null);
        listView.setListViewHeight(UiUtils.dpToPx(192));
        resetAdapter();
    }

    private void enablePaging() {
        // Paging is switched back on at every attach. After that, addItems decides through
        // onFinishLoading whether more pages follow.
        listView.setHasMoreItems(true);
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                ((ChatActivity) context).loadMoreResults();
            }
        });
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Removing the view before adding it means attaching again to the same parent does not add it
     * twice. A FrameLayout gets bottom gravity; any other parent gets RelativeLayout params
     * aligned to the bottom.
     */
    public void attachTo(ViewGroup parent) {
        parent.setVisibility(View.VISIBLE);
        notifyAdapter();
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameParams.gravity = Gravity.BOTTOM;
            parent.removeView(rootView);
            parent.addView(rootView, frameParams);
        } else {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.removeView(rootView);
            parent.addView(rootView, relativeParams);
        }
        enablePaging();
    }

    /**
     * The adapter reads the items field directly and is notified of the new empty list. The
     * panel is hidden until show().
     */
    public void clear() {
        items = new ArrayList();
        uuidList.clear();
        urlList.clear();
        notifyAdapter();
        rootView.setVisibility(View.GONE);
    }

    /**
     * Each call creates a new adapter and installs it on the list.
     */
    public void resetAdapter() {
        adapter = new ResultAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds both parallel lists from every item, so 3 existing and 2 new entries give lists of
     * 5. A moreCount of 0 or less tells the list no further page follows.
     */
    public void addItems(List<PageEntry> newItems, int moreCount) {

        items.addAll(newItems);
        uuidList.clear();
        urlList.clear();
        for (int i = 0; i < items.size(); i++) {
            uuidList.add(items.get(i).getId());
            urlList.add(items.get(i).getTitle());
        }

        adapter.notifyDataSetChanged();
        if (moreCount <= 0) {
            listView.onFinishLoading(false, null);
        } else {
            listView.onFinishLoading(true, null);
        }
    }

    /**
     * Public so callers can route a row selection to the activity the same way a tap does.
     */
    public void onItemClick(PageEntry item) {
        ((ChatActivity) context).onResultItemClick(item);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    class ResultAdapter extends BaseAdapter {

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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chatlocationsharesearchintemtaorfile, null);

                holder.title = (TextView) convertView.findViewById(R.id.file_name);
                holder.titleOnly = (TextView) convertView.findViewById(R.id.file_title_only);
                holder.subtitle = (TextView) convertView.findViewById(R.id.create_time);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.file_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PageEntry item = items.get(position);

            // without a subtitle only the single title line is shown
            if (StringUtils.isEmpty(item.getExtra())) {
                holder.subtitle.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.titleOnly.setVisibility(View.VISIBLE);
                // Rows are recycled, so each branch sets the visibility of all three text views.
                holder.titleOnly.setText(item.getSummary());
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(item.getSummary());
                holder.titleOnly.setVisibility(View.GONE);
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(item.getExtra());
            }

            // Set again on every bind because recycled rows would otherwise keep the position of
            // an earlier row.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageEntry clicked = items.get(position);
                    onItemClick(clicked);
                }
            });
            return convertView;
        }

        class ViewHolder {

            TextView title;
            TextView titleOnly;
            TextView subtitle;
            RelativeLayout itemLayout;
        }
    }
}
