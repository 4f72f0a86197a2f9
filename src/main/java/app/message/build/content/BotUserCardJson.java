/*
 * Builds the BOT_USER_CARD payload from a card's id, avatar URL, name and optional description.
 */
package app.message.build.content;

import app.chat.event.card.BotUserCard;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

final class BotUserCardJson {

    public static Config toPayload(BotUserCard card) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("uid", card.getEntityId());
        builder.putString("unk", card.getAvatarUrl());
        builder.putString("un", card.getName());
        // An absent description becomes "" through Guava's or, so avt is always present.
        builder.putText("avt", card.getOptionalDescription().or(""));
        return builder.build();
    }
}
