/*
 * Horizontal segmented tab bar built from an array of labels. setData stores the labels and adds
 * one TextView per label, separated by 1dp dividers, with rounded corners only at the outer ends.
 * The first tab starts selected. A click is matched back to its label by text and reported to the
 * listener as a 1-based index, while the other tabs are deselected.
 */
package com.melnorix.talkmessage.chat.forward;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.SelectorDrawables;

import java.util.ArrayList;
import java.util.List;

public class ForwardTab extends LinearLayout implements View.OnClickListener {

    public interface OnTabSelectedListener {

        public void onTabSelected(int which);

    }


    private Context context;
    private OnTabSelectedListener listener;
    /**
     * Empty by default, so onClick's loop does nothing before setData.
     */
    private String[] tabs = new String[0];
    /**
     * Runs parallel to tabs: index i in both refers to the same label, which onClick relies on
     * when deselecting.
     */
    private List<View> tabViews = new ArrayList<View>();

    public ForwardTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void addDivider() {
        View divider = new View(context);
        LayoutParams params = new LayoutParams(
                UiUtils.dpToPx(1), LayoutParams.MATCH_PARENT);
        divider.setBackgroundColor(getResources().getColor(R.color.forward_tab_divider_color));
        divider.setLayoutParams(params);
        addView(divider);
    }

    /**
     * Selected and default shapes share one radiusArray of four x/y pairs. GradientDrawable reads
     * them as top-left, top-right, bottom-right, bottom-left. A first tab rounds only its left
     * corners, a last tab only its right, and a lone tab all four.
     */
    private void addTab(String tabText, boolean begin, boolean end, boolean divider) {
        int selectColor = getResources().getColor(R.color.theme_color);
        int defaultColor = getResources().getColor(R.color.forward_tab_divider_color);
        TextView tab = new TextView(getContext());
        tab.setText(tabText);
        tab.setTextColor(SelectorDrawables.buildSelectedColors(selectColor, defaultColor));
        LayoutParams params = new LayoutParams(
                UiUtils.dpToPx(74), UiUtils.dpToPx(30));

        params.topMargin = UiUtils.dpToPx(1);
        params.bottomMargin = UiUtils.dpToPx(1);
        tab.setLayoutParams(params);
        tab.setGravity(Gravity.CENTER);
        addView(tab);
        // Added right after this tab, so the divider sits between it and the next tab.
        if (divider) {
            addDivider();
        }
        float radius = UiUtils.dpToPx(5);
        float[] radiusArray = {
                0, 0, 0, 0, 0, 0, 0, 0
        };
        GradientDrawable selectDrawable = new GradientDrawable();
        // The tab keeps this same params object, so outer margins set after setLayoutParams still
        // apply at layout.
        if (begin && end) {
            params.leftMargin = UiUtils.dpToPx(1);
            params.rightMargin = UiUtils.dpToPx(1);
            radiusArray = new float[]{
                    radius, radius, radius, radius,
                    radius, radius, radius, radius,
            };
        } else if (begin) {
            params.leftMargin = UiUtils.dpToPx(1);
            radiusArray = new float[]{
                    radius, radius, 0, 0,
                    0, 0, radius, radius,
            };
        } else if (end) {
            params.rightMargin = UiUtils.dpToPx(1);
            radiusArray = new float[]{
                    0, 0, radius, radius,
                    radius, radius, 0, 0,
            };
        }

        selectDrawable.setCornerRadii(radiusArray);
        selectDrawable.setColor(getResources().getColor(R.color.theme_color));
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setCornerRadii(radiusArray);
        defaultDrawable.setColor(getResources().getColor(R.color.forward_tab_divider_color));
        // Background switches between the theme-colored and divider-colored shapes by selected
        // state, as the text color does through buildSelectedColors.
        tab.setBackgroundDrawable(SelectorDrawables.createStateDrawable(defaultDrawable, selectDrawable));
        tab.setOnClickListener(this);
        tab.setSelected(false);
        tabViews.add(tab);
    }

    /**
     * Example with three labels: tab, divider, tab, divider, tab; only the last gets no divider.
     * No existing views are removed here, so each call appends another set.
     */
    private void buildTabs() {
        setBackgroundResource(R.drawable.public_shape_round_rectangle_blue);
        for (int i = 0; i < tabs.length; i++) {
            boolean begin = (i == 0);
            boolean end = (i == tabs.length - 1);
            if (end || tabs.length == 1) {
                addTab(tabs[i], begin, end, false);
            } else {
                addTab(tabs[i], begin, end, true);
            }
        }
        if (tabViews.size() > 0) {
            tabViews.get(0).setSelected(true);
        }
    }


    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            if (listener != null) {
                String tabText = ((TextView) view).getText().toString();
                for (int i = 0; i < tabs.length; i++) {
                    if (StringUtils.equalsIgnoreCase(tabText, tabs[i])) {
                        listener.onTabSelected(i + 1);
                        view.setSelected(true);
                    } else {
                        tabViews.get(i).setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * The constructor builds no tabs, so nothing shows until this is called.
     */
    public void setData(String[] tabs) {
        this.tabs = tabs;
        buildTabs();
    }
}
