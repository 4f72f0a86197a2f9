/*
 * Renders a received group announcement row. createView inflates the layout and caches a view
 * holder on first use, or reuses the holder tagged on a recycled view. bindAnnouncement then fills
 * the sender name, the body text, the optional resource badge, the top image and the link preview,
 * and binds time, avatar and shared state last. The holder is also kept in a field, so
 * onDataLoaded (this cell is the LinkViewListener handed to the link preview manager) can render
 * the body again later. A global layout listener cuts a long body down to about three lines,
 * ending in an ellipsis.
 */
package com.melnorix.talkmessage.chat.cells.base;

import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.message.model.MessageContent;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import message.content.ResourceInfo;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.MessageLoadType;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;

public final class AnnouncementCell extends GroupReceiveBaseCell implements LinkView.LinkViewListener {
    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The holder goes into a final local so the layout lambda can capture it, and into the
            // field so onDataLoaded can reach it.
            final ChatMessageViewHolder holder = this.holder = new ChatMessageViewHolder();
            // With a null parent, LayoutInflater ignores the layout_ attributes on the XML root.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_group_receive_notice_header, null);
            holder.linkTextView = convertView.findViewById(R.id.body);
            //Set the length limit of notice
            holder.linkTextView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                final int lineCount = 3;
                Layout layout = holder.linkTextView.getLayout();
                // getLayout is null until the view has been laid out once, so early layout passes
                // skip trimming.
                if (layout == null) {
                    return;
                }
                if (layout.getLineCount() > lineCount) {
                    CharSequence showSequence = holder.linkTextView.getText();

                    String ellipseString = showSequence.toString();
                    TextPaint paint = holder.linkTextView.getPaint();
                    final int paddingLeft = holder.linkTextView.getPaddingLeft();
                    final int paddingRight = holder.linkTextView.getPaddingRight();
                    // TextUtils.ellipsize measures the text as one run, so the three-line budget
                    // is turned into a single width. Each line gives up both paddings plus one
                    // text size of slack. Example: width 600, padding 10+10, text size 40 gives
                    // widthSpace 20*3 + 3*40 = 180 and limitWidth 1800 - 180 = 1620.
                    final float widthSpace = (paddingLeft + paddingRight) * lineCount + lineCount * holder.linkTextView.getTextSize();
                    final float limitWidth = holder.linkTextView.getWidth() * lineCount - widthSpace;
                    // toString yields plain text, so spans added by setLinkText are not carried
                    // into the trimmed text.
                    ellipseString = TextUtils.ellipsize(ellipseString, paint, limitWidth, TextUtils.TruncateAt.END).toString();
                    holder.linkTextView.setText(ellipseString);
                }
            });
            holder.avatarImage = convertView.findViewById(R.id.avatar_imageview);
            holder.rootLayout = convertView.findViewById(R.id.content_rootview);
            holder.setCurrentView(convertView.findViewById(R.id.bubble_layout));
            holder.messageText = convertView.findViewById(R.id.nickname_title);

            holder.bottomLayout = convertView.findViewById(R.id.bottom_layout);
            holder.nameText = convertView.findViewById(R.id.name_text);
            holder.avatarIcon = convertView.findViewById(R.id.avatar_icon);
            holder.linkTitleText = convertView.findViewById(R.id.link_title_text);
            holder.sizeText = convertView.findViewById(R.id.size_text);
            holder.durationText = convertView.findViewById(R.id.duration_text);
            holder.selectBox = convertView.findViewById(R.id.select_message);

            holder.actionLayout = convertView.findViewById(R.id.ll_act_layout);
            holder.badgeImage = convertView.findViewById(R.id.iv_notice_pic);
            holder.subHintText = convertView.findViewById(R.id.tv_announcement_hint);
            holder.topIcon = convertView.findViewById(R.id.iv_top);

            adjustTextSize(holder.linkTextView);
            convertView.setTag(holder);
        } else {
            // On reuse this assigns the field, so onDataLoaded always targets the holder bound
            // last.
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled views, so every field it touches must be set or
        // reset here.
        bindAnnouncement(holder);
        setRowTag(holder.getCurrentView());
        return convertView;
    }

    private ChatMessageViewHolder holder;

    @Override
    public void onDataLoaded() {
        // A refresh happens only when there is body text and the link view exists.
        if (!StringUtils.isEmpty(message.getText())) {
            if (holder.linkTextView != null) {
                holder.linkTextView.setLinkText(message.renderPreview(false).getEditableText(), message);
            }
        }
    }

    @Override
    public void onNoData() {
    }

    private void bindAnnouncement(ChatMessageViewHolder holder) {
        if (holder.messageText != null) {
            bindNameText(holder);
        }
        // The message is changed in place. Example: if all_tips resolves to "Everyone", "Hi @All"
        // becomes "Hi @Everyone", and a second bind finds no "@All" left to replace.
        String atAllFlag = "@" + this.context.getString(R.string.all_tips);
        if (null != message.getText()) {
            message.setText(message.getText().replace("@All", atAllFlag));
        }
        if (null != message.getCaption()) {
            message.setCaption(message.getCaption().replace("@All", atAllFlag));
        }
        // An empty body falls back to the caption, which is copied into the text so renderPreview
        // works on it. If both are empty, the body is cleared to "".
        if (StringUtils.isEmpty(message.getText())) {
            message.setText(message.getCaption());
            if (!StringUtils.isEmpty(message.getText())) {
                holder.linkTextView.setLinkText(message.renderPreview(false).getEditableText(), message);
            } else {
                holder.linkTextView.setLinkText("", message);
            }
        } else {
            Editable editable = message.renderPreview(false).getEditableText();
            holder.linkTextView.setLinkText(editable, message);
        }
        bindNameViews(holder.sizeText, holder.durationText);
        holder.linkTextView.setLinkTextColor(SkinManager.getInstance().getTintColor());
        // For UNKNOWN content the caption overrides the body again. Any other type drops the click
        // listener from the body view.
        if (message.getPredefineType() == MessageContent.ContentType.UNKNOWN) {
            if (!StringUtils.isEmpty(message.getCaption())) {
                message.setText(message.getCaption());
                holder.linkTextView.setLinkText(message.renderPreview(false).getEditableText(), message);
            }
        } else {
            holder.linkTextView.setOnClickListener(null);
        }
        // The badge area shows only when the message has a ResourceInfo extra. Its image falls
        // back to the default drawable, and its hint shows the resource type.
        if (null != holder.actionLayout) {
            ResourceInfo resource = message.getMessageExtra();
            if (resource != null) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                ImageLoader.create(this.context).loadWithFallback(UrlUtils.resolveUrl(resource.getPath()), holder.badgeImage, UiUtils.getCachedDrawable(R.drawable.default_img));
                holder.subHintText.setText(resource.getType());
            } else {
                holder.actionLayout.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(message.getRemoteUrl())) {
            holder.topIcon.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(context).load(UrlUtils.resolveUrl(message.getRemoteUrl())).into(holder.topIcon);
        } else {
            // The drawable is cleared so a recycled row does not keep the previous message's
            // image.
            holder.topIcon.setVisibility(View.GONE);
            holder.topIcon.setImageDrawable(null);
        }
        //绑定LinkView,用来管理链接预览文字的显示!
        LinkPreviewManager.getInstance().bindLinkView(context, message, holder, (ViewGroup) holder.getCurrentView(), this);
        // bindCommonState runs last and may return early, so time and avatar are bound first.
        bindTime(holder);
        bindAvatar(holder);
        bindCommonState(holder);
    }

    @Override
    public CellType getType() {
        return CellType.GROUP_RECEIVE_ANNOUNCEMENT;
    }

    @Override
    protected void bindCommon(ChatMessageViewHolder holder) {
        super.bindCommon(holder);
        if (!message.isEnabled()) {
            UiUtils.setGone(holder.messageText, holder.avatarImage);
            if (message.getExt().isPresent()) {
                holder.linkTextView.setPadding(0, 0, 0, 0);
            } else {
                holder.linkTextView.setPadding(0, 0, 0, 0);
            }
        } else {
            UiUtils.setVisible(holder.messageText, holder.avatarImage);
            holder.linkTextView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void bindCheckBox(final ChatMessageViewHolder holder) {
        super.bindCheckBox(holder);
        //根据是否是选择多个消息模式来进行对应的margin的设置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams();
        if (message.getMessageStyle() == MessageLoadType.MORE_MESSAGES) {
            params.rightMargin = UiUtils.dpToPx(0);
        } else {
            params.rightMargin = UiUtils.dpToPx(30);
        }
        holder.rootLayout.setLayoutParams(params);
    }
}
