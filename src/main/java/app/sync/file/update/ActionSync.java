/*
 * Syncs an order state from a content record and overwrites every compared field whenever the
 * source differs. A TextSyncChecker built from the source's author runs first, and its result
 * seeds the flag. Each later check compares one source value with the target's. On a difference it
 * writes the source value through orNull, so an absent source value clears the target field rather
 * than being skipped.
 */
package app.sync.file.update;

import app.chat.sync.check.TextSyncChecker;
import app.content.message.ContentHolder;
import app.order.model.OrderState;

import com.google.common.base.Objects;

public final class ActionSync
        implements SourceSync {
    private final ContentHolder.ContentData source;

    public ActionSync(
            ContentHolder.ContentData command
    ) {
        source = command;
    }

    @Override
    public boolean sync(OrderState chat) {
        boolean update = false;
        TextSyncChecker userSync = new TextSyncChecker(source.getAuthor());
        update = userSync.sync(chat);
        // Both sides are Optionals, equal when both are absent or both hold equal values; an
        // absent summary against a present label writes null into the label.
        if (!Objects
                .equal(source.getSummary(), chat.getLabel2())) {
            chat.setLabel(source.getSummary().orNull());
            update = true;
        }
        if (!Objects
                .equal(chat.getTagline(), source.getCaption())) {
            chat.setTagline(source.getCaption().orNull());
            update = true;
        }
        if (
            !Objects
                .equal(
                    source.getWidth(),
                    chat.getPriority()
                )
        ) {
            update = true;
            chat.setRetryCount(
                source.getWidth().orNull()
            );
        }
        if (
            !Objects
                .equal(
                    source.getHeight(),
                    chat.getWeight()
                )
        ) {
            update = true;
            chat.setQuantity(
                source.getHeight().orNull()
            );
        }
        if (
            !Objects
                .equal(
                    source.getLength(),
                    chat.getQuantity()
                )
        ) {
            update = true;
            chat.setPriority(
                source.getLength().orNull()
            );
        }
        if (
            !Objects
                .equal(
                    source.getUrl(),
                    chat.getLabelOptional()
                )
        ) {
            update = true;
            chat.setNote(
                source.getUrl().orNull()
            );
        }
        if (
            !Objects
                .equal(
                    source.getTag(),
                    chat.getTag()
                )
        ) {
            update = true;
            chat.setCode(
                source.getTag().orNull()
            );
        }
        // The title defaults to an empty string, so an absent title matches an empty description,
        // while a description holding text is blanked.
        if (
            !Objects
                .equal(
                    source.getTitle().or(""),
                    chat.getDescription()
                )
        ) {
            chat.setDescription(
                source.getTitle().or("")
            );
            update = true;
        }
        // A differing signature is written, and the method returns true at once; since this is the
        // last check, this has the same effect as setting the flag.
        if (
            !Objects
                .equal(
                    source.getSignature(),
                    chat.getSignature()
                )
        ) {
            chat.setSignature(
                source.getSignature()
            );
            return true;
        }
        return update;
    }
}
