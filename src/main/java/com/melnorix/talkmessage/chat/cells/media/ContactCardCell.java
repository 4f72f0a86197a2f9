/*
 * Renders a chat row that shows a shared contact card and handles taps on its status icon.
 * createView builds or reuses a view holder, and bindContactCard fills the row.
 * updateAddButtonVisibility decides whether the icon shows, and setAddButtonListener wires its
 * click. On a click, a FRIENDS card runs an exact search on the message's media URL and hands the
 * first hit to openUserChat. openUserChat opens PersonalChatActivity directly, or only after
 * ContactSyncManager adds the user. Any other card opens AddContactsByPhoneNumberActivity.
 * Navigation casts the inherited context to ShanLiaoActivity, and every binder reads the inherited
 * message field.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.GlLimits;
import app.facade.ChatManager;
import app.facade.MessageQueryService;
import app.search.SearchMode;
import app.state.SettingsStore;
import app.sync.ContactSyncManager;
import app.ticket.model.TicketGroup;
import app.user.selector.AccountQuery;
import app.model3.ItemRef;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.contact.AddContactsByPhoneNumberActivity;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.List;

public abstract class ContactCardCell extends BaseChatCell {

    /**
     * Chooses one of three paths by user id. Id 1 opens the chat at once. An open session or the
     * current user opens the chat with name and head URL. Any other user is first sent through
     * ContactSyncManager, and the chat opens only when that succeeds.
     */
    private void openUserChat(TicketGroup.TicketGroupItem contact) {
        long userId = contact.getId();
        String userName = contact.getCode();
        // Resolved once so that every intent below carries the same head URL. It is null when
        // getTransformedName is absent.
        String headUrl = contact.getTransformedName().isPresent() ? UrlUtils.resolveUrl(contact.getTransformedName().get()) : null;
        // Id 1 gets only the user id and the return flag, with no name or head URL extras.
        if (userId == 1) {
            Intent intent = new Intent(context, PersonalChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", (long) 1);
            intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
            ((ShanLiaoActivity) context).gotoActivity(intent);
            return;
        }
        // Skips the add step when a session is already open or the card is the current user's own.
        if (MessageQueryService.getInstance().isSessionOpen(userId) || userId == SettingsStore.getInstance().getCurrentUserId()) {
            Intent chatIntent = new Intent(context, PersonalChatActivity.class);
            chatIntent.putExtra("INTENT_KEY_USERID", userId);
            chatIntent.putExtra("INTENT_KEY_USER_NAME", contact.getCode());
            chatIntent.putExtra("INTENT_KEY_USER_HEAD_URL", headUrl);
            ((ShanLiaoActivity) context).gotoActivity(chatIntent);
            return;
        }
        // This loading indicator is dismissed only inside the callback below, after either
        // outcome.
        LoadingUtils.showLoading(context);

        // Not yet a contact: add the user first, then open the chat
        IoController.getInstance().runOnMainThread(() ->

                ContactSyncManager.getInstance().createRemoveTask(result -> {
                    // On success the chat opens with userName and headUrl, both captured before
                    // the asynchronous call.
                    if (result.getSource()) {
                        ToastUtils.showToastText(context, context.getResources().getString(R.string.added_to_address_book));

                        Intent i = new Intent(context, PersonalChatActivity.class);
                        i.putExtra("INTENT_KEY_USERID", userId);
                        i.putExtra("INTENT_KEY_USER_NAME", userName);
                        i.putExtra("INTENT_KEY_USER_HEAD_URL", headUrl);
                        ((ShanLiaoActivity) context).gotoActivity(i);
                    } else {
                        // On failure the result's getKind text is shown as the toast.
                        ToastUtils.showToastText(context, result.getKind());
                    }
                    LoadingUtils.dismiss();
                }, new AccountQuery(userName, userId, 0)));
    }

    /**
     * Runs an exact-mode search keyed by the message's media URL and uses only the first returned
     * item.
     */
    private void searchAndOpenChat(ChatMessageItem msg) {
        IoController.getInstance().runOnMainThread(() ->
                ChatManager.getInstance().submitEventUpdate(result -> {
                    // The result can arrive after the screen is gone. With no context or a dead
                    // activity it returns before LoadingUtils.dismiss, so nothing is shown or
                    // dismissed.
                    if (context == null || context instanceof Activity && GlLimits.isActivityDead((Activity) context)) {
                        return;
                    }
                    // Dismissing here comes before openUserChat, which may show its own loading
                    // indicator on the add path.
                    LoadingUtils.dismiss();
                    if (result.getSource()) {
                        // A successful result is cast to TicketGroup, so the search is expected to
                        // return that type.
                        List<TicketGroup.TicketGroupItem> list = ((TicketGroup) result).getGroupItems();

                        if (list.size() > 0) {
                            TicketGroup.TicketGroupItem contact = list.get(0);
                            // A null first item is treated like an empty list and shows the same
                            // not-found toast.
                            if (contact == null) {
                                ToastUtils.showToastText(context, context.getString(R.string.not_find));
                                return;
                            }
                            openUserChat(contact);
                        } else {
                            ToastUtils.showToastText(context, context.getString(R.string.not_find));
                        }
                    } else {
                        // Any unsuccessful search ends with this toast and no navigation.
                        ToastUtils.showToastText(context, context.getString(R.string.user_not_options_change));
                    }
                }, new ItemRef(SearchMode.EXACT_SEARCH, msg.getMediaUrl())));
    }

    @Override
    public View createView(View view, ViewGroup parent) {
        ChatMessageViewHolder holder;
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.coverImage = view.findViewById(R.id.preview_cover_photo);
            holder.subtitleText = view.findViewById(R.id.subtitle);
            holder.titleText = view.findViewById(R.id.title);
            holder.statusIcon = view.findViewById(R.id.deliver_status);

            // The container is optional in the layout, so the holder field stays unset when it is
            // absent.
            View tmpView = view.findViewById(R.id.container);
            if (tmpView != null) {
                holder.container = (LinearLayout) tmpView;
            }
            holder.avatarImage = view.findViewById(R.id.avatar);

            holder.setCurrentView(view.findViewById(R.id.content));
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.avatarIcon = (ImageView) view.findViewById(R.id.avatar_icon);
            holder.linkTitleText = (TextView) view.findViewById(R.id.title_link_text);
            holder.sizeText = view.findViewById(R.id.size);
            holder.selectBox = (CheckBox) view.findViewById(R.id.check_box);
            holder.messageText = (TextView) view.findViewById(R.id.body_text);

            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }
        // Binds the content first, then tags the content view, then attaches the click listener.
        bindContactCard(holder);
        setRowTag(holder.getCurrentView());
        setAddButtonListener(holder);
        return view;
    }

    protected int getLayoutId() {
        return R.layout.chat_profile_message;
    }

    /**
     * The lambda reads the message field when clicked, so it acts on whatever message the cell
     * holds at that moment.
     */
    private void setAddButtonListener(ChatMessageViewHolder holder) {
        holder.statusIcon.setOnClickListener(view -> {
            if (message.getSourceType() == ChatMessageItem.ContactSource.FRIENDS) {
                searchAndOpenChat(message);
            } else {
                // Non-FRIENDS cards pass getExtraContent as the user name and getRemark as the
                // phone number, with request code 1234.
                Intent intent = new Intent();
                intent.putExtra("INTENT_KEY_USER_NAME", message.getExtraContent());
                intent.setClass(context, AddContactsByPhoneNumberActivity.class);
                intent.putExtra("INTENT_PHONE_NUMBER", message.getRemark());
                ((ShanLiaoActivity) context).gotoActivityForResult(intent, 1234);
            }
        });
    }

    /**
     * The icon is hidden when getCreateTime equals the current user id. A FRIENDS card with media
     * info is hidden when a session is open or findContacts returns any match. Every other card is
     * hidden when hasKey matches its group name. For example, a FRIENDS card with no session and
     * zero contacts found shows the icon.
     */
    private void updateAddButtonVisibility(ChatMessageViewHolder holder) {
        if (message.getCreateTime() == SettingsStore.getInstance().getCurrentUserId()) {
            holder.statusIcon.setVisibility(View.GONE);
        } else if ((message).getMediaInfo() != null && message.getSourceType() == ChatMessageItem.ContactSource.FRIENDS) {
            if (MessageQueryService.getInstance().isSessionOpen(message.getCreateTime())) {
                holder.statusIcon.setVisibility(View.GONE);
            } else {
                if (MessageQueryService.getInstance().findContacts((message).getMediaInfo()).size() > 0) {
                    holder.statusIcon.setVisibility(View.GONE);
                } else {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A null or empty group name becomes "" before the lookup.
            String groupName = StringUtils.isEmpty(message.getGroupName()) ? "" : message.getGroupName();
            if (MessageQueryService.getInstance().hasKey(groupName)) {
                holder.statusIcon.setVisibility(View.GONE);
            } else {
                holder.statusIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The title is hidden for an empty media URL. Otherwise it reads the contact label, a colon
     * and the URL, such as "<label>: abc" for "abc". Visibility of the add icon is decided before
     * the shared time, avatar and state binders run.
     */
    private void bindContactCard(ChatMessageViewHolder holder) {
        if (holder.messageText != null) {
            bindNameText(holder);
        }
        UiUtils.loadImage(holder.coverImage, message.getSubject(), message.getExtraContent());
        if (StringUtils.isEmpty(message.getMediaUrl())) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(context.getResources().getString(R.string.txt_contact) + ": " + message.getMediaUrl());
        }
        bindNameViews(holder.sizeText, holder.durationText);
        EmojiSpans.setEmojiText(message.getExtraContent(), holder.subtitleText);
        updateAddButtonVisibility(holder);
        bindTime(holder);
        bindAvatar(holder);
        bindCommonState(holder);
    }

}
