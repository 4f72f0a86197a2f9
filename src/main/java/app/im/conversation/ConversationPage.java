/*
 * Describes a versioned page of conversation entries together with the layout style used to show
 * them. VersionedEntity takes the name and interval, and this class keeps the entry list and style
 * as given. Each PageEntry carries an id, title, summary, extra text, message content and an
 * avatar that may be absent. PageStyle decodes an integer layout code.
 */
package app.im.conversation;

import app.cloud.model.VersionedEntity;
import app.message.model.MessageContent;
import app.util.ImageSize;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class ConversationPage extends VersionedEntity {
    private final ImmutableList<PageEntry> entries;
    private final PageStyle style;

    public ConversationPage(final String name, final int interval,
                            final ImmutableList<PageEntry> entries, final PageStyle style) {
        // VersionedEntity takes the name and interval, and only entries and style live here.
        super(name, interval);
        this.entries = entries;
        this.style = style;
    }

    public ImmutableList<PageEntry> getEntries() {
        return entries;
    }

    public PageStyle getStyle() {
        return style;
    }

    /**
     * An entry with fields set once. Only the avatar is wrapped in Optional, and the other getters
     * return their values as stored, possibly null.
     */
    public static final class PageEntry {
        private final String title;
        private final String id;
        private final String summary;
        private final ImageSize avatar;
        private final String extra;
        private final MessageContent content;

        /**
         * The id comes before the title in this signature, the reverse of the field order, so
         * positional callers must not swap the two strings.
         */
        public PageEntry(
                final String id,
                final String title,
                final ImageSize avatar,
                final String summary,
                final String extra,
                final MessageContent content
        ) {
            this.id = id;
            this.title = title;
            this.avatar = avatar;
            this.summary = summary;
            this.extra = extra;
            this.content = content;
        }

        public MessageContent getContent() {
            return content;
        }

        public String getExtra() {
            return extra;
        }

        public Optional<ImageSize> getAvatar() {
            return Optional.fromNullable(avatar);
        }

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }

        public String getSummary() {
            return summary;
        }
    }

    public enum PageStyle {

        IMAGE_WITH_TEXT(0),
        TEXT(1),
        IMAGE(2),
        /**
         * replace image with text
         */
        REPLACE_IMAGE_WITH_TEXT(3);

        private final int value;

        PageStyle(final int value) {
            this.value = value;
        }

        /**
         * Unlike the enums with an UNKNOWN constant, an unmatched code falls back to
         * IMAGE_WITH_TEXT, so from(9) and from(-1) both give the image-with-text layout.
         */
        public static PageStyle from(final int value) {
            for (final PageStyle result : values()) {
                if (result.getValue() == value) {
                    return result;
                }
            }

            return IMAGE_WITH_TEXT;
        }

        public int getValue() {
            return value;
        }
    }
}
