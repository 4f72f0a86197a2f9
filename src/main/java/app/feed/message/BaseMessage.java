package app.feed.message;

/**
 * Shared immutable state for feed messages: three timestamps, content, a numeric type and a
 * message ID. Subclasses must supply getChatType from Message, since this class leaves it
 * abstract.
 */
public abstract class BaseMessage implements Message {
    // 创建时间
    private final long createTime;
    // 发送时间
    private final long sendTime;
    // 更新时间
    private final long updateTime;
    // 消息内容
    private final String content;
    // 消息类型
    private final int type;
    // 消息ID
    protected final long messageId;

    // 最后一个参数未使用
    BaseMessage(long createTime, long sendTime, long updateTime, String content, int type, long messageId, String title)
    {
        this.createTime = createTime;
        this.sendTime = sendTime;
        this.updateTime = updateTime;
        this.content = content;
        this.type = type;
        this.messageId = messageId;
    }

    public final long getSendTime()
    {
        return this.sendTime;
    }

    /**
     * Unlike the other time getters, this one is not final, so a subclass may override it.
     */
    public long getCreateTime()
    {
        return this.createTime;
    }

    @Override
    public long getMessageId()
    {
        return this.messageId;
    }

    public final long getUpdateTime()
    {
        return this.updateTime;
    }

    public final String getContent()
    {
        return this.content;
    }

    public final int getType()
    {
        return this.type;
    }
}
