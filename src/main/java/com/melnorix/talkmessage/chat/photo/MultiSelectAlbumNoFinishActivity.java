/*
 * Replaces the parent's tap handling so that, in crop mode, the tapped photo becomes the only
 * selection and is passed to CropManager in an intent of selected paths and URIs instead of
 * closing the screen. Other taps, long clicks and back navigation mirror the parent, except back
 * opens AlbumBucketListNofinishActivity. Both intent builders show a toast and return null when
 * nothing is selected, and the tap handler starts a crop only for a non-null intent.
 */
package com.melnorix.talkmessage.chat.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.upload.UploadState;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.photo.events.EventBusProvider;
import com.melnorix.talkmessage.chat.photo.events.PhotoEventsHelper;
import com.melnorix.talkmessage.setting.crop.CropManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相簿管理类（不带finish）
 * 
 */
public class MultiSelectAlbumNoFinishActivity extends MultiSelectAlbumActivity {

	/**
	 * Fills the same two extras as buildResultIntent without posting the event; when minWidth and
	 * minHeight are both positive it also decodes and recycles each selected file and clears the
	 * IoController worker tasks.
	 */
	private Intent buildCropIntent(Activity activity, final long minSize, final int minWidth, final int minHeight) {
		if (PhotoSelectionManager.getInstance().count() <= 0) {
			ToastUtils.showToast(activity, R.string.select_photos_to_crop);
			return null;
		}

		Intent intent = new Intent();

		// The same index list goes to both getSelectedPaths and collectSelectedPaths.
		ArrayList<Integer> indexs = new ArrayList<Integer>();
		intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST",
				PhotoSelectionManager.getInstance().getSelectedPaths(indexs));

		List<String> selectedPaths = PhotoSelectionManager.getInstance().getSelectedPaths(indexs);
		ArrayList<String> arrayList = PhotoSelectionManager.getInstance().collectSelectedPaths(indexs);
		intent.putStringArrayListExtra("INTENT_URI_LIST", arrayList);

		for (String selectedPath : selectedPaths) {
			if (minWidth > 0 && minHeight > 0) {
				Bitmap bitmap = BitmapFactory.decodeFile(selectedPath);
				if (bitmap != null) {
					bitmap.recycle();
				}
				IoController.getInstance().clearWorkerTasks();
			}
		}
		return intent;
	}

	/**
	 * super runs first so the adapter exists and the load is scheduled; only the item-action
	 * listener is replaced, and the parent's path-change and scroll listeners stay.
	 */
	@Override
	protected void initGridView() {
		super.initGridView();

		adapter.setOnItemActionListener(new PhotoGridAdapter.OnItemActionListener() {
			@Override
			public void onItemClick(View v, int id, int position, PhotoType type) {
				if (isCropPhoto()) {// 直接选中图片，并显示在截图界面
					// After reselect the selection holds only this item; minSize above 0 picks
					// buildCropIntent, otherwise buildResultIntent, and the selection buckets are
					// cleared only once a crop has started.
					PhotoSelectionManager.getInstance().reselect(id, type);
					if (minSize > 0) {
						Intent data = buildCropIntent(MultiSelectAlbumNoFinishActivity.this, minSize, minWidth,
								minHeight);
						if (data != null) {
							// NO_TOP_SELECT hid the top bar of the crop screen; CropManager's crop has
							// none, so both branches start the same crop.
							if (getIntent().getBooleanExtra("NO_TOP_SELECT", false)) {
								CropManager.getInstance(MultiSelectAlbumNoFinishActivity.this).startCrop(data);
							} else {
								CropManager.getInstance(MultiSelectAlbumNoFinishActivity.this).startCrop(data);
							}
							PhotoSelectionManager.getInstance().clearBuckets();
						}
					} else {
						Intent data = buildResultIntent(MultiSelectAlbumNoFinishActivity.this);
						if (data != null) {
							CropManager.getInstance(MultiSelectAlbumNoFinishActivity.this).startCrop(data);
							PhotoSelectionManager.getInstance().clearBuckets();
						}
					}
				} else {
					if (type == PhotoType.VIDEO) { // 查看视频
						UploadState uploadState = PhotoSelectionManager.getInstance().getItemInfo(id);
						if (uploadState != null) {
							UiUtils.openVideo(MultiSelectAlbumNoFinishActivity.this, uploadState.getSessionId());
						}
					} else {
						reportVisibleItems(gridView);
						PhotoPickerUtils.startPreview(MultiSelectAlbumNoFinishActivity.this, photoPaths, photoIds,
								position, isSender, hideOriginalButton, hideEditButton);
					}
				}
			}

			@Override
			public boolean onItemLongClick(int id, View v, int position, long itemId, PhotoType type) {
				PhotoSelectionManager selectionManager = PhotoSelectionManager.getInstance();
				return selectionManager.trySelect(MultiSelectAlbumNoFinishActivity.this, id, v, itemId, position, type,
						selectForSendFile);
			}
		});
	}

	/**
	 * Posts a PhotoEventsHelper on the event bus each time an intent is built.
	 */
	public Intent buildResultIntent(Activity activity) {
		if (PhotoSelectionManager.getInstance().count() <= 0) {
			ToastUtils.showToast(activity, R.string.select_photos_to_crop);
			return null;
		}

		Intent intent = new Intent();

		ArrayList<Integer> indexs = new ArrayList<Integer>();
		intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST",
				PhotoSelectionManager.getInstance().getSelectedPaths(indexs));

		intent.putStringArrayListExtra("INTENT_URI_LIST",
				PhotoSelectionManager.getInstance().collectSelectedPaths(indexs));

		EventBusProvider.getEventBus().post(new PhotoEventsHelper());
		return intent;
	}

	/**
	 * Same flags and request code 2021 as the parent, but it opens the no-finish bucket list.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, AlbumBucketListNofinishActivity.class);
		intent.putExtra("is_sender_key", isSender);
		intent.putExtra("hide_originalimage_button", hideOriginalButton);
		intent.putExtra("SELECT_PHOTO_FOE_SEND_FILE", selectForSendFile);
		intent.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", hideEditButton);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, 2021);
		if (!startFromChatRoom) {
			finish();
		}
	}
}
