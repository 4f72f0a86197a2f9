/*
 * Shows a tip popup with an enlarged emoji image that can expand into a second, larger reveal
 * layer. onHostEvent fits the reported image size into screen-relative bounds and reruns
 * initDimensions, which sets the image size (fullWidth, fullHeight) and the popup size.
 * bindContent then sizes and loads the image, keeping it hidden until the AutoLoadImageView
 * callback reports success. setBackgroundStyle records the side the popup points to; that side
 * picks the visible pointer icon and the thumbnail the expand animation uses. setExpanded inflates
 * the expanded layer from a ViewStub on first use and runs a 350 ms reveal or collapse. Two weakly
 * held animator listeners maintain the expanding and collapsing flags and the layer visibility
 * that guard repeated calls.
 */
package com.melnorix.talkmessage.chat.emoji.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.ImageSize;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.emoji.AutoLoadImageView;
import com.melnorix.talkmessage.chat.emoji.media.ImageSizer;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ViewAnimUtils;

import java.lang.ref.WeakReference;

/**
 * Displays zoomed version of the emoji
 */
public class EmojiZoomView extends EmojiTipPopup implements AutoLoadImageView.LoadCallback {

    /**
     * Both listeners are created lazily in animateToggle and reused for every later animation, so
     * each exists at most once per view.
     */
    private CollapseListener collapseListener;
    private ExpandListener expandListener;
    /**
     * This height, 22 dp in pixels, is added to the popup height on top of the image height in
     * initDimensions.
     */
    private static final int expandPadding = UiUtils.dpToPx(22);

    private View root;
    private AutoLoadImageView imageView;
    private ImageView sourceImage;
    private ViewStub inflateStub;
    private View inflatedView;
    private RelativeLayout expandedLayout;
    private RelativeLayout expandedContainer;
    private ImageView thumbnailA;
    private ImageView thumbnailB;
    private ImageView thumbnailC;
    private ImageView expandedImage;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView bottomIcon;
    private RelativeLayout anchorLayout;
    /**
     * Fitted size of the last image reported to onHostEvent. Zero means no usable size, and
     * initDimensions then keeps the base popup size.
     */
    private int sourceWidth;
    private int sourceHeight;

    /**
     * Size used for the loaded image and the expanded container: the popup size before
     * expandPadding is added.
     */
    private int fullWidth;
    private int fullHeight;
    /**
     * Bounds passed to ImageSizer.fitSize, taken as 25% and 40% of the screen. A 1080 by 1920
     * screen gives 270 by 480 and 432 by 768.
     */
    private int maxWidthSmall;
    private int maxHeightSmall;
    private int maxWidthLarge;
    private int maxHeightLarge;
    /**
     * True while an animation set runs; the listeners set and clear it in their start and end
     * callbacks. setExpanded ignores every request while either flag is true.
     */
    private boolean collapsing = false;
    private boolean expanding = false;
    /**
     * Side recorded by setBackgroundStyle. Left wins over right, and with neither set thumbnailB
     * is the one shown and animated.
     */
    private boolean leftFlag = false;
    private boolean rightFlag = false;

    private LayoutInflater inflater;

    public EmojiZoomView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Screen bounds are computed once here, so a later screen size change is not picked up.
        computeSizes();
    }

    /**
     * Holds the view only through a WeakReference, so an animator holding this listener does not
     * keep the popup reachable. Every callback does nothing once the view has been collected.
     */
    private static class CollapseListener implements Animator.AnimatorListener {

        private WeakReference<EmojiZoomView> viewRef;

        public CollapseListener(EmojiZoomView view) {
            this.viewRef = new WeakReference<EmojiZoomView>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            EmojiZoomView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.collapsing = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            EmojiZoomView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Clearing the flag here lets setExpanded accept requests again once the collapse
            // finishes.
            view.collapsing = false;
            // set layout to not visible
            if (view.expandedLayout != null) {
                // INVISIBLE rather than GONE is needed, because setExpanded treats exactly
                // INVISIBLE as already collapsed.
                view.expandedLayout.setVisibility(View.INVISIBLE);
            }
            if (view.thumbnailA != null && view.thumbnailB != null && view.thumbnailC != null) {
                // All three thumbnails are hidden so that the next expand can show just the one
                // for the current side.
                UiUtils.setGone(view.thumbnailA, view.thumbnailB, view.thumbnailC);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private static class ExpandListener implements Animator.AnimatorListener {

        private WeakReference<EmojiZoomView> viewRef;

        public ExpandListener(EmojiZoomView view) {
            this.viewRef = new WeakReference<EmojiZoomView>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            EmojiZoomView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Set at the start, so the layer is VISIBLE for the whole reveal and setExpanded
            // treats another expand request as already done.
            view.expanding = true;
            // set layout to visible and show this one image
            if (view.expandedLayout != null) {
                view.expandedLayout.setVisibility(View.VISIBLE);
            }
            if (view.thumbnailA != null && view.thumbnailB != null && view.thumbnailC != null) {
                // Only the thumbnail for the recorded side stays visible: A for left, C for right,
                // B otherwise. This matches the thumbnail animateToggle fades.
                if (view.leftFlag) {
                    UiUtils.setGone(view.thumbnailB, view.thumbnailC);
                    UiUtils.setVisible(view.thumbnailA);
                } else if(view.rightFlag) {
                    UiUtils.setGone(view.thumbnailA, view.thumbnailB);
                    UiUtils.setVisible(view.thumbnailC);
                } else {
                    UiUtils.setGone(view.thumbnailA, view.thumbnailC);
                    UiUtils.setVisible(view.thumbnailB);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            EmojiZoomView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.expanding = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Perform expand/collapse animations
     * @param toExpanded show expanded view when true, hide when false
     */
    private void animateToggle(final boolean toExpanded) {

        // Without both rects nothing animates, and neither the flags nor the visibility change.
        Rect sourceRect = UiUtils.getViewRect(sourceImage);
        Rect anchorRect = UiUtils.getViewRect(anchorLayout);
        if (sourceRect == null || anchorRect == null) {
            return;
        }

        // The reveal circle starts half a source width in from the anchor's right and bottom
        // edges. A 300 by 300 anchor with a 100 wide source gives smallWidth 50 and a start point
        // of (250, 250).
        int smallWidth = sourceRect.width() / 2;
        int circleStartX = anchorRect.width() - smallWidth;
        int circleStartY = anchorRect.height() - smallWidth;
        // The end radius is the anchor's diagonal, so a 300 by 300 anchor gives 424.
        float endRadius = diagonalOf(anchorLayout);

        // sourceCenter is the anchor's center measured from the source's top-left corner. An
        // anchor at left 0 with width 300 has its center at 150, so a source at left 100 gives
        // sourceCenterX 50.
        int anchorCenterX= anchorRect.left + anchorRect.width()/2;
        int anchorCenterY = anchorRect.top + anchorRect.height()/2;
        int sourceCenterX = anchorCenterX - sourceRect.left;
        int sourceCenterY = anchorCenterY - sourceRect.top;

        if (toExpanded) {
            // The clone starts offset by minus that distance at scale 0 and grows back to its
            // laid-out place at full size.
            ObjectAnimator animationTransX = ObjectAnimator.ofFloat(expandedImage, "translationX", -sourceCenterX, 0);
            ObjectAnimator animationTransY = ObjectAnimator.ofFloat(expandedImage, "translationY", -sourceCenterY, 0);
            ObjectAnimator fadeX = ObjectAnimator.ofFloat(expandedImage, "scaleX", 0f, 1f);
            ObjectAnimator fadeY = ObjectAnimator.ofFloat(expandedImage, "scaleY", 0f, 1f);

            // Same side rule as ExpandListener, so the thumbnail faded in is the one that listener
            // leaves visible.
            ImageView thumbnailToAnimate = thumbnailB;
            if (leftFlag) {
                thumbnailToAnimate = thumbnailA;
            } else if(rightFlag) {
                thumbnailToAnimate = thumbnailC;
            }

            ObjectAnimator fadeInThumbnail = ObjectAnimator.ofFloat(thumbnailToAnimate, "alpha", 0f, 1f);

            // All six animators share one 350 ms set. The listener is added before start so that
            // its start callback fires when the set begins.
            Animator circleAnimator = ViewAnimUtils.createCircularReveal(expandedContainer, circleStartX, circleStartY, 0, endRadius);
            AnimatorSet animatorSet = new AnimatorSet();
            if (expandListener == null) {
                expandListener = new ExpandListener(this);
            }
            animatorSet.addListener(expandListener);
            animatorSet.setDuration(350);
            animatorSet.playTogether(animationTransX, animationTransY, fadeX, fadeY, circleAnimator, fadeInThumbnail);
            animatorSet.start();
        } else {
            // Collapse mirrors expand: the clone shrinks back toward the same offset, the
            // thumbnail fades out and the circle closes from endRadius to 0. CollapseListener
            // hides the layer only at the end.
            ObjectAnimator animationTransX = ObjectAnimator.ofFloat(expandedImage, "translationX", 0, -sourceCenterX);
            ObjectAnimator animationTransY = ObjectAnimator.ofFloat(expandedImage, "translationY", 0, -sourceCenterY);
            ObjectAnimator hideX = ObjectAnimator.ofFloat(expandedImage, "scaleX", 1f, 0f);
            ObjectAnimator hideY = ObjectAnimator.ofFloat(expandedImage, "scaleY", 1f, 0f);

            ImageView thumbnailToAnimate = thumbnailB;
            if (leftFlag) {
                thumbnailToAnimate = thumbnailA;
            } else if(rightFlag) {
                thumbnailToAnimate = thumbnailC;
            }

            ObjectAnimator fadeInThumbnail = ObjectAnimator.ofFloat(thumbnailToAnimate, "alpha", 1f, 0f);

            Animator circleAnimator = ViewAnimUtils.createCircularReveal(expandedContainer, circleStartX, circleStartY, endRadius, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            if (collapseListener == null) {
                collapseListener = new CollapseListener(this);
            }
            animatorSet.addListener(collapseListener);
            animatorSet.setDuration(350);
            animatorSet.playTogether(animationTransX, animationTransY, hideX, hideY, circleAnimator, fadeInThumbnail);
            animatorSet.start();
        }
    }


    @SuppressWarnings("SuspiciousNameCombination")
    private float diagonalOf(View view) {
        // Measured sizes are zero before the anchor is measured, which gives radius 0. The sum of
        // squares is symmetric, so the swapped names do not change the result: 3 and 4 give 5. The
        // root is cast to int, dropping the fraction before the float return.
        int x = view.getMeasuredHeight();
        int y = view.getMeasuredWidth();
        return (int) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)); // A^2 + B^2 = C^2
    }

    private void computeSizes() {
        maxWidthSmall = (int)((double)CommonFunc.getScreenWidth() * 0.25);
        maxHeightSmall = (int)((double)CommonFunc.getScreenHeight() * 0.25);
        maxWidthLarge = (int)((double)CommonFunc.getScreenWidth() * 0.40);
        maxHeightLarge = (int)((double)CommonFunc.getScreenHeight() * 0.40);

    }

    /**
     * Returns the source image's bounds in screen coordinates, or null while sourceImage has not
     * been set by createContentView.
     */
    public Rect getSourceRect() {
        Rect rect = null;
        int[] xy = new int[2];
        if (sourceImage != null) {
            sourceImage.getLocationOnScreen(xy);
            rect = new Rect(xy[0], xy[1], xy[0] + sourceImage.getWidth(), xy[1] + sourceImage.getHeight());
        }
        return rect;
    }

    /**
     * Set click listener for original, sticker image
     * @param listener click listener for the image
     */
    public void setImageClickListener(final View.OnClickListener listener) {
        // Clicks on the source image are forwarded to the given listener. createContentView must
        // have run first, since sourceImage is set there.
        sourceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Show or hide the expanded view with animation
     */
    public void setExpanded(final boolean toExpanded) {
        // The first call inflates the stub. ViewStub invokes the inflate listener inside
        // inflate(), so the expanded fields are bound before the code below uses them.
        if (inflatedView == null) {
            inflateStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    inflatedView = root.findViewById(R.id.expanded_layout);
                    expandedLayout = (RelativeLayout)inflatedView;
                    expandedContainer = (RelativeLayout) inflatedView.findViewById(R.id.expanded_emoji);
                    thumbnailA = (ImageView) inflatedView.findViewById(R.id.thumbnailA);
                    thumbnailB = (ImageView) inflatedView.findViewById(R.id.thumbnailB);
                    thumbnailC = (ImageView) inflatedView.findViewById(R.id.thumbnailC);
                    expandedImage = (ImageView) inflatedView.findViewById(R.id.emoji_clone);
                }
            });
            inflatedView = inflateStub.inflate();
        }

        // change width and height of inflated container and continue with logic.
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) expandedContainer.getLayoutParams();
        // Reapplied on every call, so the container follows the latest size from onHostEvent.
        containerParams.width = fullWidth;
        containerParams.height = fullHeight;
        expandedContainer.setLayoutParams(containerParams);

        // already visible, just return
        if (toExpanded && expandedLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // already hidden, just return
        if (!toExpanded && expandedLayout.getVisibility() == View.INVISIBLE) {
            return;
        }
        // Requests that arrive during an animation are dropped, not queued.
        if (collapsing || expanding) {
            return;
        }
        animateToggle(toExpanded);
    }

    @Override
    protected View createContentView() {
        // Finds every view the rest of the class uses. The callback registered below lets
        // imageView report a finished load to onSuccess.
        root = UiUtils.inflateViewFromInflater(inflater, R.layout.tip_popup_emoji_zoom);
        imageView = (AutoLoadImageView) root.findViewById(com.g.elogin.R.id.image);
        anchorLayout = (RelativeLayout) root.findViewById(R.id.anchor_layout);
        sourceImage = (ImageView) root.findViewById(R.id.emoji);
        leftIcon = (ImageView) root.findViewById(R.id.icon_left);
        rightIcon = (ImageView) root.findViewById(R.id.icon_right);
        bottomIcon = (ImageView) root.findViewById(R.id.icon_bottom);
        inflateStub = (ViewStub) root.findViewById(R.id.expand_emoji);

        imageView.setCallback(this);
        return root;
    }
    @Override
    protected void initDimensions() {
        // The base sizes apply first and are replaced only when onHostEvent found a usable source
        // size.
        super.initDimensions();
        if (sourceWidth > 0 && sourceHeight > 0) {
            popupWidth = sourceWidth;
            popupHeight = sourceHeight;
        }
        // fullWidth and fullHeight keep the size before padding. A 270 by 200 source gives a 270
        // by 200 image inside a popup that is 22 dp taller.
        fullWidth = popupWidth;
        fullHeight = popupHeight;
        popupHeight += expandPadding;
    }

    @Override
    protected void bindContent(final View view, final String iconSource) {
        // Each bind starts collapsed, so a popup reused for another emoji does not show the old
        // expanded layer.
        if (expandedLayout != null) {
            expandedLayout.setVisibility(View.INVISIBLE);
        }
        // The image takes the full size computed by initDimensions.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = fullWidth;
        params.height = fullHeight;
        imageView.setLayoutParams(params);

        // hidden while loading
        imageView.setVisibility(View.INVISIBLE);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The loading view stays up until onSuccess hides it and reveals the image.
        loadingView.setVisibility(View.VISIBLE);
        // no source: show the placeholder
        if (StringUtils.isEmpty(iconSource)) {
            // The loading view is hidden at once, and an empty path is loaded with the highlight
            // drawable passed as the resource.
            loadingView.setVisibility(View.GONE);
            imageView.setTargetSize(fullWidth, fullHeight);
            imageView.loadImage("", R.drawable.tip_emoji_bg_highlight);
        }

        imageView.setTargetSize(fullWidth, fullHeight);
        imageView.loadImage(iconSource, R.drawable.tip_emoji_bg_highlight);
    }

    @Override
    protected void setBackgroundStyle(boolean isLeft, boolean isRight) {
        // The flags are kept for animateToggle and ExpandListener; when both are true, the left
        // branch wins. One pointer icon stays visible: leftIcon for left, bottomIcon for right,
        // rightIcon otherwise.
        leftFlag = isLeft;
        rightFlag = isRight;
        if (isLeft) {
            UiUtils.setGone(rightIcon, bottomIcon);
            UiUtils.setVisible(leftIcon);
        } else if (isRight){
            UiUtils.setGone(leftIcon, rightIcon);
            UiUtils.setVisible(bottomIcon);
        } else {
            UiUtils.setGone(leftIcon, bottomIcon);
            UiUtils.setVisible(rightIcon);
        }
    }

    @Override
    public void onSuccess() {
        // The image is revealed at the same moment the loading view is hidden.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void layoutCentered(View rootView) {
        // This popup is positioned with alignTop instead of centered placement.
        alignTop(rootView);
    }

    /**
     * A highlighted emoji gets the highlight background behind it, as while it is picked for
     * deletion.
     */
    public void setHighlighted(boolean highlighted) {
        // Resource 0 removes the background.
        imageView.setBackgroundResource(highlighted ? R.drawable.tip_emoji_bg_highlight : 0);
    }

    @Override
    public void onHostEvent(ImageSize imageSize) {
        // Reset width and height each time a new one is passed. Recompute desired dimensions
        int origWidth =  imageSize.getWidth();
        int origHeight = imageSize.getHeight();

        // A zero or negative dimension resets the source size to 0. For example, 0 by 500 gives 0
        // by 0, so initDimensions falls back to the base popup size.
        if (origWidth > 0 && origHeight > 0) {
            ImageSizer.Size size = ImageSizer.fitSize(origWidth, origHeight, maxWidthSmall, maxHeightSmall, maxWidthLarge, maxHeightLarge);
            sourceWidth = size.getWidth();
            sourceHeight = size.getHeight();
        } else {
            sourceWidth = sourceHeight = 0;
        }
        // The new sizes reach the views on the next bindContent or setExpanded, since both read
        // fullWidth and fullHeight.
        initDimensions();
    }
}
