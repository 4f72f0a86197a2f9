/*
 * Lets the user pick a chat background from a grid that holds a grey default tile, an optional
 * cropped local picture and images from two account sources. Subclasses supply the layout, the
 * saved path (loadCurrentPath), the save (saveBackgroundFile) and the reaction to a choice
 * (onBackgroundChosen). onCreate binds views and listeners, then loads the saved path; only after
 * that completes are both image sources merged, and each emitted list rebuilds items and refreshes
 * the grid. Selection is derived, not stored: an item is selected when chosenPath contains its
 * name. Picks and crops return through onActivityResult, which updates chosenPath, saves it and
 * reshapes the list.
 */
package com.melnorix.talkmessage.setting.myself.chatsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;
import app.facade.AccountFacade;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.crop.CropManager;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.image2.ImageCache;
import com.melnorix.talkmessage.widget.RoundedImageView;

import app.model.base.ChunkList;
import app.media.image.ImageFile;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class ChatRoomBackgroundSettingActivity extends ShanLiaoActivityWithBack{

	/**
	 * Both string arguments are "default_bg", so whatever getName returns equals the value
	 * loadSelectedBackground puts in chosenPath for an empty saved path.
	 */
	private static final ImageFile defaultBackground = new ImageFile(
			-100, "default_bg", "default_bg");

	protected abstract void setupLayout();

	// View instances
	private GridView backgroundGrid;
	private LinearLayout pickLocalLayout;
	private BackgroundAdapter adapter;

	/**
	 * Saved background path; it stays empty until loadCurrentPath emits, and every selection test
	 * is a substring match against it.
	 */
	private String chosenPath = "";
	/**
	 * Shared by the adapter and the grid click listener, so a grid position indexes this list
	 * directly; a LOCAL entry, when present, is always kept at index 0.
	 */
	private List<BackgroundItem> items = new ArrayList<>();
	/**
	 * Static, so one instance and its selected flag are shared by every instance of this activity.
	 */
	private static final BackgroundItem defaultItem = new BackgroundItem(
			defaultBackground, BackgroundType.DEFAULT);
	/**
	 * fromCrop is true for a freshly cropped local picture and false for a grid tap;
	 * onActivityResult reads the outcome back under REQUEST_CODE_BG_CROP from the BACKGROUND_ITEM,
	 * BACKGROUND_ITEM_FROM_LOCAL and CHOSEN_BACKGROUND_PATH extras.
	 */
	protected abstract void onBackgroundChosen(BackgroundItem item,
			final boolean fromCrop);

	protected abstract Observable<String> loadCurrentPath();

	protected abstract Observable<Object> saveBackgroundFile(
			final String path);

	/**
	 * A local entry is needed only when a real saved path matches none of the listed items; the
	 * default path and an empty path never get one.
	 */
	private boolean shouldAddLocalBackground(String path,
			List<BackgroundItem> items) {
		if (StringUtils.equalsCaseSensitive(path, "default_bg")
				|| StringUtils.isEmpty(path)) {
			return false;
		}
		for (BackgroundItem item : items) {
			ImageFile image = item.getItem();
			// The match reads the chosenPath field, not the path argument; buildItemList passes
			// chosenPath, so the two agree on that call.
			if (chosenPath.contains(image.getName())) {
				// previous exists
				return false;
			}
		}
		return true;
	}

	/**
	 * Every item whose name is a substring of chosenPath is marked, so more than one can be
	 * selected at once; flags change in place and show only after refreshAdapter.
	 */
	private void updateSelectionState() {
		for (BackgroundItem item : items) {
			ImageFile image = item.getItem();
			if (chosenPath.contains(image.getName())) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_BG_CROP:
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			if (data == null) {
				break;
			}
			BackgroundItem chosenItem = (BackgroundItem) data
					.getSerializableExtra("BACKGROUND_ITEM");

			boolean chosenFromLocal = data.getBooleanExtra(
					"BACKGROUND_ITEM_FROM_LOCAL", false);
			// Local choice: the path is saved, its decoded bitmap is cached under the path string
			// for the LOCAL cell, and the head slot is replaced or created so the list keeps at
			// most one local entry.
			if (chosenFromLocal) {
				// 从本地背景选择
				String chosenBackground = data
						.getStringExtra("CHOSEN_BACKGROUND_PATH");
				saveBackgroundPath(chosenBackground);
				ImageCache.getInstance().addBitmap(
						chosenBackground,
						ImageUtils.decodeSampledUri(getContext(),
								Uri.parse(chosenBackground)));
				chosenPath = chosenBackground;
				if (!items.isEmpty()
						&& items.get(0).getType() == BackgroundType.LOCAL) {
					// Replace first items.
					items.set(0, chosenItem);
				} else {
					// Insert first items.
					items.add(0, chosenItem);
				}
				updateSelectionState();
				refreshAdapter();
			} else {
				ImageFile imageFile = chosenItem.getItem();
				// Choosing the background already in use changes nothing; otherwise the new path
				// is saved and any LOCAL head entry is dropped, since it no longer matches.
				if (chosenPath.contains(imageFile.getName())) {
					// No changed.
					return;
				}
				String chosenBackground = data
						.getStringExtra("CHOSEN_BACKGROUND_PATH");
				chosenPath = chosenBackground;
				saveBackgroundPath(chosenBackground);
				if (!items.isEmpty()
						&& items.get(0).getType() == BackgroundType.LOCAL) {
					items.remove(0);
				}
				updateSelectionState();
				refreshAdapter();
			}
			break;
		case REQUEST_CODE_LOCAL_IMAGE_PICK:
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			if (data == null) {
				break;
			}
			// A finished pick comes back as a crop result; it is wrapped as a LOCAL item and
			// passed to the subclass with fromCrop true instead of being added to the grid here.
			Uri cropUri = CropManager.getInstance(this).getCropResult(data);
			ImageFile localFile = new ImageFile(
					-50, cropUri.toString(), "");
			BackgroundItem localItem = new BackgroundItem(localFile,
					BackgroundType.LOCAL);
			onBackgroundChosen(localItem, true);
			break;
		}
	}

	private void saveBackgroundPath(final String path) {
		// The success toast shows only on completion, on the main thread; emitted values and
		// errors are ignored, so a failed save ends with no feedback.
		saveBackgroundFile(path)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnCompleted(
						new Action0() {

							@Override
							public void call() {
								ToastUtils.showToastText(getContext(),
										getString(R.string.chat_set_success));
							}
						}).subscribe(new Action1<Object>() {
							@Override
							public void call(Object o) {
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
							}
						});
	}

	/**
	 * After the first call, the current list is handed over again because
	 * onNetworkBackgroundsLoaded replaces items with a new list rather than editing the old one.
	 */
	private void refreshAdapter() {
		// Refresh list.
		if (adapter == null) {
			adapter = new BackgroundAdapter(this, items);
			backgroundGrid.setAdapter(adapter);
		} else {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	private void onNetworkBackgroundsLoaded(List<ImageFile> images){
		List<BackgroundItem> backgrounds = toBackgroundItems(images);
		// Each emission rebuilds the whole list from that one source, so when both sources emit,
		// the grid shows whichever list arrived last.
		items = buildItemList(chosenPath, backgrounds);
		updateSelectionState();
		refreshAdapter();
	}

	private void loadNetworkBackgrounds() {
		// Both sources run on the io scheduler; merge forwards each list as it arrives, and
		// handling happens on the main thread.
		Observable.merge(
				fetchLocalBackgrounds(),
				fetchNetworkBackgrounds())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<ImageFile>>() {
					@Override
					public void call(List<ImageFile> images) {
						onNetworkBackgroundsLoaded(images);
					}
				});
	}

	private void loadSelectedBackground() {
		loadCurrentPath()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Action1<String>() {
					@Override
					public void call(String currentPath) {
						// Mapping an empty path to "default_bg" makes the default tile the
						// selected one.
						if (StringUtils.isEmpty(currentPath)) {
							chosenPath = "default_bg";
						} else {
							chosenPath = currentPath;
						}
					}
				}).doOnCompleted(
				new Action0() {
					@Override
					public void call() {
						// Chained on completion so chosenPath is set before any item list is built
						// and marked.
						loadNetworkBackgrounds();
					}
				}).subscribe();
	}

	private List<BackgroundItem> addDefaultItem(List<BackgroundItem> list) {
		// Insert default.
		list.add(0, defaultItem);
		return list;
	}

	/**
	 * Prepends a LOCAL entry for a saved path that no listed item matches, such as a previously
	 * cropped picture.
	 */
	private List<BackgroundItem> addLocalItem(String path, List<BackgroundItem> list) {
		if (shouldAddLocalBackground(path, list)) {
			// Insert local.
			ImageFile currentFile = new ImageFile(
					-50, path, "");
			BackgroundItem chosenItem = new BackgroundItem(currentFile,
					BackgroundType.LOCAL);
			list.add(0, chosenItem);
		}
		return list;
	}

	private List<BackgroundItem> buildItemList(String path, List<BackgroundItem> list) {
		// Default goes in first and local second, so the order becomes LOCAL (if any), DEFAULT,
		// then source images; two images plus an unmatched path give [LOCAL, DEFAULT, NETWORK,
		// NETWORK].
		addDefaultItem(list);
		addLocalItem(path, list);
		return list;
	}

	private List<BackgroundItem> toBackgroundItems(List<ImageFile> images){
		List<BackgroundItem> backgroundItems = new ArrayList<>();
		for (ImageFile image : images) {
			BackgroundItem item = new BackgroundItem(image, BackgroundType.NETWORK);
			backgroundItems.add(item);
		}
		return backgroundItems;
	}

	protected Observable<List<ImageFile>> fetchLocalBackgrounds(){
		return Observable.create(new Observable.OnSubscribe<List<ImageFile>>() {
			@Override
			public void call(Subscriber<? super List<ImageFile>> subscriber) {
				// Reads the account's stored records synchronously on the io thread, emits them
				// once and completes.
				List<ImageFile> images = AccountFacade.getInstance().listRecords();
				subscriber.onNext(images);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}

	protected Observable<List<ImageFile>> fetchNetworkBackgrounds(){
		return Observable.create(new Observable.OnSubscribe<List<ImageFile>>() {
			@Override
			public void call(final Subscriber<? super List<ImageFile>> subscriber) {
				AccountFacade.getInstance()
						.runCount(new UploadCallback() {
							@Override
							public void execute(UploadParams result) {
								// Emits and completes only when getSource() is true; otherwise
								// this source emits nothing and never completes.
								if (result.getSource()){
									ChunkList data = (ChunkList) result;
									List<ImageFile> images = data.getChunks();
									subscriber.onNext(images);
									subscriber.onCompleted();
								}
							}
						});
			}
		}).subscribeOn(Schedulers.io());
	}

	private void bindListeners(){
		pickLocalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked image returns through onActivityResult under
				// REQUEST_CODE_LOCAL_IMAGE_PICK.
				CropManager.getInstance(getContext())
						.startPick(REQUEST_CODE_LOCAL_IMAGE_PICK);
			}
		});
		backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Reads the activity's list, which is the same list the adapter was last given by
				// refreshAdapter.
				BackgroundItem item = items.get(position);
				onBackgroundChosen(item, false);
			}
		});

	}

	private void bindViews(){
		pickLocalLayout = findViewById(R.id.ll_add);
		backgroundGrid = findViewById(R.id.grid_background);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatbg_setting);
		// setupLayout runs after the content view is set and before views are looked up; listeners
		// are bound before loading starts, so the grid is empty until the first source emits.
		setupLayout();
		bindViews();
		bindListeners();
		loadSelectedBackground();
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.chat_bg_title);
	}

	/**
	 * Request codes that onActivityResult switches on to tell a local pick from a returning crop
	 * choice.
	 */
	private static final int REQUEST_CODE_LOCAL_IMAGE_PICK = 402;

	private static final int REQUEST_CODE_BG_CROP = 12;

	/**
	 * Serializable so it can be carried in Intent extras and read back with getSerializableExtra.
	 */
	public static class BackgroundItem implements Serializable {

		private final ImageFile item;

		private boolean selected = false;

		private BackgroundType type;

		public BackgroundItem(ImageFile item, BackgroundType type) {
			this.item = item;
			this.type = type;
		}

		public ImageFile getItem() {
			return item;
		}

		public BackgroundType getType() {
			return type;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

	public enum BackgroundType {
		LOCAL, DEFAULT, NETWORK
	}

	private class BackgroundAdapter extends BaseAdapter {

		public BackgroundAdapter(Context context, List<BackgroundItem> items) {
			this.context = context;
			this.items = items;
		}

		private List<BackgroundItem> items;

		private Context context;

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One view type per BackgroundType, with the ordinal as the type, so a recycled cell is
		 * reused only for an item of the same kind; this matters because the DEFAULT branch sets a
		 * grey background without clearing any image.
		 */
		@Override
		public int getViewTypeCount() {
			return BackgroundType.values().length;
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position).type.ordinal();
		}

		public void setItems(List<BackgroundItem> items) {
			this.items = items;
		}

		/**
		 * Stretches the bitmap to exactly the target size without keeping its aspect ratio; for
		 * example, 1000x500 scaled to 344x200 uses factors 0.344 and 0.4.
		 */
		private Bitmap scaleBitmap(Bitmap origin, int targetWidth, int targetHeight) {
			int originWidth = origin.getWidth();
			int originHeight = origin.getHeight();

			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale((float)targetWidth / (float) originWidth,
					(float)targetHeight / (float)originHeight);
			// 得到新的图片
			Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, originWidth,
					originHeight, matrix, true);
			return newBitmap;
		}

		private void bindImage(BackgroundItem item,
							   BackgroundViewHolder holder){
			// Width is the screen width minus one horizontal margin, split over NUM_COLUMN
			// columns; a 1080 px screen with a 48 px margin gives (1080 - 48) / 3 = 344 px.
			int columnWidth = (CommonFunc.getScreenWidth()
					- (int) getContext().getResources()
					.getDimension(R.dimen.activity_horizontal_margin)) / NUM_COLUMN;
			int columnHeight = (int) getContext().getResources()
					.getDimension(R.dimen.chat_set_bg_item_height);
			RoundedImageView photo = holder.getPhoto();
			RoundProgressBar progressBar = holder.getProgressBar();
			switch (item.getType()) {
				case LOCAL:
					photo.updateLayoutParams(columnWidth, columnHeight);
					String localIndex = item.getItem().getName();
					Bitmap localBitmap = ImageCache.getInstance()
							.getBitmap(localIndex);
					// With no cached bitmap under this name, the cell keeps its current image and
					// the progress bar stays visible.
					if (localBitmap != null) {
						photo.setImageBitmap(scaleBitmap(localBitmap,
								columnWidth, columnHeight));
						UiUtils.setGone(progressBar);
					}
					break;
				case NETWORK:
					ImageFile imageFile = item.getItem();
					String url = imageFile.get200pUrl();
					photo.loadImageWithSize(url, R.drawable.icon_group_chat_bg,
							"", progressBar, true, columnWidth, columnHeight,
							Optional.absent());
					break;
				case DEFAULT:
					UiUtils.setGone(progressBar);
					photo.updateLayoutParams(columnWidth, columnHeight);
					photo.setBackgroundColor(getResources().getColor(
							R.color.grey_light));
					break;
			}
		}

		private void bindSelection(int position,
								   BackgroundViewHolder viewHolder){
			BackgroundItem item = items.get(position);
			ImageView selectedImage = viewHolder
					.getSelectedMark();
			// The check mark follows the item's selected flag, so it changes only after
			// updateSelectionState and a refresh.
			if (item != null) {
				if (item.isSelected()) {
					selectedImage.setVisibility(View.VISIBLE);
				} else {
					selectedImage.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BackgroundItem item = items.get(position);
			BackgroundViewHolder viewHolder = null;
			// A new cell is inflated once and its views stored in the tag; a recycled cell reuses
			// the holder, and both image and selection are rebound on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_chatbg, null);
				RoundedImageView photo = convertView
						.findViewById(R.id.iv_image);
				ImageView selectedMark = convertView
						.findViewById(R.id.iv_check);
				RoundProgressBar progressBar = convertView
						.findViewById(R.id.progress);
				viewHolder = new BackgroundViewHolder(photo,
						selectedMark, progressBar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (BackgroundViewHolder) convertView.getTag();
			}
			bindImage(item, viewHolder);
			bindSelection(position, viewHolder);
			return convertView;
		}

	}

	private class BackgroundViewHolder {

		private final RoundedImageView photo;

		private final ImageView selectedMark;

		private final RoundProgressBar progressBar;

		public BackgroundViewHolder(RoundedImageView photo,
									ImageView selectedImage, RoundProgressBar progressBar) {
			this.photo = photo;
			this.selectedMark = selectedImage;
			this.progressBar = progressBar;
		}

		public ImageView getSelectedMark() {
			return selectedMark;
		}

		public RoundProgressBar getProgressBar() {
			return progressBar;
		}

		public RoundedImageView getPhoto() {
			return photo;
		}
	}

	/**
	 * The number of columns.
	 */
	private static final int NUM_COLUMN = 3;

}
