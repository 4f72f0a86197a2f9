/*
 * Sorts ContactInfo lists in place into descending timestamp order. quickSort runs an iterative
 * quicksort over an explicit stack of index pairs and never pushes a sub-range of ten or fewer
 * elements. A final insertionSort pass then orders those small runs. Every element move goes
 * through swapMembers, which swaps by removing and reinserting.
 */
package com.melnorix.talkmessage.group;

import com.melnorix.talkmessage.group.contact.ContactInfo;

import java.util.List;

public class MemberSortHelper {

    /**
     * Each element is shifted left while its timestamp is strictly larger than its neighbour's, so
     * equal timestamps keep their relative order.
     */
    private void insertionSort(List<ContactInfo> members) {
        for (int i = 1; i < members.size(); i++) {
            for (int k = i; k > 0; k--) {
                if (members.get(k).getTimestamp() > members.get(k - 1)
                        .getTimestamp()) {
                    swapMembers(members, k, k - 1);
                } else {
                    break;
                }
            }
        }
    }

    // 交换两个位置上的成员
    private void swapMembers(List<ContactInfo> members, int i, int j) {
        if (i == j) {
            return;
        }
        // Removing the larger index first keeps the smaller index valid; for example, [A,B,C,D]
        // with 1 and 3 removes D, then B, and reinserts them to give [A,D,C,B]. An index past the
        // end makes the call a no-op.
        if (members.size() >= i && members.size() >= j) {
            if (i < j) {
                if (members.size() > j) {
                    ContactInfo toHigherMember = members.remove(j);
                    ContactInfo backToOriginalMember = members
                            .remove(i);
                    members.add(i, toHigherMember);
                    members.add(j, backToOriginalMember);
                }
            } else {
                if (members.size() > i) {
                    ContactInfo higherMember = members.remove(i);
                    ContactInfo lowerMember = members.remove(j);
                    members.add(j, higherMember);
                    members.add(i, lowerMember);
                }
            }
        }
    }

    public void quickSort(List<ContactInfo> list) {
        if(list == null || list.isEmpty()) {
            return;
        }

        int scanUp, scanDown, begin, end, leftBound, rightBound;
        long pivot;
        leftBound = 0;
        rightBound = list.size() - 1;
        final int MAX_LEVELS = 512;
        // Begin and end are pushed and popped in pairs, which replaces recursion.
        int[] iStack = new int[MAX_LEVELS * 8];
        int iPos = 0;
        iStack[iPos++] = leftBound;
        iStack[iPos++] = rightBound;
        while (iPos > 0) {
            end = iStack[--iPos];
            begin = iStack[--iPos];
            // The middle element's timestamp is the pivot, and that element is parked at end
            // during the scans. After the loop, one swap undoes the last crossing swap and the
            // next moves the pivot into scanUp.
            pivot = list.get((begin + end) / 2).getTimestamp();
            swapMembers(list, (begin + end) / 2, end);
            // 按时间戳降序划分
            for (scanUp = begin - 1, scanDown = end;;) {
                while (list.get(++scanUp).getTimestamp() > pivot) {
                }
                while (scanDown != 0 && list.get(--scanDown).getTimestamp() < pivot) {
                }
                swapMembers(list, scanUp, scanDown);
                if (scanUp >= scanDown)
                    break;
            }
            swapMembers(list, scanUp, scanDown);
            swapMembers(list, scanUp, end);
            // A side is pushed only when it holds more than ten elements; for example, a 5-element
            // list gets a single partition pass and is finished by insertionSort.
            if (scanUp - begin > 10) {
                iStack[iPos++] = begin;
                iStack[iPos++] = scanUp - 1;
            }
            if (end - scanUp > 10) {
                iStack[iPos++] = scanUp + 1;
                iStack[iPos++] = end;
            }
        }

        insertionSort(list);
    }
}
