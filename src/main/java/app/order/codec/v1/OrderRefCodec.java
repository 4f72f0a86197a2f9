package app.order.codec.v1;

import app.group.event.ActionSummary;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

/**
 * 转账订单引用编解码器
 * 负责转账订单引用 JSON 到实体的转换。
 */
public final class OrderRefCodec {
    /**
     * 将转账订单引用 JSON 转为实体。
     *
     * @param source 转账订单引用 JSON 字符串
     * @return 转账订单引用实体
     * @throws ConfigException JSON 解析失败时抛出
     */
    public static ActionSummary parse(String source) throws ConfigException {
        Config config = ConfigLoader.loadConfig(source);

        final String attributesRef = Settings.getStringOrEmpty(config, "orderNo");
        // A missing orderNo becomes an empty string. A missing tp falls back through
        // getIntOrNegativeOne.
        final int status = Settings.getIntOrNegativeOne(config, "tp");
        final long userId = Settings.getLong(config, "userId");
        return new ActionSummary(attributesRef, status, userId);
    }
}
