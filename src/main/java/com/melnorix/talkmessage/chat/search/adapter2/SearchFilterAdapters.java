/*
 * Builds the list adapters for the search filter screen, one factory method per row type. Each
 * method wraps the given list in an anonymous BaseQuickAdapter with a fixed row layout, and its
 * convert callback fills one recycled row from one item. Rows show filter chips, keyword chips,
 * matched members or matched messages. The message and member rows put their main text into an
 * AutoLinkTextView, setting the link text and the skin's tint colour and then laying the
 * emoji-aware text over it. Highlighting goes through SpanUtils.Highlighter with the search
 * highlight colour.
 */
package com.melnorix.talkmessage.chat.search.adapter2;

import android.view.View;
import android.widget.TextView;

import app.cache.ImageUrls;
import group.roster.TypedMember;
import app.message.model.MessageContent;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.SpanUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.List;

public class SearchFilterAdapters {
    /**
     * Rows are chips for the names in data. The filter argument only decides whether a chip shows
     * any text, and every non-empty name shares one click listener.
     */
    public com.chad.library.adapter.base.BaseQuickAdapter createClickableNameAdapter(List<String> data, String filter ,View.OnClickListener clickListener) {
        return new com.chad.library.adapter.base.BaseQuickAdapter<String, BaseViewHolder>(R.layout.row_search_filter_chip, data) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // With a non-empty filter and item "Ann", the chip reads the localized "from"
                // string followed by ''Ann'', with two single quotes on each side. With a null or
                // empty filter it is blank, whatever the item is.
                helper.setText(R.id.chip, Strings.isNullOrEmpty(filter) ? "" : ActivityHelper.getInstance().getActivity().getString(R.string.from) + "''" + item + "''");
                // Rows are recycled, so the listener is cleared for an empty item as well as set
                // for a non-empty one. Otherwise an empty chip could keep the click handler of the
                // row it reuses.
                if (!Strings.isNullOrEmpty(item)) {
                    helper.itemView.setOnClickListener(clickListener);
                } else {
                    helper.itemView.setOnClickListener(null);
                }
            }
        };
    }

    /**
     * Each keyword string goes through UiUtils.setHtmlText, so markup inside the string shapes how
     * the chip text looks.
     */
    public com.chad.library.adapter.base.BaseQuickAdapter createKeywordAdapter(List<String> data) {
        return new com.chad.library.adapter.base.BaseQuickAdapter<String, BaseViewHolder>(R.layout.row_search_filter_chip_no_clear, data) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView keyword = helper.getView(R.id.keyword);
                UiUtils.setHtmlText(item, keyword);
            }

        };
    }

    /**
     * The avatar comes from the member's getAbout value, shrunk by toSmallUrlKeepExt, with the
     * name as its label. The status line shows the member's name with every match of keyword
     * highlighted.
     */
    public com.chad.library.adapter.base.BaseQuickAdapter createMemberAdapter(List<TypedMember> members, String keyword) {
        return new com.chad.library.adapter.base.BaseQuickAdapter<TypedMember, BaseViewHolder>(R.layout.row_contact_result, members) {
            @Override
            protected void convert(BaseViewHolder helper, TypedMember item) {
                CustomRoundImage avatar = (CustomRoundImage) helper.getView(R.id.row_chat_avatar);
                avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getAbout()), item.getName());
                AutoLinkTextView autoLink = helper.findView(R.id.row_chat_status);

                // The link text and tint colour are applied first. The highlighted name set by
                // setEmojiText below is what the status view finally shows.
                autoLink.setLinkText(autoLink.getText(), null);
                autoLink.setLinkTextColor(SkinManager.getInstance().getTintColor());
                CharSequence name = SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), item.getName(), keyword);
                EmojiSpans.setEmojiText(name, autoLink);
            }
        };
    }

    /**
     * Rows show the chat avatar, topic, relative server time and a caption line. For media
     * messages the caption line is replaced by a bracketed type label.
     */
    public com.chad.library.adapter.base.BaseQuickAdapter createMessageAdapter(List<ChatMessageItem> data ) {
        return new com.chad.library.adapter.base.BaseQuickAdapter<ChatMessageItem, BaseViewHolder>(R.layout.row_search_result, data) {
            @Override
            protected void convert(BaseViewHolder helper, ChatMessageItem item) {
                CustomRoundImage messageAvatar = (CustomRoundImage) helper.getView(R.id.row_chat_avatar);
                messageAvatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getChatId()), item.getTopic());
                helper.setText(R.id.row_chat_name, item.getTopic());
                helper.setText(R.id.row_chat_status, item.getCaption());
                helper.setText(R.id.row_chat_time, TimeUtils.formatRelativeTime(getContext().getResources(), item.getServerTime()));
                AutoLinkTextView autoLink = helper.findView(R.id.row_chat_status);

                // The caption is set as plain text, then through EmojiSpans, before the type
                // check. For the five media types the branches below overwrite it, and for any
                // other type the current text is kept.
                EmojiSpans.setEmojiText(item.getCaption(), autoLink);
                // Example: an IMAGE message with caption "hi" ends up showing "[" + the photo
                // string + "]" instead of "hi".
                if (item.getPredefineType().equals(MessageContent.ContentType.IMAGE)) {
                    autoLink.setLinkText("[" + getContext().getResources().getString(R.string.photo) + "]", null);
                } else if (item.getPredefineType().equals(MessageContent.ContentType.FILE)) {
                    autoLink.setLinkText("[" + getContext().getResources().getString(R.string.digital_file) + "]", null);
                } else if (item.getPredefineType().equals(MessageContent.ContentType.VIDEO)) {
                    autoLink.setLinkText("[" + getContext().getResources().getString(R.string.video) + "]", null);
                } else if (item.getPredefineType().equals(MessageContent.ContentType.PERSONAL_CARD)) {
                    autoLink.setLinkText("[" + getContext().getResources().getString(R.string.contact_card) + "]", null);
                } else if (item.getPredefineType().equals(MessageContent.ContentType.LINK)) {
                    autoLink.setLinkText("[" + getContext().getResources().getString(R.string.link) + "]", null);
                } else {
                    // For any type not listed above, the caption already in the view is passed
                    // back through setLinkText unchanged.
                    autoLink.setLinkText(autoLink.getText(), null);
                }

                // The tint colour is set after the text in every branch, so it applies to
                // placeholders and captions alike.
                autoLink.setLinkTextColor(SkinManager.getInstance().getTintColor());

            }
        };
    }

    /**
     * Same row as createMessageAdapter, but the caption is highlighted with the item's own tag as
     * the search term, so each row can highlight a different keyword.
     */
    public com.chad.library.adapter.base.BaseQuickAdapter createHighlightMessageAdapter(List<ChatMessageItem> data ) {
        return new com.chad.library.adapter.base.BaseQuickAdapter<ChatMessageItem, BaseViewHolder>(R.layout.row_search_result, data) {
            @Override
            protected void convert(BaseViewHolder helper, ChatMessageItem item) {
                CustomRoundImage messageAvatar = (CustomRoundImage) helper.getView(R.id.row_chat_avatar);
                messageAvatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getChatId()), item.getTopic());
                helper.setText(R.id.row_chat_name, item.getTopic());
                helper.setText(R.id.row_chat_status, item.getCaption());
                helper.setText(R.id.row_chat_time, TimeUtils.formatRelativeTime(getContext().getResources(), item.getServerTime()));
                AutoLinkTextView autoLink = helper.findView(R.id.row_chat_status);
                autoLink.setLinkText(autoLink.getText(), null);
                autoLink.setLinkTextColor(SkinManager.getInstance().getTintColor());
                // The tag is the term passed to the highlighter. This highlighted caption is the
                // last text set on the status view and replaces the plain caption set above.
                CharSequence name = SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), item.getCaption(), item.getTag());
                EmojiSpans.setEmojiText(name, autoLink);
            }
        };
    }

}
