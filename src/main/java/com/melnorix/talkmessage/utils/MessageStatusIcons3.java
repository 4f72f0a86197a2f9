/*
 * Chooses the delivery-status icon for a message bubble. applyStatusIcon maps the status to a
 * drawable family (read, delivered, single, sending), then uses content type and useWhite to pick
 * one of two drawables in that family. setStatusIcon is the short form with no content type or
 * retry view. An optional retry view is hidden first and is shown again only for failed messages.
 */
package com.melnorix.talkmessage.utils;

import android.view.View;
import android.widget.ImageView;

import app.message.model.MessageContent;
import app.model.message.MessageModel;
import com.melnorix.talkmessage.R;

public class MessageStatusIcons3 {

    public static void setStatusIcon(MessageModel.Status status, ImageView statusIcon) {
        // With a null content type every branch reaches its final else, so the ic_ drawables are
        // used and no retry view is involved.
        applyStatusIcon(status, null, statusIcon, null, false, false);
    }

    public static void applyStatusIcon(MessageModel.Status status,
                                       MessageContent.ContentType contentType,
                                       ImageView statusIcon,
                                       ImageView retryIcon,
                                       boolean showSendingIcon,
                                       boolean useWhite) {
        // A null statusIcon makes the whole call do nothing, including for the retry view.
        if (statusIcon == null) {
            return;
        }

        // UNKNOWN hides the icon through UiUtils and returns before the retry view is touched, so
        // that view keeps its earlier visibility.
        if (status == MessageModel.Status.UNKNOWN) {
            UiUtils.setInvisible(statusIcon);
            return;
        }

        // Both views are reset before the switch, which clears state from an earlier call. Only
        // FAILED can show the retry view again.
        statusIcon.setVisibility(View.VISIBLE);
        if (retryIcon != null) {
            retryIcon.setVisibility(View.GONE);
        }

        switch (status) {
            case READ:
                // Image and GIF use the plain drawable unless useWhite is set, and location,
                // video, sticker and predefined content always use it. Every other type, including
                // null, uses the ic_ variant. The same rule repeats for delivered and single.
                if ((contentType == MessageContent.ContentType.IMAGE
                        || contentType == MessageContent.ContentType.GIF)
                        && !useWhite) {
                    statusIcon.setImageResource(R.drawable.message_status_read);
                } else if (contentType == MessageContent.ContentType.LOCATION
                        || contentType == MessageContent.ContentType.VIDEO
                        || contentType == MessageContent.ContentType.STICKER
                        || contentType == MessageContent.ContentType.PREDEFINED) {
                    statusIcon.setImageResource(R.drawable.message_status_read);
                } else {
                    statusIcon.setImageResource(R.drawable.ic_message_status_read);
                }
                break;
            case SERVER_RECEIVED:
                if ((contentType == MessageContent.ContentType.IMAGE
                        || contentType == MessageContent.ContentType.GIF)
                        && !useWhite) {
                    statusIcon.setImageResource(R.drawable.message_status_delivered);
                } else if (contentType == MessageContent.ContentType.LOCATION
                        || contentType == MessageContent.ContentType.VIDEO
                        || contentType == MessageContent.ContentType.STICKER
                        || contentType == MessageContent.ContentType.PREDEFINED) {
                    statusIcon.setImageResource(R.drawable.message_status_delivered);
                } else {
                    statusIcon.setImageResource(R.drawable.ic_message_status_delivered);
                }
                break;
            case FAILED:
                // With a retry view and showSendingIcon set, the sending drawable moves to the
                // retry view and the status icon is removed from layout. Otherwise the status icon
                // itself shows it, whatever the content type.
                if (retryIcon != null && showSendingIcon) {
                    retryIcon.setVisibility(View.VISIBLE);
                    retryIcon.setImageResource(R.drawable.message_status_sending);
                    statusIcon.setVisibility(View.GONE);
                } else {
                    statusIcon.setImageResource(R.drawable.message_status_sending);
                }
                break;
            // Every status that has no case of its own gets the single drawables; UNKNOWN never
            // reaches here because it returned above.
            default:
                if ((contentType == MessageContent.ContentType.IMAGE
                        || contentType == MessageContent.ContentType.GIF)
                        && !useWhite) {
                    statusIcon.setImageResource(R.drawable.message_status_single);
                } else if (contentType == MessageContent.ContentType.LOCATION
                        || contentType == MessageContent.ContentType.VIDEO
                        || contentType == MessageContent.ContentType.STICKER
                        || contentType == MessageContent.ContentType.PREDEFINED) {
                    statusIcon.setImageResource(R.drawable.message_status_single);
                } else {
                    statusIcon.setImageResource(R.drawable.ic_message_status_single);
                }
                break;
        }
    }
}
