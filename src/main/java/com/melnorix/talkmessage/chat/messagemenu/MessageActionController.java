/*
 * Runs multi-select on a chat screen. enterMoreMode switches the adapter and every message to
 * MORE_MESSAGES style and shows a bottom action bar. resetMode restores DEFAULT, hides the bar and
 * clears each message's isAtAll flag, which is what marks a message as selected here.
 * deleteSelected and forwardSelected scan the adapter for flagged messages. Delete goes through
 * either a delete-or-revoke popup or a confirm dialog, and forward hands the list to
 * ForwardActivity through TimedCache. Each confirmed delete or revoke ends with
 * activity.exitSelectMode().
 */
package com.melnorix.talkmessage.chat.messagemenu;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import app.message.model.MessageContent;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageActionBar;
import com.melnorix.talkmessage.chat.MessageLoadType;
import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public final class MessageActionController implements MessageActionCallback, ItemClickListener {
    private final ChatActivity activity;
    private final ChatAdapter adapter;

    /**
     * Created on the first showActionDialog call and reused afterwards; its items are rebuilt each
     * time it is shown.
     */
    private PopupMenu actionDialog;
    /**
     * Holds the messages from the most recent deleteSelected call and is null before the first
     * call.
     */
    List<ChatMessageItem> selectedMessages;
    /**
     * Created and added to the activity root on the first enterMoreMode call; after that it is
     * only shown or hidden.
     */
    private MessageActionBar moreMenu;

    public MessageActionController(ChatActivity activity, ChatAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * A message counts as selected when isAtAll() is true. With no selection nothing happens.
     * Otherwise the activity's canRevokeMessages decides between the delete-or-revoke popup and a
     * confirm dialog that can only delete.
     */
    @Override
    public void deleteSelected() {
        // This is a field because the dialog listener and onPopupItemClick read it after this method
        // returns. It is rebuilt on every call.
        selectedMessages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ChatMessageItem message = adapter.getItem(i).getMessage();
            if (!message.isAtAll()) {
                continue;
            }
            selectedMessages.add(message);
        }

        if (selectedMessages.size() > 0) {
            if (activity.canRevokeMessages()) {
                showActionDialog();
            } else {
                TextContentDialog dialog = new TextContentDialog(activity);
                dialog.setTitleId(2131821264);
                dialog.setMessageText(activity.getString(2131821391));
                dialog.getCancelButton().setText(R.string.delete);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (ChatMessageItem msg : selectedMessages) {
                            activity.deleteMessageAt(0, msg);
                        }
                        activity.exitSelectMode();
                    }
                });
                dialog.show();
            }

        }
    }

    /**
     * Builds the forward list in adapter order from flagged messages, and does nothing when there
     * is no adapter or no selection.
     */
    @Override
    public void forwardSelected() {
        if (adapter == null) {
            return;
        }

        List<ChatMessageItem> selectedDatas = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ChatMessageItem data = adapter.getItem(i).getMessage();
            if (!data.isAtAll()) {
                continue;
            }

            //announcement, vibration, audio and video messages can't be forwarded
            if (data.getPredefineType() == MessageContent.ContentType.GROUP_ANNOUNCEMENT ||
                    data.getPredefineType() == MessageContent.ContentType.VIBRATION ||
                    data.getPredefineType() == MessageContent.ContentType.PERSONAL_AUDIO_NIM ||
                    data.getPredefineType() == MessageContent.ContentType.PERSONAL_VIDEO_NIM ||
                    data.getPredefineType() == MessageContent.ContentType.GROUP_AUDIO_NIM ||
                    data.getPredefineType() == MessageContent.ContentType.GROUP_VIDEO_NIM) {
                // A single unforwardable message cancels the whole forward after the toast, even
                // when other selected messages could be sent.
                ToastUtils.showToast(ContextUtils.getAppContext(), 2131821079);
                return;
            }

            selectedDatas.add(data);
        }

        if (selectedDatas.isEmpty()) {
            return;
        }

        Intent intent = new Intent(activity, ForwardActivity.class);
        // The list travels through TimedCache under the FORWARD_MESSAGES key rather than in Intent
        // extras, and it is stored before the activity is started.
        TimedCache.getInstance().put("FORWARD_MESSAGES", selectedDatas);
        activity.startActivity(intent);
    }

    /**
     * update selection count
     */
    public void updateSelectionCount() {
        if (adapter == null) {
            return;
        }

        // Counts flagged messages. The bar receives that count and a flag that is true only when
        // the count is zero.
        int selectedCount = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            ChatMessageItem data = adapter.getItem(i).getMessage();
            if (!data.isAtAll()) {
                continue;
            }

            selectedCount++;
        }

        boolean enableDelete = selectedCount == 0;
        // moreMenu is assigned only in enterMoreMode, so that method must have run before this
        // call.
        moreMenu.updateState(enableDelete, selectedCount);
    }

    /**
     * Without an adapter this reports DEFAULT.
     */
    public MessageLoadType getMode() {
        if (adapter != null) {
            return adapter.getMessageMode();
        }
        return MessageLoadType.DEFAULT;
    }

    /**
     * reset mode from select
     */
    public void resetMode() {
        // Clearing isAtAll on every message means the next select session starts with nothing
        // selected. notifyDataSetChanged then redraws the rows in the default style.
        if (adapter != null) {
            adapter.setMessageMode(MessageLoadType.DEFAULT);

            for (int i = 0; i < adapter.getCount(); i++) {
                ChatMessageItem data = adapter.getItem(i).getMessage();
                data.setMessageStyle(MessageLoadType.DEFAULT);
                data.setAtAll(false);
            }

            adapter.notifyDataSetChanged();
        }

        if (moreMenu != null) {
            // The bar is hidden, not removed, so enterMoreMode reuses the same view.
            UiUtils.setGone(moreMenu);
        }

    }

    /**
     * enter select mode
     */
    public void enterMoreMode() {
        // Only the style of each message changes here. Selection flags are left as they are;
        // resetMode is what clears them.
        if (adapter != null) {
            adapter.setMessageMode(MessageLoadType.MORE_MESSAGES);

            for (int i = 0; i < adapter.getCount(); i++) {
                ChatMessageItem data = adapter.getItem(i).getMessage();
                data.setMessageStyle(MessageLoadType.MORE_MESSAGES);
            }

            adapter.notifyDataSetChanged();
        }

        // The null check keeps the bar from being added to the root more than once.
        if (moreMenu == null) {
            moreMenu = new MessageActionBar(activity, this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            moreMenu.setLayoutParams(params);
            activity.getRoot().addView(moreMenu);
        }

        // The bar starts from state (false, 1) on every entry, whatever is flagged at that moment.
        moreMenu.updateState(false, 1);
        UiUtils.setVisible(moreMenu);
    }

    public void showActionDialog() {
        // The menu is built once with this controller as its item listener. Clearing before adding
        // stops repeated shows from stacking duplicate entries.
        if (actionDialog == null) {
            actionDialog = new PopupMenu(activity);
            actionDialog.setOnItemClickListener(this);
        }

        actionDialog.clearItems();
        // Ids 21 and 22 must match the checks in onPopupItemClick: 21 deletes and 22 revokes.
        actionDialog.addTextItemWithId(ItemType.NORMAL, activity.getString(2131820750), 21);
        actionDialog.addTextItemWithId(ItemType.NORMAL, activity.getString(2131820752), 22);
        actionDialog.show();
    }

    @Override
    public void onPopupItemClick(int id, PopupItem item, int position) {
        // Both branches act on selectedMessages from the last deleteSelected call and leave select
        // mode afterwards; any other id is ignored.
        if (id == 21) {
            for (ChatMessageItem msg : selectedMessages) {
                activity.deleteMessageAt(0, msg);
            }
            activity.exitSelectMode();
        } else if (id == 22) {
            for (ChatMessageItem msg : selectedMessages) {
                activity.revokeMessageAt(0, msg);
            }
            activity.exitSelectMode();
        }
    }
}
