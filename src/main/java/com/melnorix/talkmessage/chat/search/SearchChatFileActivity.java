/*
 * Lists the text, file and audio-file messages of one conversation that match the typed keyword,
 * reusing the base screen's listView with a FileSearchAdapter. onCreate runs the base setup, reads
 * the intent, shows a loading indicator and starts loadFiles. ChatFileTextWatcher then reloads on
 * each edit. loadFiles queries on an IoController background thread and posts list changes to the
 * main thread. Popup menus deliver item ids to onPopupItemClick, which deletes the message held in
 * selectedPosition and selectedMessage, so those must be set before a menu is shown.
 */
package com.melnorix.talkmessage.chat.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.MainThread;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.message.model.MessageContent;
import app.privacy.SignedEntry;
import app.chat.type.ChatType;

import com.google.common.collect.ImmutableSet;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.conversation.DateFormatUtils;
import com.melnorix.talkmessage.chat.conversation.ScheduledChatMessage;
import com.melnorix.talkmessage.chat.search.adapter.FileSearchAdapter;
import com.melnorix.talkmessage.service.MessageSyncManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatMessageConverter;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class SearchChatFileActivity extends SearchActivity implements ItemClickListener {
    /**
     * Starts empty, so the first loadFiles from onCreate searches with "".
     */
    String keyword = "";
    //单聊ID为UserId  群聊ID为roomId
    private long roomId;
    //是否是群聊
    private boolean isGroupChat;
    private FileSearchAdapter chatFileAdapter;
    public List<ScheduledChatMessage> fileItems = new ArrayList<>();
    protected PopupMenu optionsDialog;
    private PopupMenu moreDialog;
    /**
     * Row index and message that deleteMessage acts on.
     */
    public int selectedPosition;
    public ChatMessageItem selectedMessage;


    /**
     * With needDeleteOnServer set, updatePageRef is called; otherwise group chats use renamePage
     * and private chats use updateStatus. Every call is keyed by roomId plus the message's
     * getSceneId and getLocalSeq. The row is then dropped, the thumbnail url is passed to
     * addAndSync, and the empty view appears once the last row is gone.
     */
    private void deleteMessage(boolean needDeleteOnServer) {
        if (needDeleteOnServer) {
            PageFacade.getInstance().updatePageRef(roomId, selectedMessage.getSceneId(), selectedMessage.getLocalSeq());
        } else {
            if (isGroupChat) {
                PageFacade.getInstance().renamePage(roomId, selectedMessage.getSceneId(), selectedMessage.getLocalSeq());
            } else {
                MessageRepository.getInstance().updateStatus(roomId, selectedMessage.getSceneId(), selectedMessage.getLocalSeq());
            }
        }
        // Removal is by index, so selectedPosition must lie between 0 and size minus 1, or an
        // IndexOutOfBoundsException is thrown.
        fileItems.remove(selectedPosition);
        MessageSyncManager.getInstance().addAndSync(selectedMessage.getThumbnailUrl());
        chatFileAdapter.notifyDataSetChanged();
        if(fileItems.isEmpty()){
            showEmptyView();
        }
    }

    /**
     * Posted to the main thread because loadFiles calls it from the background thread. It inflates
     * view_empty at full size, adds it to the list's parent and registers it as the list's empty
     * view.
     */
    private void showEmptyView() {
        MainThread.postRunnable(() -> {
            LoadingUtils.dismiss();
            fileItems.clear();
            View emptyView =UiUtils.inflateViewFromContext(getContext(), R.layout.view_empty);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup)listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
            chatFileAdapter.notifyDataSetChanged();
        });
    }

    /**
     * keyword, roomId and isGroupChat are read on the background thread when the task runs.
     */
    final void loadFiles(){
        IoController.getInstance().runOnBackground(() -> {
            List<ChatMessageItem> chatMessages;
            if (isGroupChat) {
                chatMessages = ChatMessageConverter.toChatMessages(PageFacade.getInstance().searchPages(roomId, keyword, ImmutableSet.of(MessageContent.ContentType.TEXT, MessageContent.ContentType.FILE, MessageContent.ContentType.AUDIO_FILE)));
            } else {
                chatMessages = ChatMessageConverter.toChatMessagesWithTime(MessageRepository.getInstance().searchByText(roomId, keyword, ImmutableSet.of(MessageContent.ContentType.TEXT, MessageContent.ContentType.FILE, MessageContent.ContentType.AUDIO_FILE)), roomId);
            }
            // No matches dismisses loading and shows the empty view instead of a list.
            if (chatMessages.isEmpty()) {
                showEmptyView();
            } else {
                // fileItems is rebuilt inside the posted runnable, so the adapter sees changes on
                // the main thread.
                MainThread.postRunnable(() -> {
                    LoadingUtils.dismiss();
                    fileItems.clear();
                    for (int i = 0; i < chatMessages.size(); i++) {
                        ChatMessageItem message = chatMessages.get(i);
                        // Empty optional delivered time, hint and sticker fields fall back to 0L
                        // and "".
                        ScheduledChatMessage fileItem = new ScheduledChatMessage(message.getLocalSeq(), message.getLocalSeq(), message.getServerTime(), message.getSceneId(), message.getSenderId(), message.getDeliveredTime().or(0L),
                                message.getImagePath(), new SignedEntry(message.getConversationId(), message.getDraftText(), message.getTopic(), message.getSendStatus()), null, message.getHintText().or(""), message.getStickerId().or(""), 0, null);
                        // The placeholder is the year and month of the message's server time.
                        fileItem.setPlaceholder(DateFormatUtils.formatYearMonth(message.getServerTime()));
                        fileItem.setChatMessage(message);
                        fileItem.setLabel(keyword);
                        fileItems.add(fileItem);
                    }
                    chatFileAdapter.refresh();
                });
            }
        });

    }

    /**
     * Missing extras fall back to a private chat and a roomId of -1.
     */
    private void readIntentExtras() {
        isGroupChat = getIntent().getIntExtra("ROOM_TYPE", ChatType.PRIVATE_CHAT.getValue()) ==
                ChatType.GROUP_CHAT.getValue();
        roomId = getIntent().getLongExtra("USER_ID", -1);
    }

    /**
     * Returning false keeps the base setupListeners from opening the keyboard during
     * super.onCreate.
     */
    @Override
    public boolean shouldShowKeyboard() {
        return false;
    }

    @Override
    public boolean supportSlideBack(){
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        searchInput.setHint(null);

        TextView titleView = (TextView) findViewById(R.id.chat_file_title);
        titleView.setText(getString(R.string.search_chat_file));
        titleView.setTextColor(ContextCompat.getColor(this, R.color.toolbar_text));

        chatFileAdapter = new FileSearchAdapter(this);
        // Each edit now sets keyword and calls loadFiles.
        searchInput.addTextChangedListener(new ChatFileTextWatcher(this));
        resultList.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(chatFileAdapter);
        LoadingUtils.showLoading(getContext());
        loadFiles();

    }

    /**
     * The popup is created once and reused, and its items are rebuilt on each show. Its single
     * item carries id 0 and a label formatted from delete_progress with "1".
     */
    public void showDeleteDialog() {
        if (optionsDialog == null) {
            optionsDialog = new PopupMenu(getContext());
            optionsDialog.setOnItemClickListener(this);
        }
        optionsDialog.clearItems();
        String deletePart = String.format(getString(R.string.delete_progress), "1");
        optionsDialog.addTextItemWithId(ItemType.NORMAL, deletePart, 0);
        optionsDialog.show();
    }

    @Override
    public void onPopupItemClick(int itemType, PopupItem popupItem, int position) {
        switch (itemType) {
            case 0:
                deleteMessage(false);
                break;
            case 21:
                break;
            case 22:
                deleteMessage(true);
                break;
        }
    }

    /**
     * Created once and rebuilt on each show: a cancel item with id 21 and a delete-on-other item
     * with id 22, both handled by onPopupItemClick.
     */
    public void showMoreMenu() {
        if (moreDialog == null) {
            moreDialog = new PopupMenu(getContext());
            moreDialog.setOnItemClickListener(this);
        }
        moreDialog.clearItems();
        moreDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.cancel), 21);
        moreDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.delete_on_other), 22);
        moreDialog.show();
    }
}
