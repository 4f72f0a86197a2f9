/*
 * Models a one-to-one conversation item, adding a chat id, name, description, avatar URL and muted
 * and archived flags to ConversationItem. It reports ChatType.PRIVATE_CHAT. getId returns the chat
 * id, and getSenderName returns the name instead of the inherited title.
 */
package chat.conversation;

import app.chat.type.ChatType;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class PrivateConversation extends ConversationItem {

    private long chatId;
    private boolean archived = false;
    private String name = "";
    private String description = "";
    private boolean muted = false;
    /**
     * Stays null until setAvatarUrl is called; the getter treats null and "" the same.
     */
    private String avatarUrl = null;

    public final long getChatId() {
        return chatId;
    }

    public final Optional<String> getAvatarUrl() {
        // emptyToNull turns "" into null before wrapping. For example, setAvatarUrl("") followed
        // by getAvatarUrl() gives Optional.absent(), exactly as if no URL had been set.
        return Optional.fromNullable(Strings.emptyToNull(avatarUrl));
    }

    public long getId() {
        return getChatId();
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    /**
     * The assembler keeps the sender's nickname as the name.
     */
    @Override
    public String getSenderName() {
        return getName();
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }
}
