/*
 * Base for chat message rows: it holds the Context and ChatMessageItem that init stores, and every
 * bind helper reads them, so init must run before any bind call. It offers protected bind helpers
 * that work on a ChatMessageViewHolder. bindCommon runs the bindExtra hook and then shows or hides
 * the avatar and name by message.isEnabled(). bindCheckBox sets up the multi-select box, and
 * bindTime formats the server time with one format shared by all cells. bindNameViews fills the
 * optional at-me and bot-name lines and bolds the name part of each with a span.
 */
package com.melnorix.talkmessage.chat.cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.chat.type.ChatType;
import app.facade.ItemFacade;
import app.util.collect.StringUtils;

import app.broadcast.BroadcastHelper;

import chat.conversation.ConversationItemInfo;

import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.MessageLoadType;
import com.melnorix.talkmessage.chat.messagemenu.MessageMenuBuilder;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.UiUtils;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public abstract class BaseChatCell implements ChatCell {

    /**
     * Shared by every cell instance: bindTime builds it on first use from the
     * day_month_year_format_2 string of that call's context and reuses it afterwards, so the
     * pattern is read only once while the class stays loaded.
     */
    private static SimpleDateFormat timeFormat;

    /**
     * Set only by init and null until then; the resource lookups in this class dereference it
     * without a check.
     */
    public Context context;

    /**
     * 一般内容的消息有用
     */
    public ChatMessageItem message;

    /**
     * Tags the view with the string "true", not a Boolean, under the key from
     * MessageMenuBuilder.getMenuResId(); a null view is ignored.
     */
    protected void setRowTag(View view) {
        if (view == null) return;
        view.setTag(MessageMenuBuilder.getMenuResId(), String.valueOf(true));
    }


    public final ChatMessageItem getMessage() {
        return message;
    }


    /**
     * Reads the colour without a theme; an unknown id throws Resources.NotFoundException, which
     * the signature passes on to the caller.
     */
    protected int getResourceColor(int colorResource) throws Resources.NotFoundException {
        return context.getResources().getColor(colorResource);
    }

    /**
     * The at-me line is filled first, then the bot-name line; each returns early for a null view
     * or a null message, so a layout may lack either view.
     */
    public final void bindNameViews(TextView atMeTypeView, TextView botNameView) {
        setAtMeView(atMeTypeView);
        setBotNameView(botNameView);
    }

    /**
     * Assumes message.getExt() holds a value; setAtMeView calls this only after checking
     * isPresent().
     */
    private String getSenderName() {
        ConversationItemInfo.NamedEntry sender = message.getExt().get();
        String senderName;
        // In group chats the name comes from ItemFacade by client time and sender id; otherwise it
        // is the sender's display name.
        if (message.getDeliveryState() == ChatType.GROUP_CHAT) {
            senderName = ItemFacade.getInstance().findText(message.getClientTime(), sender.getEntityId());
        } else {
            senderName = sender.getDisplayName();
        }
        return senderName;
    }

    /**
     * Shown only when the message has extra info that is not encrypted and carries a non-empty
     * file name. With no extra info or encrypted info the view is hidden, while an empty name
     * returns without touching its visibility.
     */
    private void setBotNameView(TextView botNameView) {
        if (botNameView == null || message == null) {
            return;
        }
        if (message.getExtraInfo() != null && !message.getExtraInfo().isEncrypted()) {
            if (StringUtils.isEmpty(message.getExtraInfo().getFileName())) {
                return;
            }
            // Only the four from/to message types recolour the text; any other type keeps the
            // view's current colour.
            switch (message.getMessageType()) {
                //群聊发来的消息
                case MESSAGE_GROUP_FROM:
                case MESSAGE_FROM:
                    //from --- 接收方
                    botNameView.setTextColor(context.getResources().getColor(R.color.bot_name_from));
                    break;
                case MESSAGE_GROUP_TO:
                case MESSAGE_TO:
                    //to --- 发送方
                    botNameView.setTextColor(context.getResources().getColor(R.color.bot_name_to));
                    break;
            }
            UiUtils.setVisible(botNameView);
            // Example: with a 4-character via prefix and a 6-character name, the span set below
            // runs from index 4 to 10 and bolds just the name.
            String templText = context.getResources().getString(R.string.text_via) + message.getExtraInfo().getFileName();
            EmojiSpans.setEmojiText(templText, botNameView);
            SpannableStringBuilder builder = new SpannableStringBuilder(botNameView.getText());
            // Its onClick is empty: the span only paints fake bold, and clicks are handled by the
            // listener set on the whole view.
            ClickableSpan robotClickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setFakeBoldText(true);
                }

                @Override
                public void onClick(View widget) {
                }
            };
            // SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end grow the span, but text
            // inserted at its start does not.
            builder.setSpan(robotClickableSpan, context.getString(R.string.text_via).length(), botNameView.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            botNameView.setText(builder);
            botNameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the cell's message field at click time, so a cell re-initialised with
                    // another message broadcasts that message's values; the URL extra carries the
                    // chat id.
                    Intent intent = new Intent();
                    intent.putExtra("BOT_NAME_CLICK_NICK_NAME", message.getExtraInfo().getFileName());
                    intent.putExtra("BOT_NAME_CLICK_ID", message.getExtraInfo().getEntityId());
                    intent.putExtra("BOT_NAME_CLICK_URL", message.getChatId());
                    intent.setAction("BOT_NAME_CLICK");
                    BroadcastHelper.getInstance().sendBroadcast(intent);
                }
            });
        } else {
            UiUtils.setGone(botNameView);
        }
    }

    /**
     * Hidden when the message has no ext entry; otherwise it shows the at-me prefix followed by
     * the name from getSenderName.
     */
    private void setAtMeView(TextView atmeView) {
        if (atmeView == null || message == null) {
            return;
        }
        if (!message.getExt().isPresent()) {
            UiUtils.setGone(atmeView);
            return;
        }
        UiUtils.setVisible(atmeView);
        String templText = context.getString(R.string.text_at_me) + getSenderName();
        EmojiSpans.setEmojiText(templText, atmeView);
        // Both the from and the to branches set black; other types keep the current colour.
        switch (message.getMessageType()) {
            //群聊发来的消息
            case MESSAGE_GROUP_FROM:
            case MESSAGE_FROM:
                //from --- 接收方
                atmeView.setTextColor(Color.parseColor("#000000"));
                break;
            case MESSAGE_GROUP_TO:
            case MESSAGE_TO:
                //to --- 发送方
                atmeView.setTextColor(Color.parseColor("#000000"));
                break;
        }

        // Bold runs from the end of the at-me prefix to the end of the displayed text, as in
        // setBotNameView.
        SpannableStringBuilder builder = new SpannableStringBuilder(atmeView.getText());
        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint paint) {
                                paint.setFakeBoldText(true);
                            }

                            @Override
                            public void onClick(View widget) {
                            }
                        },
                context.getString(R.string.text_at_me).length(), atmeView.getText().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        atmeView.setText(builder);
    }


    /**
     * Must run before the bind and name methods. Most of them dereference context and message
     * without null checks. ChatRowFactory calls this right after creating the cell.
     */
    public final void init(Context context, ChatMessageItem message) {
        this.message = message;
        this.context = context;
    }


    /**
     * Empty hook; bindCommon calls it before setting visibility, so an override runs ahead of the
     * enabled/disabled toggling.
     */
    public void bindExtra(ChatMessageViewHolder holder) {
    }


    /**
     * Assumes message is set. The box's checked state mirrors message.isAtAll(), and the same
     * value is written back to the message. The box is shown only for
     * MessageLoadType.MORE_MESSAGES rows.
     */
    public void bindCheckBox(ChatMessageViewHolder holder) {
        if (holder.selectBox == null) return;

        if (message.isAtAll()) {
            holder.selectBox.setChecked(true);
            message.setAtAll(true);
        } else {
            holder.selectBox.setChecked(false);
            message.setAtAll(false);
        }

        if (message.getMessageStyle() == MessageLoadType.MORE_MESSAGES) {
            UiUtils.setVisible(holder.selectBox);
        } else {
            UiUtils.setGone(holder.selectBox);
        }


        // Clearing the parent RelativeLayout's LayoutTransition keeps the visibility change above
        // from being animated, so a recycled row shows or hides the box at once.
        if (holder.selectBox.getParent() instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) holder.selectBox.getParent();
            layout.setLayoutTransition(null);
        }

    }

    /**
     * The sender's avatar: the message carries its avatar key in chatId and its name in topic, as
     * MessageStatusCell reads them for its own rows.
     */
    protected void bindAvatar(ChatMessageViewHolder holder) {
        // Skipped for disabled messages, which bindCommon leaves with an invisible avatar; the
        // chat id passes through ImageUrls.toSmallUrlKeepExt before loading.
        if (holder.avatarImage != null && message.isEnabled()) {
            holder.avatarImage.setUrlAndName(ImageUrls.toSmallUrlKeepExt(message.getChatId()), message.getTopic());
        }
    }

    /**
     * The sender's name over a received bubble, where the layout has a name view: the topic, which
     * MessageConverter sets to the sender's name in the group (as GroupReceiveBaseCell binds it).
     */
    protected void bindNameText(ChatMessageViewHolder holder) {
        // Does nothing when the layout has no messageText view.
        if (holder.messageText != null) {
            EmojiSpans.setEmojiText(message.getTopic(), holder.messageText);
        }
    }

    /** Common state of a received media row: name/avatar visibility, then the selection box. */
    protected void bindCommonState(ChatMessageViewHolder holder) {
        bindCommon(holder);
        bindCheckBox(holder);
    }

    /**
     * Adds the user's preferred offset, stored in dp and converted to pixels, to the view's
     * current pixel size. Example: a 42px view with a 2dp preference on a device where 2dp is 6px
     * becomes 48px. Each call adds the offset again, so a second call on the same view grows it
     * further.
     */
    public void adjustTextSize(TextView textView) {
        if (textView != null) {
            float textSize = textView.getTextSize();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + UiUtils.dpToPx(AppPreferences.getTextSize(context)));
        }
    }


    /**
     * 绑定聊天时间
     */
    protected final void bindTime(ChatMessageViewHolder holder) {
        // Writes the formatted server time into nameText; layouts without nameText are skipped.
        if (holder.nameText != null) {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat(context.getString(R.string.day_month_year_format_2));
            }
            holder.nameText.setText(timeFormat.format(message.getServerTime()));// 聊天时间
        }
    }

    /**
     * The default has no holder and returns null; subclasses may override it.
     */
    public ChatMessageViewHolder newHolder() {
        return null;
    }

    /**
     * Disabled messages hide messageText entirely (GONE) but keep the avatar's space (INVISIBLE);
     * enabled ones show both.
     */
    protected void bindCommon(ChatMessageViewHolder holder) {
        bindExtra(holder);
        if (!message.isEnabled()) {
            UiUtils.setGone(holder.messageText);
            UiUtils.setInvisible(holder.avatarImage);
        } else {
            UiUtils.setVisible(holder.avatarImage);
            UiUtils.setVisible(holder.messageText);
        }
    }
}
