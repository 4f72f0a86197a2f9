/*
 * Base screen for paged lists of one user's game data. onCreate reads the intent extras, lets the
 * subclass build its list in initView, and adds a header with the user's avatar and name. It then
 * lets the subclass fill that header's container through addFooterViews and hooks list paging to
 * onLoadMore. The order is needed because isSelf and the ids must be set before a subclass starts
 * its first load in initView, and container exists only once addHeader has run. Subclasses and
 * their load tasks share listView, emptyView and pageToken.
 */
package com.melnorix.talkmessage.game;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.state.SettingsStore;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.listview.PagingListView;

public class GameDataActivity extends ShanLiaoActivityWithBack {

	protected PagingListView listView;
	protected FrameLayout container;
	/**
	 * Built once in initView; subclasses add it as a non-selectable list footer while their
	 * adapter reports no rows and remove it again when rows arrive.
	 */
	protected TextView emptyView;
	protected String userAvatar;
	/**
	 * Paging cursor sent with each page request; it starts null for the first page, and RPLoadTask
	 * replaces it with the timestamp of each page it receives.
	 */
	protected Long pageToken;
	/**
	 * Total read as text from the MY_GAME_DATA_COUNT extra and shown beside the label in subclass
	 * headers; it stays null when the extra is absent.
	 */
	protected String count;
	protected long userId;
	protected long groupId;
	protected String userName;
	private TextView nameText;
	private CustomRoundImage avatarImage;
	protected boolean isSelf;

	private void createEmptyView() {
		emptyView = new TextView(this);
		emptyView.setText(R.string.game_data_empty_text);
		emptyView.setTextColor(UiUtils.getAppColor(R.color.cccccc));
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.transparent_empty_bg, 0, 0);
		emptyView.setCompoundDrawablePadding(UiUtils.dpToPx(20));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setPadding(0, UiUtils.dpToPx(59), 0, 0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		emptyView.setLayoutParams(lp);
	}

	/**
	 * Subclasses override this and call super first, because it binds listView and builds
	 * emptyView before they attach an adapter and start loading.
	 */
	protected void initView() {
		listView = (PagingListView) findViewById(R.id.gamelistview);
		createEmptyView();
	}

	protected void addFooterViews() {
	}

	/**
	 * When isSelf, avatar and name come from SettingsStore rather than the intent, so opening
	 * one's own data needs no name or avatar extras.
	 */
	private void addHeader() {
		View header = LayoutInflater.from(this).inflate(R.layout.game_detail_header_view, null);
		nameText = (TextView) header.findViewById(R.id.name);
		avatarImage = (CustomRoundImage) header.findViewById(R.id.avatar);
		container = (FrameLayout) header.findViewById(R.id.container);
		if (isSelf) {
			// An absent avatar url falls back to an empty string.
			avatarImage.setUrlAndName(SettingsStore.getInstance().getAvatarUrl().or(""), SettingsStore.getInstance().getName());
			EmojiSpans.setEmojiText(SettingsStore.getInstance().getName(), nameText);
		} else {
			avatarImage.setUrlAndName(userAvatar, userName);
			EmojiSpans.setEmojiText(userName, nameText);
		}
		listView.addHeaderView(header);
	}

	/**
	 * Missing long extras default to 0, which counts as the current account below; missing string
	 * extras stay null.
	 */
	protected void loadIntentData() {
		count = getIntent().getStringExtra("MY_GAME_DATA_COUNT");
		userId = getIntent().getLongExtra("INTENT_KEY_USERID", 0);
		groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
		userName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
		userAvatar = getIntent().getStringExtra("INTENT_KEY_USER_AVATAR");
		// no user id given means the data of the current account
		isSelf = (userId == 0 || userId == SettingsStore.getInstance().getUserId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_detail_activity);
		loadIntentData();
		initView();
		addHeader();
		addFooterViews();
		setupPaging();
	}

	/**
	 * The isLoading check drops scroll-triggered requests while a page is still in flight;
	 * subclasses set the flag before each request, and RPLoadTask clears it when the reply
	 * arrives.
	 */
	private void setupPaging() {
		listView.setPagingableListener(() -> {
			if (listView.isLoading()) {
				return;
			}
			onLoadMore();
		});
	}

	/**
	 * Does nothing unless overridden, so a subclass that keeps this never loads a second page.
	 */
	protected void onLoadMore() {
	}
}
