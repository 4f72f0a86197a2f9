/*
 * Backs the chat screen's ListView with an ordered list of message cells, builds each row through
 * the cell's own createView, and wires that row's taps, long presses and touch gestures. The inner
 * CellList holds the cells together with a map keyed by scene id, which keeps duplicate messages
 * out on the insert and append paths. The overridden notifyDataSetChanged sorts the cells by local
 * sequence, removes and re-creates the date separator rows, and only then tells the ListView and
 * the DataChangedListener. A single click listener is built per row and dispatches on which
 * subview was hit and on the message's content type, leading to viewers, downloads, upload
 * cancellation, group lookups or calls. Shared state covers the context, the pending file id for
 * the viewer round trip, the hold-to-preview popup with its pressing flag, and the attached rows
 * whose GIFs restart when scrolling stops; release() clears this state and the singleton audio
 * listeners.
 */
package com.melnorix.talkmessage.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.BackgroundExecutor;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;
import app.upload.UploadTask;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.common.Handlers;
import com.netease.nim.avchatkit.record.PrivateChatUser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.TransferMoneyDetailActivity;
import com.melnorix.talkmessage.api.jsInteractive.AuthFromWebActivity;
import com.melnorix.talkmessage.bot.BotDetailActivity;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.account.NimManager;
import com.melnorix.talkmessage.chat.audio.AudioPlaybackManager;
import com.melnorix.talkmessage.chat.audio.AudioRecorderPlayer;
import com.melnorix.talkmessage.chat.audio.PlayerStateStore;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCellState;
import com.melnorix.talkmessage.chat.cells.ChatRowFactory;
import com.melnorix.talkmessage.chat.cells.attachment.FileMessageCell;
import com.melnorix.talkmessage.chat.cells.attachment.SoundCellBase;
import com.melnorix.talkmessage.chat.cells.media.BaseAudioCell;
import com.melnorix.talkmessage.chat.cells.media.ReceivedFileCell;
import com.melnorix.talkmessage.chat.cells.media.VoiceMessageCell;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.location.LocationDetailActivity;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivity;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivityInChat;
import com.melnorix.talkmessage.chat.search.SearchPersonalDetails;
import com.melnorix.talkmessage.chat.search.index.result.PersonalStateStore;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.chat.talkmodule.TextRectRegistry;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.components.popmenu.ImagePopupWindow;
import com.melnorix.talkmessage.components.popmenu.PopupContext;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.factory.MessageFactory;
import com.melnorix.talkmessage.group.GroupDetailInfoActivity;
import com.melnorix.talkmessage.group.groupinfo.newgroup.GroupAnnouncementInfoActivity;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.message.popup.MemberSelectPopup;
import com.melnorix.talkmessage.personal.personalinfo.AudioDisplayView;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.AudioMessageHolder;
import com.melnorix.talkmessage.utils.AudioMetadataUtils;
import com.melnorix.talkmessage.utils.AudioRecorderManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageValidator;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.FileUtils;
import app.cache.ConnectivityUtils;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.GestureTapListener;
import com.melnorix.talkmessage.widget.GifMovieView;
import com.melnorix.talkmessage.widget.ImageType;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.UploadGifView;
import com.melnorix.talkmessage.widget.UploadImageView;

import app.config.EnvironmentConfig;
import app.facade.AccountState;
import app.facade.ItemFacade;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.state.SessionState;
import app.state.SettingsStore;
import app.broadcast.BroadcastHelper;
import com.melnorix.talkmessage.utils.BitmapCache;
import com.melnorix.talkmessage.utils.ImageUtils;
import app.cache.GlLimits;
import app.cache.MainThread;
import app.log.AsyncLog;
import app.model.message.MessageModel;
import app.geo.MutableCoordinates;
import app.util.ImageSize;
import app.text.convert.TextConverter;
import app.util.collect.ExecutableTask;
import app.util.collect.StringUtils;
import app.message.model.MessageContent;
import app.group.detail.JoinType;
import app.util2.UrlUtils;
import app.user.option.CodeEntry;
import app.response.model.StateTracker;
import app.chat.event3.ChatMessageEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Implements three callback interfaces. Scroll-speed and send-enabled progress calls are handled
 * and then forwarded to the parent listener. Play-complete calls come from the AudioRecorderPlayer
 * singleton. Load callbacks come from DownloadManager, for thumbnails that bindClickListeners
 * registers by scene id.
 */
public class ChatAdapter extends BaseAdapter implements UploadProgressListener, AudioRecorderPlayer.PlayCompleteListener, DownloadManager.LoadCallback {

    /**
     * Bottom input panel whose panels are hidden on row taps and long presses. The click handler
     * calls it without a null check outside selection mode, so setInputWidget must run before rows
     * can be tapped.
     */
    private ChatInputBottomWidget inputWidget;

    /**
     * Created lazily on the first ACTION_DOWN that attachLongPressPreview accepts, so it stays
     * null until then. The touch handler consumes UP and CANCEL events without acting while it is
     * null.
     */
    private ImagePopupWindow imagePopupWindow;

    /**
     * True from ACTION_DOWN until the delayed preview actually shows. If it is still true at
     * ACTION_UP, the press was shorter than the delay and the too-short tip is posted.
     */
    private boolean isPressing;

    /**
     * Local sequence numbers of the messages chosen in multi-select mode. getView marks each
     * message whose local sequence is in this list with setAtAll(true).
     */
    private List<Long> selectedIds;
    /**
     * Called at the end of every notifyDataSetChanged, after sorting, date rebuilding and the base
     * class notification have finished.
     */
    private DataChangedListener dataChangedListener;

    /**
     * Created once, the first time a personal-card row is drawn, and kept for the adapter's
     * lifetime.
     */
    private PopupContext cardMenu;

    private boolean loadingMore;

    long roomId;

    private MemberSelectPopup memberPopup;
    TextLinkClickListener textClickListener;

    /**
     * Rows in display order, including the date separator rows that notifyDataSetChanged rebuilds,
     * so positions count those separators too.
     */
    private final CellList cells = new CellList();

    /**
     * Row views that getView has bound, each added once. setSendEnabled walks this list to restart
     * GIF animations when scrolling stops, and release empties it.
     */
    private final List<View> attachedViews = new ArrayList<>();
    /**
     * DEFAULT for normal browsing or MORE_MESSAGES for multi-select. It is copied onto a message
     * only when that message is inserted, through applyMessageStyle, so messages already in the
     * list keep the style they had when added.
     */
    private MessageLoadType messageMode = MessageLoadType.DEFAULT;

    /**
     * Scene id of the file message last handed to an external viewer, or null. onFileViewerClosed
     * consumes it and resets it.
     */
    private String pendingMessageId = null;

    /**
     * Tag key under which each row stores its message scene id. reportVisibleImages reads the id
     * back to pair image rectangles with messages.
     */
    private int viewTagKey = R.id.view_tag_key;

    /**
     * Messages that removeHiddenMessages strips from the list. The list is replaced as a whole by
     * setHiddenMessages, not merged.
     */
    protected List<ChatMessageItem> removedMessages = new ArrayList<>();

    /**
     * Source of the silent flag that onMessageRevoked copies onto each revoked message.
     */
    PersonalStateStore revokeState = PersonalStateStore.getInstance();

    protected Context context;

    /**
     * May be null. Scroll-speed and send-enabled calls are forwarded to it only when it is set.
     */
    private final UploadProgressListener parentListener;

    /**
     * Runs the database lookup in updateLastMessageRoom off the calling thread. It is also handed
     * out through getAsyncExecutor.
     */
    private final BackgroundExecutor asyncExecutor;

    /**
     * Registers this adapter as the play-complete listener of the AudioRecorderPlayer singleton.
     * The singleton keeps that reference until release() clears it.
     */
    public ChatAdapter(Context context, UploadProgressListener listener) {

        this.context = context;
        this.parentListener = listener;

        asyncExecutor = new BackgroundExecutor();

        AudioRecorderPlayer.getInstance().setPlayCompleteListener(this);
    }

    /**
     * Only forwards the progress value; the adapter keeps no scroll-speed state of its own.
     */
    @Override
    public void setScrollSpeed(double progress) {

        if (parentListener != null)
            parentListener.setScrollSpeed(progress);

    }

    @Override
    public void onDone() {
    }

    /**
     * Reports emptiness of the cell list itself. A non-empty list always carries at least its
     * leading date row after a refresh.
     */
    @Override
    public boolean isEmpty() {

        return this.cells.isEmpty();

    }

    /**
     * The parameter means the list is scrolling. While it is true, the static
     * GifMovieView.animationsEnabled switch turns every GIF animation off. When it turns false,
     * each attached row whose holder has a GIF view restarts it, and a GifMovieView takes
     * precedence over an animated GIF in the same holder.
     */
    @Override
    public void setSendEnabled(boolean scrolling) {

        GifMovieView.animationsEnabled = !scrolling;

        if (!scrolling) {

            for (View view : attachedViews) {

                if (view != null && view.getTag() instanceof ChatMessageViewHolder) {

                    ChatMessageViewHolder holder = (ChatMessageViewHolder) view.getTag();

                    if (holder.gifMovieView != null) {

                        holder.gifMovieView.startAnimation();

                    } else if (holder.animatedGif != null) {

                        holder.animatedGif.startAnimation();

                    }

                }

            }

        }

        if (parentListener != null)
            parentListener.setSendEnabled(scrolling);

    }

    /**
     * Positions double as ids, so an id names a different message after any insert or removal
     * above it.
     */
    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public int getCount() {

        return cells == null ? 0 : cells.size();
    }

    /**
     * CellList.get returns null rather than throwing for a bad position, so the lookup is safe
     * before the range check. Missing cells fall back to the ordinal of
     * MessageType.MESSAGE_GROUP_TIPS. ListView requires the returned value to lie between zero and
     * getViewTypeCount() minus one.
     */
    @Override
    public int getItemViewType(int position) {

        int count = this.cells.size();

        ChatCell cell = this.cells.get(position);
        if (count == 0 || position < 0 || count <= position || cell == null)
            return MessageType.MESSAGE_GROUP_TIPS.ordinal();

        return cell.getType().ordinal();

    }

    /**
     * One view type per CellType value, so ListView hands each cell a recycled view that was built
     * for the same cell type.
     */
    @Override
    public int getViewTypeCount() {
        return ChatCell.CellType.values().length;
    }

    /**
     * When the list is empty, convertView is returned unchanged and may be null. Any exception
     * thrown while binding is logged. The row is then returned as far as binding got, or replaced
     * by a blank View if none was created.
     */
    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View row = convertView;

        if (cells.isEmpty())
            return row;
        try {

            final BaseChatCell cell = cells.get(position);
            row = cell.createView(row, parent);

            // The scene id travels on the row under viewTagKey, so reportVisibleImages can pair
            // on-screen image rectangles with messages later.
            row.setTag(viewTagKey, cell.message.getSceneId());

            // Re-points any live playback state for this sound message at the view now showing it,
            // because recycling may have moved the message to another row view.
            bindAudioState(position);

            // Recycled rows pass through here many times; the contains check keeps each view in
            // attachedViews once.
            if (!attachedViews.contains(row)) {
                attachedViews.add(row);
            }

            // Hides the input panels and returns false, so the long press is not consumed by this
            // listener.
            row.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ChatInputBottomWidget widget = inputWidget;
                    if (widget != null) {
                        widget.hidePanels();
                    }

                    return false;
                }
            });

            // The last row gets extra bottom padding from a dimension resource. Every other row is
            // reset to zero, because a recycled view may still carry the padding it had when it
            // was last.
            if (position == this.getCount() - 1)
                row.setPadding(row.getPaddingLeft(), row.getPaddingTop(), row.getPaddingRight(), (int) context.getResources().getDimension(2131165415));
            else
                row.setPadding(row.getPaddingLeft(), row.getPaddingTop(), row.getPaddingRight(), 0);
            // For each selected id equal to this message's local sequence, the message is marked
            // selected. The check box is rebound on each pass so it shows the flag. With an empty
            // selection list nothing here runs.
            if (getMessageMode() != null && selectedIds != null)
                for (Long id : selectedIds) {
                    if (id.longValue() == getItem(position).getMessage().getLocalSeq()) {
                        getItem(position).getMessage().setAtAll(true);
                    }
                    getItem(position).bindCheckBox((ChatMessageViewHolder) row.getTag());
                }

            if (getItem(position).getMessage().getPredefineType() == MessageContent.ContentType.PERSONAL_CARD && cardMenu == null) {
                cardMenu = new PopupContext(context);
            }

            // For text rows, the link view's current text becomes its selected string. When a
            // member popup is set, the text is highlighted with two colour resources at size 20.
            // Tapping a highlighted part reports this row's position and text view to
            // textClickListener, if one is set.
            if (getItem(position).getMessage().getPredefineType() == MessageContent.ContentType.TEXT) {
                final ChatMessageViewHolder holder = (ChatMessageViewHolder) row.getTag();

                if (holder.linkTextView.getText() != null)
                    holder.linkTextView.setSelectedString(holder.linkTextView.getText());

                if (memberPopup != null)
                    holder.linkTextView.highlightText(holder.linkTextView, ContextCompat.getColor(context, 2131100358),
                            ContextCompat.getColor(context, 2131100357), 20.0F, memberPopup, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    TextLinkClickListener listener = ChatAdapter.this.textClickListener;
                                    if (listener != null) {
                                        listener.onTextLinkClick(position, holder.linkTextView);
                                    }
                                    return null;
                                }
                            });
            }

            // The holder comes from the row tag that createView set. The view type comes from the
            // cell, so handlers follow the cell and not the recycled view's history.
            bindClickListeners((ChatMessageViewHolder) row.getTag(), position, getItem(position).getType());

        } catch (Exception e) {
            if (row == null) {
                row = new View(context);
            }
            AsyncLog.exception(e);
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Highlighted messages whose conversation id differs from the user's own id first get the
     * selected-bubble drawable. Red packets are left out of this. Sound rows with no bubble get
     * the drawable on their audio view instead. The switch below then wires one shared click
     * listener and one long-click listener onto every subview the holder has.
     */
    private void bindClickListeners(final ChatMessageViewHolder holder, final int position, ChatCell.CellType viewType) {
        final ChatMessageItem message = this.cells.get(position).message;

        if (message.isHighlighted() && message.getConversationId() != SettingsStore.getInstance().getMyUserId()) {
            if (holder.bubbleLayout != null) {
                if (message.getPredefineType() != MessageContent.ContentType.GIVE_RED_PACKET)
                    holder.bubbleLayout.setBackgroundDrawable(SkinManager.getInstance().getSelectedBubbleDrawable());
            } else if (message.getPredefineType() == MessageContent.ContentType.SOUND) {
                AudioDisplayView audioView = holder.audioView;
                if (audioView != null) {
                    audioView.setBackgroundStyle(SkinManager.getInstance().getSelectedBubbleDrawable(), (int) (context.getResources().getDimension(2131165442)), false);
                }
            }
        }
        // Only the listed cell types get handlers. Any other type, such as the date separator
        // rows, is left with no listeners at all.
        switch (viewType) {

            case FROM:
            case TO:
            case TO_TEXT:
            case TO_POKE:
            case TO_SOUND:
            case TO_STICKER:
            case SEND_VIBRATION:
            case GROUP_SEND:
            case GROUP_SEND_SOUND:
            case GROUP_SEND_STICKER:
            case GROUP_SEND_POKE:
            case GROUP_SEND_FILE:
            case GROUP_SEND_AUDIO_FILE:
            case GROUP_SEND_IMAGE:
            case GROUP_SEND_GIF:
            case GROUP_SEND_VIDEO:
            case GROUP_SEND_CARD:
            case GROUP_SEND_BOT_CARD:
            case GROUP_SEND_LOCATION:
            case GROUP_SEND_REDPACKET:
            case GROUP_RECEIVE_EMOTION:
            case GROUP_RECEIVE_POKE:
            case GROUP_RECEIVE_LOCATION:
            case GROUP_RECEIVE_IMAGE:
            case GROUP_RECEIVE_VIDEO:
            case GROUP_RECEIVE_SOUND:
            case GROUP_RECEIVE_CARD:
            case GROUP_RECEIVE_BOT_CARD:
            case GROUP_RECEIVE_FILE:
            case GROUP_RECEIVE_AUDIO_FILE:
            case GROUP_RECEIVE_VIBRATION:
            case GROUP_RECEIVE_NORMAL:
            case GROUP_RECEIVE_GIF:
            case PERSONAL_SEND_IMAGE:
            case PERSONAL_SEND_VIDEO:
            case PERSONAL_SEND_TEXT:
            case PERSONAL_SEND_LOCATION:
            case PERSONAL_SEND_FILE:
            case PERSONAL_SEND_GIF:
            case PERSONAL_SEND_AUDIO_FILE:
            case PERSONAL_SEND_CARD:
            case PERSONAL_SEND_BOT_CARD:
            case PERSONAL_SEND_REDPACKET:
            case PERSONAL_RECEIVE_VIDEO:
            case PERSONAL_RECEIVE_SOUND:
            case PERSONAL_RECEIVE_IMAGE:
            case PERSONAL_RECEIVE_LOCATION:
            case PERSONAL_RECEIVE_POKE:
            case PERSONAL_RECEIVE_FILE:
            case PERSONAL_RECEIVE_GIF:
            case PERSONAL_RECEIVE_AUDIO_FILE:
            case PERSONAL_RECEIVE_STICKER:
            case PERSONAL_RECEIVE_CARD:
            case PERSONAL_RECEIVE_BOT_CARD:
            case PERSONAL_RECEIVE_RED_PACKET:
            case SECURED_SEND_SOUND:
            case SECURED_SEND_VIDEO:
            case SECURED_SEND_IMAGE:
            case SECURED_SEND_GIF:
            case GROUP_CHAT_FROM_GROUP_INVITE:
            case GROUP_CHAT_TO_GROUP_INVITE:
            case PRIVATE_FROM_GROUP_INVITE:
            case PRIVATE_TO_GROUP_INVITE:
            case PERSONAL_RECEIVE_VIBRATION:
            case PERSONAL_RECEIVE_LINK_MESSAGE:
            case GROUP_SEND_LINK_MESSAGE:
            case GROUP_RECEIVE_LINK_MESSAGE:
            case PERSONAL_SEND_LINK_MESSAGE:
            case SEND_TRANSFER_MONEY:
            case RECEIVE_TRANSFER_MONEY:
            case SEND_GIVE_RED_PACKET_FOR_ALIPAY:
            case RECEIVE_GIVE_RED_PACKET_FOR_ALIPAY:
            case SEND_PERSONAL_AUDIO_NIM:
            case RECEiVE_PERSONAL_AUDIO_NIM:
            case SEND_PERSONAL_VIDEO_NIM:
            case RECEiVE_PERSONAL_VIDEO_NIM:
            case SEND_GROUP_AUDIO_NIM:
            case RECEiVE_GROUP_AUDIO_NIM:
            case SEND_GROUP_VIDEO_NIM:
            case RECEiVE_GROUP_VIDEO_NIM:
            case GROUP_RECEIVE_ANNOUNCEMENT:
            case GROUP_SEND_ANNOUNCEMENT:

                // The view the tap lands on: the bubble layout, or the content view of a cell
                // without one (as the listener is set below).
                final View bubble = holder.bubbleLayout != null ? holder.bubbleLayout : holder.getCurrentView();
                // In MORE_MESSAGES mode a tap only changes selection. A tap on the check box
                // adopts the box's new state. A tap anywhere else flips the flag and pushes it
                // into the box. Either way ChatActivity is told, so the context must be a
                // ChatActivity here.
                View.OnClickListener onClickListener = v -> {
                    if (message.getMessageStyle() == MessageLoadType.MORE_MESSAGES) {
                        CheckBox checkBox = holder.selectBox;
                        if (checkBox != null) {
                            if (v == checkBox) {
                                message.setAtAll(checkBox.isChecked());
                            } else {
                                message.setAtAll(!checkBox.isChecked());
                                holder.selectBox.setChecked(message.isAtAll());
                            }
                            ((ChatActivity) context).onSelectionChanged();
                        }
                    } else {
                        // Outside selection mode, panels are hidden first. A tap on the visible
                        // origin text opens the ext entity's details only when an ext is present
                        // and the network is up; offline it shows a toast.
                        inputWidget.hidePanels();

                        TextView sourceView = holder.originText;
                        if (v == sourceView && sourceView.getVisibility() == View.VISIBLE) {
                            if (message.getExt().isPresent()) {
                                if (ConnectivityUtils.isNetworkConnected()) {
                                    Intent intent = new Intent(context, SearchPersonalDetails.class);
                                    intent.putExtra(SearchPersonalDetails.EXTRA_USER_ID_KEY, message.getExt().get().getEntityId());
                                    context.startActivity(intent);
                                } else {
                                    Context ctx = context;
                                    ToastUtils.showToastText(ctx, ctx.getString(2131822135));
                                }
                            }
                        } else if (message.getPredefineType() == MessageContent.ContentType.VIDEO
                                && (!StringUtils.isEmpty(message.getLocalPath()) || !StringUtils.isEmpty(message.getRemoteUrl()))) {
                            // Video messages with a local or remote path. The upload view's
                            // progress bar cancels an upload that is still sending, or opens the
                            // video once the send type is FINISH. The plain progress bar always
                            // opens the video. Any other tap opens the photo viewer only for
                            // messages with a page index of zero or less that are server-received
                            // or read.
                            UploadImageView uploadView = holder.imageUploadView;
                            if (uploadView != null && v == uploadView.getRoundProgressBar()) {        //视频上传点击按钮
                                if (message.getBubbleStyle() != MessageModel.Status.SENDING
                                        && message.getBubbleStyle() != MessageModel.Status.SENDING_ATTACHMENT) {
                                    if (holder.imageUploadView.getSendType() == UploadImageView.SendType.FINISH) {
                                        onVideoClick(message, holder);
                                    }
                                } else {
                                    cancelUpload(holder, message, v);
                                }
                            } else if (v == holder.progressBar) {
                                onVideoClick(message, holder);
                            } else if (message.getPageIndex() <= 0 && (message.getBubbleStyle() == MessageModel.Status.SERVER_RECEIVED
                                    || message.getBubbleStyle() == MessageModel.Status.READ)) {
                                openPhotoViewer(message, v);
                            }

                        } else if (message.getPredefineType() != MessageContent.ContentType.IMAGE && message.getPredefineType() != MessageContent.ContentType.GIF) {

                            // Non-image, non-GIF messages. A tap on the thumbnail opens the map
                            // when the location's coordinates are valid, and passes the sticker
                            // info as name and address joined by a percent sign. Otherwise one
                            // toast is shown while an attachment is still sending and another in
                            // all remaining cases.
                            if (v == holder.thumbImage) {
                                if (message.getLocation() != null && MutableCoordinates.areCoordinatesValid(message.getLocation().latitude, message.getLocation().longitude)) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, LocationDetailActivity.class);
                                    intent.putExtra("latitude", message.getLocation().latitude);
                                    intent.putExtra("longitude", message.getLocation().longitude);

                                    if (message.getStickerInfo().isPresent()) {
                                        intent.putExtra("address", message.getStickerInfo().get().getName() + "%"
                                                + message.getStickerInfo().get().getAddress().get());
                                    }
                                    context.startActivity(intent);
                                } else if (message.getBubbleStyle() == MessageModel.Status.SENDING_ATTACHMENT) {
                                    Context ctx = context;
                                    ToastUtils.showToastText(ctx, ctx.getString(2131823410));
                                } else {
                                    Context ctx = context;
                                    ToastUtils.showToastText(ctx, ctx.getString(2131821925));
                                }

                            } else if (v == bubble && message.getPredefineType() == MessageContent.ContentType.PERSONAL_CARD) {
                                // Personal cards open the user's details only when the contact
                                // source is FRIENDS. The user id is read from getCreateTime(), and
                                // the network must be up.
                                if (message.getSourceType() == ChatMessageItem.ContactSource.FRIENDS) {
                                    if (ConnectivityUtils.isNetworkConnected()) {
                                        Intent intent = new Intent(context, SearchPersonalDetails.class);
                                        intent.putExtra(SearchPersonalDetails.EXTRA_USER_ID_KEY, message.getCreateTime());
                                        context.startActivity(intent);
                                    } else {
                                        Context ctx = context;
                                        ToastUtils.showToastText(ctx, ctx.getString(2131822135));
                                    }
                                }
                            } else if (v == bubble && message.getPredefineType() == MessageContent.ContentType.BOT_USER_CARD) {
                                // Bot cards pass the bot's id, name and head image as
                                // getCreateTime(), getExtraContent() and getSubject().
                                Intent intent = new Intent(context, BotDetailActivity.class);
                                intent.putExtra("INTENT_KEY_USERID", message.getCreateTime());
                                intent.putExtra("INTENT_KEY_USER_NAME", message.getExtraContent());
                                intent.putExtra("INTENT_KEY_USER_HEAD_URL", message.getSubject());
                                context.startActivity(intent);
                            } else if (v == bubble && message.getPredefineType() == MessageContent.ContentType.GROUP_CARD) {
                                // Group cards carry the group id in getDuration(), and a value of
                                // zero or less does nothing. If ItemFacade has the flag for that
                                // id, the group chat opens, unless it is the group already on
                                // screen, which only shows a toast. Otherwise the group is
                                // resolved through openGroupByHash.
                                if (message.getDuration() > 0L) {
                                    if (ItemFacade.getInstance().hasFlag(message.getDuration())) {
                                        if (message.getDuration() != SessionState.getCurrentGroupId()) {
                                            Intent intent = new Intent(context, GroupChatActivity.class);
                                            intent.putExtra("INTENT_KEY_GROUPID", message.getDuration());
                                            context.startActivity(intent);
                                        } else {
                                            Context ctx = context;
                                            ToastUtils.showToastText(ctx, ctx.getResources().getString(2131821524));
                                        }
                                    } else {
                                        openGroupByHash(message);
                                    }
                                }
                            } else if (message.getPredefineType() == MessageContent.ContentType.FILE) {
                                // File and audio-file rows hand every tapped subview to their own
                                // routines, which check for themselves which view was hit.
                                onFileClick(v, holder, position, message);
                            } else if (message.getPredefineType() == MessageContent.ContentType.AUDIO_FILE) {
                                onAudioFileClick(v, holder, position, message);
                            } else if (v != holder.targetText || message.getPredefineType() != MessageContent.ContentType.PERSONAL_CARD) {
                                // Reached by every remaining tap except a tap on the target text
                                // of a personal card. Links whose JSB call type parses as Auth
                                // open the auth screen. All other links open in the web loader.
                                if (message.getPredefineType() == MessageContent.ContentType.LINK) {
                                    if (GlLimits.parseJsbCallType(message.getOriginalText()) == GlLimits.JsbCallType.Auth) {
                                        Intent intent = new Intent(context, AuthFromWebActivity.class);
                                        intent.putExtra("JSBURL", message.getOriginalText());
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, WebLoadActivity.class);
                                        intent.putExtra("INTENT_KEY_WEBLOAD_TITLE", context.getResources().getString(2131821913));
                                        intent.putExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", true);
                                        intent.putExtra("INTENT_KEY_WEBLOAD_URL", message.getOriginalText());
                                        intent.putExtra("IS_NEED_OUT_LOAD", true);
                                        intent.putExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", false);
                                        context.startActivity(intent);
                                    }
                                } else if (message.getPredefineType() == MessageContent.ContentType.MONEY_TRANSFER &&
                                        (message.getBubbleStyle() == MessageModel.Status.SERVER_RECEIVED || message.getBubbleStyle() == MessageModel.Status.READ)) {
                                    // Transfers open their details only once server-received or
                                    // read. ACCOUNT_IS_PAY is true when the message type is
                                    // MESSAGE_TO.
                                    Intent intent = new Intent(context, TransferMoneyDetailActivity.class);

                                    intent.putExtra("ACCOUNT_AMOUNT", message.getRatio());
                                    intent.putExtra("ACCOUNT_TRANSFER_TIME", message.getServerTime());
                                    intent.putExtra("ACCOUNT_IS_PAY", message.getMessageType() == MessageType.MESSAGE_TO);
                                    intent.putExtra("INTENT_KEY_USER_NAME", message.getMediaUrl());
                                    intent.putExtra("ACCOUNT_TRANSFER_INTRO", message.getCaption());
                                    intent.putExtra("ACCOUNT_TRANSFER_TRADE_NUMBER", message.getSubtitle());
                                    context.startActivity(intent);
                                } else if (message.getPredefineType() != MessageContent.ContentType.GIVE_RED_PACKET
                                        && message.getPredefineType() != MessageContent.ContentType.GIVE_ALIPAY_RED_PACKET
                                        || message.getBubbleStyle() != MessageModel.Status.SERVER_RECEIVED
                                        && message.getBubbleStyle() != MessageModel.Status.READ) {
                                    // Reached for anything that is not one of the two red-packet
                                    // types, and for red packets not yet received or read. Audio
                                    // and video call messages need record permission; without it
                                    // the tap is dropped. With it, the matching call task is
                                    // posted to the shared handler 500 ms later.
                                    if (message.getPredefineType() == MessageContent.ContentType.PERSONAL_AUDIO_NIM) {
                                        if (!PermissionUtil.getInstance().hasRecordPermission((Activity) context)) {
                                            return;
                                        }
                                        Handlers.sharedHandler(context).postDelayed(new OpenChatTask(this, message), 500L);
                                    } else if (message.getPredefineType() == MessageContent.ContentType.PERSONAL_VIDEO_NIM) {
                                        if (!PermissionUtil.getInstance().hasRecordPermission((Activity) context)) {
                                            return;
                                        }
                                        Handlers.sharedHandler(context).postDelayed(new OpenChatAltTask(this, message), 500L);
                                    } else if (message.getPredefineType() == MessageContent.ContentType.GROUP_ANNOUNCEMENT || message.getPredefineType() == MessageContent.ContentType.GROUP_ANNOUNCEMENT) {
                                        // Announcements are fetched on a background thread. The
                                        // callback opens the announcement screen on success, using
                                        // the room id from getClientTime() and the announcement id
                                        // from getVersion(), and otherwise toasts the response
                                        // kind.
                                        IoController.getInstance().runOnBackground(() -> ItemFacade.getInstance().moveItem(response -> {
                                            if (response.getSource()) {
                                                Intent intent = new Intent(v.getContext(), GroupAnnouncementInfoActivity.class);
                                                intent.putExtra("INTENT_KEY_ROOM_ID", message.getClientTime());
                                                intent.putExtra("announcementId", message.getVersion());
                                                v.getContext().startActivity(intent);
                                            } else {
                                                ToastUtils.showToastText(v.getContext(), response.getKind());
                                            }
                                        }, message.getClientTime(), message.getVersion()));
                                    }
                                } else {
                                    message.getMediaSource().ordinal();
                                }
                            }
                        } else {
                            // Image and GIF messages. A tap on the download bar goes to
                            // onImageDownloadClick, and a tap on either upload progress bar goes
                            // to cancelUpload. Any other view that is not the image itself is
                            // ignored. A tap on the image opens the viewer only when the source
                            // resolves to a local file: getSenderId() when the user id is empty,
                            // otherwise the resolved getUserId().
                            UploadImageView uploadView = holder.imageUploadView;
                            if (v != uploadView && v != holder.thumbLeft && v != holder.uploadGif) {
                                RoundProgressBar downloadBar = holder.downloadProgressBar;
                                if (v == downloadBar) {
                                    onImageDownloadClick(holder, message, downloadBar);
                                } else {
                                    if (uploadView == null || v != uploadView.getRoundProgressBar()) {
                                        UploadGifView gifView = holder.uploadGif;
                                        if (gifView == null || v != gifView.getRoundProgressBar()) {
                                            return;
                                        }
                                    }
                                    cancelUpload(holder, message, v);
                                }
                            } else if (StringUtils.isEmpty(message.getUserId())) {
                                if (ChatMediaHelper.isLocalFile(message.getSenderId())) {
                                    openPhotoViewer(message, v);
                                }
                            } else if (ChatMediaHelper.isLocalFile(UrlUtils.resolveUrl(message.getUserId()))) {
                                openPhotoViewer(message, v);
                            }
                        }
                    }
                };

                // Shared by many subviews. Setting it makes each view long-clickable while
                // returning false, so the long press is never consumed by it.
                View.OnLongClickListener onLongClickListener = v -> false;
                //进行文字等交互
                if (holder.linkTextView != null) {
                    // Text gestures are bound only in DEFAULT mode. In selection mode the touch
                    // listener is cleared so taps reach the click listener and toggle selection.
                    if (message.getMessageStyle() == MessageLoadType.DEFAULT) {
                        attachTextGesture(message, holder.linkTextView);
                    } else {
                        holder.linkTextView.setOnTouchListener(null);
                    }
                }
                if (holder.linkTextView != null) {
                    LinearLayout textLayout = holder.contentLayout;
                    if (textLayout != null) {
                        textLayout.setOnClickListener(onClickListener);
                        holder.contentLayout.setOnLongClickListener(onLongClickListener);
                    }
                }
                if (holder.infoText != null) {
                    holder.infoText.setOnClickListener(onClickListener);
                }
                if (holder.bubbleLayout != null) {
                    holder.bubbleLayout.setOnClickListener(onClickListener);
                    holder.bubbleLayout.setOnLongClickListener(onLongClickListener);

                } else if (holder.getCurrentView() != null) {
                    // A cell with no bubble layout (the transfer cells) is tapped on its content
                    // view, as the first commit's getBubbleView() gave it.
                    holder.getCurrentView().setOnClickListener(onClickListener);
                }
                RelativeLayout audioLayout = holder.audioView;
                if (audioLayout != null) {
                    audioLayout.setOnLongClickListener(onLongClickListener);
                    View choose = holder.audioView.findViewById(R.id.choose_image_layout);
                    View chooseCircle = holder.audioView.findViewById(R.id.choose_message_image);
                    View yetRead = holder.audioView.findViewById(R.id.message_yet_read);
                    if (choose != null) {
                        choose.setOnLongClickListener(onLongClickListener);
                    }
                    if (chooseCircle != null) {
                        chooseCircle.setOnLongClickListener(onLongClickListener);
                    }
                    if (yetRead != null) {
                        yetRead.setOnLongClickListener(onLongClickListener);
                    }
                    holder.audioView.setOnClickListener(onClickListener);
                }

                // Images with a positive page index, other than video, get no click handler and
                // open only through hold-to-preview. Every other image clears its touch listener,
                // because a recycled view may still carry a preview handler bound for another
                // message.
                if (holder.imageUploadView != null) {
                    if (message.getPageIndex() > 0 && message.getPredefineType() != MessageContent.ContentType.VIDEO) {
                        holder.imageUploadView.setOnClickListener(null);
                        attachLongPressPreview(holder.imageUploadView, message);
                    } else {
                        holder.imageUploadView.setOnClickListener(onClickListener);
                        holder.imageUploadView.setOnTouchListener(null);
                    }

                    holder.imageUploadView.setOnLongClickListener(onLongClickListener);
                    holder.imageUploadView.getRoundProgressBar().setOnClickListener(onClickListener);
                    if (holder.secondaryLinkText != null) {
                        holder.secondaryLinkText.setOnLongClickListener(onLongClickListener);
                    }
                }

                // GIF views follow the same rule as images. Their progress bar keeps the click
                // listener in both cases, so an upload can still be cancelled.
                if (holder.uploadGif != null) {
                    if (message.getPageIndex() > 0) {
                        attachLongPressPreview(holder.uploadGif, message);
                        holder.uploadGif.setOnClickListener(null);
                    } else {
                        holder.uploadGif.setOnLongClickListener(onLongClickListener);
                        holder.uploadGif.setOnClickListener(onClickListener);
                        holder.uploadGif.setOnTouchListener(null);
                        if (holder.secondaryLinkText != null) {
                            holder.secondaryLinkText.setOnLongClickListener(onLongClickListener);
                        }
                    }
                    holder.uploadGif.getRoundProgressBar().setOnClickListener(onClickListener);
                }
                // For a positive page index, a thumbnail already loaded as GENERAL gets
                // hold-to-preview at once. A thumbnail not yet loaded is tagged with the scene id
                // and registered with DownloadManager, so onLoaded can switch it to preview when
                // its load completes.
                if (holder.thumbLeft != null) {
                    if (message.getPageIndex() > 0 && (message.getPredefineType() == MessageContent.ContentType.IMAGE || message.getPredefineType() == MessageContent.ContentType.GIF)) {
                        if (holder.thumbLeft.getType() == ImageType.GENERAL) {
                            holder.thumbLeft.setOnClickListener(null);
                            attachLongPressPreview(holder.thumbLeft, message);
                        } else {
                            holder.thumbLeft.setTag(R.id.additional_tag, message.getSceneId());
                            DownloadManager.getInstance().setCallback(message.getSceneId(), this);
                            holder.thumbLeft.setOnClickListener(onClickListener);
                            holder.thumbLeft.setOnTouchListener(null);
                        }
                    } else {
                        holder.thumbLeft.setOnClickListener(onClickListener);
                        holder.thumbLeft.setOnTouchListener(null);
                    }
                    holder.thumbLeft.setOnLongClickListener(onLongClickListener);

                    if (holder.secondaryLinkText != null) {
                        holder.secondaryLinkText.setOnLongClickListener(onLongClickListener);
                    }
                }

                if (holder.progressBar != null) {
                    holder.progressBar.setOnClickListener(onClickListener);
                }
                if (holder.audioView != null) {
                    holder.audioView.setOnClickListener(onClickListener);
                }

                if (holder.downloadProgressBar != null) {
                    holder.downloadProgressBar.setOnClickListener(onClickListener);
                }

                View locationView = holder.thumbImage;
                if (locationView != null) {
                    locationView.setOnClickListener(onClickListener);
                    holder.thumbImage.setOnLongClickListener(onLongClickListener);
                }

                if (holder.originText != null) {
                    holder.originText.setOnClickListener(onClickListener);
                }

                if (holder.gifMovieView != null) {
                    if (message.getPredefineType() == MessageContent.ContentType.STICKER) {
                        holder.gifMovieView.setOnClickListener(onClickListener);
                        holder.gifMovieView.setOnLongClickListener(onLongClickListener);
                    } else {
                        holder.gifMovieView.setOnClickListener(null);
                        holder.gifMovieView.setOnLongClickListener(onLongClickListener);
                    }
                }

                if (holder.iconView != null) {
                    holder.iconView.setOnClickListener(onClickListener);
                    holder.iconView.setOnLongClickListener(onLongClickListener);
                }

                if (holder.contentLayout != null) {
                    holder.contentLayout.setOnClickListener(onClickListener);
                    holder.contentLayout.setOnLongClickListener(onLongClickListener);
                }
                if (holder.thumbImage != null) {
                    holder.thumbImage.setOnClickListener(onClickListener);
                    holder.thumbImage.setOnLongClickListener(onLongClickListener);
                }

                if (holder.rootLayout != null)
                    holder.rootLayout.setOnLongClickListener(onLongClickListener);

                if (holder.selectBox != null) {
                    holder.selectBox.setOnClickListener(onClickListener);
                }

                // The delete listener is bound only while the close icon is visible. A recycled
                // hidden icon keeps whatever listener it had.
                if (holder.closeIcon != null && holder.closeIcon.getVisibility() == View.VISIBLE) {
                    holder.closeIcon.setOnClickListener(new DeleteMessageClickListener(this, message));
                }

                if (holder.targetText != null) {
                    holder.targetText.setOnClickListener(onClickListener);
                }
                break;
            default:
                break;
        }

    }

    /**
     * A hidden audio view means the file is not ready yet. Then a tap on the progress bar or
     * bubble either stops a running transfer or starts a download. VoiceMessageCell is tested
     * before SoundCellBase, so it wins for a cell that is both. Once the audio view is visible,
     * taps on it or on the bubble toggle playback.
     */
    private void onAudioFileClick(View v, ChatMessageViewHolder holder, int position, ChatMessageItem message) {

        if (holder.audioView.getVisibility() == View.GONE) {
            if (v == holder.progressBar || v == holder.bubbleLayout) {
                if (holder.progressBar.isRunning()) {
                    if (cells.get(position) instanceof VoiceMessageCell) {
                        ((VoiceMessageCell) cells.get(position)).resetDownloadState(holder);
                    } else if (cells.get(position) instanceof SoundCellBase) {
                        if (message.getBubbleStyle() != MessageModel.Status.SENDING
                                && message.getBubbleStyle() != MessageModel.Status.SENDING_ATTACHMENT) {
                            ((SoundCellBase) cells.get(position)).cancelDownload(holder);
                        } else {
                            // Cancelling a send takes these steps in order. Mark the scene id in
                            // sendingFlags before the upload task is cancelled. Remove the row and
                            // the pending queue entry. Refresh. Then update the stored record, by
                            // page for group sends and by status for direct sends. Unlike
                            // onFileClick, this record update runs on the calling thread.
                            ChatCellState state = PendingMessageQueue.messageCells.get(message.getSceneId());
                            if (state != null) {
                                UploadTask task = state.getMedia();
                                if (task != null) {
                                    PendingMessageQueue.sendingFlags.put(message.getSceneId(), Boolean.TRUE);
                                    task.cancel();
                                }
                            }
                            removeMessage(message);
                            PendingMessageQueue.getInstance().removeMessage(message);
                            notifyDataSetChanged();
                            if (message.getMessageType() == MessageType.MESSAGE_GROUP_TO) {
                                PageFacade.getInstance().renamePage(message.getClientTime(), message.getSceneId(), message.getLocalSeq());
                            } else if (message.getMessageType() == MessageType.MESSAGE_TO) {
                                MessageRepository.getInstance().updateStatus(message.getConversationId(), message.getSceneId(), message.getLocalSeq());
                            }
                        }
                    }
                } else if (cells.get(position) instanceof VoiceMessageCell) {
                    ((VoiceMessageCell) cells.get(position)).startDownload(holder);
                } else if (cells.get(position) instanceof SoundCellBase) {
                    ((SoundCellBase) cells.get(position)).startDownload(holder);
                }
            }
        } else if (v == holder.audioView || v == holder.bubbleLayout) {
            playAudioFileCell(holder, cells.get(position));
        }
    }

    /**
     * The file counts as present when either the thumbnail path or the cache file's path is in the
     * load cache. A present file that is not sending opens in an external viewer, with the cache
     * file preferred, and its id is remembered for onFileViewerClosed. Otherwise taps on the
     * progress bar or bubble start, stop or cancel the transfer.
     */
    private void onFileClick(View v, ChatMessageViewHolder holder, int position, ChatMessageItem message) {
        boolean file = false;
        if (FileUtils.existsInCacheLoad(message.getThumbnailUrl()) || (message.getCacheFile() != null && FileUtils.existsInCacheLoad(message.getCacheFile().getAbsolutePath()))) {
            file = true;
        }

        if (file && (message.getBubbleStyle() != MessageModel.Status.SENDING && message.getBubbleStyle() != MessageModel.Status.SENDING_ATTACHMENT)) {
            pendingMessageId = message.getSceneId();
            if (message.getCacheFile() != null) {
                FileUtils.openFile(context, message.getCacheFile().getAbsolutePath());
            } else {
                FileUtils.openFile(context, message.getThumbnailUrl());
            }
        } else if (v == holder.progressBar || v == holder.bubbleLayout) {
            if (holder.progressBar.isRunning()) {
                if (cells.get(position) instanceof ReceivedFileCell) {
                    ((ReceivedFileCell) cells.get(position)).cancelDownload(holder);
                } else if (cells.get(position) instanceof FileMessageCell) {
                    if (message.getBubbleStyle() != MessageModel.Status.SENDING && message.getBubbleStyle() != MessageModel.Status.SENDING_ATTACHMENT) {
                        ((FileMessageCell) cells.get(position)).resetProgress(holder);
                    } else {
                        ChatCellState state = PendingMessageQueue.messageCells.get(message.getSceneId());
                        if (state != null) {
                            UploadTask task = state.getMedia();
                            if (task != null) {
                                PendingMessageQueue.sendingFlags.put(message.getSceneId(), Boolean.TRUE);
                                task.cancel();
                            }
                        }
                        removeMessage(message);
                        PendingMessageQueue.getInstance().removeMessage(message);
                        notifyDataSetChanged();
                        // The stored record is updated on a background thread here, after the row
                        // has already left the list.
                        IoController.getInstance().runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                if (message.getMessageType() == MessageType.MESSAGE_GROUP_TO) {
                                    PageFacade.getInstance().renamePage(message.getClientTime(), message.getSceneId(), message.getLocalSeq());
                                } else if (message.getMessageType() == MessageType.MESSAGE_TO) {
                                    MessageRepository.getInstance().updateStatus(message.getConversationId(), message.getSceneId(), message.getLocalSeq());
                                }
                            }
                        });
                    }
                }
            } else {
                if (cells.get(position) instanceof ReceivedFileCell) {
                    ((ReceivedFileCell) cells.get(position)).startDownload(holder);
                } else if (cells.get(position) instanceof FileMessageCell) {
                    ((FileMessageCell) cells.get(position)).startDownload(holder);
                }
            }
        }
    }

    /**
     * When ViewLoader reports -1 for the URL and the download bar is not running, a load task is
     * queued for when the network is ready, and the thumbnail and bar switch to loading. With no
     * thumbnail, the method returns without change. In every other case the load is cancelled and
     * the bar and thumbnail are reset.
     */
    private void onImageDownloadClick(final ChatMessageViewHolder holder, final ChatMessageItem message, RoundProgressBar view) {
        final String url = message.getSenderId();
        if (ViewLoader.getTaskProgress(url) == -1) {
            RoundProgressBar downloadBar = holder.downloadProgressBar;
            if (downloadBar == null || !downloadBar.isRunning()) {
                RoundedImageView imageView = holder.thumbLeft;
                if (imageView != null) {
                    DownloadManager.getInstance().runWhenNetworkReady(url, new ImageLoadTask(this, url, imageView, message, holder));
                    imageView.setType(ImageType.GENERAL);

                    RoundProgressBar progressBar = holder.downloadProgressBar;
                    if (progressBar != null) {

                        progressBar.setStartProgress(true);
                        holder.downloadProgressBar.showProgressIcon();
                        return;

                    }
                }
                return;
            }
        }
        DownloadManager.getInstance().cancelLoad(url);
        DownloadManager.getInstance().cancel(url);
        view.showDefaultIcon();
        view.setStartProgress(false);
        holder.thumbLeft.cancelLoad();
    }

    private void onVideoClick(ChatMessageItem message, ChatMessageViewHolder holder) {

        // The remote URL wins over the local path. If a download of the resolved URL already shows
        // progress above zero, the tap cancels it. Otherwise UiUtils.openFile opens or queues the
        // file through the thumbnail or the upload view.
        String path = StringUtils.isEmpty(message.getRemoteUrl()) ? message.getLocalPath() : message.getRemoteUrl();
        boolean queued = false;
        String url = UrlUtils.resolveUrl(path);
        if (ViewLoader.getTaskProgress(url) > 0) {
            DownloadManager.getInstance().cancelLoad(url);
            if (holder != null && holder.progressBar != null) {
                holder.progressBar.showDefaultIcon();
            }
        } else {
            if (holder.thumbLeft != null) {
                queued = UiUtils.openFile(context, path, holder.thumbLeft, holder.progressBar, message);
            } else if (holder.imageUploadView != null) {
                UploadImageView uploadView = holder.imageUploadView;
                queued = UiUtils.openFile(context, path, uploadView, uploadView.getRoundProgressBar(), message);
            }
        }
        // Only an open that openFile reports as queued counts. For an incoming message with a
        // positive page index, ChatActivity is then told the message has been opened.
        if (queued && message.getPageIndex() > 0 &&
                (message.getMessageType() == MessageType.MESSAGE_FROM ||
                        message.getMessageType() == MessageType.MESSAGE_GROUP_FROM)) {
            ((ChatActivity) context).onSecretMessageOpened(message);
        }
    }

    private void playAudioFile(final int position, final ChatMessageItem message) {

        // Position 0 is the leading date row after each refresh, so only positions 1 to getCount()
        // minus 1 are removed.
        if (position > 0 && position < getCount()) removeAt(position);

        // In the background, for audio files only, deletes the cached file and updates the stored
        // record of an outgoing message: by page for group sends and by status for direct sends.
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {

                if (message.getPredefineType() == MessageContent.ContentType.AUDIO_FILE) {
                    FileUtils.deleteCachedFile(message.getThumbnailUrl());
                    String id = message.getSceneId();
                    long localSeq = message.getLocalSeq();
                    switch (message.getMessageType()) {
                        case MESSAGE_TO:
                            MessageRepository.getInstance().updateStatus(message.getConversationId(), id, localSeq);
                            break;
                        case MESSAGE_GROUP_TO:
                            PageFacade.getInstance().renamePage(message.getClientTime(), id, localSeq);
                            break;
                        default:
                            break;
                    }
                }

            }
        });
    }

    /**
     * Voice cells toggle with a completion callback. For messages with a positive page index, that
     * callback removes the row and deletes the cache entry keyed by the URL plus "?" plus the
     * scene id. For example, "a.amr" and scene "s1" give "a.amr?s1". The index is looked up again
     * because rows may have moved since the tap.
     */
    private void playAudioFileCell(ChatMessageViewHolder holder, BaseChatCell cell) {
        if (cell instanceof VoiceMessageCell) {
            ((VoiceMessageCell) cell).togglePlayback(holder, new Runnable() {
                @Override
                public void run() {
                    final ChatMessageItem message = cell.getMessage();
                    if (message.getPageIndex() > 0) {
                        int index = indexOfMessage(message.getSceneId());
                        if (index > 0 && index < ChatAdapter.this.getCount()) {
                            removeAt(ChatAdapter.this.indexOfMessage(message.getSceneId()));
                        }

                        FileUtils.deleteCachedFile(message.getThumbnailUrl() + "?" + message.getSceneId());
                    }
                }
            });

        } else if (cell instanceof SoundCellBase) {
            ((SoundCellBase) cell).togglePlayback(holder);
        }

    }

    /**
     * Deletes any cached file synchronously. The stored record of an incoming message is then
     * updated on a background thread, by page for group messages and by status for direct
     * messages. Outgoing types leave the record alone.
     */
    private void deleteMessageData(ChatMessageItem message) {

        if (!StringUtils.isEmpty(message.getThumbnailUrl())) {

            FileUtils.deleteCachedFile(message.getThumbnailUrl());

        }

        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {

                switch (message.getMessageType()) {
                    case MESSAGE_FROM:
                        MessageRepository.getInstance().updateStatus(message.getConversationId(), message.getSceneId(), message.getLocalSeq());
                        break;
                    case MESSAGE_GROUP_FROM:
                        PageFacade.getInstance().renamePage(message.getClientTime(), message.getSceneId(), message.getLocalSeq());
                        break;
                    default:
                        break;
                }

            }
        });


    }

    private void openPhotoViewer(ChatMessageItem message, View v) {
        Intent intent;

        // Recorded before the viewer starts, so it can animate from where each visible image sits
        // on screen.
        reportVisibleImages();

        intent = new Intent();
        intent.setClass(context, PhotosViewActivityInChat.class);

        intent.putExtra("INTENT_KEY_ROOM_ID", message.getClientTime());

        intent.putExtra("INTENT_KEY_MESSAGE_UUID", message.getSceneId());

        String u;
        // Uses getUserId() when it is non-null. Otherwise it uses getSenderId(), with a file
        // scheme added unless the value is already an http or file URL.
        if (message.getUserId() != null) {
            u = message.getUserId();
        } else {
            u = message.getSenderId();
            if (!CommonFunc.isHttpUrl(u) && !CommonFunc.isFileUrl(u)) {
                u = CommonFunc.addFileScheme(u);
            }
        }

        intent.putExtra("index_url", u);
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE",
                PhotosViewActivity.PreviewSource.chat.ordinal());
        // The viewer receives the view's layout size and its on-screen rectangle. A thumbnail's
        // preview is recycled before its preview string is passed along.
        intent.putExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_WIDTH", v.getLayoutParams().width);
        intent.putExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_HEIGHT", v.getLayoutParams().height);
        Rect imageRect = UiUtils.getViewRect(v);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", imageRect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", imageRect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", imageRect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", imageRect.top);
        if (v instanceof RoundedImageView) {
            RoundedImageView thumbnail = (RoundedImageView) v;
            thumbnail.recycleImagePreView();
            intent.putExtra("CHAT_LARGE_IMAGE_PRWVIEW_STRING", thumbnail.getPreviewPhotoString());
        } else if (v instanceof UploadImageView) {
            UploadImageView thumbnail = (UploadImageView) v;
            thumbnail.getImageView().recycleImagePreView();
            intent.putExtra("CHAT_LARGE_IMAGE_PRWVIEW_STRING", thumbnail.getPreviewPhotoString());
        }
        // The source screen is named by class. Only the personal chat also passes the conversation
        // id as the user id.
        if (context instanceof GroupChatActivity) {
            intent.putExtra("INTENT_KEY_FROM", GroupChatActivity.class.getCanonicalName());
        } else {
            intent.putExtra("INTENT_KEY_FROM", PersonalChatActivity.class.getCanonicalName());
            intent.putExtra("INTENT_KEY_USERID", message.getConversationId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * The GestureTapListener is constructed around the view and not stored here. A single tap acts
     * only in a group chat that is neither sliding nor mid-slide: it broadcasts the message text
     * and conversation id to the group input. A double tap goes to ChatActivity. A long press does
     * nothing.
     */
    private void attachTextGesture(final ChatMessageItem message, View v) {

        new GestureTapListener(v) {
            @Override
            protected void onSingleTapAction() {

                if (!GroupChatActivity.class.isInstance(context)) {
                    return;
                }
                if (!((ChatActivity) context).isSliding() && ((ChatActivity) context).isSlidFinish()) {
                    ((ChatActivity) context).setIsNeedSwipe(false);
                    Intent intent = new Intent();
                    intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY",
                            message.getText());
                    intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY",
                            String.valueOf(message.getConversationId()));
                    intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
                    BroadcastHelper.getInstance().sendBroadcast(intent);
                }
            }

            @Override
            protected void onDoubleTapAction() {
                if (!ChatActivity.class.isInstance(context)) return;
                ((ChatActivity) context).onTextDoubleTap(message, v);
            }

            @Override
            protected void onLongPressAction(MotionEvent event) {

            }
        };
    }

    private void openGroupByHash(final ChatMessageItem message) {

        // An empty or null file name becomes an empty hash, which is still sent to the server.
        String hash = StringUtils.isEmpty(message.getFileName()) ? "" : message.getFileName();

        LoadingUtils.showLoading(context);

        CodeEntry codeEntry = new CodeEntry(hash);
        final String finalHash = hash;
        ItemFacade.getInstance().addPayloadItem(response -> {
            LoadingUtils.dismiss();
            // The loading indicator is dismissed first, and nothing else happens once the activity
            // is gone or the adapter has been released.
            if (isActivityInvalid()) return;
            StateTracker tracker = (StateTracker) response;
            if (response.getSource()) {
                // A visible tracker opens the group chat, with the group id taken from
                // getTimeoutMillis(). Otherwise the group details screen opens with the QR-code
                // join type and the hash; it needs network and shows a toast without it.
                if (tracker.isVisible()) {
                    Intent intent = new Intent(context, GroupChatActivity.class);
                    intent.putExtra("INTENT_KEY_GROUPID", tracker.getTimeoutMillis());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, GroupDetailInfoActivity.class);
                    intent.putExtra(GroupDetailInfoActivity.userIdExtra, AccountState.getInstance().getTimestamp());
                    intent.putExtra(GroupDetailInfoActivity.groupIdExtra, message.getDuration());
                    intent.putExtra(GroupDetailInfoActivity.inviteTypeExtra,
                            JoinType.QR_CODE.getValue());
                    intent.putExtra(GroupDetailInfoActivity.fromSacnExtra, false);
                    intent.putExtra(GroupDetailInfoActivity.fromHashExtra, true);
                    intent.putExtra(GroupDetailInfoActivity.scanHashExtra,
                            finalHash);
                    intent.putExtra(GroupDetailInfoActivity.needApplyExtra,
                            tracker.isReady());
                    if (ConnectivityUtils.isNetworkConnected()) {
                        context.startActivity(intent);
                    } else {
                        ToastUtils.showToastText(context, context.getString(2131822135));
                    }

                }

            } else {
                // Error codes 1002, 1004 and 1011 each get their own message. Code 1009 and any
                // other code share one message.
                int code = response.getLink();
                if (code == 1002) {
                    ToastUtils.showToast(context, 2131820790);
                } else if (code == 1004) {
                    ToastUtils.showToastText(context, context.getString(2131820892));
                } else if (code == 1009) {
                    ToastUtils.showToast(context, 2131821826);
                } else if (code == 1011) {
                    ToastUtils.showToast(context, 2131821749);
                } else {
                    ToastUtils.showToast(context, 2131821826);
                }
            }
        }, codeEntry);

    }

    /**
     * 记录当前可见图片的位置，供大图预览动画使用
     */
    private void reportVisibleImages() {
        // Needs the ChatActivity's list. In any other context the registry is left as it was.
        if (!(context instanceof ChatActivity)) return;

        ListView listView = ((ChatActivity) context).getMessageListView();

        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();

        List<ChatItemBounds> list = new ArrayList<>();

        // For each visible row whose image view is an UploadImageView or RoundedImageView, pairs
        // the row's scene id tag with the image's on-screen rectangle. Rows without such an image
        // are skipped.
        for (int i = start; i <= end; i++) {

            View v = getVisibleChild(i, listView);
            if (v == null) continue;

            View image = v.findViewById(2131297252);
            ChatItemBounds bounds;
            if (image instanceof UploadImageView) {

                Rect imageViewRect = UiUtils.getViewRect((UploadImageView) v.findViewById(2131297252));

                String sceneId = (String) v.getTag(viewTagKey);

                bounds = new ChatItemBounds(sceneId, imageViewRect);

            } else {

                if (!(image instanceof RoundedImageView)) continue;

                Rect imageViewRect = UiUtils.getViewRect((RoundedImageView) v.findViewById(2131297252));
                String sceneId = (String) v.getTag(viewTagKey);

                bounds = new ChatItemBounds(sceneId, imageViewRect);

            }

            list.add(bounds);

        }

        // Replaces the registry's whole contents, so images scrolled out of view do not linger in
        // it.
        TextRectRegistry.getInstance().replaceItems(list);

    }

    private View getVisibleChild(int index, ListView listView) {

        // Converts an adapter position to a child index. For example, with the first visible
        // position at 10, position 12 is child 2. Positions outside the visible children return
        // null.
        int childIndex = index - listView.getFirstVisiblePosition();

        if (childIndex < listView.getChildCount() && childIndex >= 0) {

            return listView.getChildAt(childIndex);

        }

        return null;
    }

    private String getMediaPath(ChatMessageItem message) {
        // The resolved remote URL is used when set, otherwise the raw local path. Both the preview
        // and the cache checks depend on this choice.
        return StringUtils.isEmpty(message.getRemoteUrl()) ? message.getLocalPath() : UrlUtils.resolveUrl(message.getRemoteUrl());
    }

    /**
     * A null context, as after release(), counts as invalid. Contexts that are not activities are
     * treated as valid.
     */
    private boolean isActivityInvalid() {
        if (this.context == null) return true;
        if (this.context instanceof Activity) {
            return GlLimits.isActivityDead((Activity) this.context);
        }
        return false;
    }

    private boolean isSystemMessage(ChatMessageItem message) {

        // Either system content or a tips-type message. Header grouping treats both as breaking a
        // run of messages from one sender.
        return message.getPredefineType() == MessageContent.ContentType.SYSTEM ||
                message.getMessageType() == MessageType.MESSAGE_TIPS;

    }

    /**
     * Acts only when the tapped view is the upload image's or the GIF's progress bar and the
     * message is still sending or sending its attachment. Returns true only when it cancelled. The
     * record update runs on the calling thread.
     */
    private boolean cancelUpload(ChatMessageViewHolder holder, ChatMessageItem message, View v) {
        UploadImageView uploadView = holder.imageUploadView;
        if (uploadView == null || v != uploadView.getRoundProgressBar()) {
            UploadGifView gifView = holder.uploadGif;
            if (gifView == null || v != gifView.getRoundProgressBar()) {
                return false;
            }
        }
        if (message.getBubbleStyle() == MessageModel.Status.SENDING || message.getBubbleStyle() == MessageModel.Status.SENDING_ATTACHMENT) {
            ChatCellState state = PendingMessageQueue.messageCells.get(message.getSceneId());
            if (state != null) {
                UploadTask task = state.getMedia();
                if (task != null) {
                    PendingMessageQueue.sendingFlags.put(message.getSceneId(), Boolean.TRUE);
                    task.cancel();
                }
            }
            removeMessage(message);
            PendingMessageQueue.getInstance().removeMessage(message);
            notifyDataSetChanged();
            if (message.getMessageType() == MessageType.MESSAGE_GROUP_TO) {
                PageFacade.getInstance().renamePage(message.getClientTime(), message.getSceneId(), message.getLocalSeq());
            } else if (message.getMessageType() == MessageType.MESSAGE_TO) {
                MessageRepository.getInstance().updateStatus(message.getConversationId(), message.getSceneId(), message.getLocalSeq());
            }
            return true;
        }
        return false;
    }

    private void insertMessageAt(ChatMessageItem message, int row) {
        if (cells != null) {
            try {
                // Failures such as an out-of-range row are logged and swallowed, leaving the list
                // unchanged.
                cells.insertAt(message, row);
            } catch (Exception e) {
                AsyncLog.debug("addRowInPosition" + e.getMessage());
            }
        }
    }

    private void addMessage(ChatMessageItem message) {
        if (cells != null)
            cells.append(message);
    }

    /**
     * Playback state outlives row views. For a sound message with a registered state, the state's
     * audio view is pointed at this cell's holder, so progress updates reach the row now on
     * screen.
     */
    private void bindAudioState(int position) {
        ChatMessageItem message = cells.get(position).getMessage();
        if (message.getPredefineType() == MessageContent.ContentType.SOUND && AudioPlaybackManager.getInstance().getPlayerStates().containsKey(message.getSceneId())) {
            AudioMessageHolder audioMessage = AudioPlaybackManager.getInstance().getPlayerStates().get(message.getSceneId());
            if (cells.get(position) instanceof BaseAudioCell) {
                audioMessage.audioView = ((BaseAudioCell) cells.get(position)).holder.audioView;
            }
        }
    }

    private void loadPopupImage(String url) {
        // Prefers the cached file over the URL, with the same placeholder and thumbnail factor in
        // both cases.
        File file = CacheManager.getInstance().getCacheFile(url);
        if (file.exists()) {
            ImageLoader.create(context).loadThumbnail(file, imagePopupWindow.getImageView(), 2131230827, 0.2F);
        } else {
            ImageLoader.create(context).loadThumbnail(url, imagePopupWindow.getImageView(), 2131230827, 0.2F);
        }
    }

    // 按住一段时间后弹出大图预览，松开时关闭
    private void attachLongPressPreview(View view, ChatMessageItem message) {
        // Wraps the view in a hold-to-preview gesture. Every touch returns true, so the view's
        // click and long-click listeners do not fire. For example, a 300 ms press posts the
        // too-short tip and drops the pending preview. A 700 ms press shows the preview at 500 ms
        // and closes it on release without a tip.
        isPressing = true;
        Runnable holdTooShortTip = new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(ChatAdapter.this.context, 2131823028);
            }
        };
        Runnable showPreview = new Runnable() {
            @Override
            public void run() {
                ChatAdapter.this.imagePopupWindow.show(view);
                SystemUtils.vibrate(view);
                // When the media is cached it loads from the cache. Otherwise the popup first
                // shows the bitmap decoded from the summary, if any, and loads the path only while
                // the CommonFunc flag is enabled.
                if (FileUtils.existsInCache(ChatAdapter.this.getMediaPath(message))) {
                    ChatAdapter.this.loadPopupImage(ChatAdapter.this.getMediaPath(message));
                } else {
                    if (!StringUtils.isEmpty(message.getSummary())) {
                        Bitmap bitmap = app.cache.ImageUtils.decodeHexImage(message.getSummary());
                        if (bitmap != null) {
                            ChatAdapter.this.imagePopupWindow.getImageView().setImageBitmap(bitmap);
                        }
                    }
                    if (CommonFunc.isFlagEnabled()) {
                        ChatAdapter.this.loadPopupImage(ChatAdapter.this.getMediaPath(message));
                    }
                }
                ChatAdapter.this.imagePopupWindow.setImageUrl(message.getSceneId());
                MainThread.removeRunnable(holdTooShortTip);
                ChatAdapter.this.isPressing = false;
                // Incoming messages are reported to ChatActivity as opened the moment the preview
                // shows, not when it closes.
                if (message.getMessageType() == MessageType.MESSAGE_FROM || message.getMessageType() == MessageType.MESSAGE_GROUP_FROM) {
                    ((ChatActivity) ChatAdapter.this.context).onSecretMessageOpened(message);
                }
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Media that is neither in the cache nor in a cache file is ignored at
                    // ACTION_DOWN; the event is still consumed.
                    if (!FileUtils.existsInCache(ChatAdapter.this.getMediaPath(message))
                            && !CacheManager.getInstance().getCacheFile(ChatAdapter.this.getMediaPath(message)).exists()) {
                        return true;
                    }
                    if (ChatAdapter.this.imagePopupWindow == null) {
                        ChatAdapter.this.imagePopupWindow = new ImagePopupWindow((Activity) ChatAdapter.this.context);
                    }
                    ChatAdapter.this.isPressing = true;
                    // Arms the preview to show after 500 ms; ACTION_UP or ACTION_CANCEL before
                    // then removes it.
                    MainThread.postRunnableDelayed(showPreview, 500L);
                } else if (action == MotionEvent.ACTION_UP) {
                    if (ChatAdapter.this.imagePopupWindow == null) {
                        return true;
                    }
                    ChatAdapter.this.imagePopupWindow.dismiss();
                    // Still pressing means the preview never showed, so the tip is posted.
                    if (ChatAdapter.this.isPressing) {
                        MainThread.postRunnable(holdTooShortTip);
                    }
                    MainThread.removeRunnable(showPreview);
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    if (ChatAdapter.this.imagePopupWindow == null) {
                        return true;
                    }
                    // A cancel before the preview shows only removes the pending runnable. Once
                    // the preview is up, a cancel dismisses it instead.
                    if (!ChatAdapter.this.imagePopupWindow.isShowing()) {
                        MainThread.removeRunnable(showPreview);
                    } else {
                        ChatAdapter.this.imagePopupWindow.dismiss();
                    }
                }
                return true;
            }
        });
    }

    // 从文件查看返回后处理刚打开的文件消息
    public void onFileViewerClosed() {
        // Incoming files with a positive page index are removed after viewing, and their cache and
        // record are deleted. The pending id is cleared even when the message is no longer in the
        // list.
        if (!StringUtils.isEmpty(pendingMessageId)) {
            int index = indexOfMessage(pendingMessageId);
            if (index >= 0 && index < getCount()) {
                ChatMessageItem message = getItem(index).getMessage();
                MessageType type = message.getMessageType();
                if ((type == MessageType.MESSAGE_FROM || type == MessageType.MESSAGE_GROUP_FROM) && message.getPageIndex() > 0) {
                    removeAt(index);
                    deleteMessageData(message);
                    notifyDataSetChanged();
                }
            }
            pendingMessageId = null;
        }
    }

    public void setMessageMode(MessageLoadType messageMode) {
        this.messageMode = messageMode;
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    /**
     * Includes the messages behind the date separator rows, since it copies every cell.
     */
    public ImmutableList<ChatMessageItem> getMessages() {

        return cells.getMessages();
    }

    public void setTextClickListener(TextLinkClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    public ImmutableList<ChatMessageItem> getReadBurnFiles() {

        // Messages with a positive page index, of FILE or AUDIO_FILE content, whose status is
        // READ.
        return cells.getReadBurnFiles();

    }

    public void setMemberPopup(MemberSelectPopup memberPopup) {
        this.memberPopup = memberPopup;
    }

    public ChatMessageItem getFirstVisibleMessage() {

        // Casts the context to ChatActivity. Looks up the cell two positions above the first
        // visible one, and an out-of-range position yields null.
        ListView listView = ((ChatActivity) context).getMessageListView();
        if (listView == null)
            return null;
        BaseChatCell item = this.getItem(listView.getFirstVisiblePosition() - 2);
        if (item != null && item.getMessage() != null) {
            return item.getMessage();
        }
        return null;
    }

    public void setInputWidget(ChatInputBottomWidget inputWidget) {
        this.inputWidget = inputWidget;
    }

    /**
     * A linear scan by scene id that returns -1 when nothing matches.
     */
    public int indexOfMessage(String id) {

        if (cells != null)
            return this.cells.indexOf(id);

        return 0;
    }

    /**
     * Returns null for any position outside the list, not an exception.
     */
    @Override
    public BaseChatCell getItem(int position) {
        if (cells == null) {
            return null;
        }
        return cells.get(position);
    }

    /**
     * Returns whether any message changed, so the caller knows whether a refresh is needed.
     */
    public boolean updateAudioFileInfo(ArrayList<DownloadManager.DownloadTaskInfo> arrayList, String stickerId, ChatMessage chatMessage) {
        return cells.updateAudioFileInfo(arrayList, stickerId, chatMessage);
    }

    public MessageLoadType getMessageMode() {
        return messageMode;
    }

    /**
     * True while the list is in multi-select mode.
     */
    public boolean isSelecting() {
        return messageMode == MessageLoadType.MORE_MESSAGES;
    }

    public boolean updateFileSize(ArrayList<DownloadManager.DownloadTaskInfo> value, String url, long uploadId) {
        return cells.updateFileSize(value, url, uploadId);
    }

    public boolean updateGifSize(ArrayList<DownloadManager.DownloadTaskInfo> value, String url, int gifWidth, int gifHeight) {
        return cells.updateGifSize(value, url, gifWidth, gifHeight);
    }

    // 消息被撤回
    public void onMessageRevoked(String sceneId) {

        // Marks every row carrying this scene id as revoked and copies the store's silent flag.
        // There is no refresh here, so the rows change only on the next notifyDataSetChanged.
        if (!cells.cells.isEmpty()) {

            for (int i = 0; i < cells.cells.size(); i++) {
                if (StringUtils.equalsNullSafe(cells.cells.get(i).getMessage().getSceneId(), sceneId)) {

                    cells.cells.get(i).getMessage().setRevoked(true);

                    cells.cells.get(i).getMessage().setSilent(revokeState.isSilent());

                }
            }

        }
    }

    /**
     * Null until the first accepted hold.
     */
    ImagePopupWindow getImagePopupWindow() {
        return imagePopupWindow;
    }

    public boolean updateImageSize(String receiverId, ArrayList<DownloadManager.DownloadTaskInfo> arrayList, int gifWidth, int gifHeight) {

        return cells.updateImageSize(receiverId, arrayList, gifWidth, gifHeight);
    }

    public BackgroundExecutor getAsyncExecutor() {
        return this.asyncExecutor;
    }

    public boolean updateVideoInfo(ArrayList<DownloadManager.DownloadTaskInfo> arrayList, String receiverId, AudioMetadataUtils.MediaInfo mediaInfo) {
        return cells.updateVideoInfo(arrayList, receiverId, mediaInfo);
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isLastMessage(String id) {

        // Compares against the last row's scene id and is false for an empty list.
        return this.getCount() > 0 && StringUtils.equalsNullSafe(this.getItem(this.getCount() - 1).getMessage().getSceneId(), id);
    }

    public boolean isSameSender(ChatMessageItem firstMessage, ChatMessageItem secondMessage) {

        // Requires both messages, equal user ids (null-safe) and the same message type. For
        // example, two MESSAGE_FROM messages with user id "u1" match, while MESSAGE_FROM against
        // MESSAGE_TO never does.
        return firstMessage != null && secondMessage != null
                && StringUtils.equalsNullSafe(firstMessage.getUserId(), secondMessage.getUserId())
                && firstMessage.getMessageType() == secondMessage.getMessageType();

    }

    @Override
    public void onLoaded(String url, View v, boolean isComplete) {

        // Only completed loads into a RoundedImageView count. The url argument is looked up as a
        // scene id, matching the key bindClickListeners gave setCallback. A message with a
        // positive page index then switches from click to hold-to-preview.
        if (v != null && v instanceof RoundedImageView && isComplete) {

            BaseChatCell loadedCell = this.getItem(indexOfMessage(url));
            ChatMessageItem message = loadedCell == null ? null : loadedCell.getMessage();

            if (message != null && message.getPageIndex() > 0) {
                v.setOnClickListener(null);
                attachLongPressPreview(v, message);

            }

        }

    }

    @Override
    public void onComplete(String sceneId) {

        // Records the completion time against the scene id. ChatActivity is told only while the
        // adapter still has its context.
        MessageIdCache.lastPlayTimes.put(sceneId, System.currentTimeMillis());

        if (context != null)
            ((ChatActivity) context).onAudioPlayCompleted(sceneId);

    }

    public void release() {

        // Context is nulled first, so any callback arriving later finds isActivityInvalid true.
        // After this call the adapter's taps and calls cannot work and it should be dropped.
        this.context = null;
        this.attachedViews.clear();

        AudioRecorderManager.getInstance().stopPlay();
        AudioRecorderPlayer.getInstance().setPlayCompleteListener(null);
        AudioRecorderManager.getInstance().setPlayCallback(null);

        DownloadManager.getInstance().clearBindings();

        AudioRecorderPlayer.getInstance().setPlayCompleteListener(null);

        PlayerStateStore.getInstance().clearStates();
        AudioRecorderPlayer.getInstance().clearListeners();
    }

    public void onAudioDownloaded(ChatMessageEvent event) {

        // The event's content is used as the scene id.
        int index = indexOfMessage(event.getContent());

        if (index >= 0 && index < getCount()) {

            BaseChatCell cell = getItem(index);

            ChatMessageItem message = cell.getMessage();
            MessageType mesType = message.getMessageType();
            // Applies only to outgoing audio files with a positive page index. The event count is
            // copied into the unread count first.
            if (message.getPageIndex() > 0 && (mesType == MessageType.MESSAGE_TO || mesType == MessageType.MESSAGE_GROUP_TO)
                    && message.getPredefineType() == MessageContent.ContentType.AUDIO_FILE) {

                message.setUnreadCount(event.getCount());

                SoundCellBase audioCell = (SoundCellBase) cell;
                // An idle cell is removed at once. A playing cell defers removal to
                // runWhenPlaying, and the index is looked up again then because rows may have
                // moved.
                if (!audioCell.isPlaying()) {

                    this.playAudioFile(index, message);
                } else {
                    audioCell.runWhenPlaying(() -> playAudioFile(indexOfMessage(message.getSceneId()), message));

                }

            }

        }
    }

    public void updateLastMessageRoom() {
        if (this.getCount() <= 0) return;

        // Works off the last row's message. After a refresh the list always ends with a message
        // row, never a date row.
        final BaseChatCell cell = this.getItem(this.getCount() - 1);
        if (cell == null) return;

        final ChatMessageItem message = cell.getMessage();

        this.asyncExecutor.execute(new Runnable() {

            @Override
            public void run() {

                // Group screens look the room up by page using the client time. Others look up the
                // conversation. The result lands in the static ChatState.latestMessage.
                if (ChatAdapter.this.cells != null && message != null) {

                    if (ChatAdapter.this.context instanceof GroupChatActivity) {

                        long roomId = message.getClientTime();
                        ChatState.latestMessage = PageFacade.getInstance().findPageById(roomId);

                    } else {

                        long userId = message.getConversationId();
                        ChatState.latestMessage = MessageRepository.getInstance().findById(userId);

                    }

                }

            }

        });
    }

    void setMessagesList(List<ChatMessageItem> list) {

        // Each new message is inserted at the top, and the sort in notifyDataSetChanged then
        // restores local-sequence order.
        cells.addAll(list);
        this.notifyDataSetChanged();

    }

    public void removeHiddenMessages() {

        if (cells != null) {
            cells.removeHidden();
            notifyDataSetChanged();
        }

    }

    public void removeMessage(ChatMessageItem message) {

        if (cells != null) {
            cells.remove(message);
            notifyDataSetChanged();
        }

    }

    /**
     * The sort is by local sequence. Collections.sort is stable, so ties keep their order. Date
     * rows are rebuilt only after sorting, because their placement depends on neighbouring
     * messages.
     */
    @Override
    public void notifyDataSetChanged() {

        cells.sort();

        cells.rebuildDates();

        super.notifyDataSetChanged();

        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }

    }

    public void removeAt(int index) {

        if (cells != null) {
            // Updates the next message's header flag and drops a date row left with no messages
            // under it.
            cells.removeAt(index);
            notifyDataSetChanged();
        }

    }

    public void removeCellAt(int index) {

        if (cells != null) {
            // Removes the row without touching header flags or orphaned date rows; the refresh
            // only rebuilds dates.
            cells.removeCellAt(index);
            notifyDataSetChanged();
        }

    }

    public void appendMessage(ChatMessageItem message) {

        addMessage(message);
        notifyDataSetChanged();

    }

    public void resetMessages(List<ChatMessageItem> list) {

        // Clears both the rows and the id map, so the new list is not deduplicated against the old
        // one.
        cells.clear();

        addMessages(list);

    }

    public void insertMessage(ChatMessageItem message, int row) {

        // Skipped when a message with the same scene id is already present.
        insertMessageAt(message, row);

        notifyDataSetChanged();

    }

    public void startCallFor(final long userId, final String name, final int type) {
        // Type 0 places an audio call and any other value a video call. When the instant-messaging
        // client is not logged in, a manual login runs first, and the call starts only from its
        // success callback.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            LoadingUtils.dismiss();

            if (type == 0) {
                startAudioCall(userId, name);
            } else {
                startVideoCall(userId, name);
            }
        } else {
            new NimManager().manualLogin(new NimManager.LoginCallback() {
                @Override
                public void onFailed() {
                    LoadingUtils.dismiss();
                    ToastUtils.showToastText(ActivityHelper.getInstance().getActivity(),
                            ContextUtils.getAppContext().getString(2131823207));
                }

                @Override
                public void onSuccess() {
                    LoadingUtils.dismiss();

                    if (type == 0) {
                        ChatAdapter.this.startAudioCall(userId, name);
                    } else {
                        ChatAdapter.this.startVideoCall(userId, name);
                    }
                }
            });
        }
    }

    public void startAudioCall(final long userId, final String name) {
        // Three guards run in order: the network must be up, no single or team call may be active,
        // and call permission must be granted, requested with code 136.
        if (!SystemUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(ContextUtils.getAppContext(), 2131821148);
            return;
        }

        if (AVChatProfile.getInstance().isAVChatting() || TeamAVChatProfile.sharedInstance().isTeamAVChatting()) {
            ToastUtils.showToast(ContextUtils.getAppContext(), 2131820952);
            return;
        }

        if (!PermissionUtil.getInstance().requestCallPermission((Activity) context, 136)) {
            return;
        }

        // The receiver id is the app tag followed by the user id; for example, tag "t" and user 42
        // give "t42".
        String receiverId = EnvironmentConfig.getInstance().getAppTag() + userId;

        // The shared ChatState.privateChatUser is replaced with a fresh audio-only,
        // not-yet-connected state before the outgoing call starts.
        ChatState.privateChatUser = new PrivateChatUser();
        ChatState.privateChatUser.setVideoMode(false);
        ChatState.privateChatUser.setCameraOn(false);
        ChatState.privateChatUser.setCallInState(false);
        ChatState.privateChatUser.setConnected(false);
        ChatState.privateChatUser.setOtherUserState(new PrivateChatUser.OtherUserState(false, false, receiverId, userId));
        AVChatKit.outgoingCall(context, receiverId, userId, name, AVChatType.AUDIO.getValue());

    }


    public void startVideoCall(final long userId, final String name) {
        if (!SystemUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(ContextUtils.getAppContext(), 2131821148);
            return;
        }

        if (AVChatProfile.getInstance().isAVChatting() || TeamAVChatProfile.sharedInstance().isTeamAVChatting()) {
            ToastUtils.showToast(ContextUtils.getAppContext(), 2131820952);
            return;
        }

        if (!PermissionUtil.getInstance().requestCallPermission((Activity) context, 136)) {
            return;
        }

        String receiverId = EnvironmentConfig.getInstance().getAppTag() + userId;

        // Same as the audio call, but the fresh shared state has video mode and the camera on.
        ChatState.privateChatUser = new PrivateChatUser();
        ChatState.privateChatUser.setVideoMode(true);
        ChatState.privateChatUser.setCameraOn(true);
        ChatState.privateChatUser.setConnected(false);
        ChatState.privateChatUser.setCallInState(false);
        ChatState.privateChatUser.setOtherUserState(new PrivateChatUser.OtherUserState(true, true, receiverId, userId));
        AVChatKit.outgoingCall(context, receiverId, userId, name, AVChatType.VIDEO.getValue());

    }

    public void addMessageToList(ChatMessageItem message, int row) {

        // Inserts with no deduplication, no style copy, no id-map entry and no refresh, so
        // runIfAbsent cannot see this message later and the caller must refresh.
        cells.addDirect(message, row);

    }

    /** Redraws the row at this index. */
    public void refreshItem(int index) {
        // Refreshes the whole list, and only when the index is in range, so a -1 from
        // indexOfMessage does nothing.
        if (index >= 0 && index < getCount()) {
            notifyDataSetChanged();
        }
    }

    /** A message's fields changed; its row is drawn again. */
    public void onItemUpdated(ChatMessageItem message) {
        refreshItem(indexOfMessage(message.getSceneId()));
    }

    /** Older messages loaded above the current ones; the rows keep their time order. */
    public void insertMessages(List<ChatMessageItem> messages) {
        // Each message goes through the append path; the sort in the final refresh puts older
        // messages above the current ones.
        addMessages(messages);
    }

    /** The screen went to the background: playback stops. */
    public void pause() {
        // Stops the shared recorder-manager playback only; the rows are left untouched.
        AudioRecorderManager.getInstance().stopPlay();
    }

    public void setSelectedIds(List<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void addMessages(List<ChatMessageItem> messageList) {

        // Each message is appended with duplicate scene ids skipped and its header flag set
        // against the row before it. A single refresh runs at the end.
        for (ChatMessageItem message : messageList) {

            addMessage(message);

        }

        notifyDataSetChanged();

    }

    public void setHiddenMessages(List<ChatMessageItem> list) {

        this.removedMessages = list;

    }

    public void clearAllMessages() {
        // Clears rows and ids without a refresh; the caller must notify.
        if (cells != null) {
            cells.clear();
        }
    }

    public void setLoadingMore(boolean loadingMore) {

        this.loadingMore = loadingMore;

    }

    public void setScrollable(boolean isScrollable) {
    }

    public void setEditable(boolean isEditAble) {
    }

    /**
     * Rows in display order plus a scene-id map. runIfAbsent checks the map to keep a message from
     * being added twice. Add and remove paths update both together, apart from addDirect and the
     * date rows made by createDateCell.
     */
    private class CellList {
        private final List<BaseChatCell> cells = new ArrayList<>();
        // 用与重复过滤的记录
        private final ConcurrentHashMap<String, BaseChatCell> cellsById =
                new ConcurrentHashMap<>();

        private boolean isEmpty() {
            return cells.isEmpty();
        }

        private void rebuildDates() {

            // Removing before inserting keeps repeated refreshes from stacking separators.
            removeDateCells();
            insertDateCells();

        }

        private void addAll(Collection<ChatMessageItem> messageList) {

            for (final ChatMessageItem message : messageList) {

                // Messages already in the map or without a scene id are skipped.
                runIfAbsent(message, new ExecutableTask() {
                    @Override
                    public void execute() {
                        CellList.this.insert(message, 0);
                    }
                });

            }

        }

        private void removeDateCells() {
            // The iterator allows removal while walking the list.
            Iterator<BaseChatCell> iterator = cells.iterator();
            while (iterator.hasNext()) {
                if (ChatCell.CellType.DATE == iterator.next().getType()) {
                    iterator.remove();
                }
            }
        }

        /**
         * After a removal at index, a date row just before it is dropped when the row now at index
         * is another date or the end of the list. For example, [date, msg, date, msg2] with msg
         * removed becomes [date, date, msg2], and the first date goes.
         */
        private void removeOrphanDate(int index) {
            int prevIndex = index - 1;
            ChatCell prev = this.get(prevIndex);
            ChatCell next = this.get(index);
            if (prev != null && ChatCell.CellType.DATE == prev.getType()
                    && (next == null || ChatCell.CellType.DATE == next.getType())) {
                cells.remove(prevIndex);
            }
        }

        private void remove(ChatMessageItem message) {

            // Matches by scene id. Header flags are updated while the row is still present,
            // because that update needs its index. The loop breaks after the first match, so the
            // list is not iterated after it is changed.
            for (BaseChatCell cell : cells) {
                String sceneId = message.getSceneId();
                if (!cell.message.getSceneId().equals(sceneId)) {
                    continue;
                }
                updateNeighborHeader(cell.message);
                cells.remove(cell);
                cellsById.remove(sceneId);
                ChatAdapter.this.notifyDataSetChanged();
                break;
            }

        }

        private void applyMessageStyle(ChatMessageItem message) {

            // Copies the adapter's current mode onto the message as it is inserted.
            message.setMessageStyle(ChatAdapter.this.getMessageMode());

        }

        private void sort() {

            Collections.sort(this.cells, new Comparator<BaseChatCell>() {

                @Override
                public int compare(BaseChatCell entry, BaseChatCell entry2) {

                    // Compares the sign of the difference instead of casting it to int, so large
                    // local-sequence gaps cannot overflow into a wrong order. Null cells compare
                    // equal.
                    int result = 0;
                    if (entry != null && entry2 != null) {

                        long order = entry.getMessage().getLocalSeq() - entry2.getMessage().getLocalSeq();

                        if (order != 0L) {

                            result = order > 0L ? 1 : -1;

                        }

                    }

                    return result;

                }

            });

        }

        private void insertDateCells() {

            if (!this.cells.isEmpty()) {

                // Walks from the end down to index 1, so inserting a date row at i never shifts
                // the rows still to be checked.
                for (int i = this.cells.size() - 1; i >= 1; i--) {

                    BaseChatCell firstEntry = this.cells.get(i);
                    int position = i - 1;
                    BaseChatCell secondEntry = this.cells.get(position);

                    if (!TimeUtils.isSameDay(firstEntry.getMessage().getLocalSeq(),
                            secondEntry.getMessage().getLocalSeq())) {

                        // On a day change between neighbours, the later message gets the flag set
                        // to true and a date row is inserted just above it, stamped one less than
                        // its local sequence.
                        firstEntry.getMessage().onPlaybackChanged(true);

                        this.cells.add(i, createDateCell(firstEntry.getMessage().getLocalSeq() - 1L));

                    } else {

                        // On the same day after a non-system message, the search steps back past
                        // SYSTEM content to the nearest other row, stopping above index 0. If that
                        // row has the same sender, the flag is cleared; otherwise it is left as it
                        // was.
                        if (!ChatAdapter.this.isSystemMessage(secondEntry.getMessage())) {

                            BaseChatCell prevCell = null;

                            for (; position > 0; position--) {

                                prevCell = this.cells.get(position);

                                //ignore the system message.
                                if (prevCell.getMessage().getPredefineType() != MessageContent.ContentType.SYSTEM) {
                                    break;
                                }
                            }

                            if (prevCell != null &&
                                    ChatAdapter.this.isSameSender(firstEntry.getMessage(), prevCell.getMessage())) {

                                firstEntry.getMessage().onPlaybackChanged(false);

                            }
                            continue;

                        }

                        // On the same day right after a system message, the flag is set to true.
                        firstEntry.getMessage().onPlaybackChanged(true);

                    }

                }

                // Every non-empty list gets a leading date row, stamped with the first message's
                // server time.
                this.cells.add(0, this.createDateCell(this.cells.get(0).getMessage().getServerTime()));

            }

        }

        private void updateHeaderForAppend(ChatMessageItem message) {

            // Compares the new message with the current last row by server time. A different day
            // appends a date row and sets the flag to true. Following a system message also sets
            // it to true. The same sender clears it. When the last row is a date message, nothing
            // changes. An empty list gets a date row and the flag.
            BaseChatCell lastRow = this.get(this.cells.size() - 1);

            long time = message.getServerTime();

            if (lastRow != null) {

                ChatMessageItem lastMessage = lastRow.getMessage();

                if (lastMessage != null && MessageType.DATE != lastMessage.getMessageType()) {

                    if (!TimeUtils.isSameDay(lastMessage.getServerTime(), time)) {

                        addDateCell(time);

                        message.onPlaybackChanged(true);

                    } else if (ChatAdapter.this.isSystemMessage(lastMessage)) {

                        message.onPlaybackChanged(true);

                    } else if (ChatAdapter.this.isSameSender(message, lastMessage)) {

                        message.onPlaybackChanged(false);

                    }

                }

            } else {

                addDateCell(time);
                message.onPlaybackChanged(true);

            }

        }

        private void addCell(ChatMessageItem message, int position) {
            BaseChatCell cell = ChatRowFactory.getInstance().createRow(message, context, ChatAdapter.this);
            // A message already in the list is not added again; at most its freshly built cell
            // fills a missing map entry.
            if (contains(message)) {
                if (null != cell && !cellsById.containsKey(message.getSceneId())) {
                    cellsById.put(message.getSceneId(), cell);
                }
                return;
            }
            if (null != cell) {
                cellsById.put(message.getSceneId(), cell);
            }
            // New rows are registered with the audio playback manager so sound messages have
            // playback state to bind.
            cells.add(position, cell);
            //更新音频播放器
            AudioPlaybackManager.getInstance().handleSoundMessage(message);

        }

        private void addDateCell(long time) {
            addCell(new MessageFactory().createDateMessage(time), cells.size());
        }

        private void updateNeighborHeader(ChatMessageItem message) {

            // Recomputes the header flag of the message after the one about to be removed, as
            // though the removed one were gone. The flag ends up true with no previous row, after
            // a date row, across a day change, after a system message, or for a different sender.
            // It ends up false only for the same sender.
            if (message == null) return;

            int index = this.indexOf(message.getSceneId());
            final BaseChatCell before = get(index - 1);
            final BaseChatCell after = get(index + 1);

            if (after != null) {

                ChatMessageItem afterMessage = after.getMessage();
                long time = afterMessage.getServerTime();
                if (before != null) {
                    ChatMessageItem beforeMessage = before.getMessage();

                    if (beforeMessage != null) {

                        if (MessageType.DATE != beforeMessage.getMessageType()) {

                            if (!TimeUtils.isSameDay(beforeMessage.getServerTime(), time)) {

                                afterMessage.onPlaybackChanged(true);

                            } else if (ChatAdapter.this.isSystemMessage(beforeMessage)) {

                                afterMessage.onPlaybackChanged(true);

                            } else if (ChatAdapter.this.isSameSender(afterMessage, beforeMessage)) {

                                afterMessage.onPlaybackChanged(false);

                            } else {

                                afterMessage.onPlaybackChanged(true);

                            }

                        } else {

                            afterMessage.onPlaybackChanged(true);

                        }

                    }

                } else
                    afterMessage.onPlaybackChanged(true);

            }

        }

        private void clear() {
            cells.clear();
            // Clears the rows and the id map together, so previously seen scene ids can be added
            // again.
            cellsById.clear();
        }

        private BaseChatCell createDateCell(long time) {

            // The date row is built through the factory but never enters the id map.
            ChatMessageItem message = new MessageFactory().createDateMessage(time);

            return ChatRowFactory.getInstance().createRow(message, context, ChatAdapter.this);
        }

        private void runIfAbsent(ChatMessageItem message, ExecutableTask task) {
            String id = message.getSceneId();
            // Messages with a null scene id are never added through this path.
            if (null != id && !cellsById.containsKey(id)) {
                task.execute();
            }
        }

        void removeAt(int index) {

            // Indexes past the end are ignored. A negative index is not checked here and makes the
            // list lookup throw.
            if (cells.size() <= index) return;

            BaseChatCell cell = cells.get(index);
            if (cell != null) {
                updateNeighborHeader(cell.getMessage());
            }

            // Header flags are updated before the row leaves the list. Any date row left with
            // nothing under it is removed afterwards.
            BaseChatCell removed = cells.remove(index);
            if (removed != null) {
                cellsById.remove(removed.getMessage().getSceneId());
                removeOrphanDate(index);
            }
        }

        void removeCellAt(int index) {
            if (index < cells.size()) {
                // Drops the row and its id only, leaving header flags and date rows untouched.
                BaseChatCell cell = cells.remove(index);
                if (null != cell) {
                    cellsById.remove(cell.getMessage().getSceneId());
                }
            }
        }

        void removeHidden() {

            // Hidden messages not currently in the list are skipped; each one that is present
            // leaves both the map and the list.
            for (ChatMessageItem message : ChatAdapter.this.removedMessages) {
                if (this.indexOf(message.getSceneId()) < 0) {
                    continue;
                }
                BaseChatCell cell = this.get(this.indexOf(message.getSceneId()));

                cellsById.remove(message.getSceneId());

                cells.remove(cell);
            }

            ChatAdapter.this.notifyDataSetChanged();

        }

        public boolean updateAudioFileInfo(ArrayList<DownloadManager.DownloadTaskInfo> value, String url, ChatMessage chatMessage) {
            boolean refresh = false;
            for (DownloadManager.DownloadTaskInfo taskInfo : value) {
                // Task uuids are matched as scene ids. Audio files with the same thumbnail URL
                // take the sticker id, hint text and badge count where they differ, with absent
                // values counting as "" and 0. Returns whether anything changed.
                BaseChatCell cell = this.get(this.indexOf(taskInfo.getUuid()));
                ChatMessageItem message;
                if (cell != null) {
                    message = cell.getMessage();
                } else {
                    message = null;
                }
                if (message != null
                        && message.getPredefineType() == MessageContent.ContentType.AUDIO_FILE
                        && StringUtils.equalsNullSafe(message.getThumbnailUrl(), url)) {
                    if (!message.getStickerId().or("").equals(chatMessage.getStickerId())) {
                        message.setStickerId(chatMessage.getStickerId());
                        refresh = true;
                    }
                    if (!message.getHintText().or("").equals(chatMessage.getHintText())) {
                        message.setHintText(chatMessage.getHintText());
                        refresh = true;
                    }
                    if (message.getBadgeCount().or(0).intValue() != chatMessage.getBadgeCount()) {
                        message.setBadgeCount(chatMessage.getBadgeCount());
                        refresh = true;
                    }
                }
            }
            return refresh;
        }

        public boolean updateFileSize(ArrayList<DownloadManager.DownloadTaskInfo> value, String url, long newValue) {
            boolean refresh = false;
            for (DownloadManager.DownloadTaskInfo taskInfo : value) {
                BaseChatCell cell = this.get(this.indexOf(taskInfo.getUuid()));
                ChatMessageItem message;
                if (cell != null) {
                    message = cell.getMessage();
                } else {
                    message = null;
                }
                // Files with the same thumbnail URL take the new value as their delivered time
                // when it differs; an absent time counts as -1.
                if (message != null
                        && message.getPredefineType() == MessageContent.ContentType.FILE
                        && StringUtils.equalsNullSafe(message.getThumbnailUrl(), url)
                        && message.getDeliveredTime().or(-1L).longValue() != newValue) {
                    message.setDeliveredTime(newValue);
                    refresh = true;
                }
            }
            return refresh;
        }

        public boolean updateGifSize(ArrayList<DownloadManager.DownloadTaskInfo> value, String url, int gifWidth, int gifHeight) {
            boolean refresh = false;
            for (DownloadManager.DownloadTaskInfo taskInfo : value) {
                BaseChatCell cell = this.get(this.indexOf(taskInfo.getUuid()));
                ChatMessageItem message;
                if (cell != null) {
                    message = cell.getMessage();
                } else {
                    message = null;
                }

                // A GIF takes the given size only if it has none yet. The url argument plays no
                // part in the match.
                if (message != null
                        && message.getPredefineType() == MessageContent.ContentType.GIF
                        && !message.getSender().isPresent()) {

                    message.setSender(new ImageSize(gifWidth, gifHeight));
                    refresh = true;
                }
            }
            return refresh;
        }

        public boolean updateImageSize(String receiverId, ArrayList<DownloadManager.DownloadTaskInfo> value, int imageWidth, int imageHeight) {
            boolean refresh = false;
            for (DownloadManager.DownloadTaskInfo taskInfo : value) {
                BaseChatCell cell = this.get(this.indexOf(taskInfo.getUuid()));
                ChatMessageItem message;
                if (cell != null) {
                    message = cell.getMessage();
                } else {
                    message = null;
                }
                // An image takes the size only if it has none yet and its local path equals
                // receiverId.
                if (message != null
                        && message.getPredefineType() == MessageContent.ContentType.IMAGE
                        && !message.getSender().isPresent()
                        && StringUtils.equalsNullSafe(message.getLocalPath(), receiverId)) {
                    message.setSender(new ImageSize(imageWidth, imageHeight));
                    refresh = true;
                }
            }
            return refresh;
        }

        public boolean updateVideoInfo(ArrayList<DownloadManager.DownloadTaskInfo> arrayList, String receiverId, AudioMetadataUtils.MediaInfo mediaInfo) {
            boolean refresh = false;
            for (DownloadManager.DownloadTaskInfo taskInfo : arrayList) {
                BaseChatCell cell = this.get(this.indexOf(taskInfo.getUuid()));
                ChatMessageItem message;
                if (cell != null) {
                    message = cell.getMessage();
                } else {
                    message = null;
                }

                // A video is overwritten with the duration, file size and dimensions when any of
                // them is missing or its local path is not a picture path.
                if (message != null
                        && message.getPredefineType() == MessageContent.ContentType.VIDEO
                        && (!message.getUnreadBadge().isPresent()
                        || !message.getReceiveTime().isPresent()
                        || !message.getSender().isPresent()
                        || !ChatMessageValidator.isPicturePath(message.getLocalPath()))) {

                    message.setUnreadBadge(mediaInfo.getDuration());
                    message.setReceiveTime(mediaInfo.getFileSize());
                    message.setSender(new ImageSize(mediaInfo.getWidth(), mediaInfo.getHeight()));
                    refresh = true;
                }
            }
            return refresh;
        }

        public void insert(ChatMessageItem message, int row) {

            // The style must be copied before the row is built, since the factory reads the
            // message.
            applyMessageStyle(message);

            addCell(message, row);

        }

        void insertAt(final ChatMessageItem message, final int row) {
            runIfAbsent(message, new ExecutableTask() {
                @Override
                public void execute() {
                    // Skipped when the scene id is already present or null.
                    CellList.this.insert(message, row);
                }
            });
        }

        void addDirect(ChatMessageItem message, int row) {
            BaseChatCell cell = ChatRowFactory.getInstance().createRow(message, context, ChatAdapter.this);
            AudioPlaybackManager.getInstance().handleSoundMessage(message);
            cells.add(row, cell);
        }

        void append(final ChatMessageItem message) {
            runIfAbsent(message, new ExecutableTask() {
                @Override
                public void execute() {
                    // The header flag is computed against the row that was last before this
                    // message is added.
                    CellList.this.updateHeaderForAppend(message);
                    CellList.this.insert(message, CellList.this.cells.size());
                }
            });
        }

        public ImmutableList<ChatMessageItem> getMessages() {
            // One entry per row, with date rows included.
            ImmutableList.Builder<ChatMessageItem> builder = ImmutableList.builder();
            for (BaseChatCell cell : cells) {
                builder.add(cell.getMessage());
            }
            return builder.build();
        }

        ImmutableList<ChatMessageItem> getReadBurnFiles() {

            return FluentIterable.from(cells).transform(baseChatCell ->
                    baseChatCell.getMessage()).filter(chatMessage2 ->
                    chatMessage2.getPageIndex() > 0 &&
                            (chatMessage2.getPredefineType() == MessageContent.ContentType.FILE
                                    || chatMessage2.getPredefineType() == MessageContent.ContentType.AUDIO_FILE)
                            && chatMessage2.getBubbleStyle() == MessageModel.Status.READ).toList();

        }

        public int size() {
            return this.cells.size();
        }

        /**
         * A linear scan through the adapter's getItem, returning -1 when nothing matches.
         */
        public int indexOf(String sceneId) {
            for (int i = 0; i < size(); i++) {
                if (ChatAdapter.this.getItem(i).getMessage().getSceneId().equals(sceneId)) {
                    return i;
                }
            }
            return -1;
        }

        BaseChatCell get(int index) {
            // Returns null outside the list, which the header and removal code rely on at both
            // ends.
            return index >= 0 && index < size() ? cells.get(index) : null;
        }

        boolean contains(ChatMessageItem message) {
            // A null-safe linear scan by scene id, independent of the id map.
            if (message != null && cells.size() != 0) {
                for (BaseChatCell cell : cells) {
                    if (null != cell && null != cell.getMessage() &&
                            StringUtils.equalsNullSafe(cell.getMessage().getSceneId(), message.getSceneId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Fired after every notifyDataSetChanged of this adapter, once the rows are sorted and dated.
     */
    public interface DataChangedListener {

        void onDataChanged();
    }

    /**
     * Receives the row position and the text view whose highlighted text was tapped.
     */
    public interface TextLinkClickListener {

        void onTextLinkClick(int position, AutoLinkTextView textView);
    }
}
