/*
 * Builds the pages of the favourites tab of the emoji panel from the media items held in
 * SessionCache. addCustomPages adds one icon code and passes it to addPages. addPages walks the
 * items, keeps those with a usable thumbnail, content path and content object, and packs them
 * eight per page into four parallel arrays. Each full or trailing page becomes a CUSTOM EmojiInfo,
 * and the icon code's flags records where its first page sits in the shared pages list.
 */
package com.melnorix.talkmessage.chat.emoji.sources;

import c.h.b.l.media.MediaItem;
import app.data.SessionCache;
import app.model.text.Attachment;
import app.util.collect.StringUtils;
import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.MessageContent;
import app.message.model.StickerMessage;
import app.message.model.VideoMessage;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.chat.emoji.model.EmojiCode;
import com.melnorix.talkmessage.chat.emoji.model.EmojiInfo;
import com.melnorix.talkmessage.chat.emoji.model.EmojiFormat;
import com.melnorix.talkmessage.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义（收藏）表情
 */
public class CustomEmojiSource {
    /**
     * Slots per page, and the length of every page array, the last one included.
     */
    private static final int NB_EMOJI_PER_PAGE = 8;

    /**
     * 获取单例
     */
    public static CustomEmojiSource getInstance() {
        return CustomEmojiSource.Holder.INSTANCE;
    }

    /**
     * 单例
     */
    private static class Holder {
        public static final CustomEmojiSource INSTANCE = new CustomEmojiSource();
    }

    /**
     * Appends the pages for emojis to the end of pages. The tab always gets at least one page,
     * even an empty one, unless emojis is null.
     */
    private void addPages(ImmutableList<MediaItem> emojis, EmojiCode code, List<EmojiInfo> pages) {
        if (emojis == null) {
            return;
        }

        // it is the next free slot in the current page arrays and runs from 0 to NB_EMOJI_PER_PAGE
        // - 1.
        int it = 0;

        // The four lists always grow together, one entry per page, so the same index picks
        // matching arrays from each.
        List<String[]> pageNames = new ArrayList<String[]>();
        List<String[]> localThumbPaths = new ArrayList<String[]>();
        List<MessageContent[]> contents = new ArrayList<MessageContent[]>();
        List<Attachment[]> descs = new ArrayList<Attachment[]>();

        String[] pageLocalThumbPaths = new String[NB_EMOJI_PER_PAGE];
        String[] pageFileNames = new String[NB_EMOJI_PER_PAGE];
        MessageContent[] pageContents = new MessageContent[NB_EMOJI_PER_PAGE];
        Attachment[] pageDescs = new Attachment[NB_EMOJI_PER_PAGE];

        for (MediaItem emoji : emojis) {
            String content = "";
            String localThumbPath = "";
            String fileName = "";
            MessageContent contentObj = null;
            Attachment emotionItem = null;
            switch (emoji.getType()) {
                // GIF and image use their local path for both thumbnail and content; video takes its
                // thumbnail apart, and a sticker its url for both.
                case GIF:
                {
                    if (emoji.getGif().isPresent()) {
                        GifMessage i = emoji.getGif().get();
                        localThumbPath = i.getLocalPath().or("");
                        content = i.getLocalPath().or("");
                        contentObj = (MessageContent) emoji.getGif().orNull();

                        emotionItem = emoji.getBotMessageSource().orNull();
                    }
                }
                    break;
                case IMAGE:
                {
                    if (emoji.getImage().isPresent()) {
                        ImageMessage i = emoji.getImage().get();
                        localThumbPath = i.getLocalPath().or("");
                        content = i.getLocalPath().or("");
                        contentObj = (MessageContent) emoji.getImage().orNull();

                        emotionItem = emoji.getBotMessageSource().orNull();
                    }
                }
                    break;
                case VIDEO:
                {
                    if (emoji.getVideo().isPresent()) {
                        VideoMessage i = emoji.getVideo().get();
                        localThumbPath = i.getThumbnail().or("");
                        content = i.getVideoId();
                        contentObj = (MessageContent) emoji.getVideo().orNull();

                        emotionItem = emoji.getBotMessageSource().orNull();
                    }
                }
                    break;
                case STICKER:
                {
                    if (emoji.getSticker().isPresent()) {
                        StickerMessage i = emoji.getSticker().get();
                        localThumbPath = i.getStickerUrl();
                        content = i.getStickerUrl();
                        contentObj = (MessageContent) emoji.getSticker().orNull();

                        emotionItem = emoji.getBotMessageSource().orNull();
                    }
                }
                    break;
                default:
                    break;
            }

            // An item is dropped when it has an empty thumbnail, no content object, or a thumbnail
            // or content path that FileUtils.isInvalidPath rejects. An unmatched type or an absent
            // optional leaves the defaults, so it fails this check too.
            if (StringUtils.isEmpty(localThumbPath) || contentObj == null || FileUtils.isInvalidPath(localThumbPath) || FileUtils.isInvalidPath(content)) {
                continue;
            }

            pageLocalThumbPaths[it] = localThumbPath;
            pageFileNames[it] = content;
            pageContents[it] = contentObj;
            pageDescs[it] = emotionItem;
            it++;
            // A full page is flushed and new arrays are allocated, because the lists hold
            // references and reusing the arrays would overwrite the stored pages.
            if (it == NB_EMOJI_PER_PAGE) {
                pageNames.add(pageFileNames);
                localThumbPaths.add(pageLocalThumbPaths);
                contents.add(pageContents);
                descs.add(pageDescs);
                pageLocalThumbPaths = new String[NB_EMOJI_PER_PAGE];
                pageFileNames = new String[NB_EMOJI_PER_PAGE];
                pageContents = new MessageContent[NB_EMOJI_PER_PAGE];
                pageDescs = new Attachment[NB_EMOJI_PER_PAGE];
                it = 0;
            }

        }
        // The trailing partial page is added with null in its unused slots. Example: 19 kept items
        // give pages of 8, 8 and 3, and the third page has nulls in slots 3 to 7.
        if (it > 0) {
            pageNames.add(pageFileNames);
            localThumbPaths.add(pageLocalThumbPaths);
            contents.add(pageContents);
            descs.add(pageDescs);
        }
        if (pageNames.size() != contents.size()) {
            return;
        }

        // width holds the total page count of this tab and height holds the page's position in it,
        // so 19 items give width 3 and heights 0, 1 and 2.
        for (int i = 0; i < pageNames.size(); i++) {
            EmojiInfo page = new EmojiInfo();
            page.format = EmojiFormat.CUSTOM;
            page.aliases = localThumbPaths.get(i);
            page.tags = pageNames.get(i);
            page.extras = contents.get(i);
            page.sources = descs.get(i);
            page.width = pageNames.size();
            page.height = i;
            if (code != null) {
                page.title = code.describe();

            }

            // flags records the index in pages of this tab's first page, which lets the icon
            // locate its pages in the shared list.
            if (i == 0 && code != null) {
                code.flags = pages.size();
            }

            pages.add(page);
        }

        // When no item passes the checks, one empty page with width 1 and height 0 still backs the
        // icon.
        if (pageNames.size() == 0) {
            EmojiInfo page = new EmojiInfo();
            page.format = EmojiFormat.CUSTOM;
            page.aliases = new String[0];
            page.tags = new String[0];
            page.extras = new MessageContent[0];
            page.sources = new Attachment[0];

            page.width = 1;
            page.height = 0;
            if (code != null) {
                page.title = code.describe();
                code.flags = pages.size();
            }
            pages.add(page);
        }
    }

    /**
     * 添加自定义页
     */
    public void addCustomPages(List<EmojiCode> icons, List<EmojiInfo> pages, boolean isThumb) {
        // If SessionCache yields null, neither an icon nor pages are added, so icons and pages
        // stay aligned.
        ImmutableList<MediaItem> emojis = SessionCache.getInstance().getAll();

        if (emojis == null) {
            return;
        }

        // The icon is added before its pages, and addPages then writes the index of the first page
        // into its flags.
        EmojiCode iconCode = new EmojiCode();
        iconCode.type = 2;
        iconCode.index = com.melnorix.talkmessage.R.drawable.ic_emoji_collection;
        icons.add(iconCode);
        addPages(emojis, iconCode, pages);
    }
}
