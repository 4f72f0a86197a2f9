/*
 * Renders a link-style card message: a title from getLocalPath, quote text, an image from
 * getReplyContent, and an optional resource section built from getMessageExtra. createView
 * inflates or recycles the row, and bindContactInfo fills it. After that the row tag is set and
 * the empty onBindExtra hook runs. Subclasses must supply the layout through getLayoutId.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import message.content.ResourceInfo;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public abstract class LinkCardCell extends GroupReceiveBaseCell {

    private void bindContactInfo(ChatMessageViewHolder holder) {
        // Title and quote text are cleared when empty, so a recycled view shows no earlier text.
        if (!StringUtils.isEmpty(message.getLocalPath())) {
            holder.originText.setText(message.getLocalPath());
        } else {
            holder.originText.setText("");
        }
        if (!StringUtils.isEmpty(message.getQuoteContent())) {
            holder.targetText.setText(message.getQuoteContent());
        } else {
            holder.targetText.setText("");
        }
        // Both branches load into photoImage with the same fallback drawable; when reply content
        // is absent, an empty URL is passed.
        if (!StringUtils.isEmpty(message.getReplyContent())) {
            ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(message.getReplyContent()),holder.photoImage, UiUtils.getCachedDrawable(2131232471));
        } else {
            ImageLoader.create(context).loadWithFallback("",holder.photoImage, UiUtils.getCachedDrawable(2131232471));
        }

        bindNameViews(holder.sizeText, holder.durationText);

        // The resource section and its separator are each optional in the layout, so each is
        // touched only when present.
        if (holder.actionLayout != null) {
            ResourceInfo info = message.getMessageExtra();
            if (info != null) {
                if (holder.separator != null) {
                    holder.separator.setVisibility(View.VISIBLE);
                }
                holder.actionLayout.setVisibility(View.VISIBLE);
                // The extra's path is resolved to a URL for the badge image, and its type fills
                // the hint text.
                ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(info.getPath()),holder.badgeImage, UiUtils.getCachedDrawable(2131232472));
                holder.subHintText.setText(info.getType());
            } else {
                if (holder.separator != null) {
                    holder.separator.setVisibility(View.INVISIBLE);
                }
                holder.actionLayout.setVisibility(View.GONE);
            }
        }
        bindTime(holder);
        bindAvatar(holder);
        bindCommonState(holder);
    }

    @Override
    public View createView(View view, ViewGroup root) {
        ChatMessageViewHolder holder;
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.originText = (TextView) view.findViewById(R.id.title);
            holder.avatarImage = (CustomRoundImage) view.findViewById(R.id.chat_message_riv_photo);
            holder.targetText = (TextView) view.findViewById(R.id.invite_text);
            holder.photoImage = (RoundedImageView) view.findViewById(R.id.chat_m_iv_image);
            holder.actionLayout = (LinearLayout) view.findViewById(R.id.invite_layout);
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.chat_ll_content);
            holder.badgeImage = (RoundedImageView) view.findViewById(R.id.ic_group);
            holder.subHintText = (TextView) view.findViewById(R.id.group_name);
            holder.separator = view.findViewById(R.id.separator);
            holder.avatarIcon = (ImageView) view.findViewById(R.id.chat_itv_icon);
            holder.setCurrentView(view.findViewById(R.id.chat_message_row));
            View content = view.findViewById(R.id.chat_message_rl_content);
            if (content != null) {
                holder.container = (LinearLayout) content;
            }

            holder.nameText = (TextView) view.findViewById(R.id.chat_text_name);
            holder.linkTitleText = (TextView) view.findViewById(R.id.chat_text_date);
            holder.sizeText = (TextView) view.findViewById(R.id.tv_title);
            holder.selectBox = (CheckBox) view.findViewById(R.id.chat_message_checkbox);
            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }
        bindContactInfo(holder);

        setRowTag(holder.getCurrentView());
        onBindExtra(holder);
        return view;
    }

    protected abstract int getLayoutId();

    /**
     * Empty hook called last in createView. Because it is private, subclasses cannot override it.
     */
    private void onBindExtra(ChatMessageViewHolder holder) {

    }
}
