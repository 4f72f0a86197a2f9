package app.group.codec;

import app.group.event.DisableMemberAudioAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * 离开类型编解码器
 * 负责禁言成员事件到 JSON 的转换。
 */
public class LeaveTypeCodec {
    /**
     * 将禁言成员事件转为配置。
     *
     * @param source 禁言成员事件
     * @return 离开类型 JSON 对象
     */
    public static Config toJson(DisableMemberAudioAction source) {
        final ConfigBuilder builder = new ConfigBuilder();
        // Only tp is written; this event has no other fields to serialize.
        builder.putInt("tp", source.getActionType().getValue());
        return builder.build();
    }
}
