/*
 * Converts transfer messages between JSON and AlipayGiveMessage. parse reads "type" into a
 * RedPacketAmountType. Only when that type is known does it build an AlipayGivePacket from "text",
 * "amount", "orderNo" and "l_collected"; otherwise it returns the shared AlipayGiveUnknown
 * instance. toJson dispatches on getStatus: the four packet types go through toJsonMessage, and
 * any other status yields an empty default config.
 */
package app.order.codec.v1;

import app.message.model.alipaygive.AlipayGiveMessage;
import app.message.model.alipaygive.AlipayGivePacket;
import app.message.model.alipaygive.AlipayGiveUnknown;
import app.redpacket.state.RedPacketAmountType;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

/**
 * 转账消息编解码器
 * 负责转账消息 JSON 与实体之间的转换。
 */
public final class TransferMessageCodec {
    /**
     * 将转账消息 JSON 转为实体。
     *
     * @param source 转账消息 JSON 字符串
     * @return 转账消息实体
     * @throws ConfigException JSON 解析或类型转换异常
     */
    public static AlipayGiveMessage parse(String source) throws ConfigException {
        Config config = ConfigLoader.loadConfig(source);
        // A missing "type" is replaced by UNKNOWN's value, so a payload without the key takes the
        // same path as one that names the unknown type explicitly.
        int statusType = Settings.getIntOptional(config, "type")
                .or(RedPacketAmountType.UNKNOWN.getValue());
        RedPacketAmountType amountType = RedPacketAmountType.from(statusType);
        return amountType.isKnown() ? buildMessage(config, amountType) : AlipayGiveUnknown.getInstance();
    }

    /**
     * 构建转账包消息实体。
     *
     * @param config        JSON 配置
     * @param redPacketType 转账类型
     * @return 转账消息实体
     */
    private static AlipayGivePacket buildMessage(Config config, RedPacketAmountType redPacketType) {
        final String text = Settings.getStringOrEmpty(config, "text");
        // An absent "amount" becomes 0.0 instead of failing.
        final double amount = Settings.getDoubleOptional(config, "amount")
                .or(0.0d);
        final String orderRef = Settings.getStringOrEmpty(config, "orderNo");
        // "l_collected" is a boolean here, while CoverMessageCodec treats the same key as an
        // integer state.
        final boolean selected = Settings.getBoolean(config, "l_collected");
        return new AlipayGivePacket(redPacketType, text, amount, orderRef, selected);
    }

    /**
     * 将转账消息实体转为 JSON。
     *
     * @param message 转账消息实体
     * @return 转账消息 JSON 对象
     */
    public static Config toJson(AlipayGiveMessage message) {
        final Config config;
        switch (message.getStatus()) {
            // These four statuses are cast to AlipayGivePacket, so a message that reports one of
            // them must be that class or the cast throws ClassCastException.
            case ONE_TO_ONE:
            case FIX_AMOUNT:
            case RANDOM_AMOUNT:
            case EXPRESS:
                config = toJsonMessage((AlipayGivePacket) message);
                break;
            default:
                config = ConfigLoader.createDefaultConfig();
                break;
        }
        return config;
    }

    /**
     * 将转账包实体转为 JSON。
     *
     * @param message 转账包实体
     * @return 转账包 JSON 对象
     */
    public static Config toJsonMessage(AlipayGivePacket message) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.putInt("type", message.getStatus().getValue());
        configBuilder.putDouble("amount", message.getAmount());
        configBuilder.putString("orderNo", message.getRemark());
        configBuilder.putString("text", message.getText());
        configBuilder.putFlag("l_collected", message.isSelected());
        return configBuilder.build();
    }
}
