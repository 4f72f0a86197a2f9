/*
 * Shows a small floating date label over a chat list while it scrolls, then slides it away.
 * updateFor turns a message's server time into a month/day string. showLabel lazily creates the
 * label inside parent, places it just after the ChatListView child with a top margin that clears
 * the other visible children, slides it in and schedules hideTask through MainThread. Each update
 * restarts the 1300 ms timer, so the label stays while updates keep coming and slides out once
 * they stop. slidingOut is shared by both animations to decide which end state wins.
 */
package com.melnorix.talkmessage.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.cache.MainThread;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.ChatListView;

import java.util.Calendar;
import java.util.Date;

public class DateTooltip {
    private final Context context;
    private final ViewGroup parent;
    /**
     * Server time of the last message handled; an equal time skips the whole update.
     */
    private long lastTimestamp;

    private TextView dateLabel;
    private FrameLayout container;

    /**
     * Cached label text, rebuilt only when the month or day changes. lastMonth starts at 0, which
     * no real month (1 to 12) matches, so the first update always builds it.
     */
    private String dateText;
    private int lastMonth;
    private int lastDay;
    /**
     * True from the start of slideOut until its end handler runs or slideIn clears it.
     */
    private boolean slidingOut;

    class HideTask implements Runnable {

        @Override
        public void run() {
            slideOut();
        }
    }
    /**
     * A single instance, so removeRunnable can cancel the pending hide before a new one is posted.
     */
    private Runnable hideTask = new HideTask();

    public DateTooltip(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    /**
     * Creates the container and label once; later calls reuse them. The container spans the
     * parent's width and centres the label horizontally.
     */
    private void ensureLabel() {
        if (dateLabel == null){
            container = new FrameLayout(context);
            parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dateLabel = new TextView(context);
            dateLabel.setTextSize(11);
            dateLabel.setBackgroundResource(R.drawable.chat_date_cover);
            dateLabel.setTextColor(context.getResources().getColor(R.color.white));
            final int hPadding = UiUtils.dpToPx(10), vPadding = UiUtils.dpToPx(2);
            dateLabel.setPadding(hPadding, vPadding, hPadding, vPadding);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(dateLabel, params);
        }
    }

    /**
     * Slides the container up by twice its own height over 300 ms. Does nothing if the container
     * was never created or is already gone.
     */
    private void slideOut() {
        if (container != null && container.getVisibility() != View.GONE) {
            AnimationSet set = new AnimationSet(true);
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF,  0.0f, //fromXValue
                    Animation.RELATIVE_TO_SELF,  0.0f, //toXValue
                    Animation.RELATIVE_TO_SELF,  0.0f, //fromYValue
                    Animation.RELATIVE_TO_SELF,  -2.0f  //toYValue
            );
            slide.setDuration(300);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility becomes GONE only when the animation ends; slidingOut lets
                    // slideIn take over while it runs.
                    if (slidingOut) {
                        slidingOut = false;
                        container.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            set.addAnimation(slide);
            slidingOut = true;
            container.startAnimation(set);
        }
    }
    protected void onHidden() {

    }

    /**
     * Slides down from twice its own height above into place over 300 ms. Clearing slidingOut
     * makes a running slide-out's end handler leave the container visible.
     */
    private void slideIn() {
        // Skips when the label is already visible and not sliding out, so repeated updates
        // during a scroll don't restart the animation.
        if (container != null && (container.getVisibility() != View.VISIBLE || slidingOut)) {
            slidingOut = false;
            container.setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF,  0.0f, //fromXValue
                                                        Animation.RELATIVE_TO_SELF,  0.0f, //toXValue
                                                        Animation.RELATIVE_TO_SELF,  -2.0f, //fromYValue
                                                        Animation.RELATIVE_TO_SELF,  0.0f  //toYValue
                                                        );
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            slide.setDuration(300);
            set.addAnimation(slide);
            container.startAnimation(set);
        }
    }

    /**
     * Every other visible child must use MarginLayoutParams. Example: if the only other visible
     * child is 100px tall with 10px top and bottom margins, and 8dp is 16px, topMargin becomes 16
     * + 100 - 10 - 10 = 96px.
     */
    private void showLabel(String message) {
        ensureLabel();

        final int count = parent.getChildCount();
        int offsetY = UiUtils.dpToPx(8);
        int listViewIndex = 0;
        int currentIndex = 0;
        for (int index = 0; index < count; ++index) {
            View child = parent.getChildAt(index);
            if (child == container) {
                currentIndex = index;
                continue;
            }
            if (child instanceof ChatListView) {
                listViewIndex = index;
                continue;
            }
            if (child.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                offsetY += child.getHeight() - params.topMargin - params.bottomMargin;
            }
        }

        // Keeps the container directly after the list in child order, so it draws on top of the
        // list.
        int desiredIndex = listViewIndex + 1;
        if (desiredIndex != currentIndex) {
            parent.removeView(container);
            parent.addView(container, desiredIndex);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
        params.topMargin = offsetY;

        dateLabel.setText(message);
        slideIn();
        // hide after a while
        MainThread.removeRunnable(hideTask);
        // Because the pending hide is removed first, only the latest update's 1300 ms countdown
        // survives.
        MainThread.postRunnableDelayed(hideTask, 1300);
    }

    /**
     * Returns early for null or an unchanged timestamp, so repeated calls for the same message do
     * no work.
     */
    public void updateFor(ChatMessageItem message) {
        if (message == null) {
            return;
        }
        long messageTime = message.getServerTime();
        if (messageTime == lastTimestamp) {
            return;
        }
        lastTimestamp = messageTime;

        // Calendar.getInstance uses the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(messageTime));
        // Calendar.MONTH is zero-based: a March time gives 2, stored as 3, so R.string.date_slash
        // receives 3 and the day.
        int month = calendar.get(Calendar.MONTH) + 1; //month
        int day = calendar.get(Calendar.DATE);
        if (month != lastMonth || day != lastDay) {
            dateText = context.getString(R.string.date_slash, month , day);
            lastMonth = month;
            lastDay = day;
        }
        showLabel(dateText);
    }

    /**
     * Hides at once with no animation; a pending hideTask then finds the container GONE and does
     * nothing.
     */
    public void hideNow() {
        if (container != null && container.getVisibility() != View.GONE) {
            container.setVisibility(View.GONE);
        }
    }
}
