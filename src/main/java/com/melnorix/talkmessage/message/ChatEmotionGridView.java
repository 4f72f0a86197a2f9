/*
 * Grid view that adds nothing to ItemPreviewGridView and offers only the constructor used when
 * inflating from XML.
 */
package com.melnorix.talkmessage.message;

import android.content.Context;
import android.util.AttributeSet;

import com.melnorix.talkmessage.components.popmenu.ItemPreviewGridView;

public class ChatEmotionGridView extends ItemPreviewGridView {

    public ChatEmotionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
