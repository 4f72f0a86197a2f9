/*
 * Exposes quickSort, which skips null or empty lists and passes the rest to internalQuickSort.
 * That method partitions with an explicit index stack instead of recursion and leaves ranges of
 * ten or fewer elements for the final insertionSort. Every exchange goes through swapElements.
 */
package com.melnorix.talkmessage.contact;

import com.melnorix.talkmessage.group.contact.ContactWrapper;

import java.util.List;

/**
 * Sorts a list in place in descending getLastActiveTime order: quicksort down to short ranges, then one
 * insertion sort pass.
 */
public class ContactQuickSorter {



    /**
     * 插入排序算法
     */
    private void insertionSort(List<ContactWrapper> list) {
        for (int x = 1; x < list.size(); x++) {
            // An element moves left only while it is strictly newer than its neighbour, so equal
            // times keep their relative order.
            for (int y = x; y > 0 && list.get(y).getLastActiveTime() > list.get(y - 1).getLastActiveTime(); y--) {
                swapElements(list, y, y - 1);
            }
        }
    }

    /**
     * 交换位置 相当于在数组中进行重新赋值
     * 数组中都是第一级数据交换
     */
    private void swapElements(List<ContactWrapper> list, int pos1, int pos2) {
        if (pos1 == pos2) {
            return;
        }
        // An index at or past the end makes the call do nothing rather than throw.
        if (list.size() >= pos1 && list.size() >= pos2) {
            if (pos1 < pos2) {
                if (list.size() > pos2) {
                    // Removing the higher index first keeps the lower one valid. For pos1 = 2 and
                    // pos2 = 5, the element at 5 is taken out, then the one at 2; the old fifth
                    // goes back in at 2 and the old second at 5.
                    ContactWrapper first = list.remove(pos2);
                    ContactWrapper last = list.remove(pos1);
                    list.add(pos1, first);
                    list.add(pos2, last);
                }
            } else {
                if (list.size() > pos1) {
                    ContactWrapper first = list.remove(pos1);
                    ContactWrapper last = list.remove(pos2);
                    list.add(pos2, first);
                    list.add(pos1, last);
                }
            }
        }
    }

    /**
     * 排序的主要算法
     */
    private void internalQuickSort(List<ContactWrapper> list) {
        final int maxLevels = 4096;
        final int cutoff = 10;
        // Holds begin/end pairs of ranges still to partition, so at most 2048 ranges can be
        // pending at once.
        int stack[] = new int[maxLevels];
        int pos = 0;
        stack[pos++] = 0;
        stack[pos++] = list.size() - 1;

        while (pos > 0) {
            int end = stack[--pos];
            int begin = stack[--pos];

            int center = (begin + end) / 2;
            long pivot = list.get(center).getLastActiveTime();

            // The middle element is the pivot and is parked at end during partitioning.
            swapElements(list, center, end);

            // i advances past elements newer than the pivot, and j retreats past older ones,
            // stopping at index 0.
            int i = begin - 1, j = end;
            int ki, kj;
            while (true) {
                while (list.get(++i).getLastActiveTime() > pivot) ;
                while (j != 0 && list.get(--j).getLastActiveTime() < pivot) ;
                ki = i;
                kj = j;
                swapElements(list, ki, kj);
                if (i >= j) {
                    break;
                }
            }
            // Undo the last swap once the indices have crossed
            swapElements(list, i, j);
            swapElements(list, i, end);

            // A side is pushed only when it has more than ten elements; shorter sides stay
            // unsorted until insertionSort finishes them with short moves.
            if (i - begin > cutoff) {
                stack[pos++] = begin;
                stack[pos++] = i - 1;
            }
            if (end - i > cutoff) {
                stack[pos++] = i + 1;
                stack[pos++] = end;
            }
        }
        insertionSort(list);
    }

    public void quickSort(List<ContactWrapper> items) {
        if (items != null) {
            if (!items.isEmpty()) {
                internalQuickSort(items);
            }
        }
    }


}
