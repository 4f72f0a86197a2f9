/*
 * LinearLayoutManager that runs the normal child layout but catches IndexOutOfBoundsException from
 * it and only prints the stack trace, so a layout pass that hits that exception ends without
 * crashing.
 */
package com.melnorix.talkmessage.chat.bottombar.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that swallows IndexOutOfBoundsException thrown while laying out children.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager
{
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * When the exception is caught, the pass stops where it failed, and the children may stay
     * partly laid out until the next layout.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        try
        {
            super.onLayoutChildren(recycler, state);
        }
        catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }
}
