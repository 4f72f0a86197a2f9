/*
 * Shows a message's delivery status in a chat bubble icon, choosing the drawable by status and,
 * for some statuses, by content type. A failed status can be shown in a separate caution view
 * instead. setStatusIcon is the short form with no content type, no caution view and no
 * temporary-message flag.
 */
package com.melnorix.talkmessage.utils;

import android.view.View;
import android.widget.ImageView;

import app.model.message.MessageModel;
import app.message.model.MessageContent;

import com.melnorix.talkmessage.R;

public class MessageStatusIcons {

    /**
     * With a null content type every branch takes its final else drawable, and FAILED always goes
     * to the status view.
     */
    public static void setStatusIcon(MessageModel.Status status, ImageView ivStatusIcon) {
        applyStatusIcon(status, null, ivStatusIcon, null, false,false);
    }

    public static void applyStatusIcon(MessageModel.Status status, MessageContent.ContentType contentType, ImageView ivStatusIcon, ImageView ivCaution, boolean addCaution,boolean tmpMessage) {
        // Without a status view nothing changes, not even the caution view.
        if (ivStatusIcon == null) {
            return;
        }
        // UNKNOWN only hides the status icon; the caution view keeps its current visibility.
        if (status == MessageModel.Status.UNKNOWN) {
            UiUtils.setInvisible(ivStatusIcon);
            return;
        }
        // Restores the status icon and hides the caution view first, so a view that showed a
        // failure before does not keep that state.
        ivStatusIcon.setVisibility(View.VISIBLE);
        if (ivCaution != null) {
            ivCaution.setVisibility(View.GONE);
        }
        switch (status) {
            // All three branches set the same sent drawable, so content type has no effect for
            // this status.
            case SERVER_RECEIVED:
                if ((contentType == MessageContent.ContentType.IMAGE || contentType == MessageContent.ContentType.GIF) && !tmpMessage) {
                    ivStatusIcon.setImageResource(R.drawable.ic_chat_status_sent_white);
                } else if (contentType == MessageContent.ContentType.LOCATION ||contentType == MessageContent.ContentType.VIDEO
                        ||contentType == MessageContent.ContentType.STICKER||contentType == MessageContent.ContentType.PREDEFINED) {
                    ivStatusIcon.setImageResource(R.drawable.ic_chat_status_sent_white);
                } else {
                    ivStatusIcon.setImageResource(R.drawable.ic_chat_status_sent_white);
                }
                break;
            // Non-temporary images and GIFs, and location, video, sticker and predefined messages,
            // get the normal read check. Other types, null, and temporary images or GIFs get the
            // white read icon.
            case READ:
                if ((contentType == MessageContent.ContentType.IMAGE || contentType == MessageContent.ContentType.GIF) && !tmpMessage) {
                    ivStatusIcon.setImageResource(R.drawable.message_read_check_normal);
                } else if (contentType == MessageContent.ContentType.LOCATION ||contentType == MessageContent.ContentType.VIDEO
                        ||contentType == MessageContent.ContentType.STICKER||contentType == MessageContent.ContentType.PREDEFINED) {
                    ivStatusIcon.setImageResource(R.drawable.message_read_check_normal);
                } else {
                    ivStatusIcon.setImageResource(R.drawable.ic_chat_status_read_white);
                }
                break;
            case FAILED:
                // The caution view replaces the status icon only when it exists and addCaution is
                // set. Otherwise the failure icon goes into the status view.
                if (ivCaution != null && addCaution) {
                    ivCaution.setVisibility(View.VISIBLE);
                    ivCaution.setImageResource(R.drawable.ic_message_send_failed);
                    ivStatusIcon.setVisibility(View.GONE);
                } else {
                    ivStatusIcon.setImageResource(R.drawable.ic_message_send_failed);
                }
                break;
            // Covers every status not handled above except UNKNOWN, which returned early. All
            // three branches show the same send arrow.
            default:
                if ((contentType == MessageContent.ContentType.IMAGE || contentType == MessageContent.ContentType.GIF) && !tmpMessage) {
                    ivStatusIcon.setImageResource(R.drawable.ic_arrow_send_white_24dp);
                } else if (contentType == MessageContent.ContentType.LOCATION ||contentType == MessageContent.ContentType.VIDEO
                        ||contentType == MessageContent.ContentType.STICKER||contentType == MessageContent.ContentType.PREDEFINED) {
                    ivStatusIcon.setImageResource(R.drawable.ic_arrow_send_white_24dp);
                } else {
                    ivStatusIcon.setImageResource(R.drawable.ic_arrow_send_white_24dp);
                }
                break;
        }
    }
}
