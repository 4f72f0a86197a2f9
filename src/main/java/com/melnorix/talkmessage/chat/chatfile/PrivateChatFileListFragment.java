/*
 * Shows a private chat's media messages as ConversationInfo rows: first up to 50 entries from the
 * immutable thread cache, then history pages queried through MessageRepository. The room id goes
 * into the arguments in newInstance and is read back in setupPresenter. The last send time of each
 * history page is kept in groupId as the cursor for the next 50-item TimeRange request. Rows
 * collect in pendingList and tempList and are handed to the adapter.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.os.Bundle;

import app.chat.message3.ImageMessage;
import app.chat.message3.MediaMessage;
import app.chat.message3.VideoMessage;
import app.chat.type.ChatType;
import app.cache.thread.ThreadImmutableListCache;
import app.facade.MessageRepository;
import app.feed.listing.AttachmentListing;
import app.privacy.SignedEntry;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.chat.conversation.ConversationInfo;
import com.melnorix.talkmessage.chat.conversation.DateFormatUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.List;

public class PrivateChatFileListFragment extends ChatFileListFragment {

    public static ChatFileListFragment newInstance(long chatId) {
        PrivateChatFileListFragment fragment = new PrivateChatFileListFragment();
        Bundle bundle = new Bundle();
        // Uses the same key that setupPresenter reads.
        bundle.putLong("INTENT_KEY_ROOM_ID", chatId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupPresenter() {
        roomId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        chatType = ChatType.PRIVATE_CHAT;
    }

    @Override
    public void loadFiles(boolean first) {
        // Later pages skip the cache and go straight to loadHistory.
        if (!first) {
            loadHistory();
        } else {
            // Reads at most 50 cached entries. The list is used without a null check, so it must
            // never be null.
            List<MediaMessage> temp = ThreadImmutableListCache.getInstance().
                    fetchImmutableList(roomId, 50);
            if (!temp.isEmpty()) {
                for (MediaMessage obj : temp) {
                    ConversationInfo info = new ConversationInfo(UrlUtils.resolveUrl(obj.getRawText()),
                            DateFormatUtils.formatYearMonth(obj.getExpireTime()), false, obj.getKind());
                    // The casts assume IMAGE entries are ImageMessage and VIDEO entries are
                    // VideoMessage, or a ClassCastException follows.
                    switch (obj.getKind()) {
                        case IMAGE:
                            info.setSubtitle(((ImageMessage) obj).getUrl().or(""));
                            break;
                        case VIDEO:
                            info.setLastTime(((VideoMessage) obj).getDuration());
                            info.setSortTime(((VideoMessage) obj).getFileSize());
                            break;
                        default:
                            break;
                    }
                    info.setTimestamp(obj.getReceiveTime());
                    // Any present recipient is chosen, with no entity id check, unlike the group
                    // version.
                    SignedEntry sender = obj.getRecipient().isPresent() ?
                            obj.getRecipient().get() : obj.getSender();
                    info.setSender(sender);
                    // Extra content is copied only when the recipient is present with an id above
                    // 0. For example, a message with an extra but no recipient gets no content.
                    if (obj.getExtra().isPresent() && obj.getRecipient().isPresent() &&
                            obj.getRecipient().get().getEntityId() > 0L)
                        info.setContent(obj.getExtra().get());
                    info.setTitle(obj.getText());
                    info.setAvatar(sender.getState());
                    pendingList.add(info);
                }
            }
            // Cached rows appear before history arrives, and sectionIndexes is reset.
            adapter.setData(pendingList);
            sectionIndexes.clear();
            // The loading indicator is shown only when the cache was empty.
            if (pendingList.isEmpty())
                LoadingUtils.showLoading(getActivity());
            loadHistory();
        }
    }

    private void loadHistory() {
        // Requests 50 items from the groupId cursor.
        TimeRange request = new TimeRange(roomId, groupId, 50);
        MessageRepository.getInstance().createQueryTask(new UploadCallback() {
            @Override
            public void execute(UploadParams result) {
                // Ends the loading state before the result is inspected, on both success and
                // failure.
                finishLoading();
                // Only a successful result is cast to AttachmentListing.
                if (result.getSource()) {
                    AttachmentListing listing = (AttachmentListing) result;
                    sourceList = listing.getItems();
                    // isEnabled is read as the end flag, and load-more is turned off once it is
                    // true.
                    isEnd = listing.isEnabled();
                    if (isEnd) disableLoadMore();
                    // An empty page leaves groupId and the adapter unchanged.
                    if (sourceList.isEmpty()) {
                        updateEmptyView();
                        return;
                    }
                    // The last item's send time becomes the cursor for the next request.
                    groupId = sourceList.get(sourceList.size() - 1).getSendTime();
                    if (!sourceList.isEmpty()) {
                        for (MediaMessage m : sourceList) {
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
                            // The setters run in a different order than in the cached path, but
                            // each row receives the same fields.
                            SignedEntry sender = m.getRecipient().isPresent() ? m.getRecipient().get() : m.getSender();
                            info.setSender(sender);
                            if (m.getExtra().isPresent())
                                info.setContent(m.getExtra().get());
                            info.setAvatar(sender.getState());
                            info.setTimestamp(m.getReceiveTime());
                            info.setTitle(m.getText());
                            tempList.add(info);
                        }
                    }
                    // tempList keeps rows from earlier pages because it is not cleared here.
                    adapter.setData(tempList);
                } else {
                    // Only error code 5 has its own toast. All other codes go to ErrorHandler.
                    switch (result.getLink()) {
                        case 5:
                            ToastUtils.showToastText(getActivity(), getString(2131822670));
                            break;
                        default:
                            ErrorHandler.showError(getActivity(), result);
                            break;
                    }
                }
                updateEmptyView();
            }
        }, request);
        
    }
}
