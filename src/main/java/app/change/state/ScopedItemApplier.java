package app.change.state;

import app.chat.model4.ScopedItem;
import app.order.model.ItemList;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

/**
 * Puts one command into a bot profile's command list: it replaces the command of the same name
 * when that one differs, and is appended when the bot has no command of that name.
 */
public final class ScopedItemApplier implements ScopeApplier {
    private final ScopedItem command;

    public ScopedItemApplier(ScopedItem command) {
        this.command = command;
    }

    @Override
    public boolean applyTo(ItemList profile) {
        ImmutableList.Builder<ScopedItem> commands = ImmutableList.builder();
        boolean found = false;
        boolean changed = false;
        for (ScopedItem existing : profile.getFilters()) {
            if (Objects.equal(existing.getName(), command.getName())) {
                found = true;
                changed = !existing.equals(command);
                commands.add(command);
            } else {
                commands.add(existing);
            }
        }
        if (!found) {
            commands.add(command);
            changed = true;
        }
        if (changed) {
            profile.setFilters(commands.build());
        }
        return changed;
    }
}
