/*
 * Carries one GroupChat, which is null until setResolver is called; the AccountProfile constructor
 * argument is discarded.
 */
package app.response.model;

import app.model.chat.GroupChat;
import app.upload2.UploadParams;
import app.user.option.AccountProfile;

public final class ResolverHolder extends UploadParams {

    private GroupChat resolver;

    public ResolverHolder(AccountProfile data) {
    }

    // GETTERS

    public GroupChat getResolver() {
        return resolver;
    }

    // SETTERS

    public void setResolver(GroupChat resolver) {
        this.resolver = resolver;
    }
}
