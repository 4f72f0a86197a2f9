/*
 * Drives the message list of a group chat screen: it owns the list adapter, decides which
 * long-press actions a message gets, runs the chosen action against the activity, and keeps the
 * empty-state placeholders and the pending latest message in step with adapter data. bindListView
 * must run first, since it stores the views, installs the long-click handler and creates the
 * adapter through ensureAdapter; several other methods read adapter or listView without checks. A
 * long press records the row in longPressPosition and shows popupMenu, and onPopupItemClick then
 * routes the chosen id through handleMenuAction. DELETE there may open the reused actionMenu,
 * whose ids 21 and 22 come back through the same path. Incoming batches are filtered off the main
 * thread in loadMessages and posted back to replace the adapter contents, while single updates
 * arrive through onMessageUpdated.
 */
package com.melnorix.talkmessage.chat.groupchat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.ConversationChecks;
import app.group.info.link.RichText;
import app.message.model.AudioMessage;
import app.message.model.FileMessage;
import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.MessageContent;
import app.message.model.PredefinedMessage;
import app.message.model.StickerMessage;
import app.message.model.TextMessage;
import app.message.model.refund.RefundBase;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;
import app.model.message.MessageModel;
import c.h.b.l.chat.Chat;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import com.google.common.base.Optional;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.account.ui.redpacket2.RedPacketStatusText;
import com.melnorix.talkmessage.account.ui.utils.RedPacketHelper;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageAdapter;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.UploadProgressListener;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;
import com.melnorix.talkmessage.chat.groupchat.drawer.GroupDrawerController;
import com.melnorix.talkmessage.chat.messagemenu.MessageMenuBuilder;
import com.melnorix.talkmessage.chat.messagemenu.MessageMenuItem;
import com.melnorix.talkmessage.message.MentionFormatter;
import com.melnorix.talkmessage.message.MessageSummary;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.ChatListView;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GroupChatMenuController implements UploadProgressListener, ItemClickListener, GroupDrawerController.DrawerSlideListener, ChatAdapter.DataChangedListener {
    private ChatMessageAdapter adapter;
    private ChatListView listView;
    private GroupChatActivity activity;
    /**
     * Adapter row of the last long press, set in the long-click handler and read by
     * handleMenuAction; it is not cleared after use.
     */
    private int longPressPosition;
    /**
     * Per-message menu, rebuilt on every long press; dismissMenu sets it to null, so it stays null
     * when buildMessageMenu returns early.
     */
    private PopupMenu popupMenu;
    private ChatMessageItem selectedMessage;
    private RelativeLayout topPlaceholderContainer;
    private LinearLayout bottomPlaceholderContainer;
    private ViewGroup emptyContainer;
    private View topPlaceholderView;
    private View bottomPlaceholderView;
    /**
     * Set through setMemberIds; isGroupMember calls contains on it directly, so it must be set
     * before any message update arrives.
     */
    private Set<Long> memberIds;
    public TextContentDialog deleteDialog;
    private PopupMenu actionMenu;
    private ChatInputBottomWidget inputWidget;
    private GroupDrawerController scrollHelper;

    public GroupChatMenuController(GroupChatActivity activity, ChatInputBottomWidget inputWidget) {
        this.activity = activity;
        this.inputWidget = inputWidget;
    }

    /**
     * Centres emptyView in container, inflating a fresh hint view when none is passed. Horizontal
     * centring uses the screen width rather than the container's: with a 1080 px screen and a 400
     * px view the left margin is 540 - 200 = 340. Vertically, a 1200 px container and a 300 px
     * view give 600 - 150, minus 4 dp.
     */
    private void placeEmptyView(ViewGroup container, View emptyView) {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_new_empty_view, null);
            TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty_hint);
            tv.setText(activity.getResources().getString(R.string.title_empty_group_chat));
        }
        // Removing first lets the same view be placed again on each refresh, since addView rejects
        // a child that is still attached.
        container.removeView(emptyView);
        int emptyViewWidth = emptyView.getWidth();
        int emptyViewHeight = emptyView.getHeight();
        // Before the first layout pass sizes are zero; measuring with a spec of 1, whose mode bits
        // are UNSPECIFIED, yields the view's natural size instead.
        if (emptyViewWidth == 0) {
            emptyView.measure(1, 1);
            emptyViewWidth = emptyView.getMeasuredWidth();
            emptyViewHeight = emptyView.getMeasuredHeight();
        }
        int containerHeight = container.getHeight();
        if (containerHeight == 0) {
            container.measure(1, 1);
            containerHeight = container.getMeasuredHeight();
        }

        int containerWidth = CommonFunc.getScreenWidth();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(containerWidth / 2 - emptyViewWidth / 2, containerHeight / 2 - emptyViewHeight / 2 - UiUtils.dpToPx(4.0F), 0, 0);
        container.addView(emptyView, lp);
    }

    /**
     * Fills a MessageMenuBuilder from the selected message's type, direction and status and from
     * the activity's read-only and disabled flags, then stores the built menu in popupMenu. An
     * UNKNOWN type returns before popupMenu is set, so after showMessageMenu's dismiss nothing is
     * shown.
     */
    private void buildMessageMenu(final View anchor) {
        final MessageMenuBuilder builder = new MessageMenuBuilder();
        ChatMessageItem selectedMessage = this.selectedMessage;
        if (selectedMessage.getPredefineType() == MessageContent.ContentType.UNKNOWN) {
            return;
        }
        boolean isAudioChat = (MessageContent.ContentType.AUDIO_CHAT == selectedMessage.getPredefineType());
        // Messages with a positive page index get only the revoke and delete entries; all others
        // get the full set in the else branch.
        if (selectedMessage.getPageIndex() > 0) {
            // Revoke needs an outgoing message that the server has received or that has been read,
            // in a writable chat with actions enabled, and not an audio chat.
            if (!isAudioChat
                    && !activity.isReadOnly
                    && !activity.isMessageActionsDisabled()
                    && (selectedMessage.getMessageType() == MessageType.MESSAGE_GROUP_TO || selectedMessage.getMessageType() == MessageType.MESSAGE_TO)
                    && (selectedMessage.getBubbleStyle() == MessageModel.Status.SERVER_RECEIVED || selectedMessage.getBubbleStyle() == MessageModel.Status.READ)) {
                if (!(selectedMessage.getPredefineType() == MessageContent.ContentType.GIVE_RED_PACKET
                        || selectedMessage.getPredefineType() == MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET)) {
                    // With server time 1,000,000 and a message server time of 900,000 the gap is
                    // 100,000, which is within 120000, so REVOKE is added; red packet gifts never
                    // get it.
                    if (UrlUtils.currentServerTime() - selectedMessage.getServerTime() <= 120000) {
                        builder.addItem(MessageMenuItem.REVOKE);
                    }
                }
            }
            if (!activity.isReadOnly)
                builder.addItem(MessageMenuItem.DELETE);
        } else {
            if (selectedMessage.getPredefineType() == MessageContent.ContentType.TEXT) {
                if (!activity.isMessageActionsDisabled()) {
                    if (!activity.isReadOnly)
                        builder.addItem(MessageMenuItem.REPLY);
                    builder.addItem(MessageMenuItem.COPY);
                }
            }
            // Image copy is offered only when the pressed view is an AutoLinkTextView and the
            // message has a preview.
            if (!activity.isMessageActionsDisabled() && selectedMessage.getPredefineType() == MessageContent.ContentType.IMAGE && selectedMessage.getPreview() != null && anchor instanceof AutoLinkTextView) {
                builder.addItem(MessageMenuItem.COPY);
            }
            if (activity.canForward(selectedMessage)) {
                builder.addItem(MessageMenuItem.FORWARD);
            }
            if (!isAudioChat && selectedMessage.getMessageType() == MessageType.MESSAGE_GROUP_FROM && !activity.isMessageActionsDisabled() && !activity.isReadOnly && selectedMessage.getPredefineType() != MessageContent.ContentType.GIVE_RED_PACKET && selectedMessage.getPredefineType() != MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET) {
                builder.addItem(MessageMenuItem.AT_SOMEONE);
            }
            //保存图片
            if (selectedMessage.getPredefineType() == MessageContent.ContentType.IMAGE
                    || selectedMessage.getPredefineType() == MessageContent.ContentType.GIF) {
                if (activity.canSaveImage(selectedMessage)) {
                    builder.addItem(MessageMenuItem.SAVE);
                }
            }
            // A video gets SAVE when the cache check succeeds and DOWNLOAD further down when it
            // fails, so it shows exactly one of the two.
            if (selectedMessage.getPredefineType() == MessageContent.ContentType.VIDEO) {
                if (FileUtils.existsInCacheLoad(selectedMessage.getSenderId())) {
                    builder.addItem(MessageMenuItem.SAVE);
                }
            }
            if (selectedMessage.getPredefineType() == MessageContent.ContentType.FILE
                    || selectedMessage.getPredefineType() == MessageContent.ContentType.AUDIO_FILE) {
                if (FileUtils.existsInCacheLoad(selectedMessage.getThumbnailUrl())) {
                    builder.addItem(MessageMenuItem.SAVE);
                }
            }
            if (activity.canFavourite(selectedMessage, anchor)) {
                builder.addItem(MessageMenuItem.FAVOURITE);
            }
            if (selectedMessage.getPredefineType() == MessageContent.ContentType.VIDEO) {
                if (!FileUtils.existsInCacheLoad(selectedMessage.getSenderId())) {
                    builder.addItem(MessageMenuItem.DOWNLOAD);
                }
            }
            // DELETE is added unconditionally in this branch, unlike the page-index branch, where
            // read-only chats lose it.
            builder.addItem(MessageMenuItem.DELETE);
        }
        popupMenu = builder.buildMenu(activity);
        popupMenu.setOnItemClickListener(this);
    }

    /**
     * Dismissing first closes any open menu and nulls popupMenu, so a rebuild that returns early
     * leaves nothing to show.
     */
    private void showMessageMenu(View targetView) {
        dismissMenu();
        buildMessageMenu(targetView);
    }

    /**
     * Builds the list handed to the adapter: COLLECT_RED_PACKET items are dropped, and each other
     * item's selfSent flag is reset to false and set true only when the activity will show it.
     * This mutates the input items as a side effect. Null input yields an empty list. It runs on
     * the background thread in loadMessages.
     */
    private List<ChatMessageItem> filterSendableMessages(List<ChatMessageItem> messages) {
        List<ChatMessageItem> list = new ArrayList<>();
        if (messages != null) {
            for (ChatMessageItem message : messages) {
                if (message.getPredefineType() == MessageContent.ContentType.COLLECT_RED_PACKET) {
                    continue;
                }
                message.setSelfSent(false);
                if (activity.isShownMessage(message)) {
                    message.setSelfSent(true);
                    list.add(message);
                }
            }
        }
        return list;
    }

    /**
     * Runs a chosen menu action on the message at position, normally longPressPosition. Positions
     * at or past the list's current count, null rows and rows without a message are ignored, which
     * guards against the list shrinking between the long press and the click.
     */
    private void handleMenuAction(int position, int actionId) {
        int size = listView.getCount();
        if (size <= position) {
            return;
        }
        Object object = listView.getItemAtPosition(position);
        if (object == null) {
            return;
        }
        BaseChatCell cell = (BaseChatCell)object;
        ChatMessageItem message = cell.getMessage();
        if (message == null) return;
        // Ids 21 and 22 are checked before MessageMenuItem.from, and each removes the message from
        // the adapter right after the activity call.
        if (actionId == 21) {
            activity.deleteMessage(position, message);
            updateMessage(message);
            return;
        } else if (actionId == 22) {
            activity.deleteHistory(position, message);
            updateMessage(message);
            return;
        }
        // Ids that map to no MessageMenuItem are ignored.
        MessageMenuItem item = MessageMenuItem.from(actionId);
        if(item == null)
            return;
        switch (item) {
            // Mention and reply are skipped while input is disabled; the other actions go straight
            // to the activity.
            case AT_SOMEONE:
                if (!activity.isInputDisabled()) {
                    activity.mentionSender(message);
                }

                break;
            case COPY:
                activity.copyMessage(message);
                break;
            case REPLY:
                if (!activity.isInputDisabled()) {
                    activity.replyToMessage(message);
                }
                break;
            // DELETE does not delete at once; confirmDelete either asks for confirmation or opens
            // the two-choice menu.
            case DELETE:
                confirmDelete(position, message);
                break;
            case FORWARD:
                activity.forwardMessage(message);
                break;
            case SAVE:
                activity.saveMessage(message);
                break;
            case FAVOURITE:
                activity.favouriteMessage(message);
                break;
            case DOWNLOAD:
                activity.downloadMessage(position, message);
                break;
        }
    }

    /**
     * Drops hidden messages from the adapter; does nothing before bindListView has created it.
     */
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.removeHiddenMessages();
        }
    }

    public void setMemberIds(Set<Long> memberIds) {
        this.memberIds = memberIds;
    }

    /**
     * One actionMenu is reused and cleared on each call, so its two items never pile up. Its
     * clicks return through onPopupItemClick with ids 21 or 22.
     */
    public void showLongPressMenu() {
        if (actionMenu == null) {
            actionMenu = new PopupMenu(activity);
            actionMenu.setOnItemClickListener(this);
        }
        actionMenu.clearItems();
        actionMenu.addTextItemWithId(ItemType.NORMAL, activity.getString(R.string.delete_message_for_me), 21);
        actionMenu.addTextItemWithId(ItemType.NORMAL, activity.getString(R.string.delete_history), 22);
        actionMenu.show();
    }

    /**
     * Forwards to onEmptyAction, whose body is empty, so this call has no effect.
     */
    public void onEmptyCallback() {
        onEmptyAction();
    }

    /**
     * Entry point from the long-click handler: a null view or message does nothing. Otherwise the
     * message becomes selectedMessage, and the menu is rebuilt and shown if building produced one.
     */
    public void showMenuFor(View targetView, ChatMessageItem chatMessage) {
        if (targetView == null || chatMessage == null) {
            return;
        }
        selectedMessage = chatMessage;
        showMessageMenu(targetView);
        if (popupMenu != null)
            popupMenu.show();
    }

    /**
     * Replaces the adapter contents with the sendable subset of messages. When the list has fewer
     * than 5 rows or is already at the bottom, it first scrolls down and turns transcript mode on,
     * then off after 1500 ms via a posted runnable. Requires bindListView to have run, as adapter
     * and listView are read directly.
     */
    public void loadMessages(final List<ChatMessageItem> messages) {
        if (adapter.getCount() < 5 || listView.isAtBottom()) {
            listView.scrollToBottom();
            listView.enableTranscriptMode();
            MainThread.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    // bindListView can set listView to null, so the delayed task checks it.
                    if (listView != null) {
                        listView.disableTranscriptMode();
                    }
                }
            }, 1500);
        }
        // Filtering runs on the IO thread, and the adapter is touched only back on the main
        // thread. An empty result leaves the adapter as it is, but onMessagesDisplayed is still
        // called.
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                final List<ChatMessageItem> sendable = filterSendableMessages(messages);
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (sendable.size() > 0) {
                            adapter.replaceMessages(sendable);
                        }
                        activity.onMessagesDisplayed();
                    }
                });
            }
        });
    }

    /**
     * Appends one incoming message when it belongs to this group. Null messages, types the
     * activity treats as special, and calls made before the adapter exists are dropped. The list
     * follows the new message only if it was already at the bottom.
     */
    public void onMessageUpdated(ChatMessageItem message) {
        if (message == null) {
            return;
        }
        if (activity.isSpecialMessageType(message.getPredefineType())) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (isGroupMember(message.getConversationId())) {
            adapter.appendMessage(message);
            if (listView.isAtBottom()) {
                listView.scrollToBottom();
            }
        }
    }
    /**
     * Shows or hides the empty hint in both placeholder containers and tells the activity whether
     * messages exist; a null adapter counts as empty. The two hint views are inflated once and
     * reused, so repeated calls reposition them rather than duplicate them.
     */
    public void refreshEmptyState() {
        if (adapter == null || adapter.getCount() == 0) {
            if (topPlaceholderView == null) {
                topPlaceholderView = LayoutInflater.from(activity).inflate(R.layout.layout_new_empty_view, null);
                TextView tv = (TextView) topPlaceholderView.findViewById(R.id.tv_empty_hint);
                tv.setText(activity.getResources().getString(R.string.title_empty_group_chat));
            }
            if (bottomPlaceholderView == null) {
                bottomPlaceholderView = LayoutInflater.from(activity).inflate(R.layout.layout_new_empty_view, null);
                TextView tv = (TextView) bottomPlaceholderView.findViewById(R.id.tv_empty_hint);
                tv.setText(activity.getResources().getString(R.string.title_empty_group_chat));
            }
            activity.setHasMessages(false);
            placeEmptyView(topPlaceholderContainer, topPlaceholderView);
            placeEmptyView(bottomPlaceholderContainer, bottomPlaceholderView);
        } else {
            activity.setHasMessages(true);
            topPlaceholderContainer.removeView(topPlaceholderView);
            bottomPlaceholderContainer.removeView(bottomPlaceholderView);
        }
    }

    /**
     * Called by the adapter after its data changes. It refreshes the empty state, then treats the
     * last row as the newest message. When that row's sceneId differs from the activity's pending
     * message, the row becomes the new pending message and the activity is told about it. Nothing
     * changes while no pending message with a type exists.
     */
    @Override
    public void onDataChanged() {
        refreshEmptyState();
        if (adapter.getCount() > 0) {
            ChatMessageItem lastLocal = activity.getPendingMessage();
            ChatMessageItem lastItemMessage = adapter.getItem(adapter.getCount() - 1).getMessage();
            lastItemMessage.setSelfSent(true);
            if (lastLocal != null && lastLocal.getPredefineType() != null) {
                if (!lastLocal.getSceneId().equals(lastItemMessage.getSceneId())) {
                    activity.setPendingMessage(lastItemMessage);
                    // With a latest message id of 40 and a localSeq of 42, muted is set to true;
                    // with 42 and 42 it is set to false.
                    if (activity.getLatestMessageId() < lastItemMessage.getLocalSeq()) {
                        activity.setMuted(true);
                    } else {
                        activity.setMuted(false);
                    }
                    activity.onLatestMessageChanged(activity.followState, lastItemMessage);
                    activity.showUnreadMessage(lastItemMessage);
                }
            }
        }

    }

    @Override
    public void onDone() {

    }

    @Override
    public void setScrollSpeed(double progress) {

    }

    @Override
    public void setSendEnabled(boolean enabled) {

    }

    public void pauseList() {
        if (adapter != null) {
            adapter.pause();
        }
    }

    /**
     * Nulling popupMenu after dismiss is what lets showMenuFor skip show when a rebuild produced
     * no menu.
     */
    protected void dismissMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Returns a one-line text summary of a message, or null when the message or its type is null.
     * The message is converted with MessageConverter.toRemoteMessage, and the content is cast to
     * the class for its type, so type and content class must match. Types not listed fall to the
     * unknown-message string.
     */
    public String getMessageSummary(ChatMessageItem message) {
        if (message == null || message.getPredefineType() == null) return null;
        Chat chat = MessageConverter.toRemoteMessage(message);
        String string = "";
        MessageContent content = chat.getContent();
        switch (message.getPredefineType()) {
            case TEXT:
                string = MentionFormatter.applyReplacements(((TextMessage) content).getText(), message.getAttachmentList(), message.getMediaList());
                break;
            case IMAGE:
                // The image label and the media name are joined with no separator, as in the GIF
                // case, where the media URL is appended.
                string = ContextUtils.getAppContext().getString(R.string.title_image);
                String imageName = "";
                Optional<RichText> optional2 = ((ImageMessage)content).getMediaInfo();
                if (optional2.isPresent()) {
                    imageName = optional2.get().getName();
                }
                if (!StringUtils.isEmpty(imageName)) {
                    string = string + imageName;
                }
                break;

            case STICKER:
                String packageId = ((StickerMessage) content).getPackageName();
                string = "[" + packageId + "]";
                break;

            case SOUND:
                string = ContextUtils.getAppContext().getString(R.string.title_audio);
                break;

            case VIDEO:
                string = ContextUtils.getAppContext().getString(R.string.title_video);
                break;

            case LOCATION:
                string = ContextUtils.getAppContext().getString(R.string.title_location);
                break;

            // SYSTEM has no break and falls through into VIBRATION, so both are summarised by
            // MessageSummary.summarize.
            case SYSTEM:
                GroupEventType type;
                if (message.getPredefineType() == MessageContent.ContentType.SYSTEM) {
                    ((GroupMessage) content).getActionType();
                    type = GroupEventType.MEMBER_KICKED_OUT_OF_GROUP;
                }
            case VIBRATION:
                string = MessageSummary.summarize(chat);
                break;
            case FILE:
                string = ((FileMessage) content).getPath();
                break;
            case GROUP_ANNOUNCEMENT:
                string = ContextUtils.getAppContext().getString(R.string.title_announcement);
                break;

            // Uses the optional file name when it is present and non-empty, otherwise the
            // message's name.
            case AUDIO_FILE:
                AudioMessage audioMessage = (AudioMessage) content;
                if (StringUtils.isEmpty(audioMessage.getFileName().or(""))) {
                    string = audioMessage.getName();
                } else {
                    string = audioMessage.getFileName().or("");
                }
                break;
            // Only POKE gets its own text; any other predefined type shows the not-supported label
            // in brackets.
            case PREDEFINED: {
                PredefinedMessage pm = (PredefinedMessage) content;
                if (pm.getType() == PredefinedMessage.PredefinedType.POKE)
                    string = ContextUtils.getAppContext().getString(R.string.prompt_poke_action);
                else
                    string = "[" + ContextUtils.getAppContext().getResources().getString(R.string.message_file_not_support) + "]";
                break;
            }

            case PERSONAL_CARD:
                string = "[" + ContextUtils.getAppContext().getString(R.string.title_personal_card) + "]";
                break;
            case GROUP_CARD:
                string = "[" + ContextUtils.getAppContext().getString(R.string.title_group_card) + "]";
                break;

            case BOT_USER_CARD:
                string = "[" + ContextUtils.getAppContext().getString(R.string.title_personal_card) + "]";
                break;
            case GIF:
                string = ContextUtils.getAppContext().getString(R.string.title_image);
                String imageNameGif = ((GifMessage) content).getMediaUrl().or("");
                if (!StringUtils.isEmpty(imageNameGif)) {
                    string = string + imageNameGif;
                }
                break;
            case GIVE_RED_PACKET:
                string = RedPacketHelper.getInstance().getGiveRedPacketText(message);
                break;
            case GIVE_ALIPAY_RED_PACKET:
                string = RedPacketHelper.getInstance().getGiveAlipayRedPacketText(message);
                break;

            case COLLECT_RED_PACKET:
                string = RedPacketHelper.getInstance().getRedPacketText(message);

                break;
            case COLLECT_ALIPAY_RED_PACKET:
                string = RedPacketHelper.getInstance().getAlipayRedPacketText(message);

                break;
            case REDPACKERD_MESSAGE:
                string = RedPacketStatusText.getStatusText((RefundBase) message.getMessageInfo());
                break;
            // CommonFunc.defaultIfEmpty supplies the text when the converter yields an empty
            // string.
            case UNKNOWN:
                string = MessageConverter.getUnknownContentText(message);
                string = CommonFunc.defaultIfEmpty(string);
                break;
            default:
                string = ContextUtils.getAppContext().getString(R.string.title_unknown_message);
                break;
        }
        return string;
    }

    private void onEmptyAction() {
    }
    public ChatMessageAdapter getAdapter(){return adapter;}
    /**
     * Wires the list and its containers. With a null listView only the listView field is cleared,
     * and nothing else is set, including the adapter.
     */
    protected void bindListView(RelativeLayout topPlaceholderContainer, ChatListView listView, GroupDrawerController scrollHelper, LinearLayout bottomPlaceholderContainer, ViewGroup emptyContainer) {
        this.listView = listView;
        if (listView != null) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            listView.finishRefresh();
            listView.setIsLoadMore(false);
            this.topPlaceholderContainer = topPlaceholderContainer;
            this.bottomPlaceholderContainer = bottomPlaceholderContainer;
            this.emptyContainer = emptyContainer;

            this.scrollHelper = scrollHelper;
            // The controller registers itself for drawer slides, but its onSlide body is empty.
            this.scrollHelper.addSlideListener(this);

            // Looks up the row's BaseChatCell and skips images and GIFs with a positive page
            // index. It opens the menu when the view's menu tag parses as true or when a TEXT
            // message was pressed on its AutoLinkTextView. It returns false in every path.
            listView.setOnItemLongClickListener(( parent,  view,  position,  id) -> {
                if (this.listView != null && this.listView.getItemAtPosition(position) != null) {
                    BaseChatCell cell = (BaseChatCell) this.listView.getItemAtPosition(position);
                    ChatMessageItem msg = cell.getMessage();
                    if (msg == null) {
                        return false;
                    }
                    if (msg.getPredefineType() == MessageContent.ContentType.IMAGE || msg.getPredefineType() == MessageContent.ContentType.GIF) {
                        if (msg.getPageIndex() > 0) {
                            return false;
                        }
                    }
                    // The view marks itself as menu-capable with a String tag stored under
                    // MessageMenuBuilder.getMenuResId().
                    boolean canLongPress = ParseUtils.parseBoolean((String) view.getTag(MessageMenuBuilder.getMenuResId()));
                    // && binds tighter than ||, so the AutoLinkTextView test applies only to TEXT
                    // messages.
                    if (canLongPress || msg.getPredefineType() == MessageContent.ContentType.TEXT && view instanceof AutoLinkTextView) {
                        showMenuFor(view, msg);
                        // Stored for onPopupItemClick, which acts on this row rather than on the popup
                        // item's position.
                        longPressPosition = position;
                    }
                }
                return false;
            });

            ensureAdapter();
        }
    }
    /**
     * Creates the adapter once and attaches it to listView, so listView must already be set; later
     * calls keep the existing adapter. Registering as data listener is what drives onDataChanged.
     */
    protected void ensureAdapter() {
        if (adapter == null) {
            adapter = new ChatMessageAdapter(activity, this);
            adapter.setInputWidget(inputWidget);
            adapter.setLoadingMore(true);
            listView.setAdapter(adapter);
            adapter.setDataChangedListener(this);
        }
    }
    /**
     * True when conversationId is in memberIds, is the same group per ConversationChecks, or, for
     * admins only, is flagged for this group's session.
     */
    public boolean isGroupMember(long conversationId) {
        if (memberIds.contains(conversationId) || ConversationChecks.isSameGroup(activity.getGroupId(), conversationId)) {
            return true;
        } else if (activity.isAdmin && ConversationChecks.isSessionFlagged(activity.getGroupId(), conversationId)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * When delete options exist, the two-choice actionMenu is shown and position and entry go
     * unused. Otherwise a confirmation dialog deletes entry at position on confirm. A new dialog
     * is built on each call and kept in deleteDialog, and the input widget's plus menu is hidden.
     */
    public void confirmDelete(final int position, final ChatMessageItem entry) {
        if (activity.hasDeleteOptions()) {
            showLongPressMenu();
        } else {
            if (deleteDialog != null) {
                deleteDialog = null;
            }
            deleteDialog = new TextContentDialog(activity);
            deleteDialog.setCancelable(true);
            deleteDialog.setTitleId(R.string.dialog_title_warning);
            deleteDialog.setMessageRes(R.string.confirm_delete_message);
            deleteDialog.getCancelButton().setText(R.string.delete);
            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.deleteMessage(position, entry);
                }
            });
            deleteDialog.show();
            if (inputWidget != null) {
                inputWidget.hidePlusMenu();
            }
        }
    }

    /**
     * Removes the message from the adapter by object; handleMenuAction calls it after the 21 and
     * 22 deletions.
     */
    public void updateMessage(ChatMessageItem noticeMessage) {
        adapter.removeMessage(noticeMessage);
    }

    /**
     * Removes by sceneId lookup instead; a message not in the adapter gives a negative index, and
     * nothing is removed.
     */
    public void removeMessage(ChatMessageItem noticeMessage) {
        int position = adapter.indexOfMessage(noticeMessage.getSceneId());
        if (position < 0) {
            return;
        }
        adapter.removeAt(position);
    }

    @Override
    public void onSlide(View slideView, float slideOffset) {

    }

    /**
     * Dismisses the per-message menu first, even when the click came from actionMenu, which stays
     * cached.
     */
    @Override
    public void onPopupItemClick(int actionId, PopupItem item, int position) {
        dismissMenu();
        handleMenuAction(longPressPosition, actionId);
    }

}
