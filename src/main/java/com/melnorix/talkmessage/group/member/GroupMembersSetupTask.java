/*
 * A main-thread step posted by GroupMembersActivity.initData once members has been filled. It
 * creates the adapter, sets a five-column grid and routes taps: any non-positive id (the
 * position-0 placeholder) starts an invite, and any other id opens member detail.
 */
package com.melnorix.talkmessage.group.member;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import app.cache.ActivityRunnable;
import group.roster.TypedMember;

class GroupMembersSetupTask extends ActivityRunnable {
    final GroupMembersActivity activity;

    GroupMembersSetupTask(GroupMembersActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void run() {
        // Setting memberAdapter here lets the data-change listener start rebuilding the list.
        activity.memberAdapter = activity.createMemberAdapter();
        activity.recyclerView.setLayoutManager(new GridLayoutManager(activity.getContext(),
                5));
        activity.recyclerView.setAdapter(activity.memberAdapter);
        activity.recyclerView.setItemViewCacheSize(activity.members.size());
        activity.memberAdapter.addChildClickViewIds(2131297437);
        activity.memberAdapter.setOnItemClickListener((adapter, view, position) -> {
            TypedMember dataedMember = activity.members.get(position);
            long userId = dataedMember.getId();
            // Unlike the preview grid, every id of 0 or less goes to inviteMembers.
            if (userId <= 0L) {
                activity.memberHelper.inviteMembers(activity.getContext(),
                        activity.groupId);
                return;
            }
            activity.memberHelper.openMemberDetail(activity.getContext(),
                    activity.groupId, userId);
        });
    }
}
