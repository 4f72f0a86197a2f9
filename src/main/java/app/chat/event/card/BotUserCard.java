/*
 * Message content describing a bot user with a timestamp, name, avatar URL and description. The
 * description comes back as an Optional, and the formatted variant passes it through
 * UrlUtils.resolveUrl only when it is present. Name and avatar URL are returned exactly as given.
 */
package app.chat.event.card;

import app.message.model.MessageContent;
import app.user.model.TimestampValue;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

/**
 * A card describing a bot user.
 */
public final class BotUserCard extends TimestampValue implements MessageContent {

    public BotUserCard(final long timestamp,
                       final String name,
                       final String avatarUrl,
                       final String description) {
        // The timestamp is held by the TimestampValue superclass.
        super(timestamp);
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.description = description;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.BOT_USER_CARD;
    }

    /**
     * @return an optional description.
     */
    public Optional<String> getOptionalDescription() {
        // Null and empty descriptions both become absent, so callers handle one case for no
        // description.
        return Optional.fromNullable(Strings.emptyToNull(description));
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * @return an optional user formatted description.
     */
    public Optional<String> getFormattedDescription() {
        final Optional<String> optionalDescription = getOptionalDescription();
        // An absent description short-circuits to absent, so resolveUrl is never called with null
        // or empty text.
        return optionalDescription.isPresent() ? Optional.of(UrlUtils.resolveUrl(optionalDescription.get())) : Optional.<String>absent();
    }

    /**
     * Non-empty even when the name and description are null.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    private final String name;
    private final String avatarUrl;
    private final String description;

}
