/*
 * Shows a chat's images, GIFs and videos in a four-column sticky-header grid and lets the user
 * select up to nine of them for saving, forwarding or a page action. onCreate reads the room id
 * and chat type, builds the adapter and then calls loadMedia, which queries on a background thread
 * and posts the rows to the main thread as ConversationInfo items in mediaItems. A select mode,
 * toggled by the right navigation button, shows the bottom bar; checking a cell sets that item's
 * pinned flag, and selectedItems is rebuilt from those flags. The bottom-bar buttons and both
 * popup menus act on selectedItems, and the popups route back through onPopupItemClick by item id.
 */
package com.melnorix.talkmessage.chat.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.type.ChatType;
import app.cache.MainThread;
import app.facade.ItemFacade;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.message.model.MessageContent;
import app.model.media.ImageVideoType;
import app.privacy.SignedEntry;
import app.state.SettingsStore;

import com.google.common.collect.ImmutableSet;
import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.conversation.ChatCountItem;
import com.melnorix.talkmessage.chat.conversation.ConversationInfo;
import com.melnorix.talkmessage.chat.conversation.DateFormatUtils;
import com.melnorix.talkmessage.chat.photo.ChatPhotosViewActivity;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivity;
import com.melnorix.talkmessage.chat.search.adapter.SearchMediaAdapter;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ChatMessageConverter;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;
import com.melnorix.talkmessage.widget.stickyheadergridview.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchChatImageOrVideoActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener, ItemClickListener {

    protected StickyGridHeadersGridView gridView;//网格
    protected LinearLayout bottomBar;//底部工具栏
    protected TextView leftActionButton, shareButton;//转发
    private TextView cancelButton;
    private PopupMenu moreMenu;
    /**
     * True while the bottom action bar is shown and cells can be checked; only enterSelectMode and
     * exitSelectMode flip it.
     */
    public boolean selectMode;
    /**
     * Read from the USER_ID extra (0 when missing) and passed to the media query, the page
     * updates, the countOf check and the adapter's save.
     */
    public long roomId;
    public boolean isGroupChat;

    public Map<String, Integer> indexMap = new HashMap<>();
    private SearchMediaAdapter adapter;
    public List<ChatCountItem> sections = new ArrayList<>();
    public int pageNumber = 1;
    /**
     * Items whose pinned flag is set, kept in mediaItems order; rebuilt by the check listener,
     * emptied by exitSelectMode, and held to at most 9 by that listener.
     */
    public List<ConversationInfo> selectedItems = new ArrayList<>();
    /**
     * One ConversationInfo per loaded image, GIF or video, in query order; the check listener and
     * the grid click both index into it by position.
     */
    protected List<ConversationInfo> mediaItems = new ArrayList<>();

    protected PopupMenu actionMenu;
    private LinearLayout toolbar;

    /**
     * The item id 0 comes back to onPopupItemClick, which has the adapter save the selected media.
     */
    private void showSelectedCountDialog() {
        actionMenu.clearItems();
        // Rebuilt on each show so the label carries the current selection size.
        actionMenu.addTextItemWithId(ItemType.NORMAL, String.format(getString(R.string.menu_seleted_item_count), "" + selectedItems.size()), 0);
        actionMenu.show();
    }

    /**
     * The confirm button is hidden, so the dialog closes through its single i_know button or a tap
     * outside. The title is formatted with size, which the check listener passes once 9 items are
     * already selected.
     */
    @SuppressLint("StringFormatMatches")
    private void showLimitDialog(int size) {
        //如果超出选择数量限制，弹出对话框
        TextContentDialog textDialog = new TextContentDialog(this);
        textDialog.setCanceledOnTouchOutside(true);
        textDialog.setMessageRes(R.string.chat_select_photo_notips);
        textDialog.setTitle(String.format(ContextUtils.getAppContext().getString(R.string.chat_select_photo_tips), size));
        textDialog.getConfirmButton().setVisibility(View.GONE);
        textDialog.showCancelText(ContextUtils.getAppContext().getString(R.string.i_know), v -> {
            textDialog.dismiss();
        });
        textDialog.show();
    }

    /**
     * Shows a loading indicator, then on the IoController background thread fetches IMAGE, GIF and
     * VIDEO rows: group chats through PageFacade.listPagesByType, private chats through
     * MessageRepository.filterByTypes with time conversion. Views and the adapter are touched only
     * inside the runnable posted to MainThread.
     */
    private void loadMedia() {
        LoadingUtils.showLoading(getContext());
        IoController.getInstance().runOnBackground(() -> {
            ImmutableSet<MessageContent.ContentType> types = ImmutableSet.of(MessageContent.ContentType.IMAGE, MessageContent.ContentType.GIF, MessageContent.ContentType.VIDEO);
            List<ChatMessageItem> chatMessages =
                    isGroupChat ? ChatMessageConverter.toChatMessages(PageFacade.getInstance().listPagesByType(roomId, types))
                            : ChatMessageConverter.toChatMessagesWithTime(MessageRepository.getInstance().filterByTypes(roomId, types), roomId);
            MainThread.postRunnable(() -> {
                LoadingUtils.dismiss();
                // With no media the empty text appears and the right button is hidden, so select
                // mode cannot be toggled.
                if (chatMessages.isEmpty()) {
                    findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                    getRightButton().setVisibility(View.GONE);

                } else {
                    for (int i = 0; i < chatMessages.size(); i++) {
                        ChatMessageItem chatMessage = chatMessages.get(i);
                        ConversationInfo info = new ConversationInfo();
                        info.setContent(chatMessage.getExtraInfo());
                        // title holds the scene id and timestamp the local sequence; saveMedia and
                        // unsaveMedia pass these two values to PageFacade, and the photo viewer
                        // receives the titles as its uuid list.
                        info.setTitle(chatMessage.getSceneId());
                        info.setName(DateFormatUtils.formatYearMonth(chatMessage.getServerTime()));
                        info.setTimestamp(chatMessage.getLocalSeq());
                        info.setAvatar(chatMessage.getSendStatus());
                        info.setSender(new SignedEntry(chatMessage.getConversationId(), chatMessage.getDraftText(), chatMessage.getTopic(), chatMessage.getSendStatus()));
                        // Videos additionally get sortTime from the receive time and lastTime from
                        // the unread badge, each falling back to 0 through or when absent; both
                        // kinds set owner to their ImageVideoType and id from the sender id.
                        if (chatMessage.getPredefineType() == MessageContent.ContentType.VIDEO) {
                            info.setOwner(ImageVideoType.VIDEO);
                            info.setSortTime(chatMessage.getReceiveTime().or(0L));
                            info.setLastTime(chatMessage.getUnreadBadge().or(0));
                            info.setId(chatMessage.getSenderId());
                        } else {
                            info.setOwner(ImageVideoType.IMAGE);
                            info.setId(chatMessage.getSenderId());
                        }
                        mediaItems.add(info);
                    }
                    // mediaItems is appended to, not cleared, before it goes to the adapter;
                    // loadMedia runs once, from onCreate.
                    adapter.setItems(mediaItems);
                }
            });
        });
    }

    /**
     * Calls PageFacade.renamePage with the room id and the item's scene id and local sequence;
     * popup item 21 runs it for each selected item.
     */
    public void unsaveMedia(long roomId, ConversationInfo info) {
        PageFacade.getInstance().renamePage(roomId, info.getTitle(), info.getTimestamp());
    }

    /**
     * Same arguments as unsaveMedia but through PageFacade.updatePageRef; popup item 22 runs it
     * for each selected item.
     */
    public void saveMedia(long roomId, ConversationInfo info) {
        PageFacade.getInstance().updatePageRef(roomId, info.getTitle(), info.getTimestamp());
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.tool_bar_title_media);
    }

    /**
     * Refuses with a toast while the adapter has nothing to show; otherwise flips the mode, and
     * the final notifyDataSetChanged redraws every cell for the new mode.
     */
    @Override
    protected void onRightButtonClick() {
        if (adapter.isEmpty()) {
            ToastUtils.showToast(this, R.string.media_empty);
            return;
        }
        if (selectMode) {
            exitSelectMode();
        } else {
            enterSelectMode();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Restores the tab bar, hides both bars and clears every pinned flag together with
     * selectedItems, so the check listener's rebuild cannot bring earlier picks back on the next
     * entry.
     */
    protected void exitSelectMode() {
        ActivityHelper.getInstance().sendTabBarVisibility(this, true);
        selectMode = false;
        //添加text
        setRightButtonTextWithColor(R.string.choose, R.color.color_green_normal);
        bottomBar.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        for (ConversationInfo item : mediaItems) {
            item.setPinned(false);
        }
        selectedItems.clear();
    }

    /**
     * Hides the tab bar, slides the bottom bar in, shows the toolbar and relabels the right button
     * as cancel, then calls updateButtons so the forward and move buttons' clickability matches
     * the current selection.
     */
    protected void enterSelectMode() {
        ActivityHelper.getInstance().sendTabBarVisibility(this, false);
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        bottomBar.setAnimation(slideIn);
        slideIn.start();
        bottomBar.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        slideIn.start();
        setRightButtonTextWithColor(R.string.cancel, R.color.color_green_normal);
        selectMode = true;
        updateButtons();
    }


    @Override
    public void onClick(View v) {
        // Every bottom-bar action needs at least one selected item.
        if (selectedItems.isEmpty()) {
            ToastUtils.showToast(this, R.string.toast_select_atleast_one);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_save_one:
                // Saving breaks out to the code after the switch, which leaves select mode.
                adapter.saveSelectedToGallery();
                break;
            case R.id.btn_transport:
                // Forwarding returns without leaving select mode, so the selection stays.
                adapter.forwardSelected();
                return;
            case R.id.btn_move:
                // Group chats where ItemFacade.countOf(roomId) equals the current user id get the
                // two-item menu (ids 21 and 22); every other case gets the count popup (id 0).
                // Both paths return so selectedItems is still intact when the popup choice uses
                // it.
                if (isGroupChat && ItemFacade.getInstance().countOf(roomId) == SettingsStore.getInstance().getUserId()) {
                    showMoreMenu();
                } else {
                    showSelectedCountDialog();
                }
                return;
        }
        //隐藏掉底部的
        bottomBar.setVisibility(View.GONE);
        selectMode = false;
        setRightButtonTextWithColor(R.string.choose, R.color.color_green_normal);
        exitSelectMode();
        //更新ui
        adapter.notifyDataSetChanged();
    }

    /**
     * The menu is created once with this activity as its listener and then reused, with its items
     * cleared and re-added on each show.
     */
    public void showMoreMenu() {
        if (moreMenu == null) {
            moreMenu = new PopupMenu(this);
            moreMenu.setOnItemClickListener(this);
        }
        moreMenu.clearItems();
        moreMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.group_group_save_contact), 21);
        moreMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.group_group_not_save), 22);
        moreMenu.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_media);
        // The chat counts as a group only when ROOM_TYPE equals the group value; a missing extra
        // means private.
        roomId = getIntent().getLongExtra("USER_ID", 0);
        isGroupChat = getIntent().getIntExtra("ROOM_TYPE", ChatType.PRIVATE_CHAT.getValue()) == ChatType.GROUP_CHAT.getValue();
        // The adapter must exist before loadMedia, whose posted result calls adapter.setItems.
        adapter = new SearchMediaAdapter(this);
        gridView = findViewById(R.id.gv_media);
        gridView.setNumColumns(4);
        gridView.setAdapter(adapter);
        // A transparent selector removes the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        toolbar = findViewById(R.id.rl_toolbar);
        bottomBar = findViewById(R.id.rl_bottom_action_bar);
        // leftActionButton is btn_transport, shareButton is btn_move and cancelButton is
        // btn_save_one; all three go to onClick, which dispatches by view id.
        leftActionButton = findViewById(R.id.btn_transport);
        shareButton = (TextView) findViewById(R.id.btn_move);
        cancelButton = (TextView) findViewById(R.id.btn_save_one);

        loadMedia();
        selectMode = false;
        setRightButtonTextWithColor(R.string.choose, R.color.color_green_normal);
        leftActionButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // actionMenu and moreMenu share this activity as item listener, so their item ids (0
        // versus 21 and 22) must stay distinct.
        actionMenu = new PopupMenu(this);
        actionMenu.setOnItemClickListener(this);

        getNavigationBar().getRlNavigationRoot().setBackgroundColor(UiUtils.getAppColor(R.color.color_white_normal));
        CommonFunc.setStatusBarTintColor(this, R.color.color_white_normal);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#1b1d1c"));
        // Lets the content lay out behind the status bar, with a layout that stays stable as the
        // system bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getNavigationBar().getTitleView().setTextColor(getResources().getColor(R.color.color_green_normal));
        getNavigationBar().getTitleView().setTextColor(getResources().getColor(R.color.color_green_normal));
        adapter.setCheckListener(new SearchMediaAdapter.MediaCheckListener() {
            @Override
            public void onItemChecked(CheckBox box, boolean isChecked, int index) {
                // index is the position in mediaItems that the adapter reports for the toggled
                // box.
                ConversationInfo info = mediaItems.get(index);
                if (isChecked) {
                    // With 9 already selected a tenth check is refused: the dialog shows, the box
                    // is unticked, and the pinned flags and selectedItems stay as they were.
                    if (selectedItems.size() >= 9) {
                        showLimitDialog(selectedItems.size());
                        box.setChecked(false);
                        return;
                    }
                    info.setPinned(true);
                    box.setChecked(true);
                } else {
                    info.setPinned(false);
                }
                // selectedItems is rebuilt from the pinned flags, so it follows grid order rather
                // than tap order: ticking item 5 and then item 2 yields [item 2, item 5], and no
                // item can appear twice.
                selectedItems.clear();
                for (ConversationInfo item : mediaItems) {
                    if (item.isPinned()) {
                        selectedItems.add(item);
                    }
                }
            }
        });
        // A tap on any cell opens the viewer over all media: ids go in as the URL list and titles
        // as the uuid list, both in mediaItems order, starting at the tapped position with the
        // cell's on-screen rect.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> photoUrls = new ArrayList<>();
            ArrayList<String> photoUuids = new ArrayList<>();
            for (ConversationInfo item : mediaItems) {
                photoUrls.add(item.getId());
                photoUuids.add(item.getTitle());
            }
            openPhotoViewer(photoUrls, photoUuids, position, UiUtils.getViewRect(view));
        });

    }

    @Override
    protected int getNavigationBarBackRes() {
        return R.drawable.ic_back_green;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the green text colour to the right button each time the activity resumes.
        getRightButton().getTextView().setTextColor(getResources().getColor(R.color.color_green_normal));
    }

    public void updateEmptyView() {
        if (adapter.isEmpty()) {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_empty).setVisibility(View.GONE);
        }
    }

    /**
     * The forward and move buttons are clickable only while something is selected; enterSelectMode
     * calls this.
     */
    public void updateButtons() {
        if (selectedItems.isEmpty()) {
            leftActionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.forward_gray, 0, 0);
            shareButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.move_gray, 0, 0);
            leftActionButton.setClickable(false);
            shareButton.setClickable(false);
        } else {
            leftActionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.forward_gray, 0, 0);
            shareButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.move_gray, 0, 0);

            leftActionButton.setClickable(true);
            shareButton.setClickable(true);
        }
    }

    @Override
    public void onPopupItemClick(int itemId, PopupItem item, int position) {
        switch (itemId) {
            case 21:
                // Each selected item goes through unsaveMedia and its title is added to the shared
                // ChatState.selectedIds; the adapter then clears the selection.
                for (ConversationInfo item1 : selectedItems) {
                    unsaveMedia(roomId, item1);
                    ChatState.selectedIds.add(item1.getTitle());
                }
                adapter.clearSelection();
                break;
            case 22:
                // Same as item 21, but each item goes through saveMedia.
                for (ConversationInfo item1 : selectedItems) {
                    saveMedia(roomId, item1);
                    ChatState.selectedIds.add(item1.getTitle());
                }
                adapter.clearSelection();
                break;
            case 0:
                // Id 0 comes from the count popup; the adapter saves the selection for this room.
                adapter.saveSelectedMedia(roomId);
                break;
        }
    }

    /**
     * Starts ChatPhotosViewActivity without a transition animation. It passes both lists, the
     * start index, the photoShow preview source, flags for original size and disabled picture
     * saving, and the tapped cell's width, height and top-left corner. After the start request,
     * the shared ChatState.chatUpdateListeners is replaced by the current mediaItems.
     */
    protected void openPhotoViewer(ArrayList<String> urls, ArrayList<String> uuids, int index, Rect rect) {
        Intent intent = new Intent(getContext(), ChatPhotosViewActivity.class);
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", urls);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOUUIDLIST", uuids);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.photoShow.ordinal());
        intent.putExtra("INTENT_KEY_DISABLE_SAVE_PICTURE", true);
        intent.putExtra("index", index);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", rect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", rect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", rect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", rect.top);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getContext().startActivity(intent);
        ChatState.chatUpdateListeners.clear();
        ChatState.chatUpdateListeners.addAll(mediaItems);
    }
}
