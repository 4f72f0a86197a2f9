/*
 * Shows one emotion pack's cover, name, description, version and preview grid, and drives one
 * action button that starts a download or shows progress and installed state. The pack id comes
 * from the launching intent. onCreate looks up any existing download task for that id, wires the
 * views and registers a result callback. Each onResume reloads the pack and its previews on an IO
 * thread and posts them back to the main thread. Both data paths end in updateView, which
 * refreshes the texts and previews and picks the button state from install status, a pending task
 * or the last stored state. Download progress arrives through the SendBoxPresenter listener
 * methods, which move the progress bar and switch the button state when the task ends.
 */
package com.melnorix.talkmessage.setting.myself.emotionshop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cache.task.SendBoxModel;
import app.cache.task.SendBoxPresenter;
import app.cache.MainThread;
import app.settings.AppConfig;
import app.facade.KeywordManager;
import app.group.model.GroupDetail;
import app.group.model.GroupInfo;
import app.timing.TimeStamp;
import app.model.result.ResultDetails;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.emoji.model.EmojiFormat;
import com.melnorix.talkmessage.components.popmenu.ItemPreviewGridView;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.message.SendBoxManager;
import com.melnorix.talkmessage.setting.myself.aboutme.AboutMeActivity;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick serves the action layout, and the PhotoItemListener callbacks receive progress for the
 * task that updateView binds to that same layout.
 */
public class EmotionShopDetailActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, SendBoxPresenter.PhotoItemListener {
    private RelativeLayout backgroundLayout;

    private View contentDivider;
    private EmotionShopScrollView scrollView;
    private long emotionId;
    private RecyclingImageView coverImage;
    private RelativeLayout actionLayout;
    private RelativeLayout statusLayout;
    private ProgressBar progressBar;
    private TextView nameText;
    private TextView descriptionText;
    private TextView versionText;
    private ItemPreviewGridView previewGrid;
    private TextView statusText;

    /**
     * Preview entries for the grid, replaced as a whole by requestData or observeEmotion;
     * PreviewAdapter.getCount returns its size directly, and buildPreviewUrls derives the URL list
     * from it.
     */
    private List<GroupDetail> previews = new ArrayList<>();

    /**
     * Guards the one-time reveal animation of the action button, so later refreshes from onResume
     * or the result callback do not replay it.
     */
    private boolean animationPlayed;

    /**
     * Pack currently shown; null until one of the two loads delivers it, and while it is null
     * updateView returns early and onClick ignores taps in the download branch.
     */
    private GroupInfo emotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShanliaoTitle(getString(R.string.sticker_detail));
        setDefaultDataListenerMode(false);
        setContentView(R.layout.activity_emotionshop_detail);

        // Order matters: emotionId is read from the intent here before observeEmotion builds its
        // session from it, and initViews must run before setThemeStyle, which dereferences
        // backgroundLayout and previewGrid.
        loadDownloadTask();
        initViews();
        observeEmotion();
        setThemeStyle();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the pack and the button state are read again each time the
        // screen comes back to the foreground.
        requestData();
        super.onResume();
    }

    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();
        backgroundLayout.setBackgroundColor(SkinManager.getInstance().getSkinResources().getBorderColor());
        previewGrid.setBackgroundColor(SkinManager.getInstance().getSkinResources().getBorderColor());

        // Null-checked because findViewById returns null when the layout has no view with this id.
        ScrollView themedScrollView = (EmotionShopScrollView) findViewById(R.id.scrollView);
        if (themedScrollView != null) {
            themedScrollView.setBackgroundColor(SkinManager.getInstance().getSkinResources().getBorderColor());
        }
    }

    /**
     * Last applied button state, starting at 257 and reused by updateView when neither
     * installation nor a pending task overrides it; being a boxed Integer, the == tests in onClick
     * unbox it and compare against int literals.
     */
    private Integer buttonState = 257;

    /**
     * Download task for this pack, looked up at creation and replaced when onClick starts a new
     * one; null when none exists.
     */
    private SendBoxModel downloadTask;

    private void loadDownloadTask() {
        // A missing extra yields id 0, which is then used for every lookup and load.
        emotionId = getIntent().getLongExtra("INTENT_KEY_LONG", 0L);
        // onClick passes the same type code 1800 to createMessage, so this lookup and later task
        // creation refer to the same kind of task.
        downloadTask = SendBoxManager.getInstance().queryModel(1800, emotionId);
    }

    private PreviewAdapter previewAdapter;
    /**
     * Full preview URLs rebuilt by buildPreviewUrls; the grid reads them through the scroll proxy
     * below.
     */
    private List<String> previewUrls = new ArrayList<>();

    private void initViews() {
        final View header = findViewById(R.id.header);

        if (header != null) {
            // The header width is only known after layout; the listener sets the height from it
            // and then removes itself so it runs once.
            header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int length = header.getWidth();
                    // Keeps a fixed width-to-height ratio: a header 720 px wide gets a height of
                    // 720 / 1.7475728 = 412 px.
                    header.getLayoutParams().height = (int) (length / 1.7475728F);
                    header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

        coverImage = (RecyclingImageView) findViewById(R.id.cover);
        contentDivider = findViewById(R.id.content_divider);
        actionLayout = (RelativeLayout) findViewById(R.id.action);

        backgroundLayout = (RelativeLayout) findViewById(R.id.background);
        statusLayout = (RelativeLayout) findViewById(R.id.layout_status);
        nameText = (TextView) findViewById(R.id.name);
        descriptionText = (TextView) findViewById(R.id.description);

        previewGrid = (ItemPreviewGridView) findViewById(R.id.grid_preview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        statusText = (TextView) findViewById(R.id.tv_status);
        scrollView = (EmotionShopScrollView) findViewById(R.id.scrollView);

        versionText = (TextView) findViewById(R.id.emoji_publish_time);
        previewAdapter = new PreviewAdapter();
        previewGrid.setSelector(R.drawable.list_selector_holo_light);
        previewGrid.setAdapter(previewAdapter);
        // The grid asks this proxy for the enclosing scroll view and the URL list, so both come
        // from this activity's fields.
        previewGrid.setProxy(new ItemPreviewGridView.ScrollProxy() {
            @Override
            public ScrollView getScrollView() {
                return scrollView;
            }

            @Override
            public List<String> getData() {
                return previewUrls;
            }
        });

        previewGrid.setCurrentType(EmojiFormat.GIF);
        actionLayout.setOnClickListener(this);

    }

    private void requestData() {
        // KeywordManager reads happen on the IO thread; the results are applied on the main
        // thread, so fields and views are only changed there.
        IoController.getInstance().submitTask(() -> {
            final GroupInfo loadedEmotion = KeywordManager.getInstance().getItem(emotionId);
            final List<GroupDetail> loadedPreviews = KeywordManager.getInstance().getItemsSince(emotionId);
            MainThread.postRunnable(() -> {
                emotion = loadedEmotion;
                // May assign null; buildPreviewUrls skips a null list.
                previews = loadedPreviews;
                updateView();
            });
        });
    }

    private void updateView() {
        // Both loads may call this before the pack exists; it returns without touching any view.
        if (emotion == null) {
            return;
        }
        String cover = emotion.getCoverUrl();
        // 2131230916: placeholder drawable shown while the cover loads
        coverImage.loadImage(cover, 2131230916);
        nameText.setText(emotion.getName());
        descriptionText.setText(emotion.getMemberCount());

        versionText.setText(emotion.getVersion());
        buildPreviewUrls();
        previewAdapter.notifyDataSetChanged();
        // Button state precedence: an installed pack wins and unbinds any progress listener;
        // otherwise a pending task shows 259, else the last stored state is applied again, falling
        // back to 257.
        if (KeywordManager.getInstance().hasItem(emotionId)) {
            SendBoxManager.getInstance().unbindView(actionLayout);
            setButtonState(260);
        } else {
            if (downloadTask != null && downloadTask.isPending()) {
                setButtonState(259);
            } else if (buttonState != null) {
                setButtonState(buttonState);
            } else {
                setButtonState(257);
            }
            if (downloadTask != null) {
                // Binding makes this activity the task's listener, so its progress reaches
                // onItemStatusChanged and onItemChildClick; without a task any earlier binding on
                // the layout is dropped.
                SendBoxManager.getInstance().bindListener(this, downloadTask, downloadTask.getUuid(), actionLayout, 0);
            } else {
                SendBoxManager.getInstance().unbindView(actionLayout);
            }
        }

        if (!animationPlayed) {
            animationPlayed = true;
            actionLayout.setVisibility(View.VISIBLE);
            contentDivider.setVisibility(View.VISIBLE);
            actionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.actionbar_buy_btn_in));
        }
    }

    // States: 257 not installed, 153 open, 259 downloading, 260 installed
    private void setButtonState(int status) {
        // Stored before the switch, so an unknown value is still remembered even though the
        // default branch changes no view.
        this.buttonState = status;
        switch (status) {
            case 257:
                statusLayout.setBackgroundResource(R.drawable.shape_shanliao_blue);
                statusText.setText(getString(R.string.builtin_background_Buy));
                statusText.setTextColor(getResources().getColor(R.color.white));
                statusLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            // Unlike 257, this keeps the current background; -1 as an ARGB colour int is opaque
            // white.
            case 153:
                statusText.setText(getString(R.string.builtin_background_Open));
                statusText.setTextColor(-1);
                statusLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            // Downloading hides the label and shows only the progress bar, which the listener
            // callbacks then advance.
            case 259:
                statusLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case 260:
                // Installed uses a rounded, bordered background in the skin border colour instead
                // of a drawable resource.
                applyRoundedBackground(statusLayout, SkinManager.getInstance().getSkinResources().getBorderColor());
                statusText.setTextColor(Color.GRAY);

                statusText.setText(getString(R.string.installed));
                statusLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void buildPreviewUrls() {
        // Rebuilt from previews on each refresh; each entry is getCreatorName followed directly by
        // getCategory, with no separator added.
        previewUrls.clear();
        if (previews != null) {
            for (GroupDetail keywordPackPreview : previews) {
                previewUrls.add(keywordPackPreview.getCreatorName() + keywordPackPreview.getCategory());
            }
        }
    }

    private void applyRoundedBackground(View view, int backgroundColor) {
        GradientDrawable bgShape = new GradientDrawable();
        // Corner radius of 2 dp converted to pixels; the stroke is 1 px wide in a fixed grey.
        bgShape.setCornerRadius(UiUtils.dpToPx(2.0F));
        bgShape.setStroke(1, Color.parseColor("#b2b3ad"));
        bgShape.setColor(backgroundColor);
        view.setBackgroundDrawable(bgShape);
    }

    /**
     * Row holder kept in the row view's tag, so a recycled row skips the findViewById lookup.
     */
    private class ImageHolder {
        RecyclingImageView image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before the superclass handler, so it only sees successful results.
        if (resultCode != RESULT_OK) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    private class PreviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows previews, not previewUrls, so both are refreshed together in
            // updateView before notifyDataSetChanged.
            return previews.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ImageHolder holder;
            if (view == null) {
                holder = new ImageHolder();
                // Inflated with a null parent, so the root layout parameters of the item layout
                // are not applied against the grid.
                view = layoutInflater.inflate(R.layout.item_shanliao_pic, null);
                holder.image = (RecyclingImageView) view.findViewById(R.id.avatar);
                view.setTag(holder);
            } else {
                holder = (ImageHolder) view.getTag();
            }
            GroupDetail preview = previews.get(position);
            holder.image.setTag(R.id.activity, Boolean.TRUE);
            // The image URL is getCreatorName followed by getAddress, with the error drawable
            // passed in the same position where the cover passes its placeholder.
            holder.image.loadImage(preview.getCreatorName() + preview.getAddress(), R.drawable.rc_icon_emoji_error);

            return view;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing while installed or downloading, or before the pack has loaded; state 153
        // opens AboutMeActivity, and any other state starts a download.
        if (buttonState == 260) {
        } else if (buttonState == 259) {
        } else if (emotion == null) {

        } else if (buttonState == 153) {
            openAboutMe();
        } else {
            // Switches to the downloading state before the task is created, so the bar shows at
            // once; the task gets the pack name and a single filename, the configured default
            // path.
            setButtonState(259);
            List<String> filenames = new ArrayList<>();
            filenames.add(AppConfig.getInstance().getDefaultPath());
            downloadTask = SendBoxManager.getInstance().createMessage(1800, emotionId, emotion.getName(), null, filenames, null);
            // updateView then sees the new pending task, keeps 259 and binds this activity as its
            // progress listener.
            updateView();
        }

    }

    /**
     * Registers a callback keyed by a TimeStamp built from the pack id; only results whose
     * getSource is true and that are ResultDetails replace the previews and the pack.
     */
    public void observeEmotion() {
        TimeStamp session = new TimeStamp(emotionId);
        KeywordManager.getInstance().submitReport(result -> {
            if (result.getSource() && result instanceof ResultDetails) {
                ResultDetails emotionShopResult = (ResultDetails) result;
                previews = emotionShopResult.getEntries();
                this.emotion = emotionShopResult.getSummary();
                updateView();
            }
        }, session);
    }

    private void openAboutMe() {
        Intent intent = new Intent(this, AboutMeActivity.class);
        startActivity(intent);
    }

    /**
     * Deletion events for the task change nothing on this screen.
     */
    @Override
    public void onItemDelete(SendBoxModel model, int position) {

    }

    @Override
    public void onItemStatusChanged(SendBoxModel model, View view, int childPosition) {
        if (view != null) {
            // Percent of whole items done, using integer division: 3 of 4 uploaded gives 3 * 100 /
            // 4 = 75; a photo count of 0 throws ArithmeticException.
            int progress = model.getUploadedCount() * 100 / model.getPhotoCount();
            progressBar.setProgress(progress);
            // Statuses 97 and 98 make the bar indeterminate, 99 returns the button to state 257,
            // and 100 marks it installed.
            switch (model.getStatus()) {
                case 97:
                    progressBar.setIndeterminate(true);
                    break;
                case 98:
                    progressBar.setIndeterminate(true);
                    break;
                case 99:
                    setButtonState(257);
                    break;
                case 100:
                    setButtonState(260);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemChildClick(SendBoxModel model, int percent, View view, int childPosition) {
        if (view != null) {
            // Adds the current item's percent to the finished items: 1 done of 4 with the current
            // one at 50% gives (100 + 50) / 4 = 37.
            int progress = (model.getUploadedCount() * 100 + percent) / model.getPhotoCount();
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
        }
    }
}
