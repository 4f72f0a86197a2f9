/*
 * Binds a list of SearchEntry rows, each showing a drawable chosen by the entry's id plus a title
 * and a subtitle, and forwards taps on a row's container to an ItemClickListener with that row's
 * position. Rows are recycled through a view holder kept in each view's tag.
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

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.search.SearchGroupOrPersonOrNicknameActivity;
import com.melnorix.talkmessage.chat.search.item.SearchEntry;

import java.util.List;

public class SearchIconTextAdapter extends BaseAdapter {

  /**
   * Held by reference, not copied; getCount, getItem and getView all read this same list, so it
   * must not be null.
   */
  private List<SearchEntry> items = null;
  private SearchGroupOrPersonOrNicknameActivity activity;
  private LayoutInflater inflater;
  private ItemClickListener clickListener;

  public SearchIconTextAdapter(SearchGroupOrPersonOrNicknameActivity activity, List<SearchEntry> items, ItemClickListener clickListener) {
    this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.activity = activity;
    this.items = items;
    this.clickListener = clickListener;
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
    // The id is just the position, so ids shift whenever the list changes.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    IconTextViewHolder holder;
    View view = convertView;
    // Inflation and the four findViewById lookups run only for a fresh row; a recycled row reuses
    // the holder stored in its tag.
    if (view == null) {
      holder = new IconTextViewHolder();
      
		view = inflater.inflate(R.layout.layout_search_item_2, parent, false);
		holder.container = (LinearLayout) view.findViewById(R.id.container);
		holder.icon = (ImageView)view.findViewById(R.id.left_view);
		holder.titleView = (TextView)view.findViewById(R.id.primary);
		holder.subtitleView = (TextView)view.findViewById(R.id.sub_primary);

      view.setTag(holder);
    } else {
      holder = (IconTextViewHolder) view.getTag();
    }
    SearchEntry entry = items.get(position);
    // getId() is passed as a drawable resource id, so it must name a real drawable.
    holder.icon.setImageResource(entry.getId());
    holder.titleView.setText(entry.getName());
    holder.subtitleView.setText(entry.getData());

    // A new listener is set on every bind so a recycled row reports its current position, not the
    // one it was first built for; a null clickListener leaves taps ignored.
    holder.container.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          if(clickListener != null) {
              clickListener.onItemClick(v, position);
          }
        }
      
    });
    
    return view;
  }

  
  static final class IconTextViewHolder {
	LinearLayout container;
    ImageView icon;
    TextView titleView;
    TextView subtitleView;
  }
  
  public static interface ItemClickListener{
      void onItemClick(View v, int position);
  }
  

}
