package app.order.codec.v2;

import app.group.event.GroupInfoRecord;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

/**
 * 群组订单编解码器
 * 负责群组订单记录 JSON 到实体的转换。
 */
public final class GroupOrderCodec {
    /**
     * 将群组订单 JSON 转为实体。
     *
     * @param source 群组订单 JSON 字符串
     * @return 群组订单实体
     * @throws ConfigException JSON 解析失败时抛出
     */
    public static GroupInfoRecord parse(String source) throws ConfigException {
        Config config = ConfigLoader.loadConfig(source);

        final String attributesRef = Settings.getStringOrEmpty(config, "orderNo");
        final int status = Settings.getIntOrNegativeOne(config, "tp");
        final long userId = Settings.getLong(config, "userId");
        // remainQuantity, like tp, falls back through getIntOrNegativeOne when it is absent.
        final int remainQuantity = Settings.getIntOrNegativeOne(config, "remainQuantity");
        // The third constructor argument is the fixed constant 513625L and is never taken from the
        // JSON.
        return new GroupInfoRecord(attributesRef, status, 513625L, userId, remainQuantity);
    }
}
