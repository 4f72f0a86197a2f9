/*
 * Picks the delivery-status drawable for a message bubble and decides whether a failure shows in
 * the main status view or in a separate retry view. The status is checked first. UNKNOWN hides the
 * main view and stops there. Every other status first shows imageView and hides retryView, then
 * sets one drawable. Because of this reset, repeated calls on reused views do not leave an earlier
 * state behind.
 */
package com.melnorix.talkmessage.utils;

import android.view.View;
import android.widget.ImageView;

import com.melnorix.talkmessage.R;

import app.model.message.MessageModel.Status;
import app.message.model.MessageContent.ContentType;

public class MessageStatusIcons2 {

    /**
     * imageView shows the status icon. retryView is a separate slot used only for FAILED when
     * useRetryView is true. A null imageView does nothing.
     */
    public static void setStatusIcon(Status status, ContentType contentType, ImageView imageView, ImageView retryView, boolean useRetryView, boolean hasSecondaryText) {
        if (imageView != null) {
            // UNKNOWN keeps the icon's space and returns before retryView is touched, so a retry
            // view left visible by an earlier FAILED call stays visible.
            if (status == Status.UNKNOWN) {
                UiUtils.setInvisible(imageView);
                return;
            }
            // Undoes the FAILED layout that an earlier call on the same views may have left, where
            // imageView is GONE and retryView is VISIBLE.
            imageView.setVisibility(View.VISIBLE);
            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }
            switch (status) {
                // In each status, all three content-type branches set the same drawable, so
                // contentType and hasSecondaryText do not change the result.
                case SERVER_RECEIVED:
                    if ((contentType == ContentType.IMAGE || contentType == ContentType.GIF) && !hasSecondaryText) {
                        imageView.setImageResource(R.drawable.status_sent);
                    } else if (contentType == ContentType.LOCATION || contentType == ContentType.VIDEO || contentType == ContentType.STICKER || contentType == ContentType.PREDEFINED) {
                        imageView.setImageResource(R.drawable.status_sent);
                    } else {
                        imageView.setImageResource(R.drawable.status_sent);
                    }
                    return;
                case READ:
                    if ((contentType == ContentType.IMAGE || contentType == ContentType.GIF) && !hasSecondaryText) {
                        imageView.setImageResource(R.drawable.status_read);
                    } else if (contentType == ContentType.LOCATION || contentType == ContentType.VIDEO || contentType == ContentType.STICKER || contentType == ContentType.PREDEFINED) {
                        imageView.setImageResource(R.drawable.status_read);
                    } else {
                        imageView.setImageResource(R.drawable.status_read);
                    }
                    return;
                case FAILED:
                    // With useRetryView set and a second view present, the failure icon moves to
                    // retryView and imageView is removed from the layout.
                    if (retryView == null || !useRetryView) {
                        imageView.setImageResource(R.drawable.sending_fail_new);
                    } else {
                        retryView.setVisibility(View.VISIBLE);
                        retryView.setImageResource(R.drawable.sending_fail_new);
                        imageView.setVisibility(View.GONE);
                    }
                    return;
                // Any status other than UNKNOWN, SERVER_RECEIVED, READ and FAILED ends here with
                // status_white.
                default:
                    if ((contentType == ContentType.IMAGE || contentType == ContentType.GIF) && !hasSecondaryText) {
                        imageView.setImageResource(R.drawable.status_white);
                    } else if (contentType == ContentType.LOCATION || contentType == ContentType.VIDEO || contentType == ContentType.STICKER || contentType == ContentType.PREDEFINED) {
                        imageView.setImageResource(R.drawable.status_white);
                    } else {
                        imageView.setImageResource(R.drawable.status_white);
                    }
                    return;
            }
        }
    }
}
