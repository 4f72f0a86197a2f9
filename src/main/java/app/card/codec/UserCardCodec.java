/*
 * Converts private-chat user cards between JSON and PersonalCardChat; CardCodec uses it for the
 * user card type. Both directions use the same key for each field: "uid" for the id, "unk" for the
 * name, "avt" for the photo URL, "sig" for the status and "un" for the description. The pair
 * "cc"/"mid" holds the Countdown id and duration. toJson also writes "tp" from the card's type,
 * which parse does not read because CardCodec has already dispatched on it.
 */
package app.card.codec;

import app.chat.personal.PersonalCardChat;
import app.geo.Countdown;
import app.geo.CountdownInfo;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

/**
 * 用户名片编解码器
 * 负责私聊名片 JSON 与实体之间的转换。
 */
public final class UserCardCodec {
    /**
     * 将私聊名片 JSON 转为实体。
     *
     * @param source 名片 JSON 字符串
     * @return 私聊名片实体
     * @throws ConfigException JSON 解析失败时抛出
     */
    public PersonalCardChat parse(String source) throws ConfigException {
        Config config = ConfigRegistry.parse(source);

        
        long code = Settings.getLong(config, "uid");
        
        String name = Settings.getStringOrEmpty(config, "unk");
        String photoUrl = Settings.getStringOrEmpty(config, "avt");
        String status = Settings.getStringOrEmpty(config, "sig");
        
        // The Countdown is rebuilt from "cc" and "mid" in the same way ContactRegisteredCodec does
        // it.
        int countdownId = Settings.getIntSwapped("cc", config);
        long duration = Settings.getLong(config, "mid");
        
        Countdown conversation = new Countdown(countdownId, duration);
        String description = Settings.getStringOrEmpty(config, "un");
        
        PersonalCardChat cardChat = new PersonalCardChat(code, name, photoUrl, conversation, description);
        // Status is not a constructor argument, so it is set afterwards; without this line "sig"
        // would be lost on a round trip.
        cardChat.setStatus(status);
        return cardChat;
    }

    /**
     * 将私聊名片实体转为 JSON。
     *
     * @param card 私聊名片实体
     * @return 名片 JSON 对象
     */
    public Config toJson(PersonalCardChat card) {
        CountdownInfo conversation = card.getConversation();

        
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.putInt("tp", card.getCardType().getValue());
        configBuilder.putLong("uid", card.getId());
        configBuilder.putString("unk", card.getName());
        configBuilder.putString("avt", card.getPhotoUrl());
        configBuilder.putString("sig", card.getStatus());
        configBuilder.putString("un", card.getDescription());
        configBuilder.putInt("cc", conversation.getId());
        configBuilder.putLong("mid", conversation.getDuration());
        return configBuilder.build();
    }
}
