/*
 * Upload parameters carrying a list of tags. Each tag has a key, a value and a label, which are
 * fixed when the tag is built.
 */
package app.conversation;

import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

/**
 * 标签列表
 */
public final class TagList extends UploadParams
{
    // 标签列表
    private ImmutableList<Tag> tags;

    /**
     * Immutable key, value and label triple. The constructor drops its third argument and keeps
     * only the other three.
     */
    public static class Tag {
        private final String key;

        private final String value;

        private final String label;

        // 第三个参数未使用
        public Tag(String key, String value, String unused, String label)
        {
            this.key = key;
            this.value = value;
            this.label = label;
        }

        public String getKey()
        {
            return this.key;
        }

        public String getLabel()
        {
            return this.label;
        }

        public String getValue()
        {
            return this.value;
        }
    }

    public TagList()
    {
    }

    public ImmutableList<Tag> getTags()
    {
        return this.tags;
    }

    public void setTags(ImmutableList<Tag> tags)
    {
        this.tags = tags;
    }
}
