/*
 * Grid adapter for emoji cells. Each getView inflates a new cell, picks the layout by EmojiCode
 * type, marks the cell selected when its describe() text equals selectedKey, and then fills the
 * icon. Types 1, 2 and 4 get a drawable at once. Type 3 hands a LoadBitmapTask to IoController,
 * which fetches the bitmap away from this call and later posts a BitmapLoadedRunnable that fills
 * holder.image. A tap on a cell passes the cell view to the OnEmojiClickListener.
 */
package com.melnorix.talkmessage.chat.emoji.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.emoji.model.EmojiCode;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;
import com.melnorix.talkmessage.task.IoController;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {
	public class ViewHolder{
		public int position;
		public RecyclingImageView image;
		public View line;
		public View divider;
	}
	
	private Context context;
	private LayoutInflater inflater;
	private List<EmojiCode> items = new ArrayList<EmojiCode>();
	private OnEmojiClickListener listener;
	/**
	 * Starts as EmojiCode.labelOne(); only cells whose describe() matches this key are shown as
	 * selected.
	 */
	private String selectedKey = EmojiCode.labelOne();
	
	public EmojiGridAdapter(Context context, OnEmojiClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List<EmojiCode> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so cells already on screen keep their old selected state
	 * until they are bound again.
	 */
	public void setSelectedKey(String key){
		this.selectedKey = key;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiCode info = this.items.get(position);
		if(info.type == 4){
			convertView = this.inflater.inflate(R.layout.item_delete_emoji_view, null);
		}else{
			convertView = this.inflater.inflate(R.layout.item_emoji_view, null);
		}
		ViewHolder holder = new ViewHolder();
		holder.image = (RecyclingImageView)convertView.findViewById(R.id.emojiIcon);
		holder.line = convertView.findViewById(R.id.line);
		holder.divider = convertView.findViewById(R.id.divider);
		
		convertView.setTag(holder);
		holder.position = position;
		// Clears any filter and bitmap so that a type-3 cell shows nothing until its asynchronous
		// load posts a result.
		holder.image.setColorFilter(null);
		holder.image.setImageBitmap(null);
		convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.emoji_selector));
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onEmojiClick(v);
				}
			}});
		if(info.describe().equals(this.selectedKey)){
			convertView.setSelected(true);
		}else{
			convertView.setSelected(false);
		}
		View line = holder.line;
		if(line != null){
			line.setBackgroundColor(context.getResources().getColor(R.color.bkgnd_split));
		}
		
		
		// 1, 2: drawable resource; 3: bitmap loaded by path; 4: fixed icon
		switch(info.type){
		case 1:
		case 2:
			holder.image.setImageDrawable(context.getResources().getDrawable(info.index));
			break;
			
		case 3:
			String url = info.text;
			// The holder travels with the task so the result reaches this cell's image; info.text
			// serves as the load path.
			IoController.getInstance().submitTask(new LoadBitmapTask(this, url, holder));
			break;
			
		case 4:
			holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_delete));
			break;
		}
		return convertView;
	}
	
	public interface OnEmojiClickListener {
	    void onEmojiClick(View v);
	}
}
