/*
 * Upload parameters for one page of feed messages. A flag records whether more messages follow
 * this page.
 */
package app.feed.message;

import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

/**
 * 消息列表
 */
public final class MessageList extends UploadParams
{
    // 消息列表
    private ImmutableList<Message> messages;
    private boolean hasMore;

    /**
     * Defaults to an empty list and no further pages, so a fresh instance means "nothing, and
     * nothing more".
     */
    public MessageList()
    {
        this.messages = ImmutableList.of();
        this.hasMore = false;
    }

    public ImmutableList<Message> getMessages()
    {
        return this.messages;
    }

    public boolean isHasMore()
    {
        return this.hasMore;
    }

    public void setMessages(ImmutableList<Message> messages)
    {
        this.messages = messages;
    }

    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }
}
