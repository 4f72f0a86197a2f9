/*
 * Immutable value for one bot command: its name, description, icon URL and the item list it came
 * from, which supplies the display name shown with the icon.
 */
package com.melnorix.talkmessage.bot.command;

import app.order.model.ItemList;

public class BotCommand {
    private final String name;
    private final String description;
    private final String icon;
    private final ItemList session;

    public BotCommand(String name, String description, String icon, ItemList session) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.session = session;
    }

    public String getIcon() {
        return icon;
    }

    public ItemList getSession() {
        return session;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
