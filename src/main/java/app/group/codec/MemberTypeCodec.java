package app.group.codec;

import app.group.event.MuteGroup;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * 成员类型编解码器
 * 负责静音群事件到 JSON 的转换。
 */
public class MemberTypeCodec {
    /**
     * 将静音群事件转为配置。
     *
     * @param source 静音群事件
     * @return 成员操作类型 JSON 对象
     */
    public static Config toJson(MuteGroup source) {
        final ConfigBuilder builder = new ConfigBuilder();
        // Only tp is written; this event has no other fields to serialize.
        builder.putInt("tp", source.getActionType().getValue());
        return builder.build();
    }
}
