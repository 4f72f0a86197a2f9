/*
 * Copies a personal card's profile fields onto an order state wherever they differ and reports
 * whether anything was written.
 */
package app.sync.file.update;

import app.chat.personal.PersonalCardChat;
import app.order.model.OrderState;

import com.google.common.base.Objects;

public final class BasicSourceSync implements SourceSync {
    private final PersonalCardChat source;

    public BasicSourceSync(PersonalCardChat user) {
        this.source = user;
    }

    @Override
    public boolean sync(OrderState chat) {
        boolean update = false;
        // The first comparison sets the flag outright, since nothing has raised it yet; the name
        // is then written as the handle only on a difference.
        update = !Objects
                .equal(
                        this.source.getName(),
                        chat.getDisplayName()
                );
        if (update)
            chat.setHandle(this.source.getName());
        if (
            !Objects
                .equal(
                    this.source.getPhotoUrl(),
                    chat.getDescription()
                )
        ) {
            chat.setDescription(this.source.getPhotoUrl());
            update = true;
        }
        if (
            !Objects
                .equal(
                    this.source.getStatus(),
                    chat.getSignature()
                )
        ) {
            chat.setSignature(this.source.getStatus());
            update = true;
        }
        if (
            !Objects
                .equal(
                    this.source.getDescription(),
                    chat.getLabel2()
                )
        ) {
            chat.setLabel(
                this.source.getDescription()
            );
            update = true;
        }
        // A differing conversation is applied with withAddress and ends the method with true;
        // because this is the last check, no later field is skipped.
        if (
            !Objects
                .equal(
                    this.source.getConversation(),
                    chat.getAddress()
                )
        ) {
            chat.withAddress(
                this.source.getConversation()
            );
            return true;
        }
        return update;
    }
}
