/*
 * Shows one user's activity in a group for the period given by the ACTIVE_PERIOD extra.
 * loadIntentData reads that period after the base extras. initView attaches ActiveDetailAdapter
 * and sends one BatchFacade request for groupId, userId and the period, and the reply is posted as
 * a UserActiveDetailLoadTask. addFooterViews puts the duration, message count and last-active
 * views into the header container and keeps them as fields. onLoadMore is not overridden, so the
 * list never loads a second page.
 */
package com.melnorix.talkmessage.game;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.BatchFacade;
import app.group.duration.Duration;
import d.a.a.b.b.a.g.p0.events.SyncProgress;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class UserActiveDetailActivity extends GameDataActivity {

	/**
	 * Null when the intent has no ACTIVE_PERIOD extra.
	 */
	private Duration activePeriod;
	ActiveDetailAdapter adapter;
	TextView lastActiveView;
	TextView messageCountView;
	TextView durationView;
	List<SyncProgress.SyncEntry> items = new ArrayList<>();

	private void loadActiveDetail() {
		// Unlike the RP and likes lists, this does not set the list's loading flag, since the
		// screen does not page.
		LoadingUtils.showLoading(this);
		BatchFacade.getInstance().addPayload(groupId, userId, activePeriod, userId1 -> {
			MainThread.postActivityTask(new UserActiveDetailLoadTask(UserActiveDetailActivity.this, (Activity) getContext(), userId1));
		});
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.user_active_detail);
	}

	@Override
	protected void initView() {
		super.initView();
		adapter = new ActiveDetailAdapter();
		listView.setAdapter(adapter);
		// loadIntentData has already run in onCreate, so activePeriod, groupId and userId are set
		// when this request is sent.
		loadActiveDetail();
	}

	@Override
	protected void addFooterViews() {
		super.addFooterViews();
		View footer = LayoutInflater.from(this).inflate(R.layout.user_active_detail_footer_view, null);
		// Fields are package visible so code in this package can fill them once data arrives.
		this.durationView = footer.findViewById(R.id.onlineDuration);
		this.messageCountView = footer.findViewById(R.id.messageCount);
		this.lastActiveView = footer.findViewById(R.id.lastActiveDate);
		container.addView(footer);
	}

	@Override
	protected void loadIntentData() {
		// super runs first so the shared extras are read before the period.
		super.loadIntentData();
		activePeriod = (Duration) getIntent().getSerializableExtra("ACTIVE_PERIOD");
	}

	/**
	 * Adapter with a fixed column header at position 0, followed by one row per entry in items.
	 */
	class ActiveDetailAdapter extends BaseAdapter {

		class ActiveDetailViewHolder {
			TextView dateView;
			TextView startView;
			TextView endView;
		}

		// position 0 is the column header row, data rows follow it
		@Override
		public int getCount() {
			return items.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Data positions map to items shifted by one, so position 3 returns items.get(2).
			return items.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public int getItemViewType(int position) {
			// Two view types keep the header and data rows apart when views are recycled, so
			// getDataView only receives data row views.
			if (position == 0) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			switch (type) {
			case 0:
				// The header is inflated anew on every call and ignores convertView.
				return createHeaderView();
			case 1:
				return getDataView(convertView, position, parent);
			default:
				return new View(getContext());
			}
		}

		private View createHeaderView() {
			return LayoutInflater.from(getContext()).inflate(R.layout.user_active_detail_header_view, null);
		}

		private View getDataView(View convertView, int position, ViewGroup parent) {
			ActiveDetailViewHolder holder;
			if (convertView == null) {
				holder = new ActiveDetailViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_active_detail_list_item, parent, false);
				holder.dateView = (TextView) convertView.findViewById(R.id.date);
				holder.startView = (TextView) convertView.findViewById(R.id.start);
				holder.endView = (TextView) convertView.findViewById(R.id.end);
				convertView.setTag(holder);
			} else {
				holder = (ActiveDetailViewHolder) convertView.getTag();
			}
			SyncProgress.SyncEntry item = (SyncProgress.SyncEntry) getItem(position);
			// Start and end values are shown as their plain text form through string
			// concatenation.
			holder.dateView.setText(TimeUtils.formatDate(item.getTime(), "yyyy-MM-dd"));
			holder.startView.setText("" + item.getStart());
			holder.endView.setText("" + item.getEnd());
			return convertView;
		}
	}
}
