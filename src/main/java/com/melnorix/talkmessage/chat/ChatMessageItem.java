/*
 * Holds the state of one chat list or conversation entry as a mutable bean: identifiers,
 * timestamps, flags, text pieces and attachment references. Most fields are reached through plain
 * getters and setters, and some setters return the item so calls can be chained. A few setters
 * keep fields in step. The predefined type and category reset each other, setMessageBody also
 * fills messageInfo, setTimeout refuses a timeout for an offline item that already has a server
 * time, and the String and primitive overloads wrap values into Guava Optionals. renderPreview
 * builds a spannable preview of text or caption in one static EditText shared by all items, adding
 * emoji spans, retweet colouring and an optional blank spacer.
 */
package com.melnorix.talkmessage.chat;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import app.model.text.Attachment;
import app.geo.CountdownInfo;
import app.util.ImageSize;
import app.model.message.MessageModel;
import app.user.model.User;
import app.util.collect.StringUtils;
import chat.conversation.ConversationItemInfo;
import message.content.ResourceInfo;
import app.message.model.LocationMessage;
import app.message.model.MessageContent;
import app.message.model.PredefinedMessage;
import app.message.model.StickerMessage;
import app.chat.event.card.GroupCard;
import im.group.event.GroupEventType;
import app.chat.event.vibrate.VibrationType;
import app.group.info.link.RichText;
import app.privacy.ConversationKey;
import app.redpacket.state.RedPacketAmountType;
import app.chat.type.ChatType;
import com.melnorix.talkmessage.chat.mention.EmojiPair;
import com.melnorix.talkmessage.message.RetweetHighlighter;
import com.melnorix.talkmessage.utils.MediaDefaults;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.EmojiUtils;
import com.amap.api.maps.model.LatLng;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Declared final with a public no-argument constructor that does nothing. Every field therefore
 * starts from the default written on its declaration, and fields without one start at null, zero
 * or false.
 */
public final class ChatMessageItem {

    /**
     * Null until setContactList runs; getContactList hands back the same list reference that was
     * stored.
     */
    private List<EmojiPair> contactList;
    /**
     * Starts at -1 and changes only through setState; no logic in this class reads it besides
     * getState.
     */
    private int state = -1;

    /**
     * Starts as UNKNOWN. isGroupMessage, isOutgoingMessage and the spacer width in renderPreview
     * all branch on this value, and renderPreview also passes it to RetweetHighlighter.
     */
    private MessageType messageType = MessageType.UNKNOWN;

    /**
     * Null until set. setPredefinedCategory forces it to PREDEFINED, and setPredefineType with any
     * other value resets predefinedCategory to UNKNOWN, so the last of the two setters to run
     * decides the pair.
     */
    private MessageContent.ContentType predefineType = null;

    /**
     * setPredefinedCategory maps a null argument to UNKNOWN, so this field stays non-null through
     * that setter. Its value is meaningful only while predefineType is PREDEFINED.
     */
    private PredefinedMessage.PredefinedType predefinedCategory = PredefinedMessage.PredefinedType.UNKNOWN;

    private String targetId;

    private String senderId;

    /**
     * -1 until setServerTime runs. setTimeout counts only values above zero as a known server
     * time, so 0 and -1 both act as absent there.
     */
    private long serverTime = -1L;

    /**
     * Read by setTimeout, so it must already be set when a timeout is applied for the offline
     * guard to take effect.
     */
    private boolean isOffline = false;

    private boolean isTimeout = false;

    private boolean isDeleted;

    private boolean isHidden = false;

    private int index = -1;

    /**
     * Starts at -1 like serverTime and localSeq, so an unset time can be told apart from a real
     * one.
     */
    private long clientTime = -1L;

    /**
     * Starts absent rather than null, so callers can test isPresent directly unless someone passes
     * null to setAlias.
     */
    private Optional<String> alias = Optional.absent();

    private String localId;

    /**
     * renderPreview can overwrite this field by copying caption into it when it is empty.
     */
    private String text;

    private String rawContent;

    /**
     * renderPreview falls back to this value when text is empty; getCaption never hands it out
     * empty or null.
     */
    private String caption;

    private long expireTime;

    /**
     * The only list field with an initializer, so getAttachmentList returns an empty list until
     * setAttachmentList replaces it. mediaList has no initializer and stays null until set.
     */
    private List<ConversationKey> attachmentList = new ArrayList<>();

    private MessageLoadType messageStyle = MessageLoadType.DEFAULT;

    private String senderName;

    private ImmutableList<GroupCard.GroupMember> attachmentItems;

    private List<RichText.Segment> atUsers;

    private int pageIndex;

    private int pageSize;

    private double ratio;

    /**
     * Absent by default. The String overload of setStickerId turns both null and an empty string
     * into absent.
     */
    private Optional<String> stickerId = Optional.absent();

    private Optional<String> hintText = Optional.absent();

    /**
     * Absent until either setDeliveredTime overload runs; the long overload always stores a
     * present value.
     */
    private Optional<Long> deliveredTime = Optional.absent();

    private ChatType deliveryState = ChatType.UNKNOWN;

    private User.UserType sendStatus = User.UserType.UNKNOWN;

    private Long quoteTime;

    private String summary;

    private File cacheFile;

    private String originalText;

    private long timestamp;

    private String quoteContent;

    private String mediaUrl;

    private String replyContent;

    private String attachmentUrl;

    private long sequence;

    private ResourceInfo messageExtra;

    private boolean isEncrypted = false;

    private UploadStatus uploadState;

    private boolean isFavourite = false;

    private String tag;

    private GroupEventType attachment;

    private Attachment extraInfo;

    private boolean isOriginal;

    /**
     * setMessageBody also writes this field, so after that call it holds the sticker body until
     * setMessageInfo replaces it.
     */
    private MessageContent messageInfo;

    private String subject;

    private RedPacketAmountType mediaSource;

    private VibrationType richMedia;

    /**
     * Written only by setMessageBody, which mirrors the same object into messageInfo.
     * setMessageInfo does not clear this field, so the two can hold different objects afterwards.
     */
    private StickerMessage messageBody;

    private TipType tipType;

    private String sceneId;

    private List<ConversationKey> mediaList;

    private String topic;

    private boolean isAtAll;

    private boolean isRevoked;

    private LatLng location;

    private String bodyText;
    private String title;
    private String subtitle;
    private String imagePath;
    private String fileName;
    private String extraUrl;
    private long version;
    private String extraContent;
    private String groupName;
    private String remark;

    /**
     * Has no initializer, unlike most Optional fields here. getBadgeCount therefore returns null,
     * not an absent Optional, until one of the setBadgeCount overloads runs.
     */
    private Optional<Integer> badgeCount;
    private long sortTime;
    private String localText;
    private boolean isSelfSent = false;
    private long duration;
    private CountdownInfo mediaInfo;
    private String lastError;
    private String userId;
    private long conversationId;
    private boolean isTop;
    private boolean isRead;
    private long readTime;

    private boolean isHighlighted;
    private ContactSource sourceType;
    /**
     * -1 until setLocalSeq stores a sequence.
     */
    private long localSeq = -1L;
    private int position;
    /**
     * Also lacks an initializer; getStickerInfo returns null until setStickerInfo is called.
     */
    private Optional<LocationMessage.LocationInfo> stickerInfo;
    private MessageModel.Status bubbleStyle;
    private long createTime;

    public ChatMessageItem() {

    }

    /**
     * Only stored and returned through setTipType and getTipType; no logic in this class branches
     * on it.
     */
    public enum TipType {
        UNREAD, SQUARE_FAVOURITE_TIPS
    }

    /**
     * Absent by default; getSenderOrDefault substitutes MediaDefaults.thumbnailSize while it stays
     * absent.
     */
    private Optional<ImageSize> sender = Optional.absent();

    private Optional<Long> readTimestamp = Optional.absent();

    private Optional<Long> receiveTime = Optional.absent();

    private boolean isPinned;

    /**
     * Absent by default. setUnreadBadge(int) stores any count as present, including 0.
     */
    private Optional<Integer> unreadBadge = Optional.absent();

    private int unreadCount;

    private Optional<ConversationItemInfo.NamedEntry> ext = Optional.absent();

    private String chatId;

    private boolean isSilent;

    private String content;

    /**
     * Empty string by default, so getDraftText returns a non-null value until a caller stores
     * null.
     */
    private String draftText = "";

    private int retryCount;

    private boolean isRemote;

    private boolean isEdited;

    private String localPath;

    private boolean isDraft = false;

    private int retryTimes;

    private String remoteUrl;

    private String thumbnailUrl;


    /**
     * Stored through setSourceType; the field has no default, so getSourceType returns null until
     * set.
     */
    public enum ContactSource {
        FRIENDS,
        CONTACT
    }

    /**
     * Each constant carries a fixed integer code from 1 to 3, so a status can be turned into a
     * number and read back with from.
     */
    public enum UploadStatus {
        UPLOADING(1),
        SUCCESS(2),
        FAILED(3);

        private int value;

        UploadStatus(int value) {
            this.value = value;
        }

        /**
         * Scans values() in order and returns the constant whose code matches. Any other code,
         * such as from(0), gives null, so callers must handle a null status.
         */
        public static UploadStatus from(int value) {
            for (UploadStatus item : UploadStatus.values()) {
                if (item.getValue() == value) {
                    return item;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

        /**
         * Parses with Integer.parseInt before delegating. from("2") yields SUCCESS and from("7")
         * yields null, while a non-numeric or null string throws NumberFormatException.
         */
        public static UploadStatus from(String value) {
            return from(Integer.parseInt(value));
        }
    }


    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public GroupEventType getAttachment() {
        return attachment;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }

    public void setExt(Optional<ConversationItemInfo.NamedEntry> ext) {
        this.ext = ext;
    }


    /**
     * Always stores a present value; the Optional overload is the one that can clear it.
     */
    public void setReceiveTime(long receiveTime) {
        this.receiveTime = Optional.of(receiveTime);
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSourceType(ContactSource sourceType) {
        this.sourceType = sourceType;
    }

    public ContactSource getSourceType() {
        return sourceType;
    }

    public void setReadTimestamp(Optional<Long> readTimestamp) {
        this.readTimestamp = readTimestamp;
    }

    public void setReceiveTime(Optional<Long> receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns this so calls can be chained; the void setters in this class cannot join such a
     * chain.
     */
    public ChatMessageItem setSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public ChatMessageItem setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Any value StringUtils.isEmpty reports as empty comes back as "", so callers can concatenate
     * the result without a check.
     */
    public String getCaption() {
        return StringUtils.isEmpty(caption) ? "" : caption;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Also switches predefineType to PREDEFINED. A later setPredefineType with another type resets
     * the category to UNKNOWN, so call this one last when both are wanted.
     */
    public ChatMessageItem setPredefinedCategory(PredefinedMessage.PredefinedType predefinedCategory) {
        this.predefinedCategory = predefinedCategory == null ? PredefinedMessage.PredefinedType.UNKNOWN : predefinedCategory;
        this.predefineType = MessageContent.ContentType.PREDEFINED;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ChatMessageItem setAlias(Optional<String> alias) {
        this.alias = alias;
        return this;
    }

    public String getChatId() {
        return chatId;
    }

    public Optional<String> getHintText() {
        return hintText;
    }

    public ChatMessageItem setLocalSeq(long localSeq) {
        this.localSeq = localSeq;
        return this;
    }

    public void setContactList(List<EmojiPair> contactList) {
        this.contactList = contactList;
    }

    public String getSummary() {
        return summary;
    }

    public Optional<LocationMessage.LocationInfo> getStickerInfo() {
        return stickerInfo;
    }

    public ChatMessageItem setMessageType(MessageType messageType) {
        this.messageType = messageType;
        return this;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Returns the stored Optional; getSenderOrDefault is the variant that resolves it to a
     * concrete size.
     */
    public Optional<ImageSize> getSender() {
        return sender;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Wraps the count with Optional.of, so 0 and negative counts are stored as present values
     * unchanged.
     */
    public ChatMessageItem setBadgeCount(int badgeCount) {
        this.badgeCount = Optional.of(badgeCount);
        return this;
    }

    public void setLocalText(String localText) {
        this.localText = localText;
    }

    /**
     * Falls back to MediaDefaults.thumbnailSize while no sender size is set. The call throws if the
     * field was set to a null Optional through setSender(Optional).
     */
    public ImageSize getSenderOrDefault() {
        return sender.or(MediaDefaults.thumbnailSize);
    }

    public MessageContent.ContentType getPredefineType() {
        return predefineType;
    }

    /**
     * Stored as given, with no check for a null Optional.
     */
    public ChatMessageItem setBadgeCount(Optional<Integer> badgeCount) {
        this.badgeCount = badgeCount;
        return this;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getPosition() {
        return position;
    }

    public String getBodyText() {
        return bodyText;
    }

    /**
     * Stores the same object in both messageBody and messageInfo. A null argument clears both.
     */
    public void setMessageBody(StickerMessage messageBody) {
        this.messageBody = messageBody;
        this.messageInfo = messageBody;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    public String getContent() {
        return content;
    }

    public File getCacheFile() {
        return cacheFile;
    }

    public void setQuoteTime(Long quoteTime) {
        this.quoteTime = quoteTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Null until setUploadState runs; a status obtained from UploadStatus.from can itself be null.
     */
    public UploadStatus getUploadState() {
        return uploadState;
    }

    public ChatMessageItem setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getConversationId() {
        return conversationId;
    }

    public ChatMessageItem setDeliveredTime(long deliveredTime) {
        this.deliveredTime = Optional.of(deliveredTime);
        return this;
    }

    public void setMediaSource(RedPacketAmountType mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getQuoteContent() {
        return quoteContent;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Stored as given, so passing null leaves the field null rather than absent.
     */
    public ChatMessageItem setDeliveredTime(Optional<Long> deliveredTime) {
        this.deliveredTime = deliveredTime;
        return this;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getSceneId() {
        return sceneId;
    }

    public ChatMessageItem setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
        return this;
    }

    public void setMediaList(List<ConversationKey> mediaList) {
        this.mediaList = mediaList;
    }

    public String getLocalPath() {
        return localPath;
    }

    public VibrationType getRichMedia() {
        return richMedia;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public ChatMessageItem setClientTime(long clientTime) {
        this.clientTime = clientTime;
        return this;
    }

    public String getOriginalText() {
        return originalText;
    }

    public Optional<Integer> getUnreadBadge() {
        return unreadBadge;
    }

    public void setHighlighted(boolean isHighlighted) {
        this.isHighlighted = isHighlighted;
    }

    public ChatMessageItem setDeliveryState(ChatType deliveryState) {
        this.deliveryState = deliveryState;
        return this;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Absent until one of the setReceiveTime overloads stores a value.
     */
    public Optional<Long> getReceiveTime() {
        return receiveTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * A true request is stored as false when the item is offline and has a server time above zero.
     * For example, with isOffline true and serverTime 1500, setTimeout(true) stores false. Any
     * other case stores the argument unchanged. The guard reads the current fields, so setOffline
     * and setServerTime must run first.
     */
    public void setTimeout(boolean isTimeout) {
        if (isTimeout && isOffline() && getServerTime() > 0) {
            this.isTimeout = false;
        } else {
            this.isTimeout = isTimeout;
        }
    }

    public LatLng getLocation() {
        return location;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ImmutableList<GroupCard.GroupMember> getAttachmentItems() {
        return attachmentItems;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public ChatMessageItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public void setSilent(boolean silent) {
        this.isSilent = silent;
    }

    public MessageContent getMessageInfo() {
        return messageInfo;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public ChatMessageItem setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public MessageLoadType getMessageStyle() {
        return messageStyle;
    }

    /**
     * True for MESSAGE_GROUP_TO, MESSAGE_GROUP_FROM and MESSAGE_GROUP_TIPS; every other type,
     * UNKNOWN included, gives false.
     */
    public boolean isGroupMessage() {
        return getMessageType() == MessageType.MESSAGE_GROUP_TO || getMessageType() == MessageType.MESSAGE_GROUP_FROM ||
                getMessageType() == MessageType.MESSAGE_GROUP_TIPS;
    }

    /**
     * Sets the flag and the text together. setOriginalText changes only the text and leaves
     * isOriginal as it was.
     */
    public void setOriginal(boolean isOriginal, String originalText) {
        this.isOriginal = isOriginal;
        this.originalText = originalText;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public CountdownInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean isSelfSent() {
        return isSelfSent;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public String getTopic() {
        return topic;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    /**
     * Stored as given with no null check; the ImageSize overload is the one that maps null to
     * absent.
     */
    public ChatMessageItem setSender(Optional<ImageSize> sender) {
        this.sender = sender;
        return this;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Optional<ConversationItemInfo.NamedEntry> getExt() {
        return ext;
    }

    public boolean isRevoked() {
        return isRevoked;
    }

    /**
     * A null size becomes absent through fromNullable, so getSenderOrDefault then falls back to
     * the default thumbnail size.
     */
    public ChatMessageItem setSender(ImageSize sender) {
        this.sender = Optional.fromNullable(sender);
        return this;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public Optional<Long> getReadTimestamp() {
        return readTimestamp;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public ChatMessageItem setPosition(int position) {
        this.position = position;
        return this;
    }

    public void setSendStatus(User.UserType sendStatus) {
        this.sendStatus = sendStatus;
    }

    public double getRatio() {
        return ratio;
    }

    public String getSenderId() {
        return senderId;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setSelfSent(boolean isSelfSent) {
        this.isSelfSent = isSelfSent;
    }

    public void onPlaybackChanged(boolean isPlaying) {

    }

    public long getVersion() {
        return version;
    }

    public PredefinedMessage.PredefinedType getPredefinedCategory() {
        return predefinedCategory;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public Optional<String> getAlias() {
        return alias;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void onSelectionChanged(boolean isSelected) {

    }

    public Optional<String> getStickerId() {
        return stickerId;
    }

    public List<EmojiPair> getContactList() {
        return contactList;
    }

    public boolean isAtAll() {
        return isAtAll;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setMessageExtra(ResourceInfo messageExtra) {
        this.messageExtra = messageExtra;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this item.
     */
    public List<ConversationKey> getAttachmentList() {
        return attachmentList;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTipType(TipType tipType) {
        this.tipType = tipType;
    }

    public int getState() {
        return state;
    }

    public String getLocalText() {
        return localText;
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    public void setEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public ChatMessageItem setBubbleStyle(MessageModel.Status bubbleStyle) {
        this.bubbleStyle = bubbleStyle;
        return this;
    }

    public String getLocalId() {
        return localId;
    }

    public long getSequence() {
        return sequence;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setAtUsers(List<RichText.Segment> atUsers) {
        this.atUsers = atUsers;
    }

    public int getIndex() {
        return index;
    }

    public String getRawContent() {
        return rawContent;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean isDraft) {
        this.isDraft = isDraft;
    }

    public ChatMessageItem setAttachment(GroupEventType attachment) {
        this.attachment = attachment;
        return this;
    }

    public Attachment getExtraInfo() {
        return extraInfo;
    }

    public long getReadTime() {
        return readTime;
    }

    /**
     * True only for MESSAGE_TO and MESSAGE_GROUP_TO. A group tip counts as a group message in
     * isGroupMessage but not as outgoing here.
     */
    public boolean isOutgoingMessage() {
        return getMessageType() == MessageType.MESSAGE_GROUP_TO || getMessageType() == MessageType.MESSAGE_TO;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSubject() {
        return subject;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    /**
     * Returns true for every item, whatever its flags.
     */
    public boolean isEnabled() {
        return true;
    }

    public void setRevoked(boolean isRevoked) {
        this.isRevoked = isRevoked;
    }

    public ChatMessageItem setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public RedPacketAmountType getMediaSource() {
        return mediaSource;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setRemote(boolean isRemote) {
        this.isRemote = isRemote;
    }

    public ChatMessageItem setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    public String getExtraContent() {
        return extraContent;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public ChatMessageItem setServerTime(long serverTime) {
        this.serverTime = serverTime;
        return this;
    }

    /**
     * Null until setMediaList runs, unlike getAttachmentList, which starts with an empty list.
     */
    public List<ConversationKey> getMediaList() {
        return mediaList;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Stored as given; unlike the String overload, it does not fold an empty string into absent.
     */
    public ChatMessageItem setHintText(Optional<String> hintText) {
        this.hintText = hintText;
        return this;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getClientTime() {
        return clientTime;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setQuoteContent(String quoteContent) {
        this.quoteContent = quoteContent;
    }

    /**
     * Null and "" both become absent through Strings.emptyToNull; any other string, whitespace
     * included, is stored as present.
     */
    public ChatMessageItem setHintText(String hintText) {
        this.hintText = Optional.fromNullable(Strings.emptyToNull(hintText));
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public ChatType getDeliveryState() {
        return deliveryState;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setStickerInfo(Optional<LocationMessage.LocationInfo> stickerInfo) {
        this.stickerInfo = stickerInfo;
    }

    public String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Always asks for the trailing spacer. The returned view is the shared EditText, so its
     * content changes on the next render by any item.
     */
    public TextView getPreview() {
        return renderPreview(true);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPinned(boolean isPinned) {
        this.isPinned = isPinned;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    /**
     * Any type other than PREDEFINED, null included, resets predefinedCategory to UNKNOWN. Passing
     * PREDEFINED keeps the current category.
     */
    public ChatMessageItem setPredefineType(MessageContent.ContentType predefineType) {
        this.predefineType = predefineType;
        if (predefineType != MessageContent.ContentType.PREDEFINED) {
            this.predefinedCategory = PredefinedMessage.PredefinedType.UNKNOWN;
        }
        return this;
    }

    /**
     * One EditText is shared by every ChatMessageItem instance. It is created lazily on the first
     * renderPreview call that gets past the empty check, and is kept for the life of the process.
     */
    private static EditText sharedEditText;

    /**
     * Returns null when both text and caption are empty. Otherwise it fills the static EditText
     * and returns that same instance, so a preview obtained earlier shows the newest content after
     * any later call, from any item.
     */
    public TextView renderPreview(boolean shareTimeStamp) {
        if (StringUtils.isEmpty(text) && StringUtils.isEmpty(caption)) {
            return null;
        }
        EditText editText;
        // The first call that gets here creates the view with the application context and a 16sp
        // text size. Later calls clear the old text first.
        if (sharedEditText == null) {
            sharedEditText = new EditText(ContextUtils.getAppContext());
            sharedEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            editText = sharedEditText;
            editText.setText("");
        }

        // The fallback writes caption into the text field itself, so getText returns the caption
        // from then on.
        if(StringUtils.isEmpty(text)){
            text = caption;
        }

        // The extra space gives the spacer span a character to cover at index text.length(). With
        // text "hi" the buffer becomes "hi " and the span sits on index 2.
        sharedEditText.setText(text + " ", TextView.BufferType.SPANNABLE);
        // Emoji spans are refreshed before the retweet colouring is applied, and both work on the
        // editable text of the shared view.
        EmojiUtils.refreshEmojiSpans(sharedEditText, false);

        RetweetHighlighter.applyRetweetColor(sharedEditText.getEditableText(), text, messageType);

        // With shareTimeStamp false, the buffer keeps just the text plus one trailing space and no
        // spacer.
        if (shareTimeStamp) {
            // An empty image span keeps free room after the text
            Drawable blankDrawable = new Drawable() {
                @Override
                public void draw(Canvas canvas) {
                }

                @Override
                public void setAlpha(int alpha) {
                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {
                }

                @SuppressLint("WrongConstant")
                @Override
                public int getOpacity() {
                    return 0;
                }
            };
            // Width is 40dp when messageType is MESSAGE_FROM and 65dp for every other type, group
            // messages included. The height is fixed at 5 pixels.
            blankDrawable.setBounds(0, 0,
                    getMessageType() == MessageType.MESSAGE_FROM ?
                            UiUtils.dpToPx(40.0F) : UiUtils.dpToPx(65.0F), 5);

            // ALIGN_BOTTOM aligns the blank drawable with the bottom of the line it sits on.
            ImageSpan emptyDrawableSpan = new ImageSpan(blankDrawable, ImageSpan.ALIGN_BOTTOM);
            // The span covers exactly the trailing space added above and draws the blank drawable
            // in its place. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
            // span.
            sharedEditText.getEditableText().setSpan(emptyDrawableSpan, text.length(), text.length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A second space is appended after the spacer, so with text "hi" the final buffer is
            // four characters: the text, the spacer character and one more space.
            sharedEditText.append(" ");
        }
        return sharedEditText;
    }

    public long getSortTime() {
        return sortTime;
    }

    /**
     * Stored as given, with no folding of empty strings and no null check.
     */
    public ChatMessageItem setStickerId(Optional<String> stickerId) {
        this.stickerId = stickerId;
        return this;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public long getLocalSeq() {
        return localSeq;
    }

    public String getLastError() {
        return lastError;
    }

    /**
     * Null and "" both become absent through Strings.emptyToNull, matching the String overload of
     * setHintText.
     */
    public ChatMessageItem setStickerId(String stickerId) {
        this.stickerId = Optional.fromNullable(Strings.emptyToNull(stickerId));
        return this;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public ChatMessageItem setCacheFile(File cacheFile) {
        this.cacheFile = cacheFile;
        return this;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public String getUserId() {
        return userId;
    }

    public void setAttachmentList(List<ConversationKey> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setAttachmentItems(ImmutableList<GroupCard.GroupMember> attachmentItems) {
        this.attachmentItems = attachmentItems;
    }

    public ChatMessageItem setUploadState(UploadStatus uploadState) {
        this.uploadState = uploadState;
        return this;
    }

    public Optional<Integer> getBadgeCount() {
        return badgeCount;
    }

    public String getDraftText() {
        return draftText;
    }

    public ChatMessageItem setState(int state) {
        this.state = state;
        return this;
    }

    /**
     * Replaces only messageInfo; messageBody keeps any sticker set earlier through setMessageBody.
     */
    public ChatMessageItem setMessageInfo(MessageContent messageInfo) {
        this.messageInfo = messageInfo;
        return this;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public StickerMessage getMessageBody() {
        return messageBody;
    }

    public User.UserType getSendStatus() {
        return sendStatus;
    }

    public ChatMessageItem setLocalId(String localId) {
        this.localId = localId;
        return this;
    }

    public void setMessageStyle(MessageLoadType messageStyle) {
        this.messageStyle = messageStyle;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public Long getQuoteTime() {
        return quoteTime;
    }

    public ResourceInfo getMessageExtra() {
        return messageExtra;
    }

    public ChatMessageItem setIndex(int index) {
        this.index = index;
        return this;
    }

    public void setAtAll(boolean atAll) {
        this.isAtAll = atAll;
    }

    public ChatMessageItem setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public String getImagePath() {
        return imagePath;
    }

    public TipType getTipType() {
        return tipType;
    }

    public void setExtraInfo(Attachment extraInfo) {
        this.extraInfo = extraInfo;
    }

    public ChatMessageItem setMediaInfo(CountdownInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        return this;
    }

    public ChatMessageItem setRichMedia(VibrationType richMedia) {
        this.richMedia = richMedia;
        return this;
    }

    public Optional<Long> getDeliveredTime() {
        return deliveredTime;
    }

    public MessageModel.Status getBubbleStyle() {
        return bubbleStyle;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public ChatMessageItem setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    /**
     * Always stores a present value; the Optional overload is the one that can clear it.
     */
    public void setUnreadBadge(int unreadBadge) {
        this.unreadBadge = Optional.of(unreadBadge);
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public List<RichText.Segment> getAtUsers() {
        return atUsers;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Only isHidden changes; the isOriginal field keeps whatever setOriginal last stored.
     */
    public void setHidden(boolean isOriginal) {
        this.isHidden = isOriginal;
    }

    public void setUnreadBadge(Optional<Integer> unreadBadge) {
        this.unreadBadge = unreadBadge;
    }

    /**
     * Sets only sceneId; every other field takes its declared default, as with the no-argument
     * constructor.
     */
    public ChatMessageItem(String sceneId) {
        this.sceneId = sceneId;
    }
}
