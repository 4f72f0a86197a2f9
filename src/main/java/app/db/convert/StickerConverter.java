package app.db.convert;

import app.chat.message.ChatMessageCodec;
import app.text.convert.TextConverter;
import app.log.AsyncLog;
import c.h.b.l.media.MediaItem;
import app.resource.media.MediaItemType;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Maps stored sticker rows (uuid, clickTimes, data, createTime) to MediaItem models, keeping the
 * input order and dropping rows that fail to parse or have an UNKNOWN type.
 */
public final class StickerConverter {
    /**
     * 把数据库保存的表情数据索引转换成自定义表情模型
     * 索引数据结构:
     * 1. uuid: 自定义表情的标识符
     * 2. clickTimes: 自定义表情的点击次数
     * 3. data: 自定义表情的序列化数据
     * 4. createTime： 自定义表情的创建时间
     *
     * @return 自定义表情模型
     */
    public static ImmutableList<MediaItem> convertStickers(List<Map<String, String>> stickerIndexList) {
        final ImmutableList.Builder<MediaItem> builder = new ImmutableList.Builder<>();
        for (Map<String, String> stickerIndex : stickerIndexList) {
            // Each row is guarded separately. A missing or non-numeric field, such as
            // Long.parseLong(null), is logged and that row is skipped while the rest still
            // convert.
            try {
                final long clickTimes = Long.parseLong(stickerIndex.get("clickTimes"));
                final long createTime = Long.parseLong(stickerIndex.get("createTime"));
                final MediaItem immutableSticker = ChatMessageCodec.parseChatMessage(TextConverter.toUpper(stickerIndex.get("data")));
                // 跳过类型未知的表情
                if (immutableSticker.getType() != MediaItemType.UNKNOWN) {
                    immutableSticker.setClickTimes(clickTimes);
                    immutableSticker.setCreateTime(createTime);
                    builder.add(immutableSticker);
                }
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
        // Empty input gives an empty list.
        return builder.build();
    }
}
