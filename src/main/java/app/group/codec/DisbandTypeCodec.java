package app.group.codec;

import app.group.event.EnableMemberAudioAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * 解散类型编解码器
 * 负责取消禁言成员事件到 JSON 的转换。
 */
public class DisbandTypeCodec {
    /**
     * 将取消禁言成员事件转为配置。
     *
     * @param source 取消禁言成员事件
     * @return 解散类型 JSON 对象
     */
    public static Config toJson(EnableMemberAudioAction source) {
        final ConfigBuilder builder = new ConfigBuilder();
        // Only tp is written; this event has no other fields to serialize.
        builder.putInt("tp", source.getActionType().getValue());
        return builder.build();
    }
}
