/*
 * Draws a divider after each visible child of a linear RecyclerView and reserves room for it. The
 * constructor settles the drawable and its intrinsic size, then checks the orientation.
 * getItemOffsets adds inset plus divider thickness to the right or bottom edge of every item.
 * onDraw paints the drawable into that gap, picking drawHorizontal or drawVertical by the same
 * orientation.
 */
package com.melnorix.talkmessage.chat.bottombar.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;
    private int orientation;
    private int leftInset = 0;
    private int rightInset = 0;
    private int topInset = 0;
    private int bottomInset = 0;

    public DividerItemDecoration(Drawable divider, int dividerColor, int orientation) {
        initDivider(divider, dividerColor);
        setOrientation(orientation);
    }

    /**
     * Falls back to a ColorDrawable of dividerColor when no drawable is given. A ColorDrawable
     * reports -1 for intrinsic width and height, so in that case the thickness only becomes real
     * once setDividerWidth is called; that method changes the width only, and the height keeps the
     * intrinsic value.
     */
    private void initDivider(Drawable divider, int dividerColor) {
        this.divider = divider;
        if (divider == null) {
            this.divider = new ColorDrawable(dividerColor);
        }

        dividerWidth = this.divider.getIntrinsicWidth();
        dividerHeight = this.divider.getIntrinsicHeight();
    }

    /**
     * Accepts only the two LinearLayoutManager constants; any other value throws, which aborts
     * construction.
     */
    private void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * Replaces the intrinsic width. It feeds both the offset reserved in getItemOffsets and the
     * drawn width in drawHorizontal, and takes effect at the next layout and draw.
     */
    public void setDividerWidth(int width) {
        this.dividerWidth = width;
    }

    /**
     * Draws a vertical bar to the right of each child, spanning the parent's height minus padding
     * and the top and bottom insets. Example: a child whose right edge is 100 with rightMargin 4,
     * leftInset 0 and dividerWidth 2 gets a bar from x 104 to 106.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop() + topInset;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - bottomInset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin + leftInset;
            final int right = left + dividerWidth;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Mirror of drawHorizontal: draws a horizontal bar below each child, across the parent's width
     * minus padding and the left and right insets, starting topInset below the child's bottom
     * margin.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + leftInset;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightInset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin + topInset;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Reserves space only after each item, on the right or bottom edge, and does so for the last
     * item too, so the final item also gets a trailing gap. The inset fields stay 0 in this class,
     * so the gap equals the divider thickness; a 2 px width gives a 2 px right offset.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, leftInset + dividerWidth + rightInset, 0);
        } else {
            outRect.set(0, 0, 0, topInset + dividerHeight + bottomInset);
        }
    }

    /**
     * Drawing in onDraw puts the divider beneath the children, inside the gap made by
     * getItemOffsets.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}
