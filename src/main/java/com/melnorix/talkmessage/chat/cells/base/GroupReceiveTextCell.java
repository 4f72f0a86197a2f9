/*
 * Builds and binds the list row for a text message received in a group chat. createView inflates
 * the layout once per view and caches a ChatMessageViewHolder in the view tag. bindContent then
 * fills the text, sender name, optional action strip and link preview, and hands time, avatar and
 * shared state to the base class. The cell registers itself as the link view listener, and
 * onDataLoaded re-renders the text into the holder from the latest createView. A static weak map
 * records the message last bound to each text view, so the delayed quote reset can tell when a row
 * has been recycled.
 */
package com.melnorix.talkmessage.chat.cells.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.MessageLoadType;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.Map;
import java.util.WeakHashMap;

import app.cache.MainThread;
import app.util.collect.StringUtils;
import message.content.ResourceInfo;
import app.message.model.MessageContent;
import app.util2.UrlUtils;

public final class GroupReceiveTextCell extends GroupReceiveBaseCell implements LinkView.LinkViewListener {
    /**
     * Holder from the most recent createView call, set whether the view was freshly inflated or
     * reused; onDataLoaded reads it.
     */
    private ChatMessageViewHolder holder;

    /** Message most recently bound to each text view, so delayed work can tell a recycled row. */
    private static final Map<View, Object> BOUND_MESSAGES = new WeakHashMap<>();

    /**
     * An empty text falls back to the caption, which is written back into the message; when both
     * are empty the view gets an empty string. Example: text "" and caption "photo" leave the
     * message with text "photo", which is then rendered through renderPreview.
     */
    private void bindContent(ChatMessageViewHolder holder2) {
        // Recorded before any delayed work is posted, so the check inside the runnable compares
        // against this bind's message.
        BOUND_MESSAGES.put(holder2.linkTextView, this.message);
        if (holder2.messageText != null) {
            bindNameText(holder2);
        }
        if (StringUtils.isEmpty(this.message.getText())) {
            this.message.setText(this.message.getCaption());
            if (StringUtils.isEmpty(this.message.getText())) {
                holder2.linkTextView.setLinkText("", this.message);
            } else {
                holder2.linkTextView.setLinkText(this.message.renderPreview(false).getEditableText(), this.message);
            }
        } else {
            holder2.linkTextView.setLinkText(this.message.renderPreview(false).getEditableText(), this.message);
        }
        bindNameViews(holder2.sizeText, holder2.durationText);
        holder2.linkTextView.setLinkTextColor(SkinManager.getInstance().getTintColor());
        // Known predefined types lose any click listener left from an earlier bind. For UNKNOWN
        // types a non-empty caption replaces the text and is rendered again, even when the text
        // was already set.
        if (this.message.getPredefineType() != MessageContent.ContentType.UNKNOWN) {
            holder2.linkTextView.setOnClickListener(null);
        } else if (!StringUtils.isEmpty(this.message.getCaption())) {
            this.message.setText(this.message.getCaption());
            holder2.linkTextView.setLinkText(this.message.renderPreview(false).getEditableText(), this.message);
        }
        // The original flag is cleared at once, so the quoted rendering appears only on the first
        // bind of this message, and a later rebind while scrolling does not start it again.
        if (this.message.isOriginal()) {
            this.message.setOriginal(false, null);
            if (!StringUtils.isEmpty(this.message.getTag())) {
                holder2.linkTextView.setLinkTextWithQuote(this.message.renderPreview(false).getEditableText(), this.message);
                // Back to the plain text after three seconds
                MainThread.postRunnableDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // If the text view now holds another message because the row was recycled,
                        // the revert is skipped so it does not overwrite that row.
                        if (BOUND_MESSAGES.get(holder2.linkTextView) != GroupReceiveTextCell.this.message) {
                            return;
                        }
                        holder2.linkTextView.setLinkText(GroupReceiveTextCell.this.message.renderPreview(false).getEditableText(), GroupReceiveTextCell.this.message);
                    }
                }, 3000L);
            }
        }
        // Only layouts that contain the action strip use it. The strip shows when the message
        // carries extra resource info, with its image loaded from the resolved path or the
        // not-found drawable; otherwise it is hidden, so a recycled row drops the old content.
        if (holder2.actionLayout != null) {
            ResourceInfo info = this.message.getMessageExtra();
            if (info != null) {
                holder2.actionLayout.setVisibility(View.VISIBLE);
                ImageLoader.create(this.context).loadWithFallback(UrlUtils.resolveUrl(info.getPath()), holder2.badgeImage, UiUtils.getCachedDrawable(R.drawable.link_default_not_found));
                holder2.subHintText.setText(info.getType());
            } else {
                holder2.actionLayout.setVisibility(View.GONE);
            }
        }
        // Registers this cell as the LinkViewListener for this row's preview container.
        LinkPreviewManager.getInstance().bindLinkView(this.context, this.message, holder2, (ViewGroup) holder2.getCurrentView(), this);
        bindTime(holder2);
        bindAvatar(holder2);
        bindCommonState(holder2);
    }

    @Override
    public View createView(View view, ViewGroup viewGroup) {
        // A null view means a fresh inflate. Otherwise the holder saved in the tag is reused, so
        // the id lookups happen only once per view.
        if (view == null) {
            this.holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.group_text_receive_cell, null);
            this.holder.linkTextView = (AutoLinkTextView) view.findViewById(R.id.link_text);
            this.holder.avatarImage = (CustomRoundImage) view.findViewById(R.id.avator_image);
            this.holder.rootLayout = (RelativeLayout) view.findViewById(R.id.text_rl);
            this.holder.setCurrentView(view.findViewById(R.id.sender_container));
            this.holder.messageText = (TextView) view.findViewById(R.id.message_text);
            this.holder.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            this.holder.nameText = (TextView) view.findViewById(R.id.name_text);
            this.holder.avatarIcon = (ImageView) view.findViewById(R.id.avatar_icon);
            this.holder.linkTitleText = (TextView) view.findViewById(R.id.link_title_text);
            this.holder.sizeText = (TextView) view.findViewById(R.id.size_text);
            this.holder.durationText = (TextView) view.findViewById(R.id.duration_text);
            this.holder.selectBox = (CheckBox) view.findViewById(R.id.check_select_message);
            this.holder.actionLayout = (LinearLayout) view.findViewById(R.id.layout_go_link);
            this.holder.badgeImage = (RoundedImageView) view.findViewById(R.id.badge_image);
            this.holder.subHintText = (TextView) view.findViewById(R.id.sub_message_text);
            // Text size is adjusted only when the view is inflated, not on each rebind.
            adjustTextSize(this.holder.linkTextView);
            view.setTag(this.holder);
        } else {
            this.holder = (ChatMessageViewHolder) view.getTag();
        }
        bindContent(this.holder);
        setRowTag(this.holder.getCurrentView());
        return view;
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.GROUP_RECEIVE_NORMAL;
    }

    @Override
    public void onNoData() {
    }

    /**
     * Re-renders the text into the latest holder when the message has text. It does nothing for
     * empty text or for a holder without a text view.
     */
    @Override
    public void onDataLoaded() {
        if (!StringUtils.isEmpty(this.message.getText())) {
            AutoLinkTextView autoLinkTextView = this.holder.linkTextView;
            if (autoLinkTextView != null) {
                autoLinkTextView.setLinkText(this.message.renderPreview(false).getEditableText(), this.message);
            }
        }
    }

    /**
     * Enabled messages show the sender name and avatar with no extra padding. Otherwise both are
     * hidden, and the text gets a 7 dp top padding unless the message has ext data. Example: a
     * disabled message without ext gets dpToPx(7.0f) pixels above its text.
     */
    @Override
    protected void bindCommon(ChatMessageViewHolder viewHolder) {
        super.bindCommon(viewHolder);
        if (this.message.isEnabled()) {
            UiUtils.setVisible(viewHolder.messageText, viewHolder.avatarImage);
            viewHolder.linkTextView.setPadding(0, 0, 0, 0);
        } else {
            UiUtils.setGone(viewHolder.messageText, viewHolder.avatarImage);
            if (this.message.getExt().isPresent()) {
                viewHolder.linkTextView.setPadding(0, 0, 0, 0);
            } else {
                viewHolder.linkTextView.setPadding(0, UiUtils.dpToPx(7.0f), 0, 0);
            }
        }
    }

    /**
     * The bubble's right margin is 0 dp for MORE_MESSAGES style and 30 dp for every other style.
     * The params object is set back so the change takes effect.
     */
    @Override
    public void bindCheckBox(ChatMessageViewHolder viewHolder) {
        super.bindCheckBox(viewHolder);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.rootLayout.getLayoutParams();
        if (this.message.getMessageStyle() == MessageLoadType.MORE_MESSAGES) {
            params.rightMargin = UiUtils.dpToPx(0.0f);
        } else {
            params.rightMargin = UiUtils.dpToPx(30.0f);
        }
        viewHolder.rootLayout.setLayoutParams(params);
    }
}
