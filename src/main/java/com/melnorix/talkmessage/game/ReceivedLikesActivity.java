/*
 * Paged list of likes received by the signed-in user or by another user. initView attaches
 * LikesAdapter over items, shows or hides the empty footer as the adapter reports emptiness, and
 * requests the first page. Later pages are requested through onLoadMore whenever the list asks for
 * more. Own likes are requested from AccountState and handled by ReceivedLikesLoadTask. Another
 * user's likes are requested from ChatManager, keyed by userId, and handled by
 * ReceivedLikesPageTask. The header container shows the total likes passed in through count.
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
import app.chat.settings.ResultHolder;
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

public class ReceivedLikesActivity extends GameDataActivity {

	private TextView totalCount;
	LikesAdapter adapter;
	/**
	 * Rows in arrival order; nothing in this class clears the list, so each loaded page adds to
	 * it.
	 */
	List<ResultHolder.Result> items = new ArrayList<>();

	/**
	 * The loading flag is set before either request so the paging listener ignores scroll triggers
	 * while this one is pending. Unlike RPActivity, another user's request passes userId but not
	 * groupId.
	 */
	private void loadLikes() {
		listView.setIsLoading(true);
		if (isSelf) {
			AccountState.getInstance().createCountedTask(count -> {
				MainThread.postActivityTask(new ReceivedLikesLoadTask(ReceivedLikesActivity.this, (Activity) getContext(), count));
			}, 12, pageToken);
		} else {
			ChatManager.getInstance().submitTimedRequest(slice -> MainThread.postActivityTask(new ReceivedLikesPageTask(ReceivedLikesActivity.this, (Activity) getContext(), slice)), 12, pageToken, userId);
		}
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.receviedlike);
	}

	@Override
	protected void initView() {
		super.initView();
		adapter = new LikesAdapter();
		listView.setAdapter(adapter);
		listView.setDivider(null);
		// The empty text is added as a non-selectable footer while there are no rows and removed
		// once rows exist.
		adapter.setEmptyListener(isEmpty -> {
			if (isEmpty) {
				listView.addFooterView(emptyView, null, false);
			} else {
				listView.removeFooterView(emptyView);
			}
		});
		// Shown once for the first page; later pages load without the indicator.
		LoadingUtils.showLoading(getContext());
		loadLikes();
	}

	@Override
	protected void addFooterViews() {
		super.addFooterViews();
		LinearLayout ll = new LinearLayout(this);
		LayoutParams lp = LayoutParamsUtils.createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.CENTER);
		TextView totalText = new TextView(this);
		totalText.setText(R.string.game_total_received_likes);
		totalText.setTextColor(UiUtils.getAppColor(R.color.a9a9a9));
		totalText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		totalText.setCompoundDrawablePadding(UiUtils.dpToPx(8));
		totalText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.game_total_received_likes, 0, 0, 0);
		totalText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		totalCount = new TextView(this);
		// The placeholder "0" is replaced at the end by count, the total passed from the counter
		// screen.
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
		loadLikes();
	}

	class LikesAdapter extends EmptyAwareAdapter {

		class LikesViewHolder {
			CustomRoundImage avatar;
			TextView name;
			TextView date;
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
			LikesViewHolder holder;
			// A row view is inflated only when none is recycled; the holder saved as its tag saves
			// repeated lookups.
			if (convertView == null) {
				holder = new LikesViewHolder();
				convertView = LayoutInflater.from(ReceivedLikesActivity.this.getContext()).inflate(R.layout.game_like_list_item, parent, false);
				holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.avatar);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			} else {
				holder = (LikesViewHolder) convertView.getTag();
			}
			ResultHolder.Result item = items.get(position);
			// The artist value, resolved through UrlUtils, is the avatar url, and the title is
			// used as the name.
			holder.avatar.setUrlAndName(UrlUtils.resolveUrl(item.getArtist()), item.getTitle());
			EmojiSpans.setEmojiText(item.getTitle(), holder.name);
			// getDuration is read as epoch milliseconds and shown as a day only.
			holder.date.setText(TimeUtils.formatDate(new Date(item.getDuration()), "yyyy-MM-dd"));
			return convertView;
		}
	}
}
