/*
 * The same counter screen as MyGameDetailActivity, but for another user in a group. readExtras
 * takes the user id, group id, name and avatar from the intent. initData shows that name and
 * avatar and asks BatchFacade for the counters, posting the reply as a UserGameDetailLoadTask.
 * Opening likes or RP forwards the same four extras, so the list screens load this user's data
 * rather than the viewer's.
 */
package com.melnorix.talkmessage.game;

import android.app.Activity;
import android.content.Intent;

import app.cache.MainThread;
import app.facade.BatchFacade;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.LoadingUtils;

public class UserGameDetailActivity extends MyGameDetailActivity {

	/**
	 * Set in readExtras, which onCreate runs before initView and initData read these fields.
	 */
	private long userId;
	private long groupId;
	private String userName;
	private String userAvatar;

	/**
	 * These keys match what GameDataActivity.loadIntentData reads; a userId of 0 there makes the
	 * list show the signed-in account's data.
	 */
	private void startWithExtras(Intent intent) {
		intent.putExtra("INTENT_KEY_USERID", userId);
		intent.putExtra("INTENT_KEY_GROUPID", groupId);
		intent.putExtra("INTENT_KEY_USER_NAME", userName);
		intent.putExtra("INTENT_KEY_USER_AVATAR", userAvatar);
		startActivity(intent);
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.user_game_detail);
	}

	@Override
	public void initData() {
		avatarImage.setUrlAndName(userAvatar, userName);
		EmojiSpans.setEmojiText(userName, nameText);
		LoadingUtils.showLoading(this);
		// The request is keyed by groupId and userId from the extras, not by the signed-in
		// account.
		BatchFacade.getInstance().addRange(counter -> {
			MainThread.postActivityTask(new UserGameDetailLoadTask(UserGameDetailActivity.this, (Activity) getContext(), counter));
		}, groupId, userId);
	}

	@Override
	protected void openLikes() {
		Intent intent = new Intent();
		intent.setClass(this, ReceivedLikesActivity.class);
		intent.putExtra("MY_GAME_DATA_COUNT", likesCount.getText());
		startWithExtras(intent);
	}

	@Override
	protected void openRP() {
		Intent intent = new Intent();
		intent.setClass(this, RPActivity.class);
		intent.putExtra("MY_GAME_DATA_COUNT", rpCount.getText());
		startWithExtras(intent);
	}

	@Override
	protected void readExtras() {
		userId = getIntent().getLongExtra("INTENT_KEY_USERID", 0);
		groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
		userName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
		userAvatar = getIntent().getStringExtra("INTENT_KEY_USER_AVATAR");
	}
}
