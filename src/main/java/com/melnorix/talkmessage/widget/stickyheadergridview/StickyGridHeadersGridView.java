package com.melnorix.talkmessage.widget.stickyheadergridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of the chat file and media screens. Its adapter is a HeaderGridAdapter; the items are
 * shown in adapter order, so item positions are the adapter's own.
 */
public class StickyGridHeadersGridView extends GridView {

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
