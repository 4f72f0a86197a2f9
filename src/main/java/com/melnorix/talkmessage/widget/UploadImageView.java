/*
 * Shows a chat image or video thumbnail in a rounded image view with a round progress overlay for
 * transfers. bindMessage picks a source path from the message, tags the image view as image or
 * video, sizes the layout with setSize, and then loads from a local file, a cached copy of a
 * remote file, or the remote URL through ImageLoader. The load listeners and BitmapSourceTarget
 * callbacks set loadFailed and the masked bitmap, while the progress and icon methods toggle the
 * overlay and record a SendType. setIsVideo must be called before bindMessage, because that flag
 * changes path handling, sizing and icons.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.settings.AppConfig;
import app.upload.UploadState;
import app.cache.MainThread;
import app.model.message.MessageModel;
import app.util.ImageSize;
import app.util.collect.StringUtils;
import app.message.model.MessageContent;
import app.util2.UrlUtils;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.lanvevo.android.cache.CacheManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.photo.PhotoSelectionManager;
import com.melnorix.talkmessage.chat.photo.PhotoType;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.BitmapCache;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageValidator;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.MediaDefaults;
import com.melnorix.talkmessage.utils.ScreenBounds;
import com.melnorix.talkmessage.utils.Glide.progress.ProgressUrlLoader;
import com.melnorix.talkmessage.utils.image.BitmapSourceTarget;
import com.melnorix.talkmessage.utils.image.ImageLoader;

import java.io.File;

/**
 * The constructors inflate the children before reading attributes, because readAttributes does
 * nothing while imageView is still null.
 */
public class UploadImageView extends RelativeLayout {
	private RelativeLayout         progressContainer;
	private RoundProgressBar       progressBar;
	private RoundedImageView       imageView;
	private RelativeLayout         contentLayout;
	/**
	 * Set in initViews and replaceable through setSizeLimits or the max setters; setSize passes
	 * all four to the layout sizing helpers.
	 */
	private int                    defaultWidth, defaultHeight;
	private int                    maxWidth, maxHeight;
	private int                    cornerRadius;
	private boolean                isVideo          = false;
	private String                 filePath;
	/**
	 * Written by the load callbacks: true when a load throws, false when a bitmap arrives.
	 */
	private boolean                loadFailed;
	/**
	 * Switched to SENDING by setProgressText and to FINISH by setVideoPlayIcon.
	 */
	private SendType               sendType         = SendType.SENDING;
	private String                 previewPhotoString;
	private Context                context;
	/**
	 * Created on the constructing thread and passed to ProgressUrlLoader for remote loads.
	 */
	private Handler                handler          = new Handler();
	private Drawable               placeholder      = null;

	/**
	 * Goes through the same inflate-then-attributes order as init, just without the helper call.
	 */
	public UploadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
		readAttributes(context, attrs);
	}

	public UploadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context, attrs);
	}

	/**
	 * Called on the background task in bindMessage; clips the thumbnail with the image view's
	 * render info and returns null unchanged.
	 */
	private Bitmap applyCornerMask(Bitmap bitmap) {
		if (bitmap != null) {
			ScreenBounds screenBounds = imageView.getRenderInfo();
			bitmap = UiUtils.clipBitmapWithDrawable(bitmap, placeholder, screenBounds);
		}
		return bitmap;
	}

	private void initViews(Context context) {
		// The inflated layout becomes this view's child, so the lookups below search inside it.
		addView(contentLayout = (RelativeLayout) UiUtils.inflateViewFromInflater(LayoutInflater.from(context), R.layout.layout_upload_image));
		imageView = (RoundedImageView) findViewById(R.id.image);
		progressContainer = (RelativeLayout) findViewById(R.id.value_container);
		progressBar = (RoundProgressBar) findViewById(R.id.uploadProgressBar);
		progressBar.showProgressIcon();
		// The progress bar starts stopped until a progress setter starts it.
		setStartProgress(false);

		// Square default of a quarter of the screen width, e.g. 270 px on a 1080-pixel-wide
		// screen.
		defaultWidth = defaultHeight = (int) (CommonFunc.getScreenWidth() * 0.25);
		maxWidth = ImageUtils.getThumbHeight();
		maxHeight = ImageUtils.getThumbWidth();
		this.context = context;
	}

	private void init(Context context, AttributeSet attrs) {
		initViews(context);
		readAttributes(context, attrs);
	}

	/**
	 * Shows any preview at once, then loads at the current layout-param size, so setSize must
	 * already have set width and height.
	 */
	private void loadLocalImage(final ChatMessageItem message, final File file, final Bitmap previewBitmap) {
		if (previewBitmap != null) {
			imageView.setMaskImageBitmap(previewBitmap);
			imageView.setImagePreView(previewBitmap);
		}
		RequestListener<File, Bitmap> loadListener = new RequestListener<File, Bitmap>() {
			@Override
			public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean cache, boolean loadFromCache) {
				loadFailed = false;
				return false;
			}

			@Override
			public boolean onException(Exception e, File model, Target<Bitmap> target, boolean cache) {
				Bitmap bitmap;
				if (isVideo) {
					bitmap = ImageUtils.createDefaultThumbnail(getContext());
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_error_pic);
				}
				// On failure a supplied preview takes priority over the default video or error
				// bitmap.
				if (previewBitmap != null) {
					bitmap = previewBitmap;
				}
				loadFailed = true;
				imageView.setMaskImageBitmap(bitmap);
				imageView.setImagePreView(bitmap);
				return false;
			}
		};
		BitmapSourceTarget loadCallback = new BitmapSourceTarget(file.getPath()) {
			@Override
			public void onImageLoaded(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, String identifer) {
				// The result is applied only when its identifier equals the path this target was
				// built with.
				if (identifer.equals(file.getPath())) {
					// For a message with a page index above 0, the loaded bitmap is ignored and
					// the existing preview, or else the default bitmap, is kept.
					if (message.getPageIndex() > 0) {
						if (imageView.getImagePreView() != null) {
							imageView.setMaskImageBitmap(imageView.getImagePreView());
						} else {
							imageView.setMaskImageBitmap(ChatMediaHelper.getDefaultBitmap());
						}
					} else {
						loadFailed = false;
						imageView.setMaskImageBitmap(resource);
						imageView.setShowDestruct(false);
					}
				}
			}

		};
		ImageLoader.create(context).loadWithAnimation(file, getLayoutParams().width, getLayoutParams().height, UiUtils.getCachedDrawable(R.drawable.default_error_pic),
				UiUtils.getCachedDrawable(R.drawable.default_error_pic), loadListener, loadCallback);
	}

	private void loadRemoteImage(final ChatMessageItem message, final String url, final Drawable placeHolder) {
		// When present, the value is cast to a DownloadTaskInfo for the broadcast below; when
		// absent, success sends nothing.
		final Optional map = ChatMessageValidator.validateChatMessage(message);
		RequestListener<String, Bitmap> loadListener = new RequestListener<String, Bitmap>() {
			@Override
			public boolean onResourceReady(Bitmap resource, final String model, Target<Bitmap> target, boolean cache, boolean loadFromCache) {
				if (map.isPresent()) {
					IoController.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							loadFailed = false;
							File file = BitmapCache.getInstance().getCachedFile(model);
							// Decoding bounds only yields the width and height without allocating
							// pixel memory.
							if (file != null && file.exists()) {
								// Read only the image bounds to report its dimensions
								BitmapFactory.Options option = new BitmapFactory.Options();
								option.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(file.getAbsolutePath(), option);
								final int width = option.outWidth, height = option.outHeight;
								// The broadcast goes out from the main thread through the current
								// activity and carries the URL, the dimensions and the task info.
								MainThread.postRunnable(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent("LIAOBEI_DEFINITION_MULTIMEDIA_DOWNLOAD_TAG");
										// The URL is this request's model, so it stays paired
										// with this request's task info and dimensions.
										intent.putExtra("FILE_LOAD_URL", model);
										intent.putExtra("MULTIMEDIA_IMAGE_WIDTH", width);
										intent.putExtra("MULTIMEDIA_IMAGE_HEIGHT", height);
										intent.putParcelableArrayListExtra("FILE_LOAD_UUID", Lists.newArrayList((DownloadManager.DownloadTaskInfo) map.get()));
										ActivityHelper.getInstance().getActivity().sendBroadcast(intent);
									}
								});
							}
						}
					});
				}
				return false;
			}

			@Override
			public boolean onException(Exception e, String model, Target<Bitmap> target, boolean cache) {
				// Unlike the local path, a remote failure never falls back to a preview bitmap.
				Bitmap bitmap;
				if (isVideo) {
					bitmap = ImageUtils.createDefaultThumbnail(getContext());
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_error_pic);
				}
				loadFailed = true;
				imageView.setImagePreView(bitmap);
				imageView.setMaskImageBitmap(bitmap);
				return false;
			}
		};
		BitmapSourceTarget loadCallback = new BitmapSourceTarget(url) {
			@Override
			public void onImageLoaded(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, String identifer) {
				if (identifer.equals(url)) {
					if (message.getPageIndex() > 0) {
						if (imageView.getImagePreView() != null) {
							imageView.setMaskImageBitmap(imageView.getImagePreView());
						} else {
							imageView.setMaskImageBitmap(ChatMediaHelper.getDefaultBitmap());
						}
					} else {
						loadFailed = false;
						imageView.setImagePreView(resource);
						imageView.setMaskImageBitmap(resource);
						imageView.setShowDestruct(false);
						imageView.invalidate();
					}
				}
			}
		};
		// ProgressUrlLoader receives the handler so download progress can be reported; bindMessage
		// passes a null placeholder here.
		ImageLoader.create(context).loadWithTransformAndAnimation(url, getLayoutParams().width, getLayoutParams().height, placeHolder, UiUtils.getCachedDrawable(R.drawable.default_error_pic),
				new ProgressUrlLoader(handler), loadListener, loadCallback);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (imageView != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UploadImageView);
			if (typedArray != null) {
				// A missing attribute yields -1, which setCornerRadius ignores, so the image view
				// keeps its own radius.
				this.cornerRadius = typedArray.getDimensionPixelSize(1, -1);
				setCornerRadius(cornerRadius);
				typedArray.recycle();
			}
		}
	}

	public RoundedImageView getImageView() {
		return imageView;
	}

	public String getPreviewPhotoString() {
		return previewPhotoString;
	}

	public RoundProgressBar getRoundProgressBar() {
		return progressBar;
	}

	public SendType getSendType() {
		return sendType;
	}

	public boolean isLoadFailed() {
		return loadFailed;
	}

	/**
	 * Resolves the source path, tags the media type, sizes the layout and starts the matching
	 * load; it finishes by setting the play icon unless the attachment is still sending.
	 */
	public void bindMessage(final ChatMessageItem message) {
		previewPhotoString = message.getSummary();
		if (!StringUtils.isEmpty(message.getUserId())) {
			// The user id is preferred as the path and turned into a full URL when it is not a
			// local file; otherwise the sender id is used unchanged.
			filePath = message.getUserId();
			if (!CommonFunc.isLocalFile(filePath)) {
				filePath = UrlUtils.resolveUrl(filePath);
			}
		} else {
			filePath = message.getSenderId();
		}
		if (isVideo || message.getPredefineType() == MessageContent.ContentType.VIDEO) {
			imageView.setTag(R.id.tag_load_type, PhotoType.VIDEO);
		} else {
			imageView.setTag(R.id.tag_load_type, PhotoType.IMAGE);
		}
		if (!StringUtils.isEmpty(filePath)) {
			Bitmap bitmap = null;
			if (isVideo || (message.getPredefineType() == MessageContent.ContentType.VIDEO)) {
				// A video path containing "storage/" is decoded into a thumbnail; if that fails,
				// the target id and then the user id are tried.
				if (filePath.contains("storage/")) {
					bitmap = ThumbnailUtils.createVideoThumbnail(filePath, Thumbnails.MINI_KIND);
					if (bitmap == null) {
						if (!StringUtils.isEmpty(message.getTargetId())) {
							bitmap = ThumbnailUtils.createVideoThumbnail(message.getTargetId(), Thumbnails.MINI_KIND);
						} else if (!StringUtils.isEmpty(message.getUserId())) {
							bitmap = ThumbnailUtils.createVideoThumbnail(message.getUserId(), Thumbnails.MINI_KIND);
						}
					}
				} else {
					// Other video paths are rewritten to an image extension: a .jpg name mapped to
					// its cache path when webp is unavailable, otherwise the .webp name itself.
					String localUrl;
					if (!AppConfig.getInstance().isWebpAvailable(filePath)) {
						localUrl = filePath.replace(com.melnorix.talkmessage.utils.StringUtils.getFileExtension(filePath), ".jpg");
						filePath = CacheManager.getInstance().getCachePath(localUrl, false);
					} else {
						localUrl = filePath.replace(com.melnorix.talkmessage.utils.StringUtils.getFileExtension(filePath), ".webp");
						filePath = localUrl;
					}
				}
			}
			// The image view is reset before sizing so the previous message's bitmap does not
			// remain while the new one loads.
			imageView.onLoadReset();
			if (isVideo) {
				setSize(message.getSender().or(MediaDefaults.previewSize));
			} else {
				setSize(message.getSenderOrDefault());
			}
			// Route: a local path loads directly, a remote path with an existing cache file loads
			// that file, and anything else downloads the URL.
			if (CommonFunc.isLocalFile(filePath)) {
				loadLocalImage(message, new File(filePath), bitmap);
			} else {
				String localPath = CacheManager.getInstance().getCachePath(filePath, false);
				File file = new File(localPath);
				if (file.exists()) {
					loadLocalImage(message, file, bitmap);
				} else {
					loadRemoteImage(message, filePath, null);
				}
			}
		} else {
			// With no path, only videos load anything: the thumbnail is built off the main thread
			// from the selection manager's item, then posted back with a fresh reset and size.
			if (isVideo) {
				setSize(message.getSender().or(MediaDefaults.previewSize));
				IoController.getInstance().submitTask(() -> {
					final int index = PhotoSelectionManager.getInstance().indexOfPath(message.getTargetId());
					final UploadState itemInfo = PhotoSelectionManager.getInstance().getItemInfo(index);
					if (itemInfo != null) {
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(itemInfo.getSessionId(), Thumbnails.MINI_KIND);
						if (bitmap != null) {
							Bitmap resBitmap = applyCornerMask(bitmap);
							MainThread.postRunnable(() -> {
								imageView.onLoadReset();
								setSize(message.getSenderOrDefault());
								if (message.getPageIndex() > 0) {
									if (imageView.getImagePreView() != null) {
										imageView.setMaskImageBitmap(imageView.getImagePreView());
									} else {
										imageView.setMaskImageBitmap(ChatMediaHelper.getDefaultBitmap());
									}
								} else {
									imageView.setMaskImageBitmap(resBitmap);
									imageView.setShowDestruct(false);
								}
							});
						}
					}
				});
			}
		}
		
		// filePath may be null here when both ids were empty; setVideoPlayIcon itself acts only
		// for videos.
		if (message.getBubbleStyle() != MessageModel.Status.SENDING_ATTACHMENT) {
			setVideoPlayIcon(filePath);
		}
	}

	public void resetImage() {
		getImageView().recycleImagePreView();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the network listener registered under the current path when the view leaves the
		// window.
		DownloadManager.getInstance().removeNetworkListener(filePath);
	}

	/**
	 * Setting size limits for uploading image.
	 */
	public void setSizeLimits(int defaultWidth, int defaultHeight, int maxWidth, int maxHeight) {
		this.defaultWidth = defaultWidth;
		this.defaultHeight = defaultHeight;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	/**
	 * Only video views stop the progress bar here.
	 */
	public void hideProgress() {
		if (isVideo) {
			setStartProgress(false);
		}
	}

	/**
	 * Videos get the play or retry icon and a stopped bar; images have the overlay hidden.
	 */
	public void updateVideoState() {
		if (isVideo) {
			setVideoPlayIcon(filePath);
			setStartProgress(false);
		} else {
			if (progressContainer.getVisibility() != View.GONE) {
				progressContainer.setVisibility(View.GONE);
			}
		}
	}

	public void setCornerRadius(int cornerRadius) {
		// Negative values, such as the -1 default from readAttributes, are ignored, while 0 is
		// accepted.
		if (cornerRadius > -1) {
			this.cornerRadius = cornerRadius;
			if (imageView != null) {
				imageView.setCornerRadius(cornerRadius);
			}
		}
	}

	public void setImageDrawable(Drawable drawable) {
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
		}
	}

	public void setIsVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setOnlyTopRound(boolean onlyTopRound) {
		if (imageView != null) {
			imageView.setOnlyTopRound(onlyTopRound);
		}
	}

	/**
	 * Shows the overlay, starts the bar and marks the view as sending.
	 */
	public void setProgressText(int progress) {
		progressContainer.setVisibility(View.VISIBLE);
		setStartProgress(true);
		progressBar.setProgress(progress);
		sendType = SendType.SENDING;
	}

	/**
	 * Needs layout params on this view. Positive sizes are fitted into the content layout (video
	 * sizes doubled first, GIFs via setLayoutSize); otherwise the outer size falls back to the
	 * defaults, e.g. 0 by 300 becomes 270 by 270.
	 */
	public void setSize(ImageSize size) {
		int width = size.getWidth();
		int height = size.getHeight();
		if (width > 0 && height > 0) {
			if (isVideo) {
				ImageUtils.fitLayoutSize(width * 2, height * 2, defaultWidth, defaultHeight, maxWidth, maxHeight, contentLayout.getLayoutParams());
			} else {
				if (FileUtils.isGifFile(filePath)) {
					ImageUtils.setLayoutSize(width, height, defaultWidth, defaultHeight, maxWidth, maxHeight, contentLayout.getLayoutParams());
				} else {
					ImageUtils.fitLayoutSize(width, height, defaultWidth, defaultHeight, maxWidth, maxHeight, contentLayout.getLayoutParams());
				}
			}
			// The outer size copies the content size, so the loaders request bitmaps at exactly
			// the displayed size.
			getLayoutParams().width = contentLayout.getLayoutParams().width;
			getLayoutParams().height = contentLayout.getLayoutParams().height;
		} else {
			getLayoutParams().width = defaultWidth;
			getLayoutParams().height = defaultHeight;
		}
	}

	public void setStartProgress(boolean flag) {
		if (progressBar != null) {
			progressBar.setStartProgress(flag);
		}
	}

	/**
	 * A path found in the load cache shows the retry icon, any other path the play icon; both mark
	 * the send as finished.
	 */
	public void setVideoPlayIcon(String url) {
		if (isVideo) {
			if (FileUtils.existsInCacheLoad(url)) {
				progressBar.showRetryIcon();
			} else {
				progressBar.showPlayIcon();
			}
			progressContainer.setVisibility(View.VISIBLE);
			progressContainer.setBackgroundResource(2131100384);
			sendType = SendType.FINISH;
			progressBar.invalidate();
		}
	}

	public void setVideoProgress(int progress) {
		if (progressContainer.getVisibility() != View.VISIBLE) {
			progressContainer.setVisibility(View.VISIBLE);
		}
		setStartProgress(true);

		progressBar.setProgress(progress);
		// Below 95 the progress icon is restored; from 95 upward the current icon is left as it
		// is.
		if (progress < 95) {
			progressBar.showProgressIcon();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Showing an image view always hides the overlay, while videos keep theirs.
		if (visibility == View.VISIBLE && !isVideo) {
			progressContainer.setVisibility(View.GONE);
		}
		super.setVisibility(visibility);
	}

	/**
	 * Whether the media is still uploading or finished, as last set by the progress or icon
	 * methods.
	 */
	public static enum SendType {
		SENDING, FINISH;
	}
}
