/*
 * Binds a received text message row and serves as the link-preview listener. createView inflates
 * item_text_message once per row and keeps its holder both as the view tag and in the holder
 * field. It then runs bindValues inside a try block that reports any exception instead of throwing
 * it. bindValues fills the text, link preview, padding and action badge, then the time, common
 * state, avatar and checkbox when a bubble style exists. onDataLoaded re-renders through the
 * holder field later, and a delayed quote reset checks the text view's tag before it writes.
 */
package com.melnorix.talkmessage.chat.cells.personalreceive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.MessageLoadType;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import com.lanvevo.android.cache.SendBoxDbHelper;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.UploadManager;

import app.cache.ImageUrls;
import app.cache.MainThread;
import message.content.ResourceInfo;
import app.message.model.MessageContent;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

public final class PersonalReceiveTextCell extends BaseChatCell implements LinkView.LinkViewListener {
   /**
    * Holder of the row most recently created or recycled. hideLinkPreview and onDataLoaded read
    * it, so they act on whichever row this cell last bound.
    */
   private ChatMessageViewHolder holder;
    /**
     * Picks the bubble background. IMAGE content leaves it unchanged, silent messages get the
     * selected-bubble drawable, and all others get the send-button drawable.
     */
    @Override
    public void bindExtra(ChatMessageViewHolder viewHolder) {

        if(message.getPredefineType() == MessageContent.ContentType.IMAGE){

        }else if(message.isSilent()){
            viewHolder.getCurrentView().setBackgroundDrawable(SkinManager.getInstance()
                    .getSelectedBubbleDrawable());
        }else {
            viewHolder.getCurrentView().setBackgroundDrawable(SkinManager.getInstance()
                    .getSendButtonDrawable());
        }

    }

    /**
     * Hides the preview and clears its URL so a recycled row drops the previous link. bindValues
     * calls this before LinkPreviewManager binds the link view again.
     */
    private void hideLinkPreview() {
        if (holder.linkView != null) {
            holder.linkView.setVisibility(View.GONE);
            holder.linkView.setUrl("");
        }
    }

    @Override
    public View createView(View view, ViewGroup parent) {
        // Inflated against the parent without attaching it, so the root keeps its layout params
        // and the list does the attaching.
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_text_message,
                    parent, false);

            holder.linkTextView = (AutoLinkTextView) view.findViewById(R.id.textview);
            holder.linkTextView.setLongClickable(false);
            holder.avatarImage = (CustomRoundImage) view.findViewById(R.id.chat_item_header);
            holder.topDivider = view.findViewById(R.id.top_divider);
            holder.setCurrentView(view.findViewById(R.id.bubble));
            holder.nameText = (TextView) view.findViewById(R.id.chat_item_name);
            holder.sizeText = (TextView) view.findViewById(R.id.size_text);
            holder.durationText = (TextView) view.findViewById(R.id.timestamp_text);
            holder.selectBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);

            holder.actionLayout = (LinearLayout) view.findViewById(R.id.action_layout);
            holder.badgeImage = (RoundedImageView) view.findViewById(R.id.badge_image);
            holder.subHintText = (TextView) view.findViewById(R.id.subhint_text);
            holder.avatarIcon = (ImageView) view.findViewById(R.id.avatar_icon);
            // The text size is adjusted once at inflation, not on every bind.
            adjustTextSize(holder.linkTextView);

            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }

        // A binding error is reported rather than thrown, so one bad message leaves its row partly
        // bound instead of stopping the list.
        try {
            bindValues(holder, view);
            setRowTag(holder.getCurrentView());
        } catch (Exception e) {
            // The report carries the scene id, the send-box database record found for it, and the
            // stack trace.
            UploadManager.getInstance().reportException(
                    "PersonalReceiveTextChatRow setValues:" + "\nUuid:" + message.getSceneId()
                            + "\nDB DATA:" + SendBoxDbHelper.getInstance().findByUuid(
                            message.getSceneId()) + "\nException:" + ParseUtils
                            .getStackTraceString(
                                    e));
        }

        return view;
    }

    @Override
    public CellType getType() {
        // Reports CellType.FROM rather than a PERSONAL_RECEIVE_ type.
        return CellType.FROM;
    }

    @Override
    public void onDataLoaded() {
        // Re-renders non-empty text into the holder last set by createView. Empty text or a
        // missing text view leaves the row as it is.
        if (!StringUtils.isEmpty(message.getText())) {
            if(holder.linkTextView != null) holder.linkTextView.setLinkText(
                message.renderPreview(false).getEditableText(), message);
        }
    }

    @Override
    public void bindCheckBox(ChatMessageViewHolder viewHolder) {
        super.bindCheckBox(viewHolder);
        // After the base checkbox binding, sets the bubble's right margin to 12dp in MORE_MESSAGES
        // style and 40dp otherwise. It applies only when the bubble has RelativeLayout params.
        if (viewHolder.getCurrentView().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.getCurrentView()
                    .getLayoutParams();
            if (message.getMessageStyle() == MessageLoadType.MORE_MESSAGES) {
                layoutParams.rightMargin = UiUtils.dpToPx(12.0F);
            }else{
                layoutParams.rightMargin = UiUtils.dpToPx(40.0F);
            }
            viewHolder.getCurrentView().setLayoutParams(layoutParams);
        }

    }
  

    private void bindValues(ChatMessageViewHolder viewHolder, View view) {
        DownloadManager.getInstance().releaseView(view);
        // Tags the text view with the current message. The delayed quote reset compares against
        // this tag to see whether the row was rebound.
        if (viewHolder.linkTextView != null) viewHolder.linkTextView.setTag(R.id.textview, message);


        hideLinkPreview();
        if (viewHolder.linkTextView != null) viewHolder.linkTextView.setLinkTextColor(SkinManager
                    .getInstance().getTintColor());

        switch (message.getPredefineType()) {
            case TEXT:
                // For empty text, the caption is copied into the message, and this branch sets no
                // text on the view.
                if (StringUtils.isEmpty(message.getText())) {
                    message.setText(message.getCaption());
                } else {
                    // If renderPreview returns null, no text is set.
                    TextView textView = message.renderPreview(false);
                    if (textView != null)
                        setTextContent(viewHolder, textView.getEditableText());
                }
                setRowTag(viewHolder.linkTextView);
                // The preview is bound into the text view's parent, with this cell as its
                // listener.
                LinkPreviewManager.getInstance().bindLinkView(context, message, viewHolder,
                        (ViewGroup) viewHolder.linkTextView.getParent(), this);
                // The original flag is cleared here, so the quoted form is shown only on this bind
                // and later binds skip it.
                if (message.isOriginal()) {
                    message.setOriginal(false, null);
                    if (!StringUtils.isEmpty(message.getTag())) {
                        // Show the quoted form first, then switch back to the plain text after three seconds.
                        viewHolder.linkTextView.setLinkTextWithQuote(message.renderPreview(false)
                                        .getEditableText(),
                                message
                        );
                        MainThread.postRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the reset if the row was rebound to a different message
                                // during the delay.
                                if (viewHolder.linkTextView.getTag(R.id.textview) != message) return;
                                viewHolder.linkTextView.setLinkText(message.renderPreview(false)
                                        .getEditableText(), message);
                            }
                        }, 3000L);
                    }
                }
                break;
            case UNKNOWN:
                // UNKNOWN shows the caption; other content types set no text here.
                setTextContent(viewHolder, message.getCaption());
                break;
        }
        bindNameViews(viewHolder.sizeText, viewHolder.durationText);
        // Here and in setTextContent, linkTextView is used without a null check, so the layout
        // must contain it. Top padding is 0 with an ext value and 7dp without.
        if(message.getExt().isPresent()) {
            viewHolder.linkTextView.setPadding(0,0,0,0);
        }else {
            viewHolder.linkTextView.setPadding(0, UiUtils.dpToPx(7.0F), 0, 0);
        }
        if (viewHolder.actionLayout != null) {
            ResourceInfo info = message.getMessageExtra();
            // A non-null extra shows the action row with its badge image and its type as a hint; a
            // failed load falls back to the cached reddypackheader drawable. A null extra hides
            // the row.
            if (info != null) {
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                ImageLoader.create(context)
                        .loadWithFallback(UrlUtils.resolveUrl(info.getPath()),
                                viewHolder.badgeImage,
                                UiUtils.getCachedDrawable(R.drawable.reddypackheader));

                viewHolder.subHintText.setText(info.getType());
            } else {
                viewHolder.actionLayout.setVisibility(View.GONE);
            }
        }
        if(viewHolder.messageText != null){ viewHolder.messageText.setVisibility(View.GONE);}
        bindExtras(viewHolder);
    }

    private void bindExtras(ChatMessageViewHolder viewHolder) {
        // Without a bubble style, the time, common state, avatar and checkbox are left as they
        // were.
        if(message.getBubbleStyle() == null) return;
        bindTime(viewHolder);
        bindCommon(viewHolder);
        bindAvatar(viewHolder);
        bindCheckBox(viewHolder);
    }
    private void setTextContent(ChatMessageViewHolder viewHolder, CharSequence text) {
        // Makes both the text view and the bubble visible before setting the text.
        UiUtils.setVisible(viewHolder.linkTextView, viewHolder.getCurrentView());
        viewHolder.linkTextView.setLinkText(text, message);
    }
    protected void bindAvatar(ChatMessageViewHolder viewHolder) {
        // The avatar icon shows only for group messages. The avatar image is set only for enabled
        // messages, from a small-size URL built from the chat id, with the topic as the name.
        if (viewHolder.avatarIcon != null) {
            UiUtils.setVisibleOrGone(message.isGroupMessage(), viewHolder.avatarIcon);
        }
        if (viewHolder.avatarImage != null && message.isEnabled()) {
            viewHolder.avatarImage.setUrlAndName(ImageUrls.toSmallUrlKeepExt(message.getChatId()), message.getTopic());
        }
    }

    @Override
    public void onNoData() {

    }
}
