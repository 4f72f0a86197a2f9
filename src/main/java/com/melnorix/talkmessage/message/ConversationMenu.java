/*
 * Shows a popup menu for one chat session and carries out the chosen action on it. showSession
 * stores the session, fills the popup through refreshMenu and registers this object as the click
 * listener. onPopupItemClick then dispatches on the item id: it runs storage work as tasks on
 * IoController, or opens confirm dialogs, an activity or server requests through ItemFacade. Group
 * sessions are addressed by room id and private ones by user id throughout. Most actions end in
 * runCallback, which posts the registered ActionCallback to MainThread.
 */
package com.melnorix.talkmessage.message;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import app.cache.MainThread;
import app.chat.model.conversation.Conversation;
import app.chat.type.ChatType;
import app.facade.ChatSessionManager;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.facade.ScheduleManager;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.IdToken;
import app.util.collect.ExecutableTask;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.group.ChangeGroupOwnerActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

/**
 * Builds the long-press menu for one chat session and runs the chosen action. Item ids 1, 2, 3 and
 * 5 come from refreshMenu, and 7 and 8 from showPinOrConfirm. All of them arrive at onPopupItemClick
 * because this object is the menu's only click listener.
 */
public class ConversationMenu implements ItemClickListener {

    /**
     * Used for string lookups, dialogs, toasts and starting ChangeGroupOwnerActivity, and also
     * handed to the PopupMenu built in the constructor.
     */
    private Context context;

    /**
     * One popup per instance is reused: refreshMenu and showPinOrConfirm both clear its items
     * before adding new ones.
     */
    private PopupMenu popupMenu;

    /**
     * Set by showSession and null before that. Cases 1 to 3 check it for null, while the other
     * cases read it directly.
     */
    private ChatSession conversation;

    /**
     * runCallback calls this without a null check, so setCallback must run before any action that
     * ends in runCallback finishes.
     */
    private ActionCallback callback;

    /**
     * Intent extra key that case 7 sets to true when it starts ChangeGroupOwnerActivity.
     */
    public static String extraNeedQuit="EXTRA_NEED_QUIT";

    public ConversationMenu(Context context) {
        this.context = context;
        this.popupMenu = new PopupMenu(context);
    }

    /**
     * Called on every showSession call, so the same listener is set again each time.
     */
    private void registerMenuListener() {
        popupMenu.setOnItemClickListener(this);
    }

    /**
     * Runs when item 6 is chosen. A pinned session reuses the same popup with items 7 and 8, which
     * route back to onPopupItemClick. Any other session gets a confirm dialog that calls
     * deleteGroupChat.
     */
    private void showPinOrConfirm(ChatSession chatSession) {
        // Final local copy that the delayed runnable and the confirm listener capture.
        final  ChatSession conversation=chatSession;

        // The pinned check is keyed by room id, so this path reads the session as a group.
        if (ConversationChecks.isPinned(conversation.getRoomId())) {
            // Rebuilds and reshows the existing popup after a 200 ms delay instead of creating a
            // new one. Clicks on items 7 and 8 come back through the listener that showSession
            // registered.
            MainThread.postRunnableDelayed(()->{
                            popupMenu.clearItems();
                            popupMenu.addTextItemWithId(ItemType.NORMAL, context.getString(R.string.join4), 7);
                            popupMenu.addTextItemWithId(ItemType.NORMAL, context.getString(R.string.join5), 8);
                            popupMenu.show();

            },200L);
        }
        else {


        final TextContentDialog dialog = new TextContentDialog(context);
        dialog.setMessageRes(R.string.join7);
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.join8));
        dialog.getCancelButton().setText(R.string.join9);
        // Only confirming acts; cancelling just closes the dialog and sends no request.
        dialog.setConfirmListener(v->deleteGroupChat(conversation));
        dialog.show();

        }
    }

    /**
     * Each accessor returns the library singleton, fetched on every call rather than stored in a
     * field.
     */
    private PageFacade getGroupManager() {
        return PageFacade.getInstance();
    }

    private MessageRepository getPrivateManager() {
        return MessageRepository.getInstance();
    }

    private ScheduleManager getSessionManager() {
        return ScheduleManager.getInstance();
    }

    /**
     * Example: a sticky private chat with 3 unread gives items 1, 3 and 5. A stranger archive with
     * no unread messages gives only item 5, because the sticky item is offered only for group and
     * private chats.
     */
    private void refreshMenu() {
        popupMenu.clearItems();
        if (conversation.getType() == Conversation.ConversationType.GROUP_CHAT ||
                conversation.getType() == Conversation.ConversationType.PRIVATE_CHAT) {
            if (conversation.isSticky()) {
                popupMenu.addTextItemWithId(ItemType.NORMAL, context.getString(R.string.join_2), 1);
            } else {
                popupMenu.addTextItemWithId(ItemType.NORMAL, context.getString(R.string.join_3), 2);
            }
        }

        // A count of zero or below leaves out item 3.
        if (conversation.getUnreadCount() > 0) {
            popupMenu.addTextItemWithId(ItemType.NORMAL, context.getString(R.string.join_4), 3);
        }

        // Item 5 is added for every session type, including types that get no sticky item.
        popupMenu.addTextItemWithId(ItemType.NORMAL, context.getString(R.string.join2), 5);
    }

    /**
     * Posting to MainThread hands the callback over from IoController tasks and server responses,
     * whatever thread they finish on.
     */
    private void runCallback() {
        MainThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                callback.run();
            }
        });
    }

    /**
     * A group is addressed by getRoomId and a private chat by getUserId. Any other type does nothing.
     */
    private void clearChatHistory(ChatSession conversation) {
        // There is no default branch, so other types fall through untouched.
        switch (conversation.getType()) {
            case GROUP_CHAT:
                getGroupManager().clearHistory(conversation.getRoomId());
                break;
            case PRIVATE_CHAT:
                getPrivateManager().clearHistory(conversation.getUserId());
                break;
        }
    }

    /**
     * Used by case 4. A group is removed with removeGroup by room id and a private chat with
     * deleteById by user id, and other types are left as they are.
     */
    private void removeChatSession(ChatSession conversation) {
        switch (conversation.getType()) {
            case GROUP_CHAT:
                getGroupManager().removeGroup(conversation.getRoomId());
                break;
            case PRIVATE_CHAT:
                getPrivateManager().deleteById(conversation.getUserId());
                break;
        }
    }

    public void dismissMenu() {
        popupMenu.show();
    }

    /**
     * Sends stampItem for the room id. If getSource is true the result counts as success.
     * Otherwise link codes 8 and 5 get fixed toasts and any other code goes to ErrorHandler.
     */
    public void quitGroup(ChatSession conversation) {
        final long groupId = conversation.getRoomId();
        ItemFacade.getInstance().stampItem(groupId, acknowledgedParams -> {
            if (acknowledgedParams.getSource()) {
                ToastUtils.showToast(context, R.string.join_5);
            } else {
                switch (acknowledgedParams.getLink()) {
                    case 8:
                        ToastUtils.showToast(context, R.string.join6);
                        break;
                    case 5:
                        ToastUtils.showToast(context, R.string.join_bg);
                        break;
                    default:
                        ErrorHandler.showError(context, acknowledgedParams);
                        break;
                }
            }
            // Runs after success and after failure alike, so the caller is notified either way.
            runCallback();
        });
    }

    /**
     * Wraps the room id in an IdToken for addVersionItem. Example: a response with getSource false
     * and link 1005 shows join4_3 and leaves local history as it is.
     */
    public void deleteGroupChat(ChatSession conversation) {
        final long groupId = conversation.getRoomId();
        final IdToken deleteConversation =new IdToken(groupId);
        ItemFacade.getInstance().addVersionItem(new UploadCallback() {
            @Override
            public void execute(UploadParams acknowledgedParams) {
                if (acknowledgedParams.getSource()) {
                    // Local history is cleared only after the server reports success, and before
                    // the toast is shown.
                    getGroupManager().clearHistory(groupId);
                    ToastUtils.showToast(context, R.string.join4_6);
                } else {
                    switch (acknowledgedParams.getLink()) {
                        case 5:
                            ToastUtils.showToast(context, R.string.join_bg);
                            break;
                        case 1002:
                            ToastUtils.showToast(context, R.string.join4_2);
                            break;
                        case 1005:
                            ToastUtils.showToast(context, R.string.join4_3);
                            break;
                        case 1007:
                            ToastUtils.showToast(context, R.string.join10);
                            break;
                        default:
                            ErrorHandler.showError(context, acknowledgedParams);
                            break;
                    }
                }
                // Runs on every outcome, including errors passed to ErrorHandler.
                runCallback();
            }
        },deleteConversation);
    }


    /**
     * Must be called before the menu is shown, because onPopupItemClick and refreshMenu read the
     * session stored here.
     */
    public void showSession(ChatSession conversation) {
        this.conversation = conversation;
        refreshMenu();
        registerMenuListener();
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * The tasks below use the session that was current when the item was clicked. A later
     * showSession call does not change which session they act on.
     */
    @Override
    public void onPopupItemClick(int id, PopupItem item, int position) {
        final ChatSession conversation = this.conversation;
        switch (id) {
            case 1:
                // The null check reads the field, while the task uses the local copy taken on
                // entry.
                if (this.conversation != null) {
                    IoController.getInstance().submitTask(new ExecutableTask() {
                        @Override
                        public void execute() {
                            // Types other than group and private mark nothing, but the callback
                            // still runs.
                            switch (conversation.getType()) {
                                case GROUP_CHAT:
                                    ChatSessionManager.getInstance().markOpened(ChatType.GROUP_CHAT, conversation.getRoomId());
                                    break;
                                case PRIVATE_CHAT:
                                    ChatSessionManager.getInstance().markOpened(ChatType.PRIVATE_CHAT, conversation.getUserId());
                                    break;
                            }
                            runCallback();
                        }
                    });
                }
                break;
            case 2:
                if (this.conversation != null) {
                    IoController.getInstance().submitTask(new ExecutableTask() {
                        @Override
                        public void execute() {
                            switch (conversation.getType()) {
                                case GROUP_CHAT:
                                    ChatSessionManager.getInstance().markClosed(ChatType.GROUP_CHAT, conversation.getRoomId());
                                    break;
                                case PRIVATE_CHAT:
                                    ChatSessionManager.getInstance().markClosed(ChatType.PRIVATE_CHAT, conversation.getUserId());
                                    break;
                            }
                            runCallback();
                        }
                    });
                }
                break;
            // Unlike case 5, this case has no dialog and does not call clearChatHistory. A group
            // passes both the cursor and the message uuid to updatePageOrder, while a private chat
            // passes only the cursor to clearText.
            case 3:
                if (this.conversation != null) {
                    IoController.getInstance().submitTask(new ExecutableTask() {
                        @Override
                        public void execute() {
                            switch (conversation.getType()) {
                                case GROUP_CHAT:
                                    getGroupManager().updatePageOrder(conversation.getRoomId(),
                                            conversation.getMessageCursor(), conversation.getMessageUuid()
                                    );
                                    break;
                                case PRIVATE_CHAT:
                                    getPrivateManager().clearText(conversation.getUserId(), conversation.getMessageCursor());
                                    break;
                            }
                            runCallback();
                        }
                    });
                }
                break;
            // No null check here: removeChatSession gets the captured session as it is.
            case 4:
                IoController.getInstance().submitTask(new ExecutableTask() {
                    @Override
                    public void execute() {
                        removeChatSession(conversation);
                        runCallback();
                    }
                });
                // The toast appears right away, before the queued removal has run.
                ToastUtils.showToastText(context, context.getString(R.string.join3));
                break;
            case 5:
                // A stranger archive skips the dialog: ScheduleManager is cleared on the calling
                // thread and the callback is posted.
                if (this.conversation.getType() == Conversation.ConversationType.STRANGER_CHAT_ARCHIVE) {
                    getSessionManager().clear();
                    runCallback();
                } else {
                    final TextContentDialog dialog = new TextContentDialog(context);
                    dialog.setMessageRes(R.string.join2);
                    // The title uses the group string only for GROUP_CHAT and the private string
                    // for every other type.
                    dialog.setTitle(this.conversation.getType() == Conversation.ConversationType.GROUP_CHAT ?
                            context.getString(R.string.join_6) : context.getString(R.string.join_7));
                    dialog.getCancelButton().setText(R.string.delete);
                    dialog.setCancelable(true);
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One task runs both steps in order: the same per-type update as case
                            // 3, then clearChatHistory, then the callback.
                            IoController.getInstance().submitTask(new ExecutableTask() {
                                @Override
                                public void execute() {
                                    switch (conversation.getType()) {
                                        case GROUP_CHAT:
                                            getGroupManager().updatePageOrder(conversation.getRoomId(),
                                                    conversation.getMessageCursor(), conversation.getMessageUuid()
                                            );
                                            break;
                                        case PRIVATE_CHAT:
                                            getPrivateManager().clearText(conversation.getUserId(), conversation.getMessageCursor());
                                            break;
                                    }
                                    clearChatHistory(conversation);
                                    runCallback();
                                }
                            });
                        }
                    });
                    dialog.show();
                }
                break;
            case 6:
                // Passes the captured session, so a pinned group gets items 7 and 8 and any other
                // session gets the delete dialog.
                showPinOrConfirm(conversation);
                break;
            case 7:
            {
                // Starts ChangeGroupOwnerActivity with the room id and extraNeedQuit set to true.
                // No callback is posted for this case.
                final Intent intent = new Intent();
                intent.putExtra("INTENT_KEY_GROUPID", conversation.getRoomId());
                intent.putExtra(extraNeedQuit,true);
                intent.setClass(context, ChangeGroupOwnerActivity.class);
                context.startActivity(intent);

            }
            break;

            case 8:
            {
                // Confirming calls quitGroup, which reports through toasts and then the callback.
                final TextContentDialog dialog = new TextContentDialog(context);
                dialog.setTitle(context.getString(R.string.join3_1));
                dialog.setMessageText(context.getString(R.string.join_9));
                // The title is aligned left, unlike the delete dialogs, which keep the default
                // alignment.
                dialog.getTitleView().setGravity(Gravity.LEFT);
                dialog.getCancelButton().setText(R.string.join_9);
                dialog.setConfirmListener((v)-> quitGroup(conversation));
                dialog.show();
            }
            break;

        }
    }

    /**
     * Run at most once per finished action, always through runCallback, so it is invoked from a
     * runnable posted to MainThread.
     */
    interface ActionCallback {
        void run();
    }
}
