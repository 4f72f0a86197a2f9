/*
 * Base for named conversations that holds owner credentials, a name, a signature, an address,
 * footer text and a join time, all behind final getters. The first constructor value goes to the
 * timestamp base, and the last one becomes the join time that getJoinTime reports.
 */
package app.model.conversation;

import app.user.model.Credentials;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class AbstractConversation extends BaseConversation implements Conversation {
    private final Credentials owner;
    private final String name;
    private final String signature;
    private final String address;
    private final String footer;
    private final long joinTime;

    AbstractConversation(long joinTime, Credentials owner,
            String name, String signature, String address,
            String creationTime, long timestamp) {
        super(joinTime);
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.address = address;
        // The value named creationTime is stored as the footer. getFooter maps both null and "" to
        // absent through Strings.emptyToNull.
        this.footer = creationTime;
        // getJoinTime returns this last argument, not the joinTime value passed to the base
        // constructor.
        this.joinTime = timestamp;
    }

    public final Optional<String> getFooter() {
        String str = this.footer;
        return Optional.fromNullable(Strings.emptyToNull(str));
    }

    public final Credentials getOwner() {
        return this.owner;
    }

    public final String getName() {
        return this.name;
    }

    @Override // app.model.conversation.Conversation
    public final long getJoinTime() {
        return this.joinTime;
    }

    public final String getSignature() {
        return this.signature;
    }

    public final String getAddress() {
        return this.address;
    }
}
