package chat.conversation;

import app.chat.type.ChatType;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import app.user.model.User;

import com.google.common.base.Optional;

import java.util.List;

public interface ConversationItemInfo extends MessageModel {

    List<ConversationKey> getMembers();

    String getTitle();

    Optional<NamedEntry> getInfo();

    void setInfo(NamedEntry entry);

    ChatType getChatType();

    MessageContent getContent();

    /**
     * The assemblers keep the sender's id in the sort timestamp (the user's own id for outgoing
     * messages).
     */
    default long getSenderId() {
        return getSortTimestamp();
    }

    /**
     * The group-chat assemblers keep the sender's name as the title.
     */
    default String getSenderName() {
        return getTitle();
    }

    /**
     * Signed entry that also carries a display name.
     */
    final class NamedEntry extends SignedEntry {
        private final String displayName;

        /**
         * The super call takes signerId before signature, the reverse of this constructor's
         * parameter order.
         */
        public NamedEntry(long entryId, String displayName, String signature, String signerId, User.UserType role) {
            super(entryId, signerId, signature, role);
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }
}
