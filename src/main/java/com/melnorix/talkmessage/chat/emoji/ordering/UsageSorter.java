/*
 * Reorders an array of emoji resource ids so that every id whose description appears as a key in
 * the usage map comes first, highest count first, and the other ids follow in their original
 * order. sortByUsage turns each usage key back into a resource id through the EmojiUtils tables
 * and pulls those ids out of a working copy. quickSort then ranks them by calling getUsageCount
 * for every comparison, and sortByUsage puts the ranked ids at the head of the copy.
 */
package com.melnorix.talkmessage.chat.emoji.ordering;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.utils.EmojiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 表情使用记录排序算法
 */
public class UsageSorter {

    /**
     * 对一组表情的主键做次数由高至低的排序
     */
    public Integer[] sortByUsage(Integer[] emojiPrimaryKeys, Map<Object, Object> usages) {

        // A null array gives null, and an empty map or empty array returns the very same array
        // instance rather than a copy.
        if (emojiPrimaryKeys == null) {
            return null;
        }

        if (usages == null || usages.size() == 0 || emojiPrimaryKeys.length == 0) {
            return emojiPrimaryKeys;
        }

        //需要排序的部分
        List<Integer> needSortPrimaryKeys = new ArrayList<>();

        //不需要排序的部分
        List<Integer> sortedPrimaryKeys = new ArrayList<>();

        // The copy starts with every id, and ids are only removed from it, so whatever stays keeps
        // its input order.
        Collections.addAll(sortedPrimaryKeys, emojiPrimaryKeys);

        Collection<String> allEmojiDescs = EmojiUtils.emojiTextByResId.values();
        for (Object currentUsageKey : usages.keySet()) {
            if (currentUsageKey == null) {
                continue;
            }
            if (currentUsageKey instanceof String) {

                // Only descriptions known to EmojiUtils.emojiTextByResId are mapped back; unknown
                // strings and non-string keys are skipped.
                if (allEmojiDescs.contains(currentUsageKey)) {

                    // primaryKey is an Integer, so the remove below calls remove(Object): it drops
                    // the first equal value, not an index. Only ids present in the input move, and
                    // a duplicated id moves just one copy.
                    Integer primaryKey = EmojiUtils.emojiInfoByText.get(currentUsageKey).drawableRes;

                    //删除不需要排序的范畴,剩下的就是有序的部分
                    if (sortedPrimaryKeys.remove(primaryKey)) {
                        //属于需要排序的范畴
                        needSortPrimaryKeys.add(primaryKey);
                    }
                }
            }
        }

        //按用过的次数高低排序
        quickSort(needSortPrimaryKeys, 0, needSortPrimaryKeys.size() - 1, usages);

        //将已排好序的部分插入到有序的部分的头部
        sortedPrimaryKeys.addAll(0, needSortPrimaryKeys);
        // Example: input [a, b, c, d] with counts b=2 and d=7 gives [d, b, a, c].
        return sortedPrimaryKeys.toArray(new Integer[sortedPrimaryKeys.size()]);
    }

    /**
     * 快速排序
     */
    public void quickSort(List<Integer> needSortPrimaryKeys, int low, int high, Map<Object, Object> usages) {
        // Sorts the sublist from low to high, both inclusive, by usage count in descending order.
        // It partitions in place, using the element at low as the pivot and filling holes from
        // both ends. Trace with counts [3, 5, 1]: the pivot is 3, and high skips 1 and stops at 5,
        // which moves to slot 0. The pivot lands in slot 1, giving [5, 3, 1], and the two
        // one-element sides end the recursion.
        if (needSortPrimaryKeys == null || needSortPrimaryKeys.size() == 0) {
            return;
        }

        if (low <= high) {

            //low往后移动的过程中会变化,需要声明一个不变的量
            int fixedLow = low;

            //要排序的元素
            int sortElement = needSortPrimaryKeys.get(low);

            //排序元素本身(用次数)
            int sortElementCount = getUsageCount(sortElement, usages);

            int currentHigh = high;

            while (low < high) {

                //从上层找到一个比排序元素大的值为止
                while (low < high) {
                    int key = needSortPrimaryKeys.get(high);
                    // Counts equal to the pivot's stay on the right side, so the relative order of
                    // equal counts is not kept.
                    if (getUsageCount(key, usages) <= sortElementCount) {
                        high--;
                    } else {
                        break;
                    }
                }

                if (low < high) {
                    //值给底层
                    needSortPrimaryKeys.set(low, needSortPrimaryKeys.get(high));
                    low++;
                }

                //从底层找到一个不大于排序元素的值为止
                while (low < high) {

                    int key = needSortPrimaryKeys.get(low);
                    if (getUsageCount(key, usages) > sortElementCount) {
                        low++;
                    } else {
                        break;
                    }
                }

                if (low < high) {
                    //值给上层
                    needSortPrimaryKeys.set(high, needSortPrimaryKeys.get(low));
                    high--;
                }
            }

            //将开始留的底层位置填入排序元素的值
            needSortPrimaryKeys.set(low, sortElement);

            // fixedLow and currentHigh keep the original bounds because the partition moves low
            // and high.
            quickSort(needSortPrimaryKeys, fixedLow, low - 1, usages);

            quickSort(needSortPrimaryKeys, low + 1, currentHigh, usages);
        }
    }

    /**
     * 获取表情使用次数
     */
    private int getUsageCount(Integer emojiPrimaryKey, Map<Object, Object> usages) {
        // Returns 0 for an empty map, a negative id, an id without a description, a missing value,
        // a non-String value or an empty string.
        if (usages == null || usages.size() == 0 || emojiPrimaryKey < 0) {
            return 0;
        }

        String desc = EmojiUtils.emojiTextByResId.get(emojiPrimaryKey);
        if (StringUtils.isEmpty(desc)) {
            return 0;
        }

        Object value = usages.get(desc);
        if (value == null) {
            return 0;
        }

        if (value instanceof String) {
            String v = (String) value;
            if (!StringUtils.isEmpty(v)) {
                // A non-numeric string makes Integer.parseInt throw NumberFormatException, and
                // nothing here catches it.
                return Integer.parseInt(v);
            }
        }

        return 0;
    }


    /**
     * 单例
     */
    private static class Holder {
        /**
         * The holder class is loaded on the first getInstance call, so the JVM creates the one
         * instance lazily and only once.
         */
        public static final UsageSorter INSTANCE = new UsageSorter();
    }

    /**
     * 获取单例
     */
    public static UsageSorter getInstance() {
        return UsageSorter.Holder.INSTANCE;
    }

    private UsageSorter() {
    }

}
