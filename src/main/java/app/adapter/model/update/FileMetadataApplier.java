/*
 * Copies whichever conversation settings are present onto an item list and reports whether the
 * item was modified. When a start-time credential is present, a TextSyncChecker built from it
 * syncs the item first, and its result seeds the flag. Each later block reads one Optional setting
 * and writes it only when it is present and differs from the item's current value. Absent settings
 * leave the item's fields untouched, so a partial settings object changes only what it carries.
 */
package app.adapter.model.update;

import app.change.apply.ChangeApplier;
import app.chat.model4.ScopedItem;
import app.chat.sync.check.TextSyncChecker;
import app.event2.ExtendedConversation;
import app.order.model.ItemList;
import app.user.model.Credentials;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class FileMetadataApplier implements ChangeApplier {

    private final ExtendedConversation settings;

    public FileMetadataApplier(ExtendedConversation settings) {
        this.settings = settings;
    }

    @Override
    public boolean applyTo(ItemList item) {
        // After the checker's result, later blocks only ever set this to true, never back to
        // false.
        boolean meta = false;
        Optional<Credentials> opt = settings.getStartTime();
        if (opt.isPresent()) {
            TextSyncChecker checker = new TextSyncChecker(
                opt.get()
            );
            meta = checker.sync(item);
        }
        Optional<String> signature = this.settings.getAuthor();
        // Objects.equal is null-safe, so an item whose signature is null still differs from a
        // present value and gets overwritten.
        if (signature.isPresent() && !Objects.equal(signature.get(), item.getSignature())) {
            item.setSignature(signature.get());
            meta = true;
        }
        Optional<String> name = this.settings.getOwner();
        if (name.isPresent() && !Objects.equal(name.get(), item.getName())) {
            item.setName(name.get());
            meta = true;
        }
        Optional<Boolean> visible = this.settings.getMuted();
        if (visible.isPresent() && visible.get() != item.isVisible()) {
            item.setVisible(visible.get());
            meta = true;
        }
        Optional<Boolean> removable = this.settings.getFlagged();
        if (removable.isPresent() && removable.get() != item.isRemovable()) {
            item.setRemovable(removable.get());
            meta = true;
        }
        Optional<String> address = this.settings.getTitle();
        if (address.isPresent() && !Objects.equal(address.get(), item.getLabel())) {
            item.setLabel(address.get());
            meta = true;
        }
        // The summary is fetched from settings three times; orNull runs only after isPresent
        // succeeded, so it passes the present value, not null.
        if (this.settings.getSummary().isPresent()
                && !Objects.equal(this.settings.getSummary().get(), item.getNote())) {
            item.setNote(
                    this.settings.getSummary().orNull()
            );
            meta = true;
        }
        Optional<String> subject = this.settings.getNote();
        if (subject.isPresent() && !Objects.equal(subject.get(), item.getSubject())) {
            item.setSubject(subject.get());
            meta = true;
        }

        Optional<Boolean> favorite = this.settings.getPinned();
        if (favorite.isPresent() && favorite.get() != item.isFavorite()) {
            item.setFavorite(favorite.get());
            meta = true;
        }

        Optional<Boolean> important = this.settings.getStarred();
        if (important.isPresent() && important.get() != item.isImportant()) {
            item.setImportant(important.get());
            meta = true;
        }

        Optional<Boolean> flagged = this.settings.getHidden();
        if (flagged.isPresent() && flagged.get() != item.isFlagged()) {
            item.setFlagged(flagged.get());
            meta = true;
        }

        // The owner setting already used for the name is read again here for the status, so one
        // present owner value can update both fields in a single call.
        Optional<String> status = this.settings.getOwner();
        if (status.isPresent() && !Objects.equal(status.get(), item.getStatus())) {
            item.setStatus(status.get());
            meta = true;
        }
        Optional<Boolean> isDefault = this.settings.getSelected();
        if (isDefault.isPresent() && isDefault.get() != item.isDefault()) {
            item.setDefault(
                isDefault.get()
            );
            meta = true;
        }
        // Scopes are compared as whole lists through List equality, which is order-sensitive, so
        // the same elements in another order count as different and replace the item's scopes.
        Optional<ImmutableList<ScopedItem>> forMe = this.settings.getAttachments();
        if (forMe.isPresent() && !Objects.equal(forMe.get(), item.getScopes())) {
            item.setScopes(forMe.get());
            meta = true;
        }

        // False only when the checker reported nothing and every setting was absent or already
        // matched.
        return meta;
    }

}
