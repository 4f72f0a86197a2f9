/*
 * Paged list of RP records for the signed-in user or for another group member. initView attaches
 * RPAdapter over items, shows or hides the empty footer as the adapter reports emptiness, and
 * requests the first page; the list asks for further pages through onLoadMore. Own records come
 * from AccountState and are handled by RPLoadTask, which appends each page to items and advances
 * pageToken. Another user's records come from ChatManager, keyed by userId and groupId, and go to
 * RpPagingLoadTask. The header container shows the received total passed in through count.
 */
package com.melnorix.talkmessage.game;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.AccountState;
import app.facade.ChatManager;
import app.util2.UrlUtils;
import app.chat.settings.TrackHolder;
import com.google.common.base.Strings;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LayoutParamsUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.adapter.EmptyAwareAdapter;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RPActivity extends GameDataActivity {

	private TextView totalCount;
	RPAdapter adapter;
	/**
	 * RPLoadTask appends each page here before notifying the adapter; nothing in this class clears
	 * it, so pages accumulate in arrival order.
	 */
	List<TrackHolder.Track> items = new ArrayList<>();

	/**
	 * The loading flag is set before either request so that the paging listener ignores scroll
	 * triggers until the reply clears it. Both branches pass the same 12 and the current
	 * pageToken.
	 */
	private void loadRpPage() {
		listView.setIsLoading(true);
		if (isSelf) {
			AccountState.getInstance().createIndexedTask(paging -> {
				MainThread.postActivityTask(new RPLoadTask(RPActivity.this, (Activity) getContext(), paging));
			}, 12,pageToken);
		} else {
			// Another user's records are requested with userId and groupId as well as the cursor.
			ChatManager.getInstance().submitTimedSlice(paging -> MainThread.postActivityTask(new RpPagingLoadTask(RPActivity.this, (Activity) getContext(), paging)), 12,pageToken,userId,groupId);
		}
	}

	@Override
	protected String getTitleString() {
		if (isSelf) {
			return getString(R.string.rp);
		} else {
			return userName + getString(R.string.of_rp);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		adapter = new RPAdapter();
		listView.setAdapter(adapter);
		listView.setDivider(null);
		// The footer is added as not selectable so the empty text cannot be tapped like a row.
		adapter.setEmptyListener(isEmpty -> {
			if (isEmpty) {
				listView.addFooterView(emptyView, null, false);
			} else {
				listView.removeFooterView(emptyView);
			}
		});
		// Shown once for the first page; RPLoadTask dismisses it whenever a reply arrives.
		LoadingUtils.showLoading(getContext());
		loadRpPage();
	}

	@Override
	protected void addFooterViews() {
		super.addFooterViews();
		LinearLayout ll = new LinearLayout(this);
		LayoutParams lp = LayoutParamsUtils.createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.CENTER);
		TextView totalText = new TextView(this);
		totalText.setText(R.string.recieved_rp);
		totalText.setTextColor(UiUtils.getAppColor(R.color.a9a9a9));
		totalText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		totalText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.game_earn_rp_icon, 0, 0, 0);
		totalText.setCompoundDrawablePadding(UiUtils.dpToPx(8));
		totalText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		totalCount = new TextView(this);
		// The placeholder "0" is overwritten at the end by count.
		totalCount.setText("0");
		totalCount.setTextColor(UiUtils.getAppColor(R.color.a9a9a9));
		totalCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.leftMargin = UiUtils.dpToPx(15);
		totalCount.setLayoutParams(lp1);
		ll.addView(totalText);
		ll.addView(totalCount);
		container.addView(ll);
		totalCount.setText(count);
	}

	@Override
	protected void onLoadMore() {
		loadRpPage();
	}

	class RPAdapter extends EmptyAwareAdapter {

		class RPViewHolder {
			CustomRoundImage avatar;
			TextView name;
			TextView date;
			TextView status;
			TextView remark;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			RPViewHolder holder;
			if (convertView == null) {
				holder = new RPViewHolder();
				// Row views are inflated only when no recycled view is offered; the holder is kept
				// in the tag so reused rows skip the lookups.
				convertView = LayoutInflater.from(RPActivity.this.getContext()).inflate(R.layout.chat_rp_recevier_list_item, parent, false);
				holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.avatar);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.remark = (TextView) convertView.findViewById(R.id.remark);
				convertView.setTag(holder);
			} else {
				holder = (RPViewHolder) convertView.getTag();
			}
			TrackHolder.Track item = items.get(position);
			// The avatar url is the artist value passed through UrlUtils.resolveUrl, and the title
			// serves as both the avatar's name and the row text.
			holder.avatar.setUrlAndName(UrlUtils.resolveUrl(item.getArtist()), item.getTitle());
			EmojiSpans.setEmojiText(item.getTitle(), holder.name);
			// Date(long) takes milliseconds since the epoch, and the result is shown as a day
			// only.
			holder.date.setText(TimeUtils.formatDate(new Date(item.getDuration()), "yyyy-MM-dd"));
			// BOMB gets red text worded by isSelf, CANCEL_BOMB gets grey text, and any other
			// format clears the status so a recycled row does not keep the previous row's text.
			switch (item.getFormat()) {
			case BOMB:
				if (isSelf) {
					holder.status.setText(R.string.rp_expired_after_recevied);
				} else {
					holder.status.setText(R.string.rp_bombed_after_recevied);
				}
				holder.status.setTextColor(UiUtils.getAppColor(R.color.ff5656));
				break;
			case CANCEL_BOMB:
				holder.status.setText(R.string.rp_recalled);
				holder.status.setTextColor(UiUtils.getAppColor(R.color.a9a9a9));
				break;
			default:
				holder.status.setText("");
				break;
			}
			// The remark line is hidden when getUrl is null or empty.
			holder.remark.setVisibility(Strings.isNullOrEmpty(item.getUrl()) ? View.GONE : View.VISIBLE);
			holder.remark.setText(item.getUrl());
			return convertView;
		}
	}
}
