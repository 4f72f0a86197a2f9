/*
 * Conversation of kind BOT that adds message-like state to the shared owner, name and join time.
 * That state is a body, edited, forwarded, deleted and broadcast flags, a context string, scoped
 * attachments, a sequence number, a pinned flag and a Role. Every value is fixed at construction
 * and returned without Optional wrapping.
 */
package app.model.conversation;

import app.chat.model4.ScopedItem;
import app.group.detail.Role;
import app.user.model.Credentials;
import app.user.model.User;

import com.google.common.collect.ImmutableList;

public final class BotConversation extends AbstractConversation implements StatefulConversation {
    private final String body;
    private final boolean edited;
    private final boolean forwarded;
    private final boolean deleted;
    private final String context;
    private final boolean broadcast;
    /**
     * A Guava ImmutableList, so callers cannot change the list through getAttachments.
     */
    private final ImmutableList<ScopedItem> attachments;
    /**
     * Protected rather than private, so code in the same package can read sequence, pinned and
     * media directly.
     */
    protected final long sequence;
    protected final boolean pinned;
    protected final Role media;

    /**
     * Arguments map by position, not by name: stub becomes body, isStub becomes edited, title
     * becomes forwarded, responderThese becomes deleted, answer becomes context, isTags becomes
     * broadcast, tags becomes attachments, versionCheck becomes sequence, lockLegacy becomes
     * pinned, and entities becomes the Role. The first seven go unchanged to AbstractConversation,
     * so loader ends up as the join time.
     */
    public BotConversation(long timestamp, Credentials label,
            String owner, String requester, String faciliator, String hashStr, long loader,
            String stub, boolean isStub, boolean title, boolean responderThese, String answer,
            boolean isTags, ImmutableList<ScopedItem> tags, long versionCheck, boolean lockLegacy,
            Role entities) {
        super(timestamp, label, owner, requester, faciliator, hashStr, loader);
        this.body = stub;
        this.edited = isStub;
        this.forwarded = title;
        this.deleted = responderThese;
        this.context = answer;
        this.broadcast = isTags;
        this.attachments = tags;
        this.sequence = versionCheck;
        this.pinned = lockLegacy;
        this.media = entities;
    }

    public String getBody() {
        return this.body;
    }

    public boolean getEdited() {
        return this.edited;
    }

    @Override // app.model.conversation.StatefulConversation
    public long getSequence() {
        return this.sequence;
    }

    @Override // app.model.conversation.StatefulConversation
    public Role getMedia() {
        return this.media;
    }

    public boolean getForwarded() {
        return this.forwarded;
    }

    public ImmutableList<ScopedItem> getAttachments() {
        return this.attachments;
    }

    @Override // app.model.conversation.BaseConversation
    public User.UserType getKind() {
        return User.UserType.BOT;
    }

    public boolean getBroadcast() {
        return this.broadcast;
    }

    @Override // app.model.conversation.StatefulConversation
    public boolean getPinned() {
        return this.pinned;
    }

    public String getContext() {
        return this.context;
    }

    public boolean getDeleted() {
        return this.deleted;
    }
}
