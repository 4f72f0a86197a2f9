/*
 * Shows a list of conversation entries at the bottom of an activity layout, filtered by what
 * follows '@' in the chat input. Tapping a row puts "@name " into the input and broadcasts the
 * chosen entry. The full list is loaded once at construction; filterMembers rebuilds
 * matchedMembers from it, and the adapter renders matchedMembers. isVisible lets show() play the
 * layout animation only on a hidden-to-visible change.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.ConversationStore;
import app.broadcast.BroadcastHelper;
import app.cache.ImageUrls;
import app.cache.PinyinHelper;
import app.text.convert.TextConverter;
import app.util.collect.StringUtils;
import app.order.model.ItemList;

import com.melnorix.talkmessage.chat.AbstractPersonalChatActivity;
import com.melnorix.talkmessage.widget.edittext.EditTextWithByteCountCheck;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.listview.FixListView;

import java.util.ArrayList;
import java.util.List;

public class MentionPanel {
	private AbstractPersonalChatActivity activity;
	private LayoutInflater inflater;
	private View panelView;
	private FixListView listView;
	private MentionAdapter adapter;

	/**
	 * The rows the adapter shows; allMembers is the full source list, loaded in init and not
	 * refreshed afterwards.
	 */
	private List<ItemList> matchedMembers = new ArrayList<ItemList>();
	private List<ItemList> allMembers = new ArrayList<ItemList>();
	private boolean isVisible;
	private EditTextWithByteCountCheck inputEdit;

	public MentionPanel(AbstractPersonalChatActivity activity, EditTextWithByteCountCheck inputEdit) {
		this.init(activity);
		this.inputEdit = inputEdit;
	}

	/**
	 * Inflates the panel, adds it to the activity container at full width aligned to the bottom,
	 * and starts it hidden.
	 */
	private void init(AbstractPersonalChatActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
		this.panelView = this.inflater
				.inflate(2131493089, null);
		this.listView = ((FixListView) this.panelView.findViewById(2131297646));
		this.listView.setDivider(null);

		this.adapter = new MentionAdapter();
		this.listView.setAdapter(this.adapter);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((RelativeLayout) activity.findViewById(2131298035))
				.addView(this.panelView, layoutParams);
		this.listView.setBackgroundResource(2131231086);

		hide();

		this.allMembers = ConversationStore.getInstance().listAllSessions();
	}

	public boolean filterMembers() {
		this.matchedMembers.clear();
		String inputText = this.activity.getInputView().getText().toString();

		if (inputText.length() > 1) {
			String str = inputText.substring(1, inputText.length());
			for (ItemList item : this.allMembers) {
				// Display names must not be null, because they are upper-cased without a check.
				String displayName = item.getDisplayName();
				String alias = item.getUsername();
				if ((displayName.toUpperCase().contains(str.toUpperCase()))
						|| ((!StringUtils.isEmpty(alias)) && (alias.toUpperCase().contains(str.toUpperCase())))
						|| (PinyinHelper.getInstance().toPinyin(displayName).startsWith(str))) {
					this.matchedMembers.add(item);
				}
			}
		} else {
			this.matchedMembers.addAll(this.allMembers);
		}

		this.adapter.notifyDataSetChanged();

		if (this.matchedMembers.isEmpty()) {
			hide();
			return false;
		} else {
			this.panelView.setVisibility(View.VISIBLE);
			this.isVisible = true;
			return true;
		}
	}

	/**
	 * INVISIBLE keeps the panel's space in the layout.
	 */
	public void hide() {
		this.panelView.setVisibility(View.INVISIBLE);
		this.isVisible = false;
	}

	/**
	 * Does nothing when there are no entries at all.
	 */
	public void show() {
		if (this.allMembers.isEmpty()) {
			return;
		} else if (!this.isVisible) {
			this.listView.startLayoutAnimation();
		}

		this.panelView.setVisibility(View.VISIBLE);
		this.isVisible = true;
	}

	class MentionAdapter
			extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return MentionPanel.this.matchedMembers.size();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		/**
		 * Reuses row views through the holder in the view tag; the click listener is set again on
		 * every bind so it captures the current item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberViewHolder holder;
			View itemView;
			if (convertView == null) {
				holder = new MemberViewHolder();
				itemView = MentionPanel.this.inflater.inflate(2131493320, parent, false);
				holder.container = ((RelativeLayout) itemView.findViewById(2131298046));
				holder.avatar = ((CustomRoundImage) itemView.findViewById(2131297256));
				holder.nameText = ((TextView) itemView.findViewById(2131298617));
				holder.aliasText = ((TextView) itemView.findViewById(2131298919));
				holder.divider = itemView.findViewById(2131297346);
				itemView.setTag(holder);
			} else {
				holder = (MemberViewHolder) convertView.getTag();
				itemView = convertView;
			}

			final ItemList item = MentionPanel.this.matchedMembers.get(position);
			holder.nameText.setText(item.getDisplayName());
			holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getAvatarUrl()), item.getDisplayName());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MentionPanel.this.hide();
					// setText fires the input's text watchers, then the cursor is moved to the
					// end, past the trailing space.
					MentionPanel.this.inputEdit.setText("@" + item.getDisplayName() + " ");
					MentionPanel.this.inputEdit.setSelection(("@" + item.getDisplayName() + " ").length());
					MentionPanel.MentionAdapter.this.sendMention(item);
				}
			});
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
			// The last row's divider runs full width; other rows are indented by a dimension
			// resource.
			if (position == MentionPanel.this.matchedMembers.size() - 1) {
				layoutParams.leftMargin = 0;
			} else {
				layoutParams.leftMargin = MentionPanel.this.activity.getResources().getDimensionPixelOffset(2131165526);
			}

			holder.divider.setLayoutParams(layoutParams);
			holder.aliasText.setText(item.getUsername());
			holder.aliasText.setVisibility(View.VISIBLE);

			return itemView;
		}

		/**
		 * Broadcasts the lower-cased display name, the entity id as a string and a need-at flag of
		 * true under a fixed action.
		 */
		private void sendMention(ItemList item) {
			Intent intent = new Intent();
			intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", TextConverter.toLower(item.getDisplayName()));
			intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(item.getEntityId()));
			intent.putExtra("GROUP_CHAT_INPUT_ADD_NEED_AT", true);
			intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
			BroadcastHelper.getInstance().sendBroadcast(intent);
		}

		class MemberViewHolder {
			CustomRoundImage avatar;
			View divider;
			TextView nameText;
			TextView aliasText;
			RelativeLayout container;
		}
	}
}
