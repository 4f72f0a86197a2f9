/*
 * Converts bot user cards between JSON and BotUserCard, using the same key for each field in both
 * directions: "uid" for the id, "un" for the name, "unk" for the avatar URL and "avt" for the
 * description. Unlike UserCardCodec.toJson, toJson here writes no "tp" tag.
 */
package app.card.codec;

import app.chat.event.card.BotUserCard;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

/**
 * 联系人名片编解码器
 * 负责机器人用户名片在 JSON 与实体之间的转换。
 */
public final class ContactCardCodec extends ConfigLoader {
    /**
     * 将联系人名片 JSON 转为业务实体。
     *
     * @param source 联系人名片 JSON 字符串
     * @return 机器人用户名片实体
     * @throws ConfigException JSON 解析失败时抛出
     */
    public static BotUserCard parse(String source) throws ConfigException {
        Config config = ConfigRegistry.parse(source);
        
        long code = Settings.getLong(config, "uid");
        String name = Settings.getStringOrEmpty(config, "un");
        String avatarUrl = Settings.getStringOrEmpty(config, "unk");
        String description = Settings.getStringOrEmpty(config, "avt");
        
        return new BotUserCard(code, name, avatarUrl, description);
    }

    /**
     * 将联系人名片实体转为 JSON。
     *
     * @param card 联系人名片实体
     * @return 联系人名片 JSON 对象
     */
    public static Config toJson(BotUserCard card) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.putLong("uid", card.getEntityId());
        configBuilder.putString("unk", card.getAvatarUrl());
        configBuilder.putString("un", card.getName());
        // An absent description is written as the empty string through putOptionalString, so after
        // a round trip a card that had no description comes back with an empty one.
        configBuilder.putOptionalString("avt", card.getOptionalDescription().or(""));
        return configBuilder.build();
    }
}
