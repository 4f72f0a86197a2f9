/*
 * Session subclass whose constructor and refresh only call Maybe.absent() and keep no state.
 */
package app.conversation.model;

import app.session.state.SessionBase;
import app.util.Maybe;

public final class CacheBootstrap extends SessionBase {

    public CacheBootstrap() {
        Maybe.absent();
    }

    public void refresh() {
        Maybe.absent();
    }
}
