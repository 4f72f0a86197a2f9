/*
 * Renders a received personal text row, reusing a cached view holder across recycled list rows.
 * createView inflates or reuses the view, then bindView sets the close icon, the text and its
 * padding, the name labels and the optional action strip. When the message carries content info,
 * bindView also binds the time, common fields, avatar and checkbox. Any exception during binding
 * is caught and reported with the message's scene id and its stored send-box record, so it leaves
 * a partly bound row instead of propagating. The holder field keeps the last bound holder for
 * onDataLoaded.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;

import com.g.elogin.R;
import com.lanvevo.android.cache.SendBoxDbHelper;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.UploadManager;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.MessageLoadType;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import app.message.model.MessageContent.ContentType;
import message.content.ResourceInfo;

public final class PersonalReceiveTextRow extends BaseChatCell implements LinkView.LinkViewListener {
    /**
     * Last holder bound by createView. onDataLoaded reads it, so createView must run first.
     */
    private ChatMessageViewHolder holder;

    public PersonalReceiveTextRow() {
    }

    /**
     * Hides the link preview and clears its address so a recycled row does not keep a preview from
     * an earlier message. It does nothing when the layout has no link view.
     */
    private void hideLinkPreview() {
        if (holder.linkView != null) {
            holder.linkView.setVisibility(View.GONE);
            holder.linkView.setUrl("");
        }
    }

    /**
     * Makes the text view visible through UiUtils.setVisible, which also receives the content
     * view. It then sets the message text with its link handling tied to the current message.
     */
    private void bindText(ChatMessageViewHolder holder, CharSequence text) {
        UiUtils.setVisible(holder.autoLinkTextView, holder.getCurrentView());
        holder.autoLinkTextView.setLinkText(text, message);
    }

    private void bindView(ChatMessageViewHolder holder, View convertView) {
        // The recycled view is released from DownloadManager before anything is rebound for the
        // new message.
        DownloadManager.getInstance().releaseView(convertView);
        hideLinkPreview();
        if (holder.autoLinkTextView != null) {
            holder.autoLinkTextView.setLinkTextColor(SkinManager.getInstance().getTintColor());
        }
        // Audio call types, personal or group, get the audio close icon. Every other type, video
        // included, gets the generic one.
        ContentType contentType = message.getPredefineType();
        int icon;
        if (contentType == ContentType.PERSONAL_AUDIO_NIM || contentType == ContentType.GROUP_AUDIO_NIM) {
            icon = R.drawable.icon_chat_audio_close_w;
        } else {
            icon = R.drawable.icon_chat_close_w;
        }

        if (holder.closeIcon != null) {
            holder.closeIcon.setImageResource(icon);
        }
        bindText(holder, message.getText());
        this.bindNameViews(holder.sizeText, holder.durationText);
        // There is no top padding when the extension is present, and 7dp through dpToPx otherwise.
        if (message.getExt().isPresent()) {
            holder.autoLinkTextView.setPadding(0, 0, 0, 0);
        } else {
            holder.autoLinkTextView.setPadding(0, UiUtils.dpToPx(7), 0, 0);
        }

        // The action strip exists only in some layouts. When it does, it is shown with a badge
        // image (loaded from the resolved resource path, with a mini-app fallback) and the
        // resource type if the message has extra resource info. Otherwise it is set to GONE so it
        // takes no space.
        if (holder.actionLayout != null) {
            ResourceInfo resourceInfo = message.getMessageExtra();

            if (resourceInfo != null) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(resourceInfo.getPath()), holder.badgeImage, UiUtils.getCachedDrawable(R.drawable.icon_default_miniapp));
                holder.subHintText.setText(resourceInfo.getType());
            } else {
                holder.actionLayout.setVisibility(View.GONE);
            }

        }
        bindContent(holder);
    }

    private void bindContent(ChatMessageViewHolder holder) {
        // Time, common fields, avatar and checkbox are bound only when the message has content info.
        // Without it the row stops after the text and action strip.
        if (message.getMessageInfo() == null) {
            return;
        }

        bindTime(holder);
        bindCommon(holder);
        bindImage(holder);
        bindCheckBox(holder);
    }

    @Override
    public View createView(View convertView, ViewGroup viewGroup) {
        // This is view-holder reuse. A null convertView inflates the layout, looks up each child
        // once and stores the holder as the tag. A reused view gives its holder back from the tag,
        // so that tag must have come from this layout.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_chat_receive_personal_text, viewGroup, false);
            holder.autoLinkTextView = (AutoLinkTextView) convertView.findViewById(R.id.text);
            holder.avatarImage = (CustomRoundImage) convertView.findViewById(R.id.avatar);
            holder.topDivider = convertView.findViewById(R.id.divider);
            holder.setCurrentView(convertView.findViewById(R.id.content));
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size);
            holder.durationText = (TextView) convertView.findViewById(R.id.duration);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectButton);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.actionLayout);
            holder.badgeImage = (RoundedImageView) convertView.findViewById(R.id.badgeImage);
            holder.subHintText = (TextView) convertView.findViewById(R.id.subHintText);
            holder.closeIcon = (ImageView) convertView.findViewById(R.id.close_icon);
            this.adjustTextSize(holder.autoLinkTextView);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        // Binding and row tagging share one try block, so a failure in bindView also skips tagging
        // the content and text views.
        try {
            bindView(holder, convertView);
            this.setRowTag(holder.getCurrentView());
            this.setRowTag(holder.autoLinkTextView);
        } catch (Exception e) {
            e.printStackTrace();
            // The report carries the scene id, the send-box record found by that id and the stack
            // trace, so a failing message can be traced to its stored data.
            UploadManager.getInstance().reportException("PersonalReceiveTextChatRow setValues:" + "\nUuid:" + message.getSceneId()
                    + "\nDB DATA:" + SendBoxDbHelper.getInstance().findByUuid(message.getSceneId()) + "\nException:"
                    + ParseUtils.getStackTraceString(e));
        }

        return convertView;
    }

    @Override
    public void onDataLoaded() {
        // Once data has loaded, this swaps the plain text for the rendered preview, but only for
        // non-empty text and when the text view exists.
        if(!StringUtils.isEmpty(message.getText())) {
            if (holder.autoLinkTextView != null) {
                holder.autoLinkTextView.setLinkText(message.renderPreview(false).getEditableText(), message);
            }
        }
    }

    @Override
    public void bindExtra(final ChatMessageViewHolder holder) {
        ContentType contentType = message.getPredefineType();

        // Image messages keep their background. For other types, a highlighted message gets the
        // selected bubble and any other gets the send-button drawable.
        if (contentType != ContentType.IMAGE) {
            if (message.isHighlighted()) {
                holder.getCurrentView().setBackgroundDrawable(SkinManager.getInstance().getSelectedBubbleDrawable());
            } else {
                holder.getCurrentView().setBackgroundDrawable(SkinManager.getInstance().getSendButtonDrawable());
            }

        }
    }

    @Override
    public void bindCheckBox(final ChatMessageViewHolder holder) {
        super.bindCheckBox(holder);
        // This runs after the base checkbox binding. The right margin is set only when the content
        // view sits in a RelativeLayout: 12dp in the MORE_MESSAGES style and 40dp otherwise.
        // setLayoutParams then applies the changed margin.
        if (holder.getCurrentView().getLayoutParams() instanceof RelativeLayout.LayoutParams) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getCurrentView().getLayoutParams();

            if (message.getMessageStyle() == MessageLoadType.MORE_MESSAGES) {
                layoutParams.rightMargin = UiUtils.dpToPx(12);
            } else {
                layoutParams.rightMargin = UiUtils.dpToPx(40);
            }

            holder.getCurrentView().setLayoutParams(layoutParams);
        }
    }

    protected void bindImage(final ChatMessageViewHolder holder) {
        // The avatar is skipped for timed-out messages. Otherwise it loads the small-size form of
        // the remote URL, keeping its extension, with the topic as the name.
        if (holder.avatarImage != null && !message.isTimeout()) {
            holder.avatarImage.setUrlAndName(ImageUrls.toSmallUrlKeepExt(message.getRemoteUrl()), message.getTopic());
        }
    }

    @Override
    public CellType getType() {
        // Only PERSONAL_AUDIO_NIM maps to the audio cell type. Any other content type,
        // GROUP_AUDIO_NIM included, maps to the video one.
        return (message.getPredefineType() == ContentType.PERSONAL_AUDIO_NIM) ? CellType.RECEiVE_PERSONAL_AUDIO_NIM
                : CellType.RECEiVE_PERSONAL_VIDEO_NIM;
    }

    @Override
    public void onNoData() {

    }
}
