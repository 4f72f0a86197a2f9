/*
 * Narrows an immutable list of groups to those matching a search string and keeps their original
 * order. A group matches when its name contains the query in any letter case, or when any member
 * name starts with the query in any letter case.
 */
package com.melnorix.talkmessage.searcher;

import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.group.adapter.GroupInfo;

import java.util.List;

public final class SearchFilter {
    /**
     * Lower-cases both sides for every member, so "an" matches "Anna" but not "Joan".
     */
    private boolean matchesPrefix(String searchText, List<String> strings) {
        for (String string : strings) {
            if (string.toLowerCase().startsWith(searchText.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public ImmutableList<GroupInfo> filter(ImmutableList<GroupInfo> originList, String charSequence) {
        ImmutableList<GroupInfo> result = originList;
        // A null or empty query returns the very same list instance unfiltered.
        if (!TextUtils.isEmpty(charSequence)) {
            final ImmutableList.Builder<GroupInfo> filteredChannelsListBuilder = new ImmutableList.Builder<>();
            for (GroupInfo group : originList) {
                String channelName = group.getGroupName();
                List<String> channelMembers = group.getMemberNames();
                // Name matching is a substring test while member matching is a prefix test; for
                // example, "an" keeps a group named "Planning".
                if (channelName.toUpperCase().contains(charSequence.toUpperCase()) || matchesPrefix(charSequence, channelMembers)) {
                    filteredChannelsListBuilder.add(group);
                }
            }

            result = filteredChannelsListBuilder.build();
        }
        return result;
    }
}
