/*
 * Binds a chat row that shows an image or media preview with an optional caption, an optional
 * badge area and upload progress, and receives progress and completion callbacks for that upload.
 * createView inflates or reuses the row, clears images left from a different message, and then
 * runs bindCommonFields, which performs its binding steps in a fixed order and ends by adjusting
 * the caption bubble's width. Rows share upload state through the static
 * PendingMessageQueue.messageCells map, keyed by the message's scene id. Each ChatCellState in
 * that map holds the current holder, the adapter and the last progress text, so a recycled row can
 * keep showing the progress of an upload that is still running. initRow supplies the adapter that
 * the upload callbacks notify.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import app.model.message.MessageModel;
import app.net.model.SignedPayload;
import message.content.ResourceInfo;
import app.upload.UploadTask;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCellState;
import com.melnorix.talkmessage.chat.cells.ChatRowInitializer;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.BlurTransformation;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.utils.image.ImageLoadCallback;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.UploadImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

/**
 * Abstract cell that works on the message and context inherited from MessageStatusCell and
 * registers itself as the upload listener of its message's shared state.
 */
public abstract class MediaMessageCell extends MessageStatusCell implements com.melnorix.talkmessage.chat.cells.attachment.ImageLoadCallback, ChatRowInitializer {

  /**
   * Set by initRow. It is copied into the shared upload state and is used as the fallback when
   * that state has no session adapter.
   */
  private ChatAdapter mChatAdapter;

  /**
   * Subclasses may override this to use another layout. createView looks up its views by id, and
   * afterwards only action_layout is checked for null.
   */
  protected int getLayoutId() {
    return R.layout.sr_chat_row_image;
  }

  @Override
  public void initRow(ChatAdapter adapter) {
    mChatAdapter = adapter;
  }

  @Override
  public View createView(View view, final ViewGroup parent) {
    ChatMessageViewHolder holder;
    View cellView;

    // A null view means there is no recycled row. In that case the layout is inflated and its
    // children are cached in a holder stored as the row's tag. Otherwise the holder is read back
    // from that tag.
    if (view == null) {
      holder = new ChatMessageViewHolder();
      final View row = LayoutInflater.from(context).inflate(getLayoutId(), null);

      holder.avatarImage = (CustomRoundImage) row.findViewById(R.id.avatar_view);
      holder.topDivider = row.findViewById(R.id.top_line);
      holder.imageUploadView = (UploadImageView) row.findViewById(R.id.image_upload_view);
      holder.imageUploadProgressView = (UploadImageView) row.findViewById(R.id.image_upload_progress_view);
      holder.bottomLayout = (LinearLayout) row.findViewById(R.id.bottom_layout);
      holder.avatarIcon = (ImageView) row.findViewById(R.id.avatar_unverified_icon);
      holder.nameText = (TextView) row.findViewById(R.id.name_text);
      holder.linkTitleText = (TextView) row.findViewById(R.id.LinkTitle);
      holder.sizeText = (TextView) row.findViewById(R.id.sizeView);
      holder.durationText = (TextView) row.findViewById(R.id.duration_text);
      holder.retryIcon = (ImageView) row.findViewById(R.id.retry_btn);
      holder.selectBox = (CheckBox) row.findViewById(R.id.checkbox);
      holder.secondaryLinkText = (AutoLinkTextView) row.findViewById(R.id.text_bubble_view);
      holder.actionLayout = (LinearLayout) row.findViewById(R.id.action_layout);
      holder.badgeImage = (RoundedImageView) row.findViewById(R.id.badge_image);
      holder.subHintText = (TextView) row.findViewById(R.id.sub_hint_text);
      adjustTextSize(holder.secondaryLinkText);

      cellView = row;
      cellView.setTag(holder);
    } else {
      cellView = view;
      holder = (ChatMessageViewHolder) view.getTag();
    }

    // Runs before binding, so clearing the previous message's images cannot remove anything that
    // bindCommonFields sets for this message.
    resetStaleUpload(cellView);
    bindCommonFields(holder, cellView);
    bindUserAvatar(holder);

    return cellView;
  }

  /**
   * Widens the image area when the caption is wider than the image. The caption's pixel width is
   * measured with the caption view's own paint and text size and compared with the image view's
   * layout width.
   */
  private void updateBubbleWidth(ChatMessageViewHolder holder) {
    TextPaint textPaint = holder.secondaryLinkText.getPaint();
    textPaint.setTextSize(holder.secondaryLinkText.getTextSize());
    String text = "";
    int width = 0;

    // Width stays 0 when there is no preview text, so an empty caption never takes the expanding
    // branch.
    if (message != null && message.renderPreview(false) != null && message.renderPreview(false).getEditableText() != null && message.renderPreview(false).getEditableText().toString().length() > 0) {
      text = text + message.renderPreview(false).getEditableText().toString();
      width = (int) textPaint.measureText(text);
    }

    // Example: caption measures 300px and the image is 240px wide. With a 320px progress view,
    // that view is shown at the image's height and the caption is laid out at 320px. With a 200px
    // progress view, it is hidden instead.
    if (width > holder.imageUploadView.getLayoutParams().width) {//expand bubble
      ViewGroup.LayoutParams layoutParams = holder.imageUploadView.getLayoutParams();
      ViewGroup.LayoutParams pLayoutParam = holder.imageUploadProgressView.getLayoutParams();

      if (layoutParams.width < pLayoutParam.width) {
        pLayoutParam.height = layoutParams.height;
        UiUtils.setVisible(holder.imageUploadProgressView);
        holder.imageUploadView.setCornerRadius(0);
        // Exceptions from the Glide request are printed and swallowed, so the rest of the binding
        // still runs.
        try {
          DrawableRequestBuilder img = Glide.with(context).load(message.getSenderId());
          img.placeholder(R.drawable.path_session_unavailable);//default image
          // Crops to centre, blurs, and rounds only the top corners of the image drawn into the
          // progress view.
          img.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new BlurTransformation(context, 25), new ImageLoadCallback(context, 25, 0, ImageLoadCallback.Corner.TOP));
          img.into(holder.imageUploadProgressView.getImageView());
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Re-lays the caption at the progress view's width, replacing the image-width layout done
        // earlier in bindCommonFields.
        updateTextLayout(holder, holder.imageUploadProgressView.getLayoutParams().width);
      } else {
        holder.imageUploadProgressView.setVisibility(View.GONE);
      }

    } else if (holder.secondaryLinkText.getVisibility() == View.VISIBLE) {
      holder.imageUploadProgressView.setVisibility(View.GONE);
      holder.imageUploadView.setCornerRadius(0);
      holder.imageUploadView.setOnlyTopRound(true);
    } else {
      holder.imageUploadProgressView.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the caption at the given width and anchors the bottom layout to it, or hides the caption
   * and anchors to the image. Text that is only whitespace counts as empty here, although
   * updateBubbleWidth still measures it.
   */
  private void updateTextLayout(ChatMessageViewHolder holder, int width) {

    if (message.renderPreview(false) != null && message.renderPreview(false).getEditableText() != null && message.renderPreview(false).getEditableText().toString().trim().length() != 0) {

      holder.secondaryLinkText.setVisibility(View.VISIBLE);
      setTextBubbleVisible(holder, true);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.secondaryLinkText.getLayoutParams();
      layoutParams.width = width;
      holder.secondaryLinkText.setLayoutParams(layoutParams);

      holder.secondaryLinkText.setLinkText(message.renderPreview(false).getEditableText(), message);

      alignViewToAnchor(holder, R.id.text_bubble_view);
    } else {
      holder.secondaryLinkText.setVisibility(View.GONE);
      alignViewToAnchor(holder, R.id.image_upload_view);
      setTextBubbleVisible(holder, false);
    }
  }

  private void setTextBubbleVisible(ChatMessageViewHolder holder, boolean textBubbleVisible) {

  }

  /**
   * RelativeLayout.addRule replaces any earlier rule with the same verb, so a recycled row moves
   * cleanly between the caption and image anchors.
   */
  private void alignViewToAnchor(ChatMessageViewHolder holder, int anchorViewId) {
    RelativeLayout.LayoutParams layoutLastParam = (RelativeLayout.LayoutParams) holder.bottomLayout.getLayoutParams();
    layoutLastParam.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
    layoutLastParam.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
    holder.bottomLayout.setLayoutParams(layoutLastParam);
  }

  /**
   * Restores upload progress first, then resets the corner radius, which updateBubbleWidth may
   * have changed during an earlier bind of this row.
   */
  private void bindImageContent(ChatMessageViewHolder holder) {
    restoreUploadState(holder);

    UiUtils.setVisible(holder.imageUploadView);
    applyCornerRadius(holder);

    holder.imageUploadView.bindMessage(message);
    // The destruct marker shows only for a page index above 0, e.g. 1 shows it and 0 hides it.
    holder.imageUploadView.getImageView().setShowDestruct(message.getPageIndex() > 0);
  }

  private void applyCornerRadius(ChatMessageViewHolder holder) {
    holder.imageUploadView.setCornerRadius((int) context.getResources().getDimension(R.dimen.video_round_corner));
    holder.imageUploadView.setOnlyTopRound(false);
  }

  /**
   * Order matters: the caption is laid out at image width before updateBubbleWidth, which may redo
   * it at the progress view's width.
   */
  private void bindCommonFields(ChatMessageViewHolder holder, View view) {
    DownloadManager.getInstance().releaseView(view);

    bindImageContent(holder);

    // A failed message is forced to position 5, so updateProgressState takes its failure branch.
    if (message.getBubbleStyle() == MessageModel.Status.FAILED) {
      message.setPosition(5);
    }

    // Support MessageExtra
    if (holder.actionLayout != null) {

      // The badge image and hint text come from the message extra, and the whole action area is
      // hidden when there is none.
      final ResourceInfo info = message.getMessageExtra();
      if (info != null) {
        holder.actionLayout.setVisibility(View.VISIBLE);
        ImageLoader.create(context)
                .loadWithFallback(UrlUtils.resolveUrl(info.getPath()), holder.badgeImage, UiUtils.getCachedDrawable(R.drawable.img_default));

        holder.subHintText.setText(info.getType());
      } else {
        holder.actionLayout.setVisibility(View.GONE);
      }
    }

    bindNameViews(holder.sizeText, holder.durationText);

    updateTextLayout(holder, holder.imageUploadView.getLayoutParams().width);
    setRowTag(holder.imageUploadView);
    setRowTag(holder.secondaryLinkText);

    updateProgressState(message, holder);

    updateBubbleWidth(holder);
  }


  /**
   * Position works as a small state machine. 3 shows 0% and moves to 4, 4 shows the stored
   * progress, and 5 re-shows the image for a failed send. Other values change no progress.
   */
  private void updateProgressState(ChatMessageItem msg, ChatMessageViewHolder holder) {

    switch (msg.getPosition()) {
      case 3:
        holder.imageUploadView.setProgressText(0);
        // Moving to 4 means later binds read the stored progress instead of resetting the display
        // to 0.
        msg.setPosition(4);
        break;
      case 4:
        ChatCellState status4 = PendingMessageQueue.messageCells.get(msg.getSceneId());
        if (status4 != null) {
          // The key holds the last progress number that onProgress stored, as a string.
          holder.imageUploadView.setProgressText(ParseUtils.parseIntOrZero(status4.getKey()));
        }
        break;

      case 5:
        UiUtils.setVisible(holder.imageUploadView);
        holder.imageUploadView.getImageView().setShowDestruct(msg.getPageIndex() > 0);
        break;
    }

    super.bindCell(holder);

  }

  // Clears the images of a reused row that last showed another message
  private void resetStaleUpload(View cellView) {
    Object lastMessageId = cellView.getTag(R.id.last_message_id);
    String myMessageId;

    // A message without a sender id is identified by its title instead.
    if (StringUtils.isEmpty(message.getSenderId())) {
      myMessageId = message.getTitle();
    } else {
      myMessageId = message.getSenderId();
    }

    // Example: the row last showed "abc" and now binds "xyz", so its bitmaps, mask and preview are
    // cleared. A row with no stored id, or the same id in any letter case, keeps them.
    if (lastMessageId != null && !StringUtils.isEmpty(lastMessageId.toString()) && !StringUtils.equalsIgnoreCase(lastMessageId.toString(), myMessageId)) {
      UploadImageView imageUploadView = (UploadImageView) cellView.findViewById(R.id.image_upload_view);
      imageUploadView.getImageView().setImageBitmap(null);
      imageUploadView.getImageView().setMaskImageBitmap(null);
      imageUploadView.getImageView().setImagePreView(null);

    }
    // Records the id so that the next reuse of this row can detect a change.
    cellView.setTag(R.id.last_message_id, myMessageId);
  }

  // Reattaches this row to the state of an upload that is still in progress
  private void restoreUploadState(ChatMessageViewHolder holder) {
    // Runs only while an attachment is still sending and the message has a non-empty scene id.
    if (message != null && message.getBubbleStyle() == MessageModel.Status.SENDING_ATTACHMENT && PendingMessageQueue.messageCells != null && !StringUtils.isEmpty(message.getSceneId())) {
      ChatCellState status = getCell();
      status.setMessage(message);
      status.setChat(holder);
      status.setSession(mChatAdapter);
      // Points the shared state at this holder and cell, so the upload callbacks update the row
      // that is currently on screen.
      status.addListener(this);
      if (status.getKey() != null) {
        holder.imageUploadView.setProgressText(ParseUtils.parseIntOrZero(status.getKey()));
      }
    }
  }

  /**
   * Progress is applied only to photo tasks. The holder is taken from the shared state rather than
   * a field, so it is the most recently bound row.
   */
  @Override
  public void onProgress(UploadTask task, int number, int max) {

    ChatCellState state = getCell();
    ChatMessageViewHolder holder = state.getChat();
    if (holder != null && task.isPhoto()) {
      // The task's file path must match the message's sender id, ignoring case, so progress from
      // another upload is never shown here.
      if (holder.imageUploadView != null && holder.imageUploadView.getVisibility() == View.VISIBLE && StringUtils.equalsIgnoreCase(message.getSenderId(), task.getFilePath())) {

        // 100 is only shown once the upload has completed
        if (number == 100) {
          number = 99;
        }

        holder.imageUploadView.setProgressText(number);
        // Stored as text so that restoreUploadState and position 4 can redisplay it after the row
        // is rebound.
        state.setKey(String.valueOf(number));
      }
    }
  }

  /**
   * Returns the shared state for this message's scene id, creating one if needed. A new state is
   * registered only when the scene id is non-null. Otherwise it is a detached object that later
   * calls will not find.
   */
  private ChatCellState getCell() {
    ChatCellState status = null;
    if (message != null && message.getSceneId() != null) {
      status = PendingMessageQueue.messageCells.get(message.getSceneId());
    }

    if (status == null) {
      status = new ChatCellState();
      if (message != null && message.getSceneId() != null) {
        PendingMessageQueue.messageCells.put(message.getSceneId(), status);
      }
    }
    return status;
  }

  /**
   * On failure, the list is only refreshed. On success, a photo task refreshes the matching row's
   * video state and destruct marker and then refreshes the list.
   */
  @Override
  public void onLoadComplete(UploadTask task, boolean success, SignedPayload payload, Exception ex) {
    ChatCellState status = getCell();

    ChatMessageViewHolder holder = status.getChat();
    ChatAdapter adapter = status.getSession();
    if (adapter == null) {
      adapter = mChatAdapter;
    }

    // A true flag for this scene id stops all completion handling for it.
    Boolean cChatFilterFailed = PendingMessageQueue.sendingFlags.get(message.getSceneId());

    if (cChatFilterFailed != null && cChatFilterFailed) {
      return;
    }

    if (!success) {
      notifyIfChanged(task, adapter);
    } else {
      // A successful upload that is not a photo changes nothing here.
      if (task.isPhoto()) {
        if (holder != null && holder.imageUploadView != null && holder.imageUploadView.getVisibility() == View.VISIBLE && StringUtils.equalsIgnoreCase(message.getSenderId(), task.getFilePath())) {
          holder.imageUploadView.updateVideoState();
          holder.imageUploadView.getImageView().setShowDestruct(message.getPageIndex() > 0);
        }
        adapter.notifyDataSetChanged();
      }

    }
  }

  /**
   * Refreshes the list only when the task, message and adapter are all present.
   */
  private void notifyIfChanged(UploadTask task, ChatAdapter adapter) {
    if (task != null && message != null && adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

}
