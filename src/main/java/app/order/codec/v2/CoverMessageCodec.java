/*
 * Converts cover (give) messages between JSON and GivePacket. Unlike TransferMessageCodec, parse
 * never checks whether "type" is known and always builds a GivePacket. toJson casts every
 * GiveMessage to GivePacket without looking at its status. This packet carries more fields than
 * the transfer one: an integer "l_collected" state, "senderName", "fingerprint" and "coverType".
 */
package app.order.codec.v2;

import app.message.model.give.GiveMessage;
import app.message.model.give.GivePacket;
import app.redpacket.state.RedPacketAmountType;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

/**
 * 覆盖消息编解码器
 * 负责覆盖消息 JSON 与实体之间的转换。
 */
public final class CoverMessageCodec {
    /**
     * 将覆盖消息 JSON 转为实体。
     *
     * @param source 覆盖消息 JSON 字符串
     * @return 覆盖消息实体
     * @throws ConfigException JSON 解析失败时抛出
     */
    public static GiveMessage parse(String source) throws ConfigException {
        Config config = ConfigLoader.loadConfig(source);
        
        // A missing "type" falls back to UNKNOWN's value, and the packet is still built with that
        // type.
        RedPacketAmountType type = RedPacketAmountType
                .from(Settings.getIntOptional(config, "type")
                        .or(RedPacketAmountType.UNKNOWN.getValue()));
        return buildMessage(config, type);
    }

    /**
     * 构建覆盖消息实体。
     *
     * @param config JSON 配置
     * @param type   覆盖类型
     * @return 覆盖消息实体
     */
    private static GivePacket buildMessage(Config config, RedPacketAmountType type) {
        final String text = Settings.getStringOrEmpty(config, "text");
        final double amount = Settings.getDoubleOptional(config, "amount")
                .or(0.0d);
        final String remark = Settings.getStringOrEmpty(config, "orderNo");
        // Read as an int via getIntOrNegativeOne; toJsonMessage writes it back from
        // getState().getValue().
        final int status = Settings.getIntOrNegativeOne(config, "l_collected");
        final String author = Settings.getStringOrEmpty(config, "senderName");
        final String sender = Settings.getStringOrEmpty(config, "fingerprint");
        final String giveType = Settings.getStringOrEmpty(config, "coverType");
        return new GivePacket(type, text, amount, remark, status, author, sender, giveType);
    }

    /**
     * 将覆盖消息实体转为 JSON。
     *
     * @param message 覆盖消息实体
     * @return 覆盖消息包 JSON 对象
     */
    public static Config toJson(GiveMessage message) {
        // Because of this cast, any GiveMessage that is not a GivePacket throws ClassCastException
        // here.
        return toJsonMessage((GivePacket) message);
    }

    /**
     * 将覆盖消息包实体转为 JSON。
     *
     * @param packet 覆盖消息包实体
     * @return 覆盖消息包 JSON 对象
     */
    public static Config toJsonMessage(GivePacket packet) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.putInt("type", packet.getStatus().getValue());
        configBuilder.putDouble("amount", packet.getAmount());
        configBuilder.putString("orderNo", packet.getRemark());
        configBuilder.putString("text", packet.getText());
        configBuilder.putInt("l_collected", packet.getState().getValue());
        // getPayee goes to "fingerprint", getChannel to "coverType" and getOrderNo to
        // "senderName". parse reads those keys into the constructor's sender, giveType and author
        // positions, so any change must keep both directions in step.
        configBuilder.putString("fingerprint", packet.getPayee());
        configBuilder.putString("coverType", packet.getChannel());
        configBuilder.putString("senderName", packet.getOrderNo());
        return configBuilder.build();
    }
}
