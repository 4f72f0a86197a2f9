/*
 * Dispatches card JSON to a per-type codec using the integer under "tp", and encodes a card back
 * by its own card type. parseCard parses the source only to read that tag, then hands the whole
 * string to the chosen codec, which parses it again. toJson routes on getCardType and casts to the
 * matching class, so a card whose class does not fit its reported type throws ClassCastException.
 */
package app.card.codec;

import app.chat.event.card.CardEvent;
import app.chat.event.card.CardType;
import app.chat.event.card.EmptyPersonalCard;
import app.chat.event.card.PersonalCard;
import app.chat.personal.PersonalCardChat;
import app.group.serial.GroupMetaCodec;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import c.h.b.update.ContactInfoFiller;

/**
 * 名片解析器
 * 将 JSON 协议转换为对应的名片对象
 */
public final class CardCodec extends Settings {
    /**
     * 解析名片 JSON 数据为相应的名片实体。
     *
     * @param source 名片 JSON 字符串
     * @return 名片事件实体
     * @throws ConfigException JSON 解析或类型转换异常
     */
    public static CardEvent parseCard(String source) throws ConfigException {
        final CardType type;
        final CardEvent card;
        Config config = ConfigRegistry.parse(source);
        type = CardType.from(Settings.getIntSwapped("tp", config));
        // Any tag other than the two card types produces the shared EmptyPersonalCard instance
        // instead of an exception, so callers always get a non-exceptional result once the JSON
        // parses.
        switch (type) {
            case USER_CARD:
                card = new UserCardCodec().parse(source);
                ContactInfoFiller.fillCard((PersonalCardChat) card);
                break;
            case CONTACT_CARD:
                card = GroupMetaCodec.decode(source);
                break;
            default:
                card = EmptyPersonalCard.getInstance();
                break;
        }
        return card;
    }

    /**
     * 将名片实体转为 JSON 名片。
     *
     * @param personalCard 名片事件实体
     * @return 名片 JSON 配置
     */
    public static Config toJson(CardEvent personalCard) {
        final Config card;
        switch (personalCard.getCardType()) {
            case CONTACT_CARD:
                card = GroupMetaCodec.encode((PersonalCard) personalCard);
                break;
            case USER_CARD:
                card = new UserCardCodec().toJson((PersonalCardChat) personalCard);
                break;
            default:
                // Card types other than the two handled ones encode to ConfigRegistry.empty()
                // instead of failing.
                card = ConfigRegistry.empty();
                break;
        }
        return card;
    }
}
