/*
 * Shows a group chat's media messages as ConversationInfo rows in two stages: first up to 50
 * cached messages, then pages of history fetched through PageFacade. newInstance writes the room
 * id into the arguments and setupPresenter reads it back, so the arguments must exist before
 * setupPresenter runs. Each history page's last send time is stored in groupId and becomes the
 * cursor for the next TimeRange request, so pages have to be requested one after another. Rows
 * collect in the pendingList and tempList fields, which are handed to the adapter.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.os.Bundle;

import app.chat.message3.ImageMessage;
import app.chat.message3.MediaMessage;
import app.chat.message3.VideoMessage;
import app.chat.type.ChatType;
import app.facade.PageFacade;
import app.feed.listing.AttachmentListing;
import app.privacy.SignedEntry;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util2.UrlUtils;
import app.cache.thread.ThreadListCache;

import com.melnorix.talkmessage.chat.conversation.ConversationInfo;
import com.melnorix.talkmessage.chat.conversation.DateFormatUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.List;

public class GroupChatFileListFragment extends ChatFileListFragment {

    /**
     * The room id is stored under INTENT_KEY_ROOM_ID, the same key setupPresenter reads, so the
     * two strings must stay identical.
     */
    public static ChatFileListFragment newInstance(long chatId) {
        GroupChatFileListFragment fragment = new GroupChatFileListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_KEY_ROOM_ID", chatId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupPresenter() {
        // getArguments() returns null if the fragment was created without newInstance or
        // setArguments, and this line would then throw.
        roomId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        chatType = ChatType.GROUP_CHAT;
    }

    @Override
    public void loadFiles(boolean first) {
        // A paging call (first is false) skips the cache and only asks for the next history page
        // after the current groupId.
        if (!first) {
            loadHistory();
        } else {
            // Reads at most 50 cached messages for this room. The result is used directly, so
            // fetchList must return a list, even an empty one, and never null.
            List<MediaMessage> temp = ThreadListCache.getInstance().fetchList(roomId, 50);
            if (!temp.isEmpty()) {
                for (MediaMessage obj : temp) {
                    // Cached rows take their title from the resolved raw text and their date from
                    // the year and month of the expire time.
                    ConversationInfo info = new ConversationInfo(UrlUtils.resolveUrl(obj.getRawText()),
                            DateFormatUtils.formatYearMonth(obj.getExpireTime()), false, obj.getKind());
                    // The casts below depend on getKind matching the concrete class. A VIDEO kind
                    // must be a VideoMessage and an IMAGE kind an ImageMessage, or a
                    // ClassCastException follows.
                    switch (obj.getKind()) {
                        case VIDEO:
                            info.setLastTime(((VideoMessage) obj).getDuration());
                            info.setSortTime(((VideoMessage) obj).getFileSize());
                            break;
                        case IMAGE:
                            // An image with no URL gets an empty subtitle instead of a missing
                            // value.
                            info.setSubtitle(((ImageMessage) obj).getUrl().or(""));
                            break;
                        default:
                            break;
                    }
                    info.setTimestamp(obj.getReceiveTime());
                    // The recipient is used only if it is present and its entity id is above 0.
                    // For example, a recipient with id 0 falls back to getSender. loadHistory
                    // accepts any present recipient.
                    SignedEntry sender = obj.getRecipient().isPresent()
                            && obj.getRecipient().get().getEntityId() > 0L ?
                            obj.getRecipient().get() : obj.getSender();
                    info.setSender(sender);
                    if (obj.getExtra().isPresent()) {
                        info.setContent(obj.getExtra().get());
                    }
                    info.setTitle(obj.getText());
                    info.setAvatar(sender.getState());
                    pendingList.add(info);
                }
            }
            // Cached rows are shown at once, before any history arrives, and sectionIndexes is
            // cleared so stale section positions are not reused.
            adapter.setData(pendingList);
            sectionIndexes.clear();
            // The loading indicator appears only when the cache produced no rows. finishLoading in
            // the history callback runs for every result.
            if (pendingList.isEmpty())
                LoadingUtils.showLoading(getActivity());
            loadHistory();
        }
    }

    private void loadHistory() {
        // Asks for 50 items starting at the current groupId cursor, which each successful
        // non-empty page moves forward.
        TimeRange request = new TimeRange(roomId, groupId, 50);
        PageFacade.getInstance().insertNote(new UploadCallback() {
            @Override
            public void execute(UploadParams result) {
                // Called before checking the result, so the loading state ends on both success and
                // failure.
                finishLoading();
                // A true getSource marks success, and only then is the result cast to
                // AttachmentListing.
                if (result.getSource()) {
                    AttachmentListing listing = (AttachmentListing) result;
                    sourceList = listing.getItems();
                    // The listing's isEnabled flag is used as the end-of-list marker. Once it is
                    // true, load-more is turned off.
                    isEnd = listing.isEnabled();
                    if (isEnd) disableLoadMore();
                    // An empty page returns early, leaving groupId and the adapter data unchanged.
                    if (sourceList.isEmpty()) {
                        updateEmptyView();
                        return;
                    }
                    // The last item's send time becomes the next cursor. For example, if the page
                    // ends with a message sent at T, the next request starts from T.
                    groupId = sourceList.get(sourceList.size()-1).getSendTime();
                    if (!sourceList.isEmpty()) {
                        for (MediaMessage m : sourceList) {
                            // History rows use getFormattedText, whereas cached rows use the
                            // resolved raw text.
                            ConversationInfo info = new ConversationInfo(m.getFormattedText(),
                                    DateFormatUtils.formatYearMonth(m.getExpireTime()), false, m.getKind());
                            switch (m.getKind()) {
                                case IMAGE:
                                    info.setSubtitle(((ImageMessage) m).getUrl().or(""));
                                    break;
                                case VIDEO:
                                    info.setLastTime(((VideoMessage) m).getDuration());
                                    info.setSortTime(((VideoMessage) m).getFileSize());
                                    break;
                                default:
                                    break;
                            }
                            info.setTimestamp(m.getReceiveTime());
                            // Here any present recipient is chosen, with no entity id check.
                            SignedEntry sender = m.getRecipient().isPresent() ? m.getRecipient().get() : m.getSender();
                            info.setSender(sender);
                            if (m.getExtra().isPresent())
                                info.setContent(m.getExtra().get());
                            info.setTitle(m.getText());
                            if (m.getExtra().isPresent())
                                info.setContent(m.getExtra().get());
                            info.setAvatar(sender.getState());
                            tempList.add(info);
                        }
                    }
                    // tempList is not cleared in this method, so each page adds to the rows
                    // collected by earlier calls before the adapter receives it.
                    adapter.setData(tempList);
                } else {
                    // Error codes 5, 1002 and 1007 each show their own toast string. Every other
                    // code is passed to ErrorHandler.
                    switch (result.getLink()) {
                        case 5:
                            ToastUtils.showToastText(getActivity(), getString(2131822670));
                            break;
                        case 1002:
                            ToastUtils.showToastText(getActivity(), getString(2131821699));
                            break;
                        case 1007:
                            ToastUtils.showToastText(getActivity(), getString(2131821981));
                            break;
                        default:
                            ErrorHandler.showError(getActivity(), result);
                            break;
                    }
                }
                // Also reached after the failure branch, so the empty view is refreshed on every
                // result.
                updateEmptyView();
            }
        }, request);
    }
}
