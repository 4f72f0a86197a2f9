/*
 * Builds the pages of the built-in PNG emoji tab. addPngPages adds the tab's icon code, then
 * buildPages lays out the ids in recentIds, twenty per page, with a delete key in the last slot.
 * recentIds is filled once, either with the usage-sorted order from UsageRecordStore or with the
 * plain EmojiUtils order, and is reused on later builds until reset() clears it.
 */
package com.melnorix.talkmessage.chat.emoji.sources;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.emoji.model.EmojiCode;
import com.melnorix.talkmessage.chat.emoji.model.EmojiInfo;
import com.melnorix.talkmessage.chat.emoji.model.EmojiFormat;
import com.melnorix.talkmessage.utils.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片表情
 */
public class PngEmojiSource {

    /**
     * 单例
     */
    private static class Holder {
        public static final PngEmojiSource INSTANCE = new PngEmojiSource();
    }

    /**
     * 获取单例
     */
    public static PngEmojiSource getInstance() {
        return PngEmojiSource.Holder.INSTANCE;
    }

    //常用
    private Integer[] recentIds;

    private PngEmojiSource() {
    }

    /**
     * 生成页面数据，每页20个表情，最后一格为删除键
     */
    private void buildPages(List<EmojiInfo> pages, EmojiCode emojiIconCode,
                            boolean dataChanged) {
        if (pages == null) {
            return;
        }

        // The usage order is only requested when dataChanged is true and recentIds is empty. Once
        // recentIds holds ids, a later call does not sort again, and only reset() clears it.
        if (dataChanged) {
            if (recentIds == null || recentIds.length == 0) {
                recentIds = com.melnorix.talkmessage.chat.emoji.usage.UsageRecordStore.getInstance().sortEmojis(EmojiUtils.emojiResIds);
            }
        }

        // The fallback is the unsorted EmojiUtils.emojiResIds, which is also cached here when
        // dataChanged is false.
        if (recentIds == null) {
            recentIds = EmojiUtils.emojiResIds;
        }

        int it = 0;
        List<Integer[]> pageEmojisList = new ArrayList<Integer[]>();
        List<String[]> pageDescList = new ArrayList<String[]>();
        // There are 21 slots: 20 emojis and the delete key at index 20, whose slot in the
        // description array stays null.
        Integer[] oneTimePageEmojisList = new Integer[21];
        String[] oneTimePageDescList = new String[21];

        for (int id : recentIds) {
            oneTimePageEmojisList[it] = id;
            oneTimePageDescList[it] = EmojiUtils.emojiTextByResId.get(
                id);
            it++;
            if (it == 20) {
                oneTimePageEmojisList[it] = R.drawable.key_del;

                pageEmojisList.add(oneTimePageEmojisList);
                pageDescList.add(oneTimePageDescList);
                oneTimePageEmojisList = new Integer[21];
                oneTimePageDescList = new String[21];
                it = 0;
            }
        }
        // The last page still puts the delete key at index 20, so 45 ids give pages of 20, 20 and
        // 5, and slots 5 to 19 of the third page stay null.
        if (it > 0) {
            oneTimePageEmojisList[20] = R.drawable.key_del;

            pageDescList.add(oneTimePageDescList);
            pageEmojisList.add(oneTimePageEmojisList);
        }

        int pageIndex = 0;
        for (Integer[] pageEmojis : pageEmojisList) {
            EmojiInfo page = new EmojiInfo();
            page.format = EmojiFormat.PNG;
            page.ids = pageEmojis;
            page.width = pageEmojisList.size();
            page.height = pageIndex;
            page.tags = pageDescList.get(pageIndex);

            if (emojiIconCode != null) {
                page.title = emojiIconCode.describe();
            }

            // flags receives the index in pages of this tab's first page.
            if (pageIndex == 0 && emojiIconCode != null) {
                emojiIconCode.flags = pages.size();
            }

            pages.add(page);

            ++pageIndex;
        }
    }

    /**
     * 重置表情
     */
    public void reset() {
        // Forces the next buildPages call with dataChanged to request a fresh usage order.
        recentIds = null;
    }

    /**
     * 添加图片表情页面数据
     */
    public void addPngPages(List<EmojiCode> icons, List<EmojiInfo> pages, boolean dataChanged) {
        // The icon is appended before buildPages, and buildPages stores the position of the first
        // page in its flags.
        EmojiCode iconCode = new EmojiCode();
        iconCode.type = 1;
        iconCode.index = R.drawable.emoji_recent;
        icons.add(iconCode);
        buildPages(pages, iconCode, dataChanged);
    }
}
