/*
 * Conversation of kind GENERAL that adds to the shared owner, name and footer data. It adds a
 * label, a sequence, a pinned flag, a Role, an optional priority, reply count and version, and
 * summary and tag text. For the Integer values, only null maps to absent. For label, summary and
 * tag, an empty string also maps to absent.
 */
package app.model.conversation;

import app.group.detail.Role;
import app.user.model.Credentials;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class GeneralConversation extends AbstractConversation implements StatefulConversation {
    private final String label;
    /**
     * Protected fields in a final class are still readable by code in the same package.
     */
    protected final long sequence;
    protected final boolean pinned;
    protected final Role media;
    /**
     * Boxed so a missing value can be null. getPriority, getReplyCount and getVersion report null
     * as absent, while zero stays present as Optional.of(0).
     */
    private final Integer priority;
    private final Integer replyCount;
    private final Integer version;
    private final String summary;
    private final String tag;

    /**
     * The first seven arguments go to AbstractConversation in order, so id becomes the timestamp
     * base value and joinTime becomes what getJoinTime returns.
     */
    public GeneralConversation(long id, Credentials owner, String name, String signature, String address, String footer, long joinTime, String label, long sequence, boolean pinned, Role media, Integer priority, Integer replyCount, Integer version, String summary, String tag) {
        super(id, owner, name, signature, address, footer, joinTime);
        this.label = label;
        this.sequence = sequence;
        this.pinned = pinned;
        this.media = media;
        this.priority = priority;
        this.replyCount = replyCount;
        this.version = version;
        this.summary = summary;
        this.tag = tag;
    }

    public final Optional<Integer> getPriority() {
        Integer num = this.priority;
        return Optional.fromNullable(num);
    }

    @Override // app.model.conversation.StatefulConversation
    public long getSequence() {
        return this.sequence;
    }

    public final Optional<Integer> getReplyCount() {
        Integer num = this.replyCount;
        return Optional.fromNullable(num);
    }

    /**
     * Example: a summary of "" gives Optional.absent(), the same as null, so callers cannot tell
     * the two apart.
     */
    public final Optional<String> getSummary() {
        String str = this.summary;
        return Optional.fromNullable(Strings.emptyToNull(str));
    }

    @Override // app.model.conversation.StatefulConversation
    public Role getMedia() {
        return this.media;
    }

    public final Optional<Integer> getVersion() {
        Integer num = this.version;
        return Optional.fromNullable(num);
    }

    @Override // app.model.conversation.BaseConversation
    public User.UserType getKind() {
        return User.UserType.GENERAL;
    }

    @Override // app.model.conversation.StatefulConversation
    public boolean getPinned() {
        return this.pinned;
    }

    public Optional<String> getLabel() {
        String str = this.label;
        return Optional.fromNullable(Strings.emptyToNull(str));
    }

    public final Optional<String> getTag() {
        String str = this.tag;
        return Optional.fromNullable(Strings.emptyToNull(str));
    }
}
