/*
 * Creates outgoing ChatMessageItem objects, each with a fresh random UUID and direction
 * MESSAGE_TO. The create methods return a GIF, image or video item built from a path or URL, and
 * validateContent checks a conversation item before use and toasts on failure. The forward methods
 * either copy one ConversationItemInfo or turn the pending lists in ChatState into items, then
 * hand the batch to TimedCache. Single-message methods place the target in conversationId,
 * clientTime or both using -1 as unset, while the batch methods choose by isSilents.
 */
package com.melnorix.talkmessage.utils;

import android.graphics.BitmapFactory;

import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.MessageContent;
import app.message.model.MessageContent.ContentType;
import app.message.model.SoundMessage;
import app.message.model.VideoMessage;
import app.model.message.MessageModel;
import app.model.text.Attachment;
import app.privacy.SignedEntry;
import app.state.SettingsStore;
import app.user.model.User;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import chat.conversation.ConversationItemInfo;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.forward.ForwardItem;
import com.melnorix.talkmessage.chat.forward.ForwardTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds outgoing ChatMessageItem objects for new and forwarded media. The forward methods store
 * their batch in TimedCache under "FORWARD_MESSAGES", the one key every forward method here
 * writes.
 */
public final class ChatMessageFactory {

  /**
   * Returns false for null; a SoundMessage needs a non-empty URL that is not a local file and a
   * length above zero, and any other content type passes. Example: a SoundMessage whose URL is a
   * local path fails even with length 12. Every false result also posts an unknownerror toast
   * through MainThread.
   */
  public static boolean validateContent(ConversationItemInfo item) {
    boolean validate = false;
    if (item != null) {
      if (item.getContent() instanceof SoundMessage) {
        String url = ((SoundMessage) item.getContent()).getUrl();
        int duration = ((SoundMessage) item.getContent()).getLength();
        if (!StringUtils.isEmpty(url) && !CommonFunc.isLocalFile(url) && duration > 0) {
          validate = true;
        }
      } else {
        validate = true;
      }
    }
    if (!validate) {
      MainThread.postRunnable(() -> ToastUtils.showToast(ContextUtils.getAppContext(), R.string.unknownerror));
    }
    return validate;
  }

  /**
   * Random UUID string used as the id of every item built here.
   */
  private static String newMessageId() {
    return UUID.randomUUID().toString();
  }

  /**
   * Builds a sending GIF item whose URL is stored as both userId and senderId, with position 5,
   * the current server time and the signed-in user's id string as chat id. When entry is non-null
   * its owner fills two NamedEntry slots, with userType taken from the caller.
   */
  public static ChatMessageItem createGifMessage(
      String url,
      long clientTime,
      long conversationId,
      SignedEntry entry,
      User.UserType userType,
      Attachment attachment) {
    ChatMessageItem message = new ChatMessageItem(newMessageId());
    message.setMessageType(MessageType.MESSAGE_TO);
    message.setPredefineType(ContentType.GIF);
    message.setPosition(5);
    message.setServerTime(UrlUtils.currentServerTime());
    message.setChatId(SettingsStore.getInstance().getUserIdString());
    message.setBubbleStyle(MessageModel.Status.SENDING);
    message.setUserId(url);
    message.setSenderId(url);
    message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);

    message.setExtraInfo(attachment);

    if (entry != null) {
      message.setExt(Optional.of(new ConversationItemInfo.NamedEntry(entry.getEntityId(), entry.getOwner(), entry.getOwner(), entry.getSignature(), userType)));
    }
    // -1 marks an unset value: clientTime -1 sets only conversationId, conversationId -1 sets only
    // clientTime, otherwise both are set. Example: (-1, 42) sets conversationId 42, while (-1, -1)
    // takes the first branch and sets conversationId -1. The same rule is repeated in every
    // single-message method below.
    if (clientTime == -1) {
      message.setConversationId(conversationId);
    } else if (conversationId == -1) {
      message.setClientTime(clientTime);
    } else {
      message.setConversationId(conversationId);
      message.setClientTime(clientTime);
    }
    return message;
  }

  /**
   * Like createGifMessage but for an image, with the caption also copied onto the item.
   */
  public static ChatMessageItem createImageMessage(
      String originalUri,
      long clientTime,
      long conversationId,
      SignedEntry sender,
      User.UserType userType,
      Attachment attachment,
      String caption) {
    ChatMessageItem message = new ChatMessageItem(newMessageId());
    message.setMessageType(MessageType.MESSAGE_TO);
    message.setPredefineType(ContentType.IMAGE);
    message.setPosition(5);
    message.setServerTime(UrlUtils.currentServerTime());
    message.setChatId(SettingsStore.getInstance().getUserIdString());
    message.setBubbleStyle(MessageModel.Status.SENDING);
    message.setUserId(originalUri);
    message.setCaption(caption);
    // The local file path is looked up from the medium-size URL derived from originalUri, not from
    // originalUri itself.
    String midUrl = ImageUrls.toMediumUrl(originalUri);
    final String originFilePath = DownloadManager.getInstance().getFilePath(midUrl);
    message.setSenderId(originalUri);
    message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
    // inJustDecodeBounds makes decodeFile read only the image header into options without
    // allocating pixels, so no Bitmap is returned.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(originFilePath, options);

    message.setExtraInfo(attachment);

    if (sender != null) {
      message.setExt(Optional.of(new ConversationItemInfo.NamedEntry(sender.getEntityId(), sender.getOwner(), sender.getOwner(), sender.getSignature(), userType)));
    }
    if (clientTime == -1) {
      message.setConversationId(conversationId);
    } else if (conversationId == -1) {
      message.setClientTime(clientTime);
    } else {
      message.setConversationId(conversationId);
      message.setClientTime(clientTime);
    }
    return message;
  }

  /**
   * Builds a sending video item: userId holds videoPath with UrlUtils.stripTalkPrefix applied
   * while senderId keeps the raw path, duration goes into receiveTime and fileSize into
   * unreadBadge. Unlike the GIF and image builders it sets no server time or chat id.
   */
  public static ChatMessageItem createVideoMessage(
      String videoPath,
      long clientTime,
      long conversationId,
      long fileSize,
      long duration,
      SignedEntry sender,
      User.UserType userType,
      Attachment attachment) {
    ChatMessageItem message = new ChatMessageItem(newMessageId());
    message.setMessageType(MessageType.MESSAGE_TO);
    message.setPredefineType(ContentType.VIDEO);
    message.setPosition(5);
    message.setBubbleStyle(MessageModel.Status.SENDING);
    message.setUserId(UrlUtils.stripTalkPrefix(videoPath));
    message.setReceiveTime(duration);
    message.setSenderId(videoPath);
    message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
    message.setReceiveTime(duration);
    // The int cast keeps fileSize exact only up to Integer.MAX_VALUE bytes; larger sizes wrap
    // around.
    message.setUnreadBadge((int) fileSize);
    if (sender != null) {
      message.setExt(Optional.of(new ConversationItemInfo.NamedEntry(sender.getEntityId(), sender.getOwner(), sender.getOwner(), sender.getSignature(), userType)));
    }
    message.setExtraInfo(attachment);
    if (clientTime == -1) {
      message.setConversationId(conversationId);
    } else if (conversationId == -1) {
      message.setClientTime(clientTime);
    } else {
      message.setConversationId(conversationId);
      message.setClientTime(clientTime);
    }
    return message;
  }

  /**
   * Turns each pending ForwardItem in ChatState.forwardMessages into an item, its type derived
   * from the file path by FileUtils.getMessageType. Example: two pending items give a two-element
   * batch, and none gives an empty list, which is still stored.
   */
  public static void forwardPendingMessages(boolean isSilents, long targetId) {
    List<ForwardItem> storedMessages = new ArrayList<>();
    // The loop reads this copy, so it works on a fixed snapshot of the pending list.
    storedMessages.addAll(ChatState.forwardMessages);
    List<ChatMessageItem> messages = new ArrayList<>();
    for (int i = 0; i < storedMessages.size(); i++) {
      ChatMessageItem message = new ChatMessageItem(newMessageId());
      message.setMessageType(MessageType.MESSAGE_TO);
      message.setPredefineType(FileUtils.getMessageType(storedMessages.get(i).getFilePath()));

      message.setExt(
          Optional.of(
              new ConversationItemInfo.NamedEntry(
                  storedMessages.get(i).getDuration(),
                  storedMessages.get(i).getThumbnailUrl(),
                  storedMessages.get(i).getThumbnailUrl(),
                  storedMessages.get(i).getThumbnailPath(),
                  storedMessages.get(i).getType())));

      message.setCaption(storedMessages.get(i).getUrl());
      message.setImagePath(storedMessages.get(i).getFilePath());
      message.setThumbnailUrl(storedMessages.get(i).getFileName());
      message.setDeliveredTime(storedMessages.get(i).getFileSize());

      message.setSummary(storedMessages.get(i).getMimeType());

      message.setCacheFile(storedMessages.get(i).getFile());

      message.setStickerId(storedMessages.get(i).getNote());

      message.setHintText(storedMessages.get(i).getTitle());

      message.setBadgeCount(storedMessages.get(i).getIndex());

      // isSilents chooses where targetId goes: false puts it in clientTime, true in
      // conversationId, and unlike the -1 rule exactly one of them is set.
      if (!isSilents) {
        message.setClientTime(targetId);
      } else {
        message.setConversationId(targetId);
      }
      messages.add(message);
    }
    // Storing before clearing means the pending list is emptied only once the batch is in
    // TimedCache; an exception inside the loop leaves the list intact.
    TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
    ChatState.forwardMessages.clear();
  }

  /**
   * Stores the caller's list as the forward batch under the same key, with no item built.
   */
  public static void storeForwardMessages(List<ChatMessageItem> messages) {
    TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
  }

  /**
   * Copies a GIF from source, whose content must be a GifMessage because the cast that reads the
   * preview throws ClassCastException otherwise. The attachment is copied only when present, and
   * the NamedEntry is the source's own info or, if that is absent, one built from its sender id,
   * title twice, body and delivery state. The result is stored as a one-element batch.
   */
  public static void forwardGifMessage(
      String fromUid, long clientTime, long conversationId, ConversationItemInfo source) {
    MessageContent sourceContent = source.getContent();
    ChatMessageItem message = new ChatMessageItem(newMessageId());
    message.setMessageType(MessageType.MESSAGE_TO);
    message.setPredefineType(ContentType.GIF);
    message.setPosition(5);
    message.setServerTime(UrlUtils.currentServerTime());
    message.setChatId(SettingsStore.getInstance().getUserIdString());
    message.setBubbleStyle(MessageModel.Status.SENDING);
    message.setUserId(fromUid);

    message.setSenderId(fromUid);
    message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
    message.setSender(((GifMessage) sourceContent).getPreview());
    if (source.findAttachment().isPresent()) {
      message.setExtraInfo(source.findAttachment().get());
    }
    message.setExt(Optional.of(source.getInfo().isPresent() ? source.getInfo().get() : new ConversationItemInfo.NamedEntry(source.getSenderId(), source.getTitle(), source.getTitle(), source.getBody(), source.getDeliveryState())));
    if (clientTime == -1) {
      message.setConversationId(conversationId);
    } else if (conversationId == -1) {
      message.setClientTime(clientTime);
    } else {
      message.setConversationId(conversationId);
      message.setClientTime(clientTime);
    }
    List<ChatMessageItem> messages = new ArrayList<>();
    messages.add(message);
    TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
  }

  /**
   * Same flow as forwardGifMessage for an ImageMessage, also copying isOriginal into hidden and
   * the file size into readTimestamp.
   */
  public static void forwardImageMessage(
      String fromUid, long clientTime, long conversationId, ConversationItemInfo source) {
    MessageContent sourceContent = source.getContent();
    ChatMessageItem message = new ChatMessageItem(newMessageId());
    message.setMessageType(MessageType.MESSAGE_TO);
    message.setPredefineType(ContentType.IMAGE);
    message.setPosition(5);
    message.setServerTime(UrlUtils.currentServerTime());
    message.setChatId(SettingsStore.getInstance().getUserIdString());
    message.setBubbleStyle(MessageModel.Status.SENDING);

    message.setHidden(((ImageMessage) sourceContent).isOriginal());
    message.setReadTimestamp(((ImageMessage) sourceContent).getFileSize());

    message.setUserId(fromUid);

    message.setSenderId(fromUid);
    message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;

    message.setSender(((ImageMessage) sourceContent).getPreview());
    if (source.findAttachment().isPresent()) {
      message.setExtraInfo(source.findAttachment().get());
    }
    message.setExt(Optional.of(source.getInfo().isPresent() ? source.getInfo().get() : new ConversationItemInfo.NamedEntry(source.getSenderId(), source.getTitle(), source.getTitle(), source.getBody(), source.getDeliveryState())));
    if (clientTime == -1) {
      message.setConversationId(conversationId);
    } else if (conversationId == -1) {
      message.setClientTime(clientTime);
    } else {
      message.setConversationId(conversationId);
      message.setClientTime(clientTime);
    }
    List<ChatMessageItem> messages = new ArrayList<>();
    messages.add(message);
    TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
  }

  /**
   * Builds one TEXT item per pending ForwardTarget in ChatState.forwardListeners, with the
   * target's id, avatar URL twice, name and room type in the NamedEntry and its remark as caption;
   * targetId placement and the store-then-clear order follow forwardPendingMessages.
   */
  public static void forwardPendingTextMessages(boolean isSilents, long targetId) {
    List<ForwardTarget> storedMessages = new ArrayList<>();
    storedMessages.addAll(ChatState.forwardListeners);
    List<ChatMessageItem> messages = new ArrayList<>();
    for (int i = 0; i < storedMessages.size(); i++) {
      ChatMessageItem message = new ChatMessageItem(newMessageId());
      message.setMessageType(MessageType.MESSAGE_TO);
      message.setPredefineType(ContentType.TEXT);

      message.setExt(
          Optional.of(
              new ConversationItemInfo.NamedEntry(
                  storedMessages.get(i).getTargetId(),
                  storedMessages.get(i).getAvatarUrl(),
                  storedMessages.get(i).getAvatarUrl(),
                  storedMessages.get(i).getTargetName(),
                  storedMessages.get(i).getRoomType())));

      message.setCaption(storedMessages.get(i).getRemark());
      if (!isSilents) {
        message.setClientTime(targetId);
      } else {
        message.setConversationId(targetId);
      }
      messages.add(message);
    }
    TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
    ChatState.forwardListeners.clear();
  }

  /**
   * Copies a video from source: size and duration are read only for VIDEO content and default to 0
   * when the type differs or the Optional is absent. The cast for getFile has no such check, so
   * the source content must be a VideoMessage.
   */
  public static void forwardVideoMessage(
      String fromUid, long clientTime, long conversationId, ConversationItemInfo source) {
    ChatMessageItem message = new ChatMessageItem(newMessageId());
    message.setMessageType(MessageType.MESSAGE_TO);
    MessageContent sourceContent = source.getContent();
    long fileSize = 0;
    if (sourceContent.getContentType() == ContentType.VIDEO) {
      fileSize = ((VideoMessage) sourceContent).getSize().or(0);
    }
    long duration = 0;
    if (sourceContent.getContentType() == ContentType.VIDEO) {
      duration = ((VideoMessage) sourceContent).getDuration2().or(0L);
    }
    message.setPredefineType(ContentType.VIDEO);
    message.setPosition(5);
    message.setBubbleStyle(MessageModel.Status.SENDING);
    // As in createVideoMessage, userId gets the stripped path and senderId the raw fromUid.
    message.setUserId(UrlUtils.stripTalkPrefix(fromUid));
    message.setReceiveTime(duration);
    message.setSenderId(fromUid);
    message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
    message.setReceiveTime(duration);
    message.setUnreadBadge((int) fileSize);
    message.setSender(((VideoMessage) sourceContent).getFile());
    if (source.findAttachment().isPresent()) {
      message.setExtraInfo(source.findAttachment().get());
    }

    message.setExt(Optional.of(source.getInfo().isPresent() ? source.getInfo().get() : new ConversationItemInfo.NamedEntry(source.getSenderId(), source.getTitle(), source.getTitle(), source.getBody(), source.getDeliveryState())));

    if (clientTime == -1) {
      message.setConversationId(conversationId);
    } else if (conversationId == -1) {
      message.setClientTime(clientTime);
    } else {
      message.setConversationId(conversationId);
      message.setClientTime(clientTime);
    }
    List<ChatMessageItem> messages = new ArrayList<>();
    messages.add(message);
    TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
  }
}
