/*
 * Builds a shareable card image off screen. An inflated layout that is never attached gets a
 * title, a member line, an end time, an avatar and a QR code, and is then drawn into a fixed-size
 * bitmap that goes to registered listeners. showCard decides whether the token cached in
 * SettingsStore can be reused or a new one must be fetched through ChatManager. Either path ends
 * in renderCard, which encodes the QR code on the IoController worker and does all view work back
 * on the main thread. Listeners should be added before showCard, because results go only to the
 * listeners registered at delivery.
 */
package com.melnorix.talkmessage.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.ChatManager;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.ExecutableTask;
import app.util.collect.StringUtils;

import app.chat.settings.TokenHolder;

import com.google.zxing.WriterException;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.scan.QrCodeBitmapEncoder;
import com.melnorix.talkmessage.setting.myself.schedule.BitmapProcessor;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShareCardManager {

    private Context context;

    private View rootView;

    private TextView titleView, subtitleView, timeView, emptyHintView;

    private ImageView imageView;

    /**
     * Expiry of the card token in milliseconds, taken from the cache or the server reply and
     * printed after the end-time label.
     */
    private long timestamp; // 时间戳

    private CustomRoundImage avatarView;
    private RelativeLayout emptyLayout;

    /**
     * Replaced on every getInstance call, so it only holds the most recently built manager.
     */
    private static ShareCardManager instance;

    private String title, subtitle;

    /**
     * Fixed card size in pixels: the layout is forced into this box and the output bitmap has
     * exactly these dimensions.
     */
    private static final int CARD_WIDTH = UiUtils.dpToPx(268.0F), CARD_HEIGHT = UiUtils.dpToPx(300.0F);

    /**
     * Results are delivered by iterating this list; addListener adds each listener at most once.
     */
    private List<ShareListener> listeners = new ArrayList<>();

    /**
     * Receives either a user-facing error text through onMessage or the finished card bitmap
     * through onBitmapReady.
     */
    public static interface ShareListener {
        void onMessage(String msg);
        void onBitmapReady(Bitmap bitmap);
    }

    private void dispatchBitmap(Bitmap bitmap) {
        for (ShareListener listener : listeners)
            listener.onBitmapReady(bitmap);
    }

    /**
     * With refresh false, no request is made and listeners get the no-network message; otherwise a
     * loading dialog opens and stays up until renderCard or an error path dismisses it.
     */
    private void requestShare(boolean refresh) {
        if (!refresh) {
            notifyMessage(context.getString(R.string.download_error_not_network));
            return;
        }

        LoadingUtils.showLoading(context);

        // 向服务器发送请求
        ChatManager.getInstance().submitStatusRequest(new UploadCallback() {
            @Override
            public void execute(UploadParams uploadParams) {
                // Only a reply whose getSource() is true is read as a TokenHolder; any other reply
                // reports a data error.
                if (uploadParams.getSource()) {
                    TokenHolder tokenHolder = (TokenHolder) uploadParams;
                    String cardData = tokenHolder.getToken();
                    timestamp = tokenHolder.getIssuedAt();
                    if (!StringUtils.isEmpty(cardData)) {
                        renderCard(cardData);
                    } else {
                        // renderCard is not reached on this path, so the loading dialog has to be
                        // closed here.
                        LoadingUtils.dismiss();
                        notifyMessage(ShareCardManager.this.context.getString(R.string.loading_error));
                    }
                } else {
                    LoadingUtils.dismiss();
                    notifyMessage(ShareCardManager.this.context.getString(R.string.data_error));
                }
            }
        });
    }

    /**
     * Initial state of the freshly inflated card: the hint text is shown in gray and the hint
     * layout is hidden.
     */
    private void showEmptyHint() {
        emptyHintView.setVisibility(View.VISIBLE);
        emptyHintView.setText(R.string.share_hint);
        emptyHintView.setTextColor(UiUtils.getAppColor(R.color.gray_color));
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Zero or negative times give an empty string, so the card shows only the end-time label; a
     * new formatter on each call avoids sharing one across threads.
     */
    private String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        if (time > 0) {
            return sdf.format(new Date(time));
        }
        return "";
    }

    private String imageUrl;

    /**
     * An empty url is ignored. The avatar loads from the imageUrl field, while url itself is
     * encoded as an 800x800 QR code over the default group icon on the IoController thread.
     */
    private void renderCard(final String url) {
        if (!StringUtils.isEmpty(url)) {
            avatarView.setVisibility(View.VISIBLE);
            UiUtils.loadImageWithPlaceholder(avatarView, imageUrl, title, R.drawable.group);
            IoController.getInstance().submitTask(new ExecutableTask() {
                @Override
                public void execute() {
                    try {
                        Bitmap backgroundBitmap = loadDefaultBitmap();
                        final Bitmap qrCode = QrCodeBitmapEncoder.encodeQrCode(url, 800, 800, backgroundBitmap);

                        // Views may only be touched on the main thread, so the result is posted
                        // back there and the loading dialog is dismissed first.
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                LoadingUtils.dismiss();

                                if (qrCode != null) {
                                    StringBuilder stringBuilder = new StringBuilder(context.getString(R.string.end_time)). append(" ").append(formatTime(timestamp));
                                    EmojiSpans.setEmojiText(title, titleView);
                                    EmojiSpans.setEmojiText(context.getResources().getString(R.string.member) + ":" + subtitle, subtitleView);
                                    timeView.setText(stringBuilder);
                                    imageView.setImageBitmap(qrCode);

                                    // The card view has no parent, so it must be measured and laid
                                    // out by hand before draw; layout pins it to CARD_WIDTH x
                                    // CARD_HEIGHT whatever size measuring reported.
                                    Bitmap cardBitmap = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(cardBitmap);
                                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    rootView.measure(widthSpec, heightSpec);
                                    rootView.layout(0, 0, CARD_WIDTH, CARD_HEIGHT);
                                    rootView.draw(canvas);

                                    dispatchBitmap(cardBitmap);
                                } else {
                                    notifyMessage(context.getString(R.string.cards_error));
                                }
                            }
                        });
                    } catch (WriterException ce) {
                        // An encoding failure also closes the loading dialog and reports the card
                        // error from the main thread.
                        ce.printStackTrace();
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                LoadingUtils.dismiss();
                                notifyMessage(context.getString(R.string.cards_error));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Views are inflated at once, so the context must be able to inflate layouts.
     */
    private ShareCardManager(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Each call drops the previous manager and builds a new one with fresh views, so the null
     * check always passes and listeners on an older instance are not carried over.
     */
    public static ShareCardManager getInstance(Context context) {
        clearInstance();
        if (instance == null)
            instance = new ShareCardManager(context);
        return instance;
    }

    private View inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(getLayoutId(), null);
    }

    private int getLayoutId() {
        return R.layout.share_card_layout;
    }

    /**
     * 加载默认分享的头像
     * @return 默认头像
     */
    private Bitmap loadDefaultBitmap() {
        int drawableId = R.drawable.group;
        // The group drawable must be a BitmapDrawable for this cast to work; the processed bitmap
        // is passed to the QR encoder.
        BitmapDrawable bm = (BitmapDrawable) UiUtils.getCachedDrawable(drawableId);
        return BitmapProcessor.preprocessIcon(bm.getBitmap());
    }

    /**
     * Binds the child views by id from the inflated layout and puts them in the hint state.
     */
    private void initViews() {
        rootView = inflateLayout();
        titleView = rootView.findViewById(R.id.title_view);
        subtitleView = rootView.findViewById(R.id.subtitle_view);
        imageView = rootView.findViewById(R.id.qrcode);
        timeView = rootView.findViewById(R.id.time_view);
        emptyHintView = rootView.findViewById(R.id.empty_layout);
        avatarView = rootView.findViewById(R.id.avatar_view);
        emptyLayout = rootView.findViewById(R.id.hint_layout);
        showEmptyHint();
    }

    /**
     * Resets the singleton so the next getInstance constructs a new manager.
     */
    private static void clearInstance() {
        if (instance != null)
            instance = null;
    }

    private void notifyMessage(String msg) {
        for (ShareListener listener : listeners) {
            listener.onMessage(msg);
        }
    }

    /**
     * 显示分享名片
     *
     * @param refresh 缓存不可用时是否允许重新请求名片
     */
    public void showCard(String title, String subtitle, String imageUrl, boolean refresh) {
        // Stored before branching because renderCard reads them later, possibly after the
        // asynchronous request returns.
        this.imageUrl = imageUrl;
        this.title = title;
        this.subtitle = subtitle;
        // Both cached values must be present (the card token and its expiry, as SyncHelper stores
        // them through setTitle2 and setCreateTime); otherwise a fresh card is requested.
        if (SettingsStore.getInstance().getAvatarName().isPresent() && SettingsStore.getInstance().getStartTime().isPresent()) {
            String token = SettingsStore.getInstance().getAvatarName().get();
            timestamp = SettingsStore.getInstance().getStartTime().get();

            if (!StringUtils.isEmpty(token) && timestamp > 0) {
                // timestamp is an expiry, so elapsed is the time left. For example, an expiry 2
                // days ahead gives 172800000 ms and is reused, while one 8 days ahead (691200000 >
                // 604800000) or already past is fetched again.
                long elapsed = timestamp - System.currentTimeMillis();
                // 缓存未过期，且剩余有效期不超过7天
                boolean valid = elapsed > 0 && elapsed <= 604800000L;
                if (valid) {
                    // 已有缓存，直接显示
                    renderCard(token);
                } else {
                    // 缓存已经失效，需要重新更新
                    requestShare(refresh);
                }
            } else {
                // 不存在缓存，向服务器请求
                requestShare(refresh);
            }
        } else {
            // 不存在缓存，向服务器请求
            requestShare(refresh);
        }
    }

    /**
     * Rejects null and ignores a listener that is already registered. It also replaces the
     * manager's context with the given one, which later string lookups and loading dialogs use.
     */
    public void addListener(ShareListener listener, Context context) {
        if (listener == null) {
            throw new NullPointerException();
        }
        this.context = context;
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

}
