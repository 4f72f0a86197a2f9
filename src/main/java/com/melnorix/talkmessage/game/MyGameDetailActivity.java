/*
 * Shows the signed-in user's game counters in five rows and lets two of those rows open detail
 * lists. onCreate runs readExtras, binds the views, then initData fills the header from
 * SettingsStore, shows a loading indicator and asks AccountState for the counters. The reply is
 * posted as a MyGameDetailTask, which writes the five counts straight into the row text views.
 * Tapping the likes or RP row opens the matching list and passes along the count that row shows.
 * Subclasses change the data source by overriding readExtras, initData, openLikes and openRP.
 */
package com.melnorix.talkmessage.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.AccountState;
import app.state.SettingsStore;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public class MyGameDetailActivity extends ShanLiaoActivityWithBack implements OnClickListener {
	protected RelativeLayout row5Row;
	protected ImageView likesIcon;
	protected TextView likesCount;
	protected RelativeLayout likesRow;
	protected ImageView rpIcon;
	protected TextView rpCount;
	protected RelativeLayout rpRow;
	protected ImageView row3Icon;
	protected TextView row3Count;
	protected RelativeLayout row3Row;
	protected ImageView row4Icon;
	protected TextView row4Count;
	protected RelativeLayout row4Row;
	protected ImageView row5Icon;
	protected TextView row5Count;
	protected TextView nameText;
	protected CustomRoundImage avatarImage;

	private void initView() {
		row5Row = (RelativeLayout) findViewById(R.id.row5Row);
		// row5Count is bound to the onlineDuration view, so the fifth counter written by
		// MyGameDetailTask appears there.
		row5Count = (TextView) findViewById(R.id.onlineDuration);
		row5Icon = (ImageView) findViewById(R.id.row5Icon);
		row4Row = (RelativeLayout) findViewById(R.id.row4Row);
		row4Count = (TextView) findViewById(R.id.row4Count);
		row4Icon = (ImageView) findViewById(R.id.row4Icon);
		row3Row = (RelativeLayout) findViewById(R.id.row3Row);
		row3Count = (TextView) findViewById(R.id.row3Count);
		row3Icon = (ImageView) findViewById(R.id.row3Icon);
		rpRow = (RelativeLayout) findViewById(R.id.rpRow);
		rpCount = (TextView) findViewById(R.id.rpCount);
		rpIcon = (ImageView) findViewById(R.id.rpIcon);
		likesRow = (RelativeLayout) findViewById(R.id.likesRow);
		likesCount = (TextView) findViewById(R.id.likesCount);
		likesIcon = (ImageView) findViewById(R.id.likesIcon);
		avatarImage = (CustomRoundImage) findViewById(R.id.avatar);
		nameText = (TextView) findViewById(R.id.name);
		// Only the RP and likes rows react to taps; rows three to five are display only.
		rpRow.setOnClickListener(this);
		likesRow.setOnClickListener(this);
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.game_detail);
	}

	public void initData() {
		avatarImage.setUrlAndName(SettingsStore.getInstance().getAvatarUrl().or(""), SettingsStore.getInstance().getName());
		EmojiSpans.setEmojiText(SettingsStore.getInstance().getName(), nameText);
		// The indicator stays until MyGameDetailTask.run dismisses it, on success or failure.
		LoadingUtils.showLoading(this);
		AccountState.getInstance().createSimpleTask(useId -> {
			MainThread.postActivityTask(new MyGameDetailTask(MyGameDetailActivity.this, (Activity) getContext(), useId));
		});
	}

	protected void openLikes() {
		Intent intent = new Intent();
		intent.setClass(this, ReceivedLikesActivity.class);
		// The total shown on the likes screen is this row's text at tap time, not a freshly
		// requested value.
		intent.putExtra("MY_GAME_DATA_COUNT", likesCount.getText());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rpRow:
			openRP();
			break;
		case R.id.likesRow:
			openLikes();
			break;
		default:
			break;
		}
	}

	protected void openRP() {
		Intent intent = new Intent();
		intent.setClass(this, RPActivity.class);
		intent.putExtra("MY_GAME_DATA_COUNT", rpCount.getText());
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_game_detail_container);
		// readExtras must come before initView and initData, because an overriding initData uses
		// the extras it reads.
		readExtras();
		initView();
		initData();
	}

	/**
	 * Empty here because the own-account screen needs no extras.
	 */
	protected void readExtras() {
	}
}
