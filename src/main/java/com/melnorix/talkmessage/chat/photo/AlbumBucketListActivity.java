/*
 * Shows the device's photo buckets as a list, with optional header rows for all images and for
 * videos, and starts a multi-step picker. onCreate reads the caller's limits and flags from the
 * Intent, builds the list and its adapter, then wires the bottom confirm/cancel bar. Tapping a
 * header starts MultiSelectAlbumActivity for a result and forwards the same limits; the result
 * code decides whether this screen returns the data, refreshes, or closes. Selection state lives
 * in the PhotoSelectionManager singleton, which this activity observes from list setup until
 * onDestroy, so the list, the send buttons and the video badge track each change.
 */
package com.melnorix.talkmessage.chat.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.widget.ActivityNumberTextView;

import java.util.Observable;
import java.util.Observer;

public class AlbumBucketListActivity extends ShanLiaoActivityWithBack implements Observer {
	protected PhotoBucketAdapter adapter;
	protected ListView listView;
	protected Cursor cursor;
	protected ImageView allImageIcon;
	protected TextView allImageText;
	protected ImageView videoIcon;
	protected TextView videoText;
	protected TextView confirmButton;
	protected View bottomBar;
	protected TextView cancelButton;
	/**
	 * Crop mode is read from the Intent and passed to the adapter and to the child picker, and it
	 * suppresses the video header.
	 */
	protected boolean isCropPhoto;
	/**
	 * Minimum size, width and height filters are -1 when the Intent omits them, and they are
	 * forwarded unchanged to the adapter and to the child picker.
	 */
	protected long minSize;
	protected int minWidth;
	protected int minHeight;
	protected ActivityNumberTextView videoCountText;
	protected boolean selectPhotoForSendFile;
	/**
	 * Defaults to true; initViews replaces it with the is_sender_key extra when that extra is
	 * present.
	 */
	protected boolean isSender = true;
	protected boolean hideOriginalImageButton = true;
	protected boolean hideEditPictureButton = true;//隐藏编辑图片按钮


	/**
	 * Reads the sender and original-image flags and hides the bottom bar until the list next
	 * reaches the idle scroll state. It binds confirm to a preview of the current selection and
	 * cancel to checkAndFinish.
	 */
	private void initViews() {
		isSender = getIntent().getBooleanExtra("is_sender_key",
				isSender);
		hideOriginalImageButton = getIntent().getBooleanExtra("hide_originalimage_button",
				hideOriginalImageButton);
		bottomBar = findViewById(R.id.send_photo_btn_region);
		confirmButton = (TextView) findViewById(R.id.confirm_photo_send_btn);
		cancelButton = (TextView) findViewById(R.id.cancel_photo_send_btn);
		bottomBar.setVisibility(View.GONE);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoPickerUtils.previewSelected(AlbumBucketListActivity.this,
						isSender, hideOriginalImageButton, hideEditPictureButton);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndFinish();
			}
		});

		// Sets the initial state of both buttons; update repeats this on every selection change.
		PhotoPickerUtils.updateSendButtons(confirmButton, cancelButton, isSender);
	}

	/**
	 * Must run after readIntentExtras, because the header choice and the adapter depend on
	 * isCropPhoto and the size limits.
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.list);

		// Headers are added only in SOLUTION_1 mode, and crop mode drops the video header. In
		// those cases the video fields, videoCountText included, stay null.
		if (PhotoBucketAdapter.displayMode == PhotoBucketAdapter.DisplayMode.SOLUTION_1) {
			addAllImageHeader();

			if (!isCropPhoto) {
				addVideoHeader();
			}
		}

		adapter = new PhotoBucketAdapter(this, cursor,
				isCropPhoto, minSize, minWidth, minHeight);
		adapter.setHideEditButton(hideEditPictureButton);

		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Passes true only in the idle state, so the bar is asked to show when scrolling
				// stops and to hide during a touch scroll or a fling.
				PhotoPickerUtils.animateVisibility(bottomBar, scrollState == SCROLL_STATE_IDLE,isCropPhoto);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		initAfterLayout();

		// listen for update
		PhotoSelectionManager.getInstance().addObserver(this);
	}

	private void readIntentExtras() {
		// Each extra has a default: crop off, limits -1, send-file off, edit button hidden.
		isCropPhoto = getIntent().getBooleanExtra("is_intent_key_to_crop_photo", false);
		minSize = getIntent().getLongExtra("intent_photo_min_size", -1);
		minWidth = getIntent().getIntExtra("intent_photo_min_width", -1);
		minHeight = getIntent().getIntExtra("intent_photo_min_height", -1);
		selectPhotoForSendFile = getIntent().getBooleanExtra("SELECT_PHOTO_FOE_SEND_FILE", false);
		hideEditPictureButton = getIntent().getBooleanExtra("IS_HIDE_EDIT_PICTURE_BUTTON", true);
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.select_photo);
	}


	protected void addAllImageHeader() {
		View item = LayoutInflater.from(this).inflate(R.layout.item_photo_header, null);
		allImageIcon = (ImageView) item.findViewById(R.id.icon);
		allImageText = (TextView) item.findViewById(R.id.item_title);
		TextView tv = (TextView) item.findViewById(R.id.picture_title);
		tv.setText(R.string.pick_picture_activity_all_image);

		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAllImageSelect();
			}
		});

		listView.addHeaderView(item);
	}

	protected void addVideoHeader() {
		View item = LayoutInflater.from(this).inflate(R.layout.item_photo_header, null);
		videoIcon = (ImageView) item.findViewById(R.id.icon);
		videoText = (TextView) item.findViewById(R.id.item_title);
		videoCountText = (ActivityNumberTextView) item.findViewById(R.id.cnt);

		TextView tv = (TextView) item.findViewById(R.id.picture_title);
		tv.setText(R.string.select_video);

		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startVideoSelect();
			}
		});

		listView.addHeaderView(item);
	}

	/**
	 * Switches on the result code only, so both header launches, which share request code 2021,
	 * are handled alike. super still runs in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			// RESULT_OK: passes the child's data straight back to this screen's caller and closes.
			case -1:
			{
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;

			// RESULT_CANCELED: the child may have changed the shared selection, so the screen
			// refreshes as if the manager had notified it.
			case 0: {
				update(null, null);
			}
			break;

			// The first user-defined result code closes this screen without setting a result.
			case 1: {
				finish();
			
			}
			break;

			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_bucket_list_home);
		readIntentExtras();

		initListView();

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initListView, so the singleton stops calling back into a
		// destroyed activity.
		PhotoSelectionManager.getInstance().removeObserver(this);
	}

	protected void checkAndFinish() {
		// The screen stays open when finishWithPhotos returns false.
		if (!PhotoPickerUtils.finishWithPhotos(this)) {
			return;
		}

		finish();
	}



	/**
	 * Opens the picker across all images. The sender and original-image flags come from this
	 * activity's own Intent, with defaults false and true, rather than from the isSender field.
	 */
	protected void startAllImageSelect() {
		Intent i = new Intent(this, MultiSelectAlbumActivity.class);
		i.putExtra("MULTIPHOTOSEL_FILTERBUCKET", false);
		i.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", hideEditPictureButton);
		i.putExtra("is_sender_key",
				getIntent().getBooleanExtra("is_sender_key", false));
		i.putExtra("hide_originalimage_button",
				getIntent().getBooleanExtra("hide_originalimage_button", true));
		i.putExtra("is_intent_key_to_crop_photo", isCropPhoto);
		i.putExtra("intent_photo_min_size", minSize);
		i.putExtra("intent_photo_min_width", minWidth);
		i.putExtra("intent_photo_min_height", minHeight);
		i.putExtra("MULTIPHOTOSEL_MEDIA_TYPE", PhotoType.ALL_IMAGE.getValue());
		i.putExtra("SELECT_PHOTO_FOE_SEND_FILE", selectPhotoForSendFile);
		startActivityForResult(i, 2021);
	}

	/**
	 * Works like startAllImageSelect but requests videos, and it does not forward the edit-button
	 * flag.
	 */
	protected void startVideoSelect() {
		Intent i = new Intent(this, MultiSelectAlbumActivity.class);
		i.putExtra("MULTIPHOTOSEL_FILTERBUCKET", false);
		i.putExtra("is_sender_key",
				getIntent().getBooleanExtra("is_sender_key", false));
		i.putExtra("hide_originalimage_button",
				getIntent().getBooleanExtra("hide_originalimage_button", true));
		i.putExtra("is_intent_key_to_crop_photo", isCropPhoto);
		i.putExtra("intent_photo_min_size", minSize);
		i.putExtra("intent_photo_min_width", minWidth);
		i.putExtra("intent_photo_min_height", minHeight);
		i.putExtra("MULTIPHOTOSEL_MEDIA_TYPE", PhotoType.VIDEO.getValue());
		i.putExtra("SELECT_PHOTO_FOE_SEND_FILE", selectPhotoForSendFile);
		startActivityForResult(i, 2021);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		PhotoPickerUtils.updateSendButtons(confirmButton, cancelButton, isSender);
		PhotoPickerUtils.refreshBadge(videoCountText);
	}

	private void initAfterLayout() {

	}

	@Override
	public boolean supportSlideBack() {
		return false;
	}

}
