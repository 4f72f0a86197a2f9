package com.melnorix.talkmessage.components.multiselectalbum;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The album's photo grid.
 */
public class TwoWayGridView extends TwoWayAbsListView {

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
