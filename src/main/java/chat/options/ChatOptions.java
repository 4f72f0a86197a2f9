/*
 * Adds fluent option setters to Expiring; each with... method returns a ChatOptions, so calls can
 * be chained.
 */
package chat.options;

import app.model.expiry.Expiring;

public interface ChatOptions extends Expiring {
    ChatOptions withPinned(boolean pinned);

    ChatOptions withLevel(int level);

    ChatOptions withCount(int count);

    ChatOptions withLimit(long limit);

    ChatOptions withPin();

    ChatOptions withAllowed(boolean allowed);

    boolean isAllowed();

    boolean isPinned();
}
