/*
 * Horizontal LinearLayout holding one ImageView that starts with the edit_empty drawable.
 * setDefaultImage and setEmptyImage switch it between edit_picture_icon and edit_empty.
 */
package com.melnorix.talkmessage.chat.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnorix.talkmessage.R;

public class EditPictureView extends LinearLayout {
    private final Context context;
    private ImageView imageView;

    public EditPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        // These params hold only until a parent adds the view with its own layout params, as XML
        // inflation does.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initViews();
    }

    private void initViews() {
        imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        // Runs inside the constructor after imageView is assigned, so a new view shows the empty
        // image before either setter is called.
        setEmptyImage();
    }

    public void setDefaultImage() {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.edit_picture_icon);
        }
    }

    public void setEmptyImage() {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.edit_empty);
        }
    }
}
