/*
 * Shows a chosen chat background full screen and, on confirmation, returns its path to the caller.
 * loadPreview displays the item according to its type. LOCAL items are decoded from a URI, DEFAULT
 * items paint a white background, and NETWORK items are downloaded, with a round progress bar
 * driven by the download listener. The tip layout fades in once an image is shown. On send, the
 * same path is resolved again. A background IO task stores the displayed bitmap on disk if the
 * download cache has none for that path. The main thread then returns the path, the item and the
 * from-local flag as RESULT_OK and finishes.
 */
package com.melnorix.talkmessage.setting.myself.chatsetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.cache.MainThread;
import app.media.image.ImageFile;
import app.util.collect.ExecutableTask;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.FullScreenImageView;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

public class ChatBgPreviewActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    /**
     * Only the widths are used, as screen-width thresholds for picking a URL; PreviewSize discards
     * the heights.
     */
    private static final PreviewSize LARGE_SIZE = new PreviewSize(1080, 1554);
    private static final PreviewSize MEDIUM_SIZE = new PreviewSize(720, 1026);
    private static final PreviewSize SMALL_SIZE = new PreviewSize(540, 820);

    private Button backButton;
    private Button sendButton;
    private FullScreenImageView previewImage;
    private RoundProgressBar progressBar;
    private LinearLayout tipLayout;

    private ChatRoomBackgroundSettingActivity.BackgroundItem backgroundItem;
    private boolean fromLocal;

    /**
     * True from onStart until the first onProgress, so the bar's maximum is set once from the
     * first reported total.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_bg_preview);
        // Must run before loadPreview, which reads backgroundItem right away.
        readIntentExtras();
        initViews();
        bindListeners();
        loadPreview();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.preview);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewImage != null) {
            // Releases the image view's bitmap, and the reference is dropped so the destroyed view
            // is not held.
            previewImage.recycle();
            previewImage = null;
        }
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.btn_back);
        sendButton = (Button) findViewById(R.id.btn_send);
        previewImage = (FullScreenImageView) findViewById(R.id.full_screen_image_view);
        progressBar = (RoundProgressBar) findViewById(R.id.progressbar);
        tipLayout = (LinearLayout) findViewById(R.id.btn_tip_layout);

        if (tipLayout != null) {
            // The tip stays hidden until an image is shown: after onFinish for downloads, or right
            // away for DEFAULT.
            tipLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        previewImage.setDownloadListener(new FullScreenImageView.DownloadListener() {
            @Override
            public void onStart() {
                loading = true;

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setStartProgress(true);
            }

            @Override
            public void onProgress(long cur, long total) {
                if (loading) {
                    loading = false;
                    // For example, a first callback with total 204800 sets the maximum to 204800;
                    // every later callback only moves the progress.
                    progressBar.setMax((int)total);
                }
                progressBar.setProgress((int)cur);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                showTipAnimation();
            }
        });
    }

    private void readIntentExtras() {
        backgroundItem = (ChatRoomBackgroundSettingActivity.BackgroundItem) getIntent().getSerializableExtra("BACKGROUND_ITEM");
        fromLocal = getIntent().getBooleanExtra("BACKGROUND_ITEM_FROM_LOCAL", false);
    }

    private void showTipAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_show);
        tipLayout.startAnimation(anim);
        tipLayout.setVisibility(View.VISIBLE);
    }

    private void saveAndReturn(final String path) {
        IoController.getInstance().submitTask(
                new ExecutableTask() {
                    @Override
                    public void execute() {
                        // Runs off the main thread. The bitmap currently shown is written only
                        // when the cache has none stored under this path.
                        if (DownloadManager.getInstance().getBitmap(path) == null) {
                            DownloadManager.getInstance().saveBitmapToDisk(path, previewImage.getBitmap());
                        }

                        // The result is set on the main thread, before finish, so the caller
                        // receives the path, item and flag.
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Intent data = new Intent();
                                data.putExtra("BACKGROUND_ITEM_FROM_LOCAL", fromLocal);
                                data.putExtra("CHOSEN_BACKGROUND_PATH", path);
                                data.putExtra("BACKGROUND_ITEM", backgroundItem);
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        });
                    }
                }
        );
    }

    private void loadPreview() {
        // Bottom inset equal to the shortcut item height; it is applied only to LOCAL and NETWORK
        // images.
        int bottom = (int) getResources().getDimension(R.dimen.shortcut_item_height);
        Rect bgPadding = new Rect(0, 0, 0, bottom);

        String path = resolvePreviewPath(backgroundItem);

        switch (backgroundItem.getType()) {
            case LOCAL:
                // For LOCAL items, the resolved path is the image name, parsed as a URI and
                // decoded with sampling.
                Bitmap bitmap = ImageUtils.decodeSampledUri(getContext(), Uri.parse(path));
                previewImage.showBitmap(bitmap, bgPadding);
                break;
            case DEFAULT:
                // DEFAULT has no image to wait for, so the tip appears immediately over a plain
                // white background.
                showTipAnimation();
                previewImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white)); //默认背景颜色
                break;
            case NETWORK:
                // NETWORK images are downloaded from the size-chosen URL, and the download
                // listener bound earlier drives the progress bar.
                previewImage.loadImage(path, R.drawable.chatbg, bgPadding);
                break;
        }
    }

    private String resolvePreviewPath(ChatRoomBackgroundSettingActivity.BackgroundItem backgroundItem) {
        String ret;
        ImageFile image = backgroundItem.getItem();

        // 根据屏幕宽度选择大图（1080）、中图（720）或小图（540）的地址。
        ret = image.get720pUrl();

        // LOCAL and DEFAULT items use the image name as their path instead of a URL.
        if (backgroundItem.getType() == ChatRoomBackgroundSettingActivity.BackgroundType.LOCAL || backgroundItem.getType() == ChatRoomBackgroundSettingActivity.BackgroundType.DEFAULT) {
            ret = image.getName();
        } else {
            // For example, width 1080 picks the large URL, 800 the medium, 600 the small, and 480
            // matches none, so the 720p URL set above remains.
            int width = CommonFunc.getScreenWidth();
            if (width >= LARGE_SIZE.getWidth()) {
                ret = image.getLargeUrl();
            } else if (width >= MEDIUM_SIZE.getWidth()) {
                ret = image.getMediumUrl();
            } else if (width >= SMALL_SIZE.getWidth()) {
                ret = image.getSmallUrl();
            }
        }

        return ret;
    }

    @Override
    public void finish() {
        super.finish();
        // The download listener is cleared once the screen finishes.
        previewImage.setDownloadListener(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_send:
                // Resolved the same way as in loadPreview. An empty path shows a failure toast and
                // returns no result.
                String path = resolvePreviewPath(backgroundItem);
                if (!StringUtils.isEmpty(path)) {
                    saveAndReturn(path);
                } else {
                    ToastUtils.showToastText(getContext(), getString(R.string.toast_load_picture_failed));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Keeps only the width; the height argument is accepted and ignored.
     */
    private static class PreviewSize {
        public final int width;

        public PreviewSize(int width, int height) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }
    }
}
