/*
 * Builds the chat popup menu of action tiles and sub-menu entries, decides which tiles appear from
 * the chat target and flags, and forwards each tap to a PlusMenuCallback. The setters only store
 * values; show() and refreshMenu() read them when they rebuild the menu, so set them before
 * calling either. The popup reports tile taps and dismissal, the recent-image view reports loaded
 * and tapped images, and photo events on the shared event bus resync selectedItems with
 * PhotoSelectionManager. The controller registers on the bus each time a popup is built and
 * unregisters when that popup is dismissed.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import app.facade.ConversationChecks;
import app.facade.MessageQueryService;
import app.facade.RequestManager;
import app.state.SettingsStore;
import app.user.model.User;

import com.google.common.eventbus.Subscribe;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.melnorix.talkmessage.audio.ui.GroupMemberAudioStartActivity;
import com.melnorix.talkmessage.chat.bottombar.widget.PlusRecentlyImageView;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.photo.PhotoItem;
import com.melnorix.talkmessage.chat.photo.PhotoPickerUtils;
import com.melnorix.talkmessage.chat.photo.PhotoSelectionManager;
import com.melnorix.talkmessage.chat.photo.PhotoType;
import com.melnorix.talkmessage.chat.photo.events.EventBusProvider;
import com.melnorix.talkmessage.chat.photo.events.PhotoEventsHelper;
import com.melnorix.talkmessage.chat.photo.events.PhotoEventsStub;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.TagItem;

import app.room.RoomSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One instance is registered as the popup's menu and dismiss listener and as the recent-image
 * view's listener, so all three sources share the fields below.
 */
public final class ChatPlusMenuController
        implements
        ChatPlusPopupMenu.MenuListener,
        ChatPlusPopupMenu.DismissListener,
        PlusRecentlyImageView.Listener
{
    /**
     * Used for strings, toasts and starting activities; onSubMenuClick (action 15) and
     * onImageSelected cast it to Activity, so it must be an Activity when those paths run.
     */
    private final Context context;

    /**
     * Host-side receiver of menu actions; apart from the group call launch for actions 21 and 22,
     * every tile action ends in one of these calls.
     */
    public interface PlusMenuCallback
    {
        void onTransferClick();

        void onFileClick();

        void onRedPacketSend(String peerId, String peerName, String groupId);

        void onRedPacketClick();

        void onAlbumClick();

        void onCollectionClick();

        void onMemberSelectClick();

        void onVoiceOn();

        void onLocationClick();

        void onRoomClick();

        void onVoiceOff();

        void onVideoCallClick(long peerId, String peerName);

        void onContactClick();

        /**
         * Receives the controller's own selectedItems list, whose paths may already carry the
         * "-original" suffix.
         */
        void onImagesSelected(Collection<PlusImageItem> items);

        void onDismiss();

        void onAudioCallClick(long peerId, String peerName);

        void onFlagClick(long groupId, boolean mute);

        void onInviteClick(long groupId, long peerId, String peerName);
    }

    /**
     * When set and isAvailable() returns true, actions 21 and 22 return without doing anything.
     */
    private GroupChatActivity.Checkable2 groupChatState;

    /**
     * Its sign selects branches in buildMenuItems: negative values and positive values lead to
     * different checks, and tiles 9 and 20 need a value above 1.
     */
    private long peerId;
    private String peerName;
    /**
     * When true, buildMenuItems leaves out the call tiles and tile 5, and shows tile 8 only for a
     * negative peerId.
     */
    private boolean closed;
    private long groupId;
    private User.UserType chatType;
    /**
     * Set from the "-original" suffix of the first selected photo and reset to false on show();
     * when true, action 7 appends the suffix to every selected path.
     */
    private boolean originalImages = false;
    private boolean readOnly = false;
    private boolean flagged = false;
    private boolean noForward = false;
    private ChatPlusPopupMenu popupMenu;
    private PlusRecentlyImageView recentImageView;
    /**
     * onImagesLoaded and the PhotoEventsStub handler replace this reference; show() clears it
     * after the popup opens.
     */
    private List<PlusImageItem> selectedItems = new ArrayList<PlusImageItem>();
    private PlusMenuCallback menuCallback;

    public ChatPlusMenuController(Context context) {
        this.context = context;
    }

    /**
     * With no selection it returns a fixed string resource; otherwise it fills a format with the
     * count and the total size, for example two images give 2 and the formatted sum of both file
     * lengths.
     */
    private String buildTitle() {
        if (this.selectedItems.size() <= 0) {
            return this.context.getString(2131822309);
        }
        return String.format(this.context.getString(2131822785), new Object[]{Integer.valueOf(this.selectedItems.size()), calcTotalSize()});
    }

    /**
     * Clears and re-adds every tile and sub-menu entry, so a second call replaces items rather
     * than duplicating them. Each addItem takes the action id that onMenuItemClick switches on, an
     * icon resource and a label.
     */
    private void buildMenuItems() {
        this.popupMenu.clearItems();
        this.popupMenu.addItem(2, 2131230835, this.context.getString(2131821985));
        // Tile 8 appears when the session is open and the chat is not closed, or whenever peerId
        // is negative, even if closed.
        if ((MessageQueryService.getInstance().isSessionOpen(this.peerId) && !this.closed) || this.peerId < 0L)
        {
            this.popupMenu.addItem(8, 2131232517, this.context.getString(2131821839));
        }
        // Call tiles need an open, writable chat. Flagged chats get 22 and 21, which launch the
        // group call screen; others get 9 and 20, which go to the callback, and only when peerId
        // is above 1.
        if (!this.closed && !this.readOnly)
        {
            if (!this.flagged)
            {
                if (this.peerId > 1L)
                {
                    this.popupMenu.addItem(9, 2131232522, this.context.getString(2131820917));
                    this.popupMenu.addItem(20, 2131232530, this.context.getString(2131823347));
                }
            }
            else
            {
                this.popupMenu.addItem(22, 2131232522, this.context.getString(2131820917));
                this.popupMenu.addItem(21, 2131232530, this.context.getString(2131823347));
            }
        }
        // Tile 14 needs a room source with a count of exactly 1. For a positive peerId the peer
        // must also not be the current user and its type must be GENERAL; otherwise a positive
        // groupId is enough.
        RoomSettings roomSettings = RequestManager.getInstance().getSource();
        if ((roomSettings != null) && (roomSettings.getCount() == 1))
        {
            if (this.peerId > 0L)
            {
                if ((this.peerId != SettingsStore.getInstance().getUserId()) && (this.chatType != null) && (this.chatType == User.UserType.GENERAL)) {
                    this.popupMenu.addItem(14, 2131232525, this.context.getString(2131822598));
                }
            }
            else if (this.groupId > 0L)
            {
                this.popupMenu.addItem(14, 2131232525, this.context.getString(2131822598));
            }
        }
        // Tile 5 needs an open chat with forwarding allowed, plus either a positive peerId with an
        // open session or a negative peerId whose session is flagged for the current user.
        if ((!this.closed) && (!this.noForward))
        {
            if ((this.peerId > 0L) && (MessageQueryService.getInstance().isSessionOpen(this.peerId))) {
                this.popupMenu.addItem(5, 2131232526, this.context.getString(2131822856));
            }
            else if ((this.peerId < 0L) && (ConversationChecks.isSessionFlagged(this.groupId, SettingsStore.getInstance().getUserId()))) {
                this.popupMenu.addItem(5, 2131232526, this.context.getString(2131822856));
            }
            else {
                ConversationChecks.isRestrictedPair(this.groupId, SettingsStore.getInstance().getUserId());
            }
        }
        // Tiles 3, 4 and 13 are added whatever the state.
        this.popupMenu.addItem(3, 2131232521, this.context.getString(2131821915));
        this.popupMenu.addItem(4, 2131232519, this.context.getString(2131821986));
        this.popupMenu.addItem(13, 2131231100, this.context.getString(2131821540));
        // The sub-menu row holds entries 6, 15, 12 and 7, handled in onSubMenuClick; entry 12
        // takes its label from buildTitle and entry 7 from the selection count.
        this.popupMenu.clearMenuItems();
        this.popupMenu.addMenuItem(TagItem.ItemType.NORMAL, this.context.getString(2131821052), 6);
        this.popupMenu.addMenuItem(TagItem.ItemType.NORMAL, this.context.getString(2131820825), 15);
        this.popupMenu.addMenuItem(TagItem.ItemType.NORMAL, buildTitle(), 12);
        this.popupMenu.addMenuItem(TagItem.ItemType.NORMAL, String.format(this.context.getString(2131822778), new Object[]{Integer.valueOf(this.selectedItems.size())}), 7);
        // Runs after every item has been added.
        this.popupMenu.initPager();
    }

    /**
     * Sums the lengths of files that exist; missing paths add 0, so an empty or fully missing
     * selection formats a size of 0.
     */
    private String calcTotalSize()
    {
        long totalSize = 0L;
        for (PlusImageItem item : this.selectedItems)
        {
            File file = new File(item.getPath());
            if (file.exists()) {
                totalSize += file.length();
            }
        }
        return CommonFunc.formatFileSize(totalSize);
    }

    /**
     * The recent-image view must be fetched before registerListeners, which sets this controller
     * as its listener.
     */
    private void initMenu(Context context)
    {
        PhotoSelectionManager.destroy();
        this.popupMenu = new ChatPlusPopupMenu(context);
        this.popupMenu.setAnimateItems(true);
        this.recentImageView = this.popupMenu.getRecentlyImage();
        buildMenuItems();
        registerListeners();
    }

    private void registerListeners()
    {
        this.popupMenu.setMenuListener(this);
        this.popupMenu.setDismissListener(this);
        this.recentImageView.setListener(this);
        // Paired with the unregister in onDismiss; since show() calls initMenu each time, each
        // show registers again.
        EventBusProvider.getEventBus().register(this);
    }

    private void setOriginal(boolean original)
    {
        this.originalImages = original;
    }

    /**
     * Clears the selection buckets and then reselects each item with a positive id as an image;
     * for ids [5, 0, 7], only 5 and 7 are reselected.
     */
    private void syncSelectedImages(List<PlusImageItem> items)
    {
        PhotoSelectionManager.getInstance().clearBuckets();
        for (PlusImageItem item : items)
        {
            int id = item.getId();
            if (id > 0) {
                PhotoSelectionManager.getInstance().reselect(id, PhotoType.IMAGE);
            }
        }
    }

    /**
     * With a selection, both sub-menu labels are refreshed with the new count and size;
     * switchLayout runs either way, so the layout also changes back when the selection becomes
     * empty.
     */
    private void updateMenuCount(boolean hasSelection)
    {
        if (hasSelection)
        {
            this.popupMenu.updateMenuItem(2, TagItem.ItemType.NORMAL, String.format(this.context.getString(2131822785), new Object[]{Integer.valueOf(this.selectedItems.size()), calcTotalSize()}), 12);
            this.popupMenu.updateMenuItem(3, TagItem.ItemType.NORMAL, String.format(this.context.getString(2131822778), new Object[]{Integer.valueOf(this.selectedItems.size())}), 7);
        }
        this.popupMenu.switchLayout(hasSelection);
    }

    /**
     * initMenu builds a fresh popup on every call, so the isShowing check applies to that new
     * popup. The selection and original flag are reset only after the popup is shown.
     */
    public void show()
    {
        initMenu(this.context);
        if ((this.popupMenu != null) && (!this.popupMenu.isShowing()))
        {
            this.popupMenu.show();
            this.selectedItems.clear();
            setOriginal(false);
        }
    }

    /**
     * Keeps the list passed in by the view as selectedItems, updates labels and layout, then
     * mirrors the ids into PhotoSelectionManager.
     */
    @Override
    public void onImagesLoaded(List<PlusImageItem> items)
    {
        this.selectedItems = items;
        updateMenuCount(items.size() > 0);
        if (this.selectedItems.size() < 0) {
            return;
        }
        syncSelectedImages(this.selectedItems);
    }

    /**
     * The popup is dismissed first, then the action id picks the callback. menuCallback is called
     * without a null check, so it must be set before any tap.
     */
    @Override
    public void onMenuItemClick(int actionId, BottomBarItem item, int position)
    {
        if ((this.popupMenu != null) && (this.popupMenu.isShowing())) {
            this.popupMenu.dismiss(false);
        }
        switch (actionId)
        {
            case 2:
                menuCallback.onAlbumClick();
                return;
            case 3:
                menuCallback.onLocationClick();
                return;
            case 4:
                menuCallback.onVoiceOn();
                return;
            case 5:
                menuCallback.onContactClick();
                return;
            // A one-to-one or team call already in progress shows a toast instead of starting a
            // new call; case 20 applies the same check.
            case 9:
                if ((AVChatProfile.getInstance().isAVChatting()) || (TeamAVChatProfile.sharedInstance().isTeamAVChatting()))
                {
                    ToastUtils.showToastText(this.context, this.context.getString(2131820952));
                    return;
                }
                menuCallback.onAudioCallClick(this.peerId, this.peerName);
                return;
            case 10:
                menuCallback.onFlagClick(this.groupId, false);
                return;
            case 11:
                menuCallback.onFlagClick(this.groupId, true);
                return;
            case 13:
                menuCallback.onFileClick();
                return;
            case 14:
                // The ids are turned into strings by concatenation, so peerId 42 becomes "42".
                menuCallback.onRedPacketSend(this.peerId + "", this.peerName, this.groupId + "");
                return;
            case 16:
                menuCallback.onCollectionClick();
                return;
            case 17:
                menuCallback.onRoomClick();
                return;
            case 18:
                menuCallback.onRedPacketClick();
                return;
            case 19:
                menuCallback.onMemberSelectClick();
                return;
            case 20:
                if ((AVChatProfile.getInstance().isAVChatting()) || (TeamAVChatProfile.sharedInstance().isTeamAVChatting()))
                {
                    ToastUtils.showToastText(this.context, this.context.getString(2131820952));
                    return;
                }
                menuCallback.onVideoCallClick(this.peerId, this.peerName);
                return;
            case 1:
                menuCallback.onTransferClick();
                return;
            case 8:
                menuCallback.onInviteClick(this.groupId, this.peerId, this.peerName);
                return;
            // Returns silently while groupChatState is available. Otherwise it starts the group
            // call screen for groupId with isAudio false, unless a team call is running, in which
            // case it shows a toast; case 22 does the same with isAudio true.
            case 21:
            {
                if ((this.groupChatState != null) && (this.groupChatState.isAvailable())) {
                    return;
                }
                if (!TeamAVChatProfile.sharedInstance().isTeamAVChatting())
                {
                    Intent intent = new Intent(this.context, GroupMemberAudioStartActivity.class);
                    intent.putExtra("groupId", this.groupId);
                    intent.putExtra("isAudio", false);
                    this.context.startActivity(intent);
                    return;
                }
                ToastUtils.showToastText(this.context, this.context.getString(2131820952));
                return;
            }
            case 22:
            {
                if ((this.groupChatState != null) && (this.groupChatState.isAvailable())) {
                    return;
                }
                if (!TeamAVChatProfile.sharedInstance().isTeamAVChatting())
                {
                    Intent intent = new Intent(this.context, GroupMemberAudioStartActivity.class);
                    intent.putExtra("groupId", this.groupId);
                    intent.putExtra("isAudio", true);
                    this.context.startActivity(intent);
                    return;
                }
                ToastUtils.showToastText(this.context, this.context.getString(2131820952));
                return;
            }
            default:
                break;
        }
    }

    /**
     * Entries 6, 7 and 12 close the popup; entry 15 opens the photo viewer and sets dismiss to
     * false so the popup stays open behind it.
     */
    @Override
    public void onSubMenuClick(TagItem tagItem, int actionId, int position)
    {
        boolean dismiss = true;
        switch (actionId)
        {
            case 6:
                this.popupMenu.dismiss(false);
                break;
            case 7:
                this.popupMenu.dismiss(false);
                if (originalImages)
                {
                    for (PlusImageItem item : this.selectedItems)
                    {
                        // Paths are changed in place, so "/a.jpg" becomes "/a.jpg-original" in the
                        // shared list; the PhotoEventsStub handler strips the suffix when it
                        // rebuilds the items.
                        item.setPath(item.getPath() + "-original");
                    }
                }
                this.menuCallback.onImagesSelected(this.selectedItems);
                break;
            case 12:
                // Unlike action 7, this entry appends the suffix whatever originalImages holds.
                for (PlusImageItem item : this.selectedItems)
                {
                    item.setPath(item.getPath() + "-original");
                }
                menuCallback.onImagesSelected(this.selectedItems);
                break;
            case 15:
                this.recentImageView.getVisibleImageData();
                ArrayList<String> paths = new ArrayList<String>();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                for (PlusImageItem item : this.selectedItems)
                {
                    paths.add(item.getPath());
                    ids.add(Integer.valueOf(item.getId()));
                }
                // paths and ids are parallel lists in selection order; 222 is the request code
                // also used by onImageSelected.
                PhotoPickerUtils.startPhotoViewer((Activity)this.context, paths, ids, 0, true, false, false, true, 222);
                dismiss = false;
                break;
            default:
                break;
        }
        if ((this.popupMenu != null) && (this.popupMenu.isShowing()) && (dismiss)) {
            this.popupMenu.dismiss(false);
        }
    }

    /**
     * Tells the host to switch voice off, then closes the popup if it is open.
     */
    @Override
    public void onAddClick()
    {
        this.menuCallback.onVoiceOff();
        if ((this.popupMenu != null) && (this.popupMenu.isShowing())) {
            this.popupMenu.dismiss(false);
        }
    }

    /**
     * The host is notified only when a callback is set, and unregistering stops this controller
     * from receiving photo events until the next show().
     */
    @Override
    public void onDismiss()
    {
        if (this.menuCallback != null) {
            this.menuCallback.onDismiss();
        }
        EventBusProvider.getEventBus().unregister(this);
    }

    public void onEmpty(boolean empty)
    {
    }

    /**
     * Opens the viewer on the tapped position of the view's items, with the same request code as
     * action 15.
     */
    @Override
    public void onImageSelected(int position, Bitmap bitmap, List<PlusImageItem> items)
    {
        PhotoPickerUtils.startViewerFromItems((Activity)this.context, items, position, true, false, false, false, 222);
    }

    /**
     * Stored only; the menu reflects the new target at the next show() or refreshMenu().
     */
    public void setChatTarget(long groupId, long peerId, String peerName)
    {
        this.peerId = peerId;
        this.peerName = peerName;
        this.groupId = groupId;
    }

    public void setChatType(User.UserType chatType)
    {
        this.chatType = chatType;
    }

    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }

    public void setGroupChatState(GroupChatActivity.Checkable2 groupChatState)
    {
        this.groupChatState = groupChatState;
    }

    public void setMenuCallback(PlusMenuCallback callback)
    {
        this.menuCallback = callback;
    }

    public void setNoForward(boolean noForward)
    {
        this.noForward = noForward;
    }

    /**
     * One-way; nothing in this class sets readOnly back to false.
     */
    public void setReadOnly()
    {
        this.readOnly = true;
    }

    /**
     * Dismisses the popup with true when it is showing and does nothing otherwise.
     */
    public void showMenu()
    {
        if ((this.popupMenu != null) && (this.popupMenu.isShowing())) {
            this.popupMenu.dismiss(true);
        }
    }

    /**
     * Whenever this event arrives while the popup is open, the popup is dismissed through
     * showMenu().
     */
    @Subscribe
    public void handle(PhotoEventsHelper event)
    {
        if (event == null) {
            return;
        }
        if (isMenuShowing()) {
            showMenu();
        }
    }

    public String getPeerName()
    {
        return this.peerName;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean isMenuShowing()        {
        return ((this.popupMenu != null) && (this.popupMenu.isShowing()));
    }

    /**
     * Rebuilds the items on the existing popup with item animation turned off; does nothing before
     * the first show().
     */
    public void refreshMenu() {
        if (this.popupMenu != null) {
            this.popupMenu.setAnimateItems(false);
            buildMenuItems();
        }
    }

    /**
     * Rebuilds selectedItems from PhotoSelectionManager. The first photo's path decides
     * originalImages for the whole batch, and every "-original" is removed from each path, so
     * "/b.png-original" becomes "/b.png".
     */
    @Subscribe
    public void handle(PhotoEventsStub event)
    {
        if (event == null) {
            return;
        }
        ArrayList<PhotoItem> photoItems = PhotoSelectionManager.getInstance().getSelectedItems();
        ArrayList<PlusImageItem> items = new ArrayList<PlusImageItem>();
        if ((photoItems != null) && (photoItems.size() > 0))
        {
            setOriginal(photoItems.get(0).getPath().endsWith("-original"));
            for (PhotoItem photoItem : photoItems)
            {
                items.add(new PlusImageItem(photoItem.getId().intValue(), photoItem.getPath().replace("-original", "")));
            }
            this.selectedItems = items;
            this.recentImageView.setImages(items);
            updateMenuCount(this.selectedItems.size() > 0);
            return;
        }
        // A null or empty selection clears the current list in place and gives the image strip an
        // empty list.
        this.selectedItems.clear();
        this.recentImageView.setImages(items);
        updateMenuCount(this.selectedItems.size() > 0);
    }
}
