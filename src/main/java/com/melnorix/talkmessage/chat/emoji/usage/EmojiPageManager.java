/*
 * Assembles the emoji panel data: a list of tab icon codes and a flat list of pages, packed into
 * an EmojiCatalog. The PNG tab is built first on every call, and the favourites tab is appended
 * only while enabled is true. Each icon's flags points to the index of its first page in the
 * shared list.
 */
package com.melnorix.talkmessage.chat.emoji.usage;

import com.melnorix.talkmessage.chat.emoji.model.EmojiCode;
import com.melnorix.talkmessage.chat.emoji.model.EmojiInfo;
import com.melnorix.talkmessage.chat.emoji.model.EmojiCatalog;
import com.melnorix.talkmessage.chat.emoji.sources.PngEmojiSource;

import java.util.ArrayList;

/**
 * 生成页面
 */
public class EmojiPageManager {
    /**
     * 获取页面数据
     */
    public EmojiCatalog buildPageData() {
        ArrayList<EmojiCode> icons = new ArrayList<>();
        ArrayList<EmojiInfo> pages = new ArrayList<>();

        // PNG pages always come first, with dataChanged true, so the first build sorts the
        // built-in emojis by usage.
        PngEmojiSource.getInstance().addPngPages(icons, pages, true);

        // Turning off enabled leaves only the PNG tab in the catalog.
        if (enabled) {
            com.melnorix.talkmessage.chat.emoji.sources.CustomEmojiSource.getInstance().addCustomPages(icons, pages, true);
        }

        EmojiCatalog data = new EmojiCatalog();
        data.codes = icons;
        data.infos = pages;

        return data;
    }

    /**
     * 单例
     */
    private static class Holder {
        private static final EmojiPageManager INSTANCE = new EmojiPageManager();
    }

    /**
     * 默认启用
     */
    private boolean enabled = true;

    /**
     * 实例
     */
    public static EmojiPageManager getInstance() {
        return EmojiPageManager.Holder.INSTANCE;
    }

    /**
     * 构造函数
     */
    private EmojiPageManager() {

    }

    /**
     * 修改状态
     */
    public void setEnabled(boolean enabled) {
        // This only changes what the next buildPageData call builds.
        this.enabled = enabled;
    }

}
