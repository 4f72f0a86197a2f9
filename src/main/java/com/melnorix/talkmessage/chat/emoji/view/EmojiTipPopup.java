/*
 * Shows an emoji card in a PopupWindow anchored to a tapped view, with a hidden spinner centered
 * over the content, and can add a second small tip popup beside it. showAt builds the container
 * once through createContainer (content view, loading view, then the popup), picks a background by
 * side and binds the text through the subclass hook. It then offsets the card so it sits centered
 * above the anchor and inside the screen. When the stored preference and autoDismiss are both on,
 * it dims the window and waits for layout before showTip places the tip; dismissing the tip clears
 * that preference, and dismiss closes both popups.
 */
package com.melnorix.talkmessage.chat.emoji.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.util.ImageSize;

import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;

/**
 * 气泡
 * 1.居中显示内容
 * 2.居中显示加载
 */
public class EmojiTipPopup {
    protected Context context;

    //气泡显示后的消失监听器
    private PopupWindow.OnDismissListener dismissListener = null;

    //气泡显示内容
    protected PopupWindow contentPopup = null;

    //气泡三角
    private PopupWindow tipPopup;

    //气泡三角偏移
    private static final int arrowOffset = UiUtils.dpToPx(15f);
    //气泡三角的大小
    private static final int tipWidth = UiUtils.dpToPx(110f);
    /**
     * Tip sizes are in pixels and fixed at class load; showTip needs tipWidth plus arrowOffset of
     * free width beside the card.
     */
    private static final int tipHeight = UiUtils.dpToPx(35f);
    //边缘空隙
    private static final int edgeMargin = UiUtils.dpToPx(5f);

    protected View contentView = null;
    protected View loadingView = null;
    protected RelativeLayout containerLayout = null;

    /**
     * Filled by initDimensions from resources and display metrics; all placement math in showAt
     * and showTip is in pixels.
     */
    protected int screenWidth = 0;
    protected int popupWidth = 0;
    protected int popupHeight = 0;

    //是否显示气泡提示
    private boolean autoDismiss = false;

    //子类需要实现的功能
    protected View createContentView() {
        // The base hooks throw NullPointerException, so a subclass must override both before
        // showAt is called.
        throw null;
    }

    protected void bindContent(View view, String json) {
        throw null;
    }

    /**
     * initDimensions runs from the constructor, so a subclass override of it runs before that
     * subclass's own fields are initialized.
     */
    public EmojiTipPopup(Context context) {
        this.context = context;
        this.initDimensions();
    }

    /**
     * Created once and cached, so bindContent always receives the same view that sits in the
     * container.
     */
    protected View getContentView() {
        if (contentView != null) {
            return contentView;
        }
        contentView = createContentView();
        layoutCentered(contentView);
        return contentView;
    }

    /**
     * 设置半透明
     *
     * @param alpha 透明度
     */
    private void setWindowAlpha(float alpha) {
        // Requires an Activity context, since this cast throws otherwise.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {//不透明，清除 FLAG_DIM_BEHIND 标志
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {//半透明，添加 FLAG_DIM_BEHIND 标志
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 显示气泡三角位置
     *
     * @param itemLocation 元素的位置
     */
    private void showTip(View parent, int[] itemLocation, boolean isRight, boolean isLeft) {
        // The location is the card's on-screen top-left; negative values mean it is not placed
        // yet, so no tip is shown.
        if (itemLocation[0] < 0 || itemLocation[1] < 0) {
            return;
        }
        int itemX = 0;
        int itemY = 0;

        boolean effective = true;
        // Right side example: a screen 1080 wide with the card at x 600 and 300 wide leaves 180
        // px; the tip goes there only if that exceeds tipWidth+arrowOffset, with its top at the
        // card's vertical middle.
        if (isRight) {
            int restWidth = screenWidth - (itemLocation[0] + popupWidth);
            if (restWidth <= tipWidth + arrowOffset) {
                effective = false;
            } else {
                itemX = itemLocation[0] + popupWidth + arrowOffset;
                itemY = itemLocation[1] + popupHeight / 2;
            }
        } else if (isLeft) {
            int restWidth = itemLocation[0];
            if (restWidth <= tipWidth + arrowOffset) {
                effective = false;
            } else {
                itemX = itemLocation[0] - arrowOffset - tipWidth;
                itemY = itemLocation[1] + popupHeight / 2;
            }
        } else {
            effective = false;
        }
        // With no room on the chosen side, or with neither side chosen, the tip sits above the
        // card's left edge, arrowOffset clear of it.
        if (!effective) {
            itemX = itemLocation[0];
            itemY = itemLocation[1] - arrowOffset - tipHeight;
        }
        //指向图片三角
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(tipWidth, tipHeight));
        ImageView tipImage = new ImageView(context);
        tipImage.setImageResource(R.drawable.img_tip);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipImage.setLayoutParams(tipParams);
        layout.addView(tipImage);

        // Unlike the card, the tip popup is not focusable.
        this.tipPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setFocusable(false);
        tipPopup.setBackgroundDrawable(new ColorDrawable());
        // Dismissal turns off the stored tip preference, so later showAt calls skip the tip while
        // it stays off. It also clears the field, so dismiss does not touch a closed popup.
        tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppPreferences.setShowCustomEmotionTips(context,false);
                tipPopup = null;
            }
        });
        tipPopup.showAtLocation(parent, Gravity.NO_GRAVITY,
                itemX,
                itemY);
        UiUtils.updatePopup(tipPopup);
    }

    /**
     * 创建Container--居中显示
     */
    private void createContentPopup() {
        // Needs createContainer to have built the layout first; the popup is sized from the
        // resource dimensions, not from the content.
        if (containerLayout == null) {
            return;
        }
        contentPopup = new PopupWindow(containerLayout, popupWidth, popupHeight);
        contentPopup.setOutsideTouchable(true);
        contentPopup.setFocusable(true);
        // dismissListener is read when the popup closes, so a listener set after creation still
        // takes effect.
        contentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * 消失表情popup
     *
     * @param hideTip 气泡消失时是否恢复窗口透明度
     */
    public void dismiss(boolean hideTip) {
        // Does nothing until showAt has built the card popup.
        if (contentPopup == null) {
            return;
        }
        contentPopup.dismiss();
        //气泡也要被消失
        if (tipPopup != null && tipPopup.isShowing()) {
            // Dismissing the tip also fires its listener, which clears the tip preference.
            tipPopup.dismiss();
        }
        // The window alpha is restored whenever hideTip is set, whether or not the tip was showing.
        if (hideTip) {
            setWindowAlpha(1.0f);
        }
    }

    /**
     * 初始化弹出框大小和显示位置
     */
    protected void initDimensions() {
        this.popupWidth = (int) context.getResources().getDimension(R.dimen.emojicon_popup_width);
        this.popupHeight = (int) context.getResources().getDimension(R.dimen.emojicon_popup_height);
        UiUtils.dpToPx(10f);
        this.screenWidth = CommonFunc.getDisplayMetrics(context).widthPixels;
        int screenHeight = CommonFunc.getDisplayMetrics(context).heightPixels;
    }

    /**
     * Order matters: content is added before loading, so the spinner is drawn on top, and the
     * popup wraps the finished container.
     */
    protected void createContainer() {
        View content = getContentView();
        View loading = getLoadingView();

        containerLayout = new RelativeLayout(context);
        containerLayout.addView(content);
        containerLayout.addView(loading);
        this.createContentPopup();
    }

    /**
     * 获得加载显示
     */
    protected View getLoadingView() {
        // The spinner starts GONE and centered, so it takes no space until made visible.
        if (this.loadingView != null) {
            return this.loadingView;
        }
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.profile_photo_progress_bar_rotate));
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        this.centerView(progressBar);
        this.loadingView = progressBar;
        return this.loadingView;
    }

    /**
     * 设置是否显示气泡提示
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void onHostEvent(ImageSize event) {
    }

    /**
     * 根据气泡位置，做对应的背景图的显示
     */
    protected void setBackgroundStyle(boolean isRight, boolean isLeft) {
        // isRight wins when both flags are set; with neither, the rounded background is used.
        // containerLayout must already be built.
        int id = R.drawable.rectangle_tip_black_circle;
        if (isRight) {
            id = R.drawable.rectangle_tip_black_right;//右边以上气泡
        } else if (isLeft) {
            id = R.drawable.rectangle_tip_black_left;//左边以上气泡
        }
        this.containerLayout.setBackgroundResource(id);
    }

    protected void centerView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setLayoutParams(params);
    }

    protected void layoutCentered(View loading) {
        this.centerView(loading);
    }

    /**
     * Sets listener that will be called when popup is closed.
     *
     * @param listener custom listener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    protected void alignTop(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        view.setLayoutParams(params);
    }

    /**
     * 更新表情卡片内容
     */
    public void showAt(String text, final View parent, final boolean isRight, final boolean isLeft) {
        // The container is rebuilt if either piece is missing, which also recreates the popup.
        if (containerLayout == null || contentPopup == null) {
            this.createContainer();
        }
        //根据位置，显示放什么背景
        this.setBackgroundStyle(isRight, isLeft);
        //绑定内容
        bindContent(contentView, text);

        int parentWidth = parent.getWidth();
        // The offsets are relative to the anchor's bottom-left, as showAsDropDown uses them. A
        // 300x200 popup over a 100x100 anchor gives x -100 (centered) and y -300 (card above the
        // anchor).
        int y = -parent.getHeight() - popupHeight;
        int x = -(popupWidth - parentWidth) / 2;

        int parentLocation[] = new int[2];
        parentLocation[0] = x;
        parentLocation[1] = y;

        // Overwrites both entries with the anchor's screen position, so the preset x and y are not
        // kept.
        parent.getLocationOnScreen(parentLocation);
        //点击表情在边界，显示气泡要修正
        boolean isScreen = false; // 是否屏幕边界
        int tempOffsetX = 0;
        // When the anchor is partly off the left edge, its x is clamped to 0 and the difference is
        // folded back into x below.
        if (parentLocation[0] < 0) {
            parentLocation[0] = 0;
            isScreen = true;
        } else if (parentLocation[0] + x + popupWidth > screenWidth) {
            // Right overflow example: screen 1080, anchor at 950, x -100 and width 300 give 1150,
            // which is 70 over, so the working position drops to 880, less edgeMargin unless
            // isLeft.
            tempOffsetX = (parentLocation[0] + x + popupWidth - screenWidth);
            parentLocation[0] -= tempOffsetX;
            isScreen = true;
            if (!isLeft) {
                parentLocation[0] -= edgeMargin;
            }
        } else {
            //原本气泡超出左边界
            if (x + parentLocation[0] <= 0) {
                // When the left edge falls at or past 0 (anchor 60 and x -100 give -40), x grows
                // by 40 plus edgeMargin, so the card starts edgeMargin from the screen edge.
                x += Math.abs(x + parentLocation[0]) + edgeMargin;
            }//原本气泡左边距小于边缘空隙
            else if (x + parentLocation[0] < edgeMargin) {
                x += edgeMargin - (x + parentLocation[0]);
            }
        }
        //气泡上边空间不足
        if (parentLocation[1] < popupHeight + 20) {
            // With less than popupHeight+20 px above the anchor, the card's top moves to 10 px
            // below the anchor's top instead of above it.
            y = -parent.getHeight() + 10;
        }
        if (isScreen) {
            // Re-reads the real anchor position and moves x by the clamp shift; in the overflow
            // example with isLeft set, x goes from -100 to -170.
            int adjustedX = parentLocation[0];
            parent.getLocationOnScreen(parentLocation);
            x -= (parentLocation[0] - adjustedX);
        }

        // The side flags override the computed x: right uses edgeMargin, left shifts x by
        // edgeMargin.
        contentPopup.showAsDropDown(parent, isRight ? edgeMargin : (isLeft ? x - (edgeMargin) : x), y);

        if (AppPreferences.isShowCustomEmotionTips(context) && autoDismiss) {
            setWindowAlpha(0.5f);
            // The tip needs the card's real screen position, which is known only after layout. The
            // listener waits for a global layout with non-negative coordinates, then removes
            // itself, so the tip is shown once per showAt.
            final ViewTreeObserver vto = containerLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //内容真正显示出来才显示气泡
                    int[] location = new int[2];
                    containerLayout.getLocationOnScreen(location);
                    if (location[0] < 0 || location[1] < 0) {
                        return;
                    }
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        containerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    showTip(parent, location, isRight, isLeft);
                }
            });
        }
    }
}
