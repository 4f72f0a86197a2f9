/*
 * Converts a PersonalCard to and from config using four string keys. decode reads "rmk", "mn",
 * "nn" and "un" through getStringOrEmpty and passes them to PersonalCard as remark, name, avatar
 * URL and status. encode writes getName, getTitle, getAvatarUrl and getStatus under those same
 * keys, and also adds the card type under "tp", which decode does not read.
 */
package app.group.serial;

import app.chat.event.card.PersonalCard;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

public final class GroupMetaCodec extends ConfigLoader {
    public static PersonalCard decode(String json) throws ConfigException {
        Config conf = ConfigRegistry.parse(json);
        String remark = Settings.getStringOrEmpty(conf, "rmk");
        String name = Settings.getStringOrEmpty(conf, "mn");
        String avatarUrl = Settings.getStringOrEmpty(conf, "nn");
        String status = Settings.getStringOrEmpty(conf, "un");

        return new PersonalCard(remark, name, avatarUrl, status);
    }

    public static Config encode(PersonalCard card) {
        ConfigBuilder b = new ConfigBuilder();
        b.putInt("tp", card.getCardType().getValue());
        b.putNullableString("rmk", card.getName());
        b.putNullableString("mn", card.getTitle());
        b.putNullableString("nn", card.getAvatarUrl());
        b.putNullableString("un", card.getStatus());
        return b.build();
    }
}
