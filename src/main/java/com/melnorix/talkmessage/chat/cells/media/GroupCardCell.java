/*
 * Renders a group-card chat message row and handles taps on it. createView inflates or recycles
 * the row and keeps its views in a ChatMessageViewHolder. bindData fills the title, icon and join
 * state from the inherited message field. Tapping the bubble runs handleGroupCardClick, which
 * either opens GroupChatActivity for a group that ItemFacade.hasFlag reports, or asks for
 * confirmation and then runs queryGroupCard, which may go on to joinGroup. Both network calls show
 * a loading indicator, dismiss it first in their callbacks, and turn failure codes 1002, 1004,
 * 1009 and 1011 into toasts.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.facade.ItemFacade;
import app.state.SessionState;
import app.util.collect.StringUtils;
import app.message.model.MessageContent;
import app.chat.event.card.GroupCard;
import app.user.option.AccountProfile;
import app.user.option.CodeEntry;
import app.response.model.ResolverHolder;
import app.response.model.StateTracker;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.image.AvatarLoadCallback;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.dialog.InviteDialog;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

/**
 * Declares no abstract method of its own; getLayoutId has a default that subclasses may override.
 */
public abstract class GroupCardCell extends GroupReceiveBaseCell {

    /**
     * Acts only when the getDuration value, used as the group id, is positive; zero or negative
     * ids make the tap do nothing. Example: with id 57, hasFlag(57) true and sync time 12, the
     * chat for 57 opens; if the sync time were 57, a toast is shown instead.
     */
    private void handleGroupCardClick(ChatMessageItem message) {
        if (message.getDuration() > 0) {
            if (ItemFacade.getInstance().hasFlag(message.getDuration())) {
                if (message.getDuration()!= SessionState.getSyncTime()) {
                    Intent intent = new Intent(context, GroupChatActivity.class);
                    intent.putExtra("INTENT_KEY_GROUPID", message.getDuration());
                    context.startActivity(intent);
                }else {
                    ToastUtils.showToastText(context, context.getResources().getString(2131821524));
                }
            } else {
                // The group is not flagged, so a confirmation dialog comes first and the query
                // runs only on confirm.
                TextContentDialog dialog = new TextContentDialog(context);
                dialog.setMessageText(context.getString(2131821387));
                if (StringUtils.isEmpty(message.getTitle())) {
                    // Without a title the prompt ends in a bare question mark; with title Books it
                    // ends in "Books"? after the same prefix.
                    dialog.setTitle(context.getString(2131820912) + "?");
                } else {
                    dialog.setTitle(context.getString(2131820912) + "\"" + message.getTitle() + "\"?");
                }
                dialog.getCancelButton().setText(2131821883);
                dialog.getConfirmButton().setText(context.getString(2131821052));
                dialog.setConfirmListener(view -> {
                    String link;
                    // A file name that StringUtils.isEmpty rejects is replaced with "", so in that
                    // case the query receives an empty string.
                    if (StringUtils.isEmpty(message.getFileName())) {
                        link = "";
                    } else {
                        link = message.getFileName();
                    }

                    queryGroupCard(link);
                });
                dialog.show();
            }
        }
    }

    /**
     * Sends an AccountProfile built from the group id and passcode through addSignedItem. On
     * success, isExpire decides the outcome: false opens the joined chat and true only shows a
     * toast. queryGroupCard passes true after the passcode dialog and false for a direct join.
     */
    private void joinGroup(String groupID, String commissionId, boolean isExpire) {
        LoadingUtils.showLoading(context);
        AccountProfile item = new AccountProfile(groupID, commissionId);
        ItemFacade.getInstance().addSignedItem((response) -> {
            // Dismissed before any branch, so the loader closes on success and on failure alike.
            LoadingUtils.dismiss();
            if (response.getSource()) {
                if (!isExpire) {
                    Intent intent = new Intent(context, GroupChatActivity.class);
                    // On success the response is read as a ResolverHolder. The chat opens with its
                    // resolver's entity id, not with the groupID argument.
                    ResolverHolder resolverHolder = (ResolverHolder) response;
                    intent.putExtra("INTENT_KEY_GROUPID", resolverHolder.getResolver().getEntityId());
                    context.startActivity(intent);
                }else {
                    ToastUtils.showToast(context, 2131822989);
                }
            } else {
                // Failures are mapped by their getLink code; any other code shows the response's
                // getKind text directly.
                switch (response.getLink()) {
                    case 1002:
                        ToastUtils.showToastText(context, context.getString(2131820790));
                        break;
                    case 1004:
                        ToastUtils.showToastText(context, context.getString(2131820892));
                        break;
                    case 1009:
                        ToastUtils.showToastText(context, context.getString(2131821826));
                        break;
                    case 1011:
                        ToastUtils.showToastText(context, context.getString(2131821749));
                        break;
                    default:
                        ToastUtils.showToastText(context, response.getKind());
                        break;
                }
            }

        }, item);
    }

    /**
     * Sends the ticket as a CodeEntry through addPayloadItem and reads the reply as a
     * StateTracker. isVisible opens the chat, using getTimeoutMillis as the group id. Otherwise
     * isReady shows InviteDialog for a passcode. If neither holds, joinGroup runs at once with an
     * empty passcode.
     */
    private void queryGroupCard(String ticket) {
        LoadingUtils.showLoading(context);

        CodeEntry item = new CodeEntry(ticket);
        ItemFacade.getInstance().addPayloadItem((response) -> {
            LoadingUtils.dismiss();
            StateTracker tracker = (StateTracker) response;
            if (response.getSource()) {
                if (tracker.isVisible()) {
                    Intent intent = new Intent(context, GroupChatActivity.class);
                    intent.putExtra("INTENT_KEY_GROUPID", tracker.getTimeoutMillis());
                    context.startActivity(intent);
                } else if (tracker.isReady()) {
                    InviteDialog dialog = new InviteDialog(context,false);
                    dialog.setListener(new InviteDialog.OnInputSubmitListener() {
                        @Override
                        public void onSubmit(String passcode) {
                            // The ticket doubles as the group id for the join request.
                            joinGroup(ticket, passcode,true);
                        }
                    });
                    dialog.show();
                } else {
                    joinGroup(ticket, "", false);
                }
            } else {
                // Unlike joinGroup, an unknown code shows the same fixed message as code 1009
                // instead of text from the server.
                switch (response.getLink()) {
                    case 1002:
                        ToastUtils.showToast(context, 2131820790);
                        break;
                    case 1004:
                        ToastUtils.showToastText(context, context.getString(2131820892));
                        break;
                    case 1009:
                        ToastUtils.showToast(context, 2131821826);
                        break;
                    case 1011:
                        ToastUtils.showToast(context, 2131821749);
                        break;
                    default:
                        ToastUtils.showToast(context, 2131821826);
                        break;
                }
            }
        }, item);
    }

    /**
     * Registered once, when the row is first inflated. The lambda reads the cell's message field
     * at tap time, so a recycled row acts on whatever message was bound last. Messages that are
     * not GROUP_CARD are ignored.
     */
    private void bindClickListener(ChatMessageViewHolder holder) {
        holder.bubbleLayout.setOnClickListener(v -> {
            if (message.getPredefineType() == MessageContent.ContentType.GROUP_CARD) {
                handleGroupCardClick(message);
            }
        });
    }

    /**
     * For a positive group id the divider is shown, and the bubble is hidden when hasFlag reports
     * the group and shown otherwise. For ids of zero or below nothing changes, so a recycled row
     * keeps its earlier visibility.
     */
    private void updateJoinState(ChatMessageViewHolder holder) {
        if (message.getDuration() > 0) {
            if (ItemFacade.getInstance().hasFlag(message.getDuration())) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.bubbleLayout.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.bubbleLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    private void bindData(ChatMessageViewHolder holder) {
        if (holder.messageText != null) {
            bindNameText(holder);
        }
        // Without a title, the label is the attachment user names joined by "、", with no separator
        // after the last name: Ann, Bo, Cy gives Ann、Bo、Cy. If there are no attachment items
        // either, timeText is left unchanged.
        if (StringUtils.isEmpty(message.getTitle())) {
            if (message.getAttachmentItems() != null) {
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < message.getAttachmentItems().size(); i++) {
                    result.append(message.getAttachmentItems().get(i).getUserName());
                    if (i != message.getAttachmentItems().size() - 1) {
                        result.append("、");
                    }
                }
                EmojiSpans.setEmojiText(result, holder.timeText);
            }
        } else {
            EmojiSpans.setEmojiText(message.getTitle(), holder.timeText);
        }

        // An empty subject loads the placeholder drawable itself. Otherwise the subject is loaded
        // as a URL, with the same drawable as fallback.
        if (StringUtils.isEmpty(message.getSubject())) {
            ImageLoader.create(context).loadWithTransforms(2131232216, holder.playIcon, 2131232216, new AvatarLoadCallback(context));
        } else {
            ImageLoader.create(context).loadUrlWithTransforms(message.getSubject(), holder.playIcon, 2131232216, new AvatarLoadCallback(context));
        }
        // Join state and the shared name, time, avatar and common-state bindings run after the
        // card content on every bind, for new and recycled rows.
        updateJoinState(holder);
        bindNameViews(holder.sizeText, holder.durationText);
        bindTime(holder);
        bindAvatar(holder);
        bindCommonState(holder);
    }

    /**
     * A recycled view hands back the holder stored in its tag. Only a fresh inflate looks up child
     * views and attaches the click listener, and both paths rebind all data.
     */
    @Override
    public View createView(View view, ViewGroup root) {
        ChatMessageViewHolder holder;
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.playIcon = (ImageView) view.findViewById(R.id.ic_profile);
            holder.timeText = (TextView) view.findViewById(R.id.u_text);
            holder.dateText = (TextView) view.findViewById(R.id.date_text);
            holder.divider = view.findViewById(R.id.divider);
            holder.bubbleLayout = (LinearLayout) view.findViewById(R.id.chat_message_ll_content);
            // The content container is optional in the layout, so it is assigned only when found.
            View content = view.findViewById(R.id.chat_message_rl_content);
            if (content != null) {
                holder.container = (LinearLayout) content;
            }
            holder.avatarImage = (CustomRoundImage) view.findViewById(R.id.chat_message_riv_photo);
            holder.setCurrentView(view.findViewById(R.id.chat_message_row));
            holder.nameText = (TextView) view.findViewById(R.id.chat_text_name);
            holder.avatarIcon = (ImageView) view.findViewById(R.id.chat_itv_icon);
            holder.linkTitleText = (TextView) view.findViewById(R.id.chat_text_date);
            holder.sizeText = (TextView) view.findViewById(R.id.tv_title);
            holder.selectBox = (CheckBox) view.findViewById(R.id.chat_message_checkbox);
            bindClickListener(holder);
            holder.messageText = (TextView) view.findViewById(R.id.chat_text_message);

            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }
        bindData(holder);

        // The row tag is set on the holder's current view after binding.
        setRowTag(holder.getCurrentView());
        return view;
    }

    /**
     * Default row layout; a subclass can override this to supply another.
     */
    protected int getLayoutId() {
        return 2131493177;
    }
}
