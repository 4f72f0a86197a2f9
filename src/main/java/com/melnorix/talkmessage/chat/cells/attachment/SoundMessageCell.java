/*
 * Binds a voice-message row, starts or resumes its file upload, and turns the upload result into a
 * playable, sent message. createView inflates or reuses the row, installs a long-press handler on
 * the seek bar, then bindAudioView selects upload, failed or download mode from the message's
 * upload state. Upload tasks and their row bindings live in the static
 * PendingMessageQueue.messageCells map, keyed by scene id. A rebind therefore points an existing
 * task at the current holder and cell instead of starting a second upload. On success onComplete
 * swaps the local path for the uploaded URL and marks the message sent. On failure onRetry marks
 * it failed and empties its map entry.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.AsyncLog;
import app.upload.FileUploader;
import app.upload.UploadMediaType;
import app.upload.UploadListener;
import app.upload.UploadTask;
import app.model.message.MessageModel;
import app.net.model.SignedPayload;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.UploadManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.MessageStatusNotifier;
import com.melnorix.talkmessage.chat.cells.ChatCellState;
import com.melnorix.talkmessage.chat.cells.ChatRowInitializer;
import com.melnorix.talkmessage.chat.cells.SoundMessageSeekBar;
import com.melnorix.talkmessage.personal.personalinfo.AudioDisplayView;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.io.File;

/**
 * Abstract: subclasses supply the reactions to a failed or completed send and may change the
 * layout.
 */
public abstract class SoundMessageCell extends MessageStatusCell implements UploadListener, ChatRowInitializer {
  /**
   * Set by initRow. startUpload needs it for the async executor, and onComplete uses it when the
   * shared state has no adapter.
   */
  private ChatAdapter chatAdapter;

  /**
   * Finds or creates the shared state for this scene id. It is stored only when the scene id is
   * non-null.
   */
  private ChatCellState getCell() {
    ChatCellState cellState = null;
    if (message != null && message.getSceneId() != null) {
      cellState = PendingMessageQueue.messageCells.get(message.getSceneId());
    }

    if (cellState == null) {
      cellState = new ChatCellState();
      if (message != null && message.getSceneId() != null) {
        PendingMessageQueue.messageCells.put(message.getSceneId(), cellState);
      }
    }
    return cellState;
  }

  /**
   * Marks the message failed in both bubble style and upload state, lets the subclass react, and
   * refreshes the list.
   */
  private void onRetry(UploadTask task, ChatAdapter chatAdapter) {
    if (task != null && message != null && chatAdapter != null) {
      message.setBubbleStyle(MessageModel.Status.FAILED);
      message.setUploadState(ChatMessageItem.UploadStatus.FAILED);
      onSendFailed();
      chatAdapter.notifyDataSetChanged();
      // Storing null makes a later startUpload for this scene find no state, so it creates and
      // runs a new task instead of reusing this one.
      PendingMessageQueue.messageCells.put(message.getSceneId(), null);
    }
  }

  protected abstract void onSendFailed();

  protected abstract void onSendComplete();

  /**
   * Each bind attaches a listener that captures the current holder, so a long press opens the
   * activity's message menu at the position looked up by scene id.
   */
  private void setupSeekBar( final ChatMessageViewHolder holder) {

    SoundMessageSeekBar seekBar = (SoundMessageSeekBar) holder.audioView.findViewById(R.id.sr_animation_progress_seek_bar);
    if (seekBar != null) {

      seekBar.setSeekBarLongPressListener(new SoundMessageSeekBar.LongPressListener() {
        @Override
        public void onLongPressAt(float longPressedX, float longPressedY) {
          if (context instanceof ChatActivity) {
            int position = ((ChatActivity) context).getMessagePosition(message.getSceneId());
            ((ChatActivity) context).onMessageLongPressed(holder.audioView, message, position);

          }
        }
      });
    }
  }

  /**
   * Releases any download bound to the recycled view, then shows the audio view in one of three
   * modes chosen by upload state.
   */
  private void bindAudioView(ChatMessageViewHolder holder, View view) {
    DownloadManager.getInstance().releaseView(view);


    UiUtils.setVisible(holder.audioView);

    holder.audioView.setTargetMessage(message);
    holder.audioView.setAudioReaderImgVisible(shouldShowAudioReader());

    // A failed bubble forces the failed upload state so that the failed branch below is taken.
    if (message.getBubbleStyle() == MessageModel.Status.FAILED) {
      message.setUploadState(ChatMessageItem.UploadStatus.FAILED);
    }

    // While uploading, the local id is used as the file path and the upload is started or resumed
    // without compression.
    if (message.getUploadState() == ChatMessageItem.UploadStatus.UPLOADING) {
      startUpload(holder, message.getLocalId(), UploadMediaType.sound, false);
      holder.audioView.setAudioData(message.getLocalId(), message.getIndex(), message.getSceneId());
    } else if (message.getUploadState() == ChatMessageItem.UploadStatus.FAILED) {
      // A non-positive index falls back to 1, e.g. an index of 0 is passed as 1. The same fallback
      // applies in the download branch.
      holder.audioView.setAudioData(message.getLocalId(), message.getIndex() > 0 ? message.getIndex() : 1, message.getSceneId());

    } else {
      holder.audioView.setDownloadAudioData(message.getLocalId(), message.getIndex() > 0 ? message.getIndex() : 1, message.getSceneId());
    }

    bindNameViews(holder.audioView.getTvForwardFrom(), holder.durationText);

    // Only the first margin is set, and the three -1 values are passed as given.
    holder.audioView.setIconMargins((int) holder.audioView.getResources().getDimension(R.dimen.message_container_avatar_icon_checkbox_margin), -1, -1, -1);
    setRowTag(holder.audioView);
    setRowTag(holder.audioView.findViewById(R.id.sound_icon));
    setRowTag(holder.audioView.findViewById(R.id.acb_media_audio_play_pause));
    setRowTag(holder.audioView.findViewById(R.id.sr_animation_progress_seek_bar));
    bindCell(holder);
  }

  protected boolean shouldShowAudioReader() {
    // The reader image shows only while the message is unplayed.
    return !message.isRead();
  }

  /**
   * Starts a new upload only when no state is registered for the scene id. Otherwise it rebinds
   * the existing state and task to this holder and cell, so one message never runs two uploads.
   */
  protected void startUpload(ChatMessageViewHolder holder, String filePath, UploadMediaType mediaType, boolean isPhoto) {
    if (PendingMessageQueue.messageCells == null || message == null || message.getSceneId() == null) {
      return;
    }

    if (PendingMessageQueue.messageCells.get(message.getSceneId()) == null) {
      ChatCellState status = new ChatCellState();
      if (message != null && message.getSceneId() != null) {
        PendingMessageQueue.messageCells.put(message.getSceneId(), status);
      }
      status.setChat(holder);
      status.setSession(chatAdapter);
      // Progress starts at "0" for the new upload.
      status.setKey("0");

      UploadTask task = new FileUploader();

      task.setFilePath(filePath);
      task.setMediaType(mediaType);
      // The message's client time is passed to the task as its limit.
      task.setLimit(message.getClientTime());
      task.setCompress(isPhoto);
      task.setListener(SoundMessageCell.this);

      status.setMedia(task);
      // Runs on the adapter's executor, so initRow must have set the adapter before the first
      // upload.
      chatAdapter.getAsyncExecutor().execute(task);

    } else {

      ChatCellState status = getCell();
      status.setChat(holder);
      status.setSession(chatAdapter);

      UploadTask task = status.getMedia();

      // Retargets the running task so its completion callback reaches this cell rather than one
      // that has been recycled.
      if (task != null) {
        task.setFilePath(filePath);
        task.setMediaType(mediaType);
        task.setCompress(isPhoto);
        task.setListener(SoundMessageCell.this);
      }
    }

    bindCell(holder);
  }

  @Override
  public void onProgress(UploadTask task, int uploadLength, int totalLength) {

  }

  /**
   * Resolves the uploaded address from the payload and accepts it only when the message's state
   * value is positive. Any other value is reported and sent down the retry path.
   */
  @Override
  public void onComplete(final UploadTask task, boolean success, SignedPayload payload, Exception ex) {
    ChatCellState status = getCell();

    ChatMessageViewHolder holder = status.getChat();
    ChatAdapter chatAdapter = status.getSession();
    if (chatAdapter == null) {
      chatAdapter = this.chatAdapter;
    }

    // A true flag for this scene id stops all completion handling for it.
    Boolean cChatFilterFailed = PendingMessageQueue.sendingFlags.get(message.getSceneId());

    if (cChatFilterFailed != null && cChatFilterFailed) {
      return;
    }

    if (!success) {
      onRetry(task, chatAdapter);
      return;
    }

    // Finishing requires the row to still show this message: the task's file path must equal the
    // local id, ignoring case. If the row moved on, success is not applied here.
    if (holder != null && holder.audioView.getVisibility() == View.VISIBLE && StringUtils.equalsIgnoreCase(message.getLocalId(), task.getFilePath())) {
      holder.audioView.setClickable(true);
      String finalUri = UrlUtils.resolveUrl(payload.getData());
      if (finalUri != null) {
        // The local path is kept for the error report, because the success branch replaces the
        // local id with the remote address.
        String path = message.getLocalId();
        if (message.getState() > 0) {
          String audioPath = ViewLoader.getCachedPath(finalUri);

          // The cached path for the remote address becomes the playback source, and the state
          // value becomes the new index.
          holder.audioView.setAudioData(audioPath, message.getState(), message.getSceneId());
          message.setLocalId(finalUri);
          message.setIndex(message.getState());
          message.setBubbleStyle(MessageModel.Status.SENDING);
          message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);

          MessageStatusNotifier.verifyMessageStatus(message);
          onSendComplete();
          chatAdapter.notifyDataSetChanged();
        } else {

          // Reporting failures are logged only, so the toast and retry still run.
          try {
            String reportInfo = "audio duration < 0" + path + "/" + new File(path).length();
            UploadManager.getInstance().reportException(reportInfo);
          } catch (Exception ex1) {
            AsyncLog.exception(ex1);
          }

          ToastUtils.showToast(ContextUtils.getAppContext(), R.string.chat_audio_retry_down);
          onRetry(task, chatAdapter);
        }
      }
    }
  }

  @Override
  public void initRow(ChatAdapter chatAdapter) {
    this.chatAdapter = chatAdapter;
  }

  /**
   * Rows are inflated once and later reused through the holder tag. voice_container is optional
   * and is cached only when the layout has it.
   */
  @Override
  public View createView(View view, ViewGroup parent) {
    ChatMessageViewHolder holder;
    View cellView;

    if (view == null) {
      holder = new ChatMessageViewHolder();
      final View row = LayoutInflater.from(context).inflate(getLayoutId(), null);

      View container = row.findViewById(R.id.voice_container);
      if (container != null) {
        holder.container = (LinearLayout) container;
      }

      holder.avatarImage = (CustomRoundImage) row.findViewById(R.id.avatar_view);
      holder.topDivider = row.findViewById(R.id.top_line);
      holder.audioView = (AudioDisplayView) row.findViewById(R.id.audioDisView);
      holder.audioView.setInFromChatRow(false);
      holder.bottomLayout = (LinearLayout) row.findViewById(R.id.bottom_layout);
      holder.avatarIcon = (ImageView) row.findViewById(R.id.avatar_unverified_icon);
      holder.nameText = (TextView) row.findViewById(R.id.name_text);
      holder.linkTitleText = (TextView) row.findViewById(R.id.LinkTitle);
      holder.retryIcon = (ImageView) row.findViewById(R.id.retry_btn);
      holder.selectBox = (CheckBox) row.findViewById(R.id.checkbox);

      cellView = row;
      cellView.setTag(holder);
    } else {
      cellView = view;
      holder = (ChatMessageViewHolder) view.getTag();
    }
    // The seek bar listener is installed before binding so that it captures the holder used for
    // this message.
    setupSeekBar(holder);
    bindAudioView(holder, cellView);
    bindUserAvatar(holder);

    return cellView;
  }

  /**
   * After the shared extras, the audio view gets the skin's blank drawable and 8 dp, converted to
   * pixels.
   */
  @Override
  public void bindExtra(ChatMessageViewHolder holder) {
    super.bindExtra(holder);


    if (holder.audioView != null) {
      holder.audioView.setBackgroundStyle(SkinManager.getInstance().getBlankDrawable(), UiUtils.dpToPx(8.0F), false);
    }
  }

  protected int getLayoutId() {
    return R.layout.sr_chat_row_sound;
  }
}
