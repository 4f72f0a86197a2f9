/*
 * Binds an outgoing text message row. createView inflates or reuses a view with a
 * ChatMessageViewHolder, then bindContent renders the linked text, applies link styling and wires
 * link previews, status and an optional action badge. The preview manager gets this cell as its
 * listener, and onDataLoaded re-renders the text through the holder kept from the last createView.
 * A message flagged as original is rendered once more and then, three seconds later, again, but
 * only if the text view still shows that message.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.util.collect.StringUtils;
import message.content.ResourceInfo;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public final class OutgoingTextCell extends MessageStatusCell implements LinkView.LinkViewListener {
    /**
     * Holder of the view most recently bound by createView; onDataLoaded reads it, so createView
     * must have run before preview data arrives.
     */
    private ChatMessageViewHolder holder;

    private void bindContent(final ChatMessageViewHolder viewHolder) {
        viewHolder.linkTextView.setTag(R.id.content_text, this.message);
        viewHolder.linkTextView.setLinkText(this.message.renderPreview(false).getEditableText(), this.message);
        // The flag is cleared at once, so the delayed refresh is scheduled only on the first bind
        // of that message, not on every rebind of a recycled row.
        if (this.message.isOriginal()) {
            this.message.setOriginal(false, null);
            if (!StringUtils.isEmpty(this.message.getTag())) {
                viewHolder.linkTextView.setLinkText(this.message.renderPreview(false).getEditableText(), this.message);
                // Restore the normal link text after three seconds.
                MainThread.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be rebound to another message during the delay. The tag set
                        // at the top of bindContent identifies the current message, and on a
                        // mismatch the runnable does nothing.
                        if (viewHolder.linkTextView.getTag(R.id.content_text) != OutgoingTextCell.this.message) {
                            return;
                        }
                        viewHolder.linkTextView.setLinkText(OutgoingTextCell.this.message.renderPreview(false).getEditableText(), OutgoingTextCell.this.message);
                    }
                }, 3000);
            }
        }
        setRowTag(viewHolder.linkTextView);
        applyLinkStyle(viewHolder);
        LinkPreviewManager.getInstance().bindLinkView(this.context, this.message, viewHolder, (ViewGroup) viewHolder.getCurrentView(), this);
        bindCell(viewHolder);
        bindNameViews(viewHolder.sizeText, viewHolder.durationText);
        // When ext is present the text sits flush at the top; otherwise it gets a 7 dp top
        // padding, converted to pixels.
        if (this.message.getExt().isPresent()) {
            viewHolder.linkTextView.setPadding(0, 0, 0, 0);
        } else {
            viewHolder.linkTextView.setPadding(0, UiUtils.dpToPx(7.0f), 0, 0);
        }
        // findViewById yields null when the layout has no such view, and then the badge block is
        // skipped. Otherwise the block is shown only when the message carries resource info.
        if (viewHolder.actionLayout != null) {
            ResourceInfo resourceInfo = message.getMessageExtra();
            if (resourceInfo != null) {
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                // The badge loads from the resolved resource path with a cached drawable as
                // fallback, and the sub-hint shows the resource type.
                ImageLoader.create(this.context)
                        .loadWithFallback(UrlUtils.resolveUrl(resourceInfo.getPath()),
                                viewHolder.badgeImage,
                                UiUtils.getCachedDrawable(2131232472));
                viewHolder.subHintText.setText(resourceInfo.getType());
            } else {
                viewHolder.actionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives timed-out messages a zero top margin and all others a dimension resource, then tints
     * links with the current skin colour.
     */
    private void applyLinkStyle(ChatMessageViewHolder viewHolder) {
        if (viewHolder.contentLayout != null) {
            if (this.message.isTimeout()) {
                ((LinearLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams()).topMargin = 0;
            } else {
                ((LinearLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams()).topMargin = (int) this.context.getResources().getDimension(2131165413);
            }
        }
        TextView linkView = viewHolder.linkTextView;
        if (linkView != null) {
            linkView.setLinkTextColor(SkinManager.getInstance().getTintColor());
        }
    }

    @Override
    public View createView(View view, ViewGroup viewGroup) {
        // A null view is inflated, its children are looked up once, and the holder is stored in
        // its tag. A recycled view brings its holder back from that tag.
        if (view == null) {
            this.holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(this.context).inflate(2131493172, viewGroup, false);
            this.holder.linkTextView = (AutoLinkTextView) view.findViewById(R.id.content_text);
            this.holder.avatarImage = (CustomRoundImage) view.findViewById(R.id.content_avatar);
            this.holder.setCurrentView(view.findViewById(R.id.current_view));
            this.holder.bottomLayout = (LinearLayout) view.findViewById(R.id.entry_bottom);
            this.holder.avatarIcon = (ImageView) view.findViewById(R.id.icon_type);
            this.holder.nameText = (TextView) view.findViewById(R.id.icon_text);
            this.holder.sizeText = (TextView) view.findViewById(R.id.icon_size);
            this.holder.durationText = (TextView) view.findViewById(R.id.icon_duration);
            this.holder.retryIcon = (ImageView) view.findViewById(R.id.retry_icon);
            this.holder.selectBox = (CheckBox) view.findViewById(R.id.select_box);
            this.holder.actionLayout = (LinearLayout) view.findViewById(R.id.ll_action_i_see_btn);
            this.holder.badgeImage = (RoundedImageView) view.findViewById(R.id.riv_badge_image);
            this.holder.subHintText = (TextView) view.findViewById(R.id.tv_sub_hint);
            adjustTextSize(this.holder.linkTextView);
            view.setTag(this.holder);
        } else {
            this.holder = (ChatMessageViewHolder) view.getTag();
        }
        bindContent(this.holder);
        bindUserAvatar(this.holder);
        setRowTag(this.holder.getCurrentView());
        return view;
    }

    @Override
    public void onNoData() {
    }

    @Override
    public void onDataLoaded() {
        // Nothing is re-rendered when the message has no text or there is no link view. Otherwise
        // the preview is rendered again so that the loaded link data can appear.
        if (StringUtils.isEmpty(this.message.getText()) || this.holder.linkTextView == null) {
            return;
        }
        this.holder.linkTextView.setLinkText(this.message.renderPreview(false).getEditableText(), this.message);
    }

    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.PERSONAL_SEND_TEXT;
    }
}
