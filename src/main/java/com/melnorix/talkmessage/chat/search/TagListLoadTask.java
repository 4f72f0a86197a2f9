/*
 * Task that, when run, has the member adapter sort the activity's allMembers and build a map from
 * each list position to its index letter, then gives that map to the member list view.
 */
package com.melnorix.talkmessage.chat.search;

import android.content.Context;

import app.cache.ActivityRunnable;

import java.util.TreeMap;

class TagListLoadTask extends ActivityRunnable {

    final SearchGroupMemberListActivity activity;

    TagListLoadTask(SearchGroupMemberListActivity activity, Context context){
        super(context);
        this.activity = activity;
    }


    @Override
    public void run() {
        // buildIndexMap sorts allMembers in place, refills the side bar and makes the sorted list
        // the adapter's data before returning the map.
        TreeMap<Integer, String> tagList = activity.memberAdapter.buildIndexMap(activity.allMembers);
        activity.memberRecyclerView.setTagList(tagList);
    }
}
