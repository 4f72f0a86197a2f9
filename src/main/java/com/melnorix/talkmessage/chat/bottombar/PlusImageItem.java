/*
 * Holds an image's id, fixed at construction, and its file path, which callers may rewrite, for
 * example by appending "-original".
 */
package com.melnorix.talkmessage.chat.bottombar;

/**
 * 增加到消息中的圖片
 */
public final class PlusImageItem
{
    private final int id;
    private String path;

    public PlusImageItem(int id, String path)
    {
        this.id = id;
        this.path = path;
    }

    public int getId()        {
        return this.id;
    }

    public String getPath()        {
        return this.path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
}
