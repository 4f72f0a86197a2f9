/*
 * Shows an expandable list whose headers are category names and whose rows are groups the user can
 * pick as an invite target. groupNames fixes the header order, and groupedItems maps each of those
 * names to its rows, so every name in the list needs a map entry. getChildView reuses one
 * GroupViewHolder per row view and fills it through bindChildContent. That method starts a member
 * load on the IO scheduler and sets the avatar back on the main thread. bindClickListener then
 * sends the tapped group's id to the activity, and updateData swaps both collections and redraws.
 */
package com.melnorix.talkmessage.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.ChooseInviteGroupActivity;
import com.melnorix.talkmessage.group.GroupMemberUtils;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.image.ImageInfo;

import rx.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

public class ChooseInviteGroupAdapter extends BaseExpandableListAdapter {

    private ChooseInviteGroupActivity activity;
    /**
     * Looked up by the strings in groupNames. A name with no entry here makes getChild,
     * getChildrenCount, getGroup and getGroupView throw NullPointerException.
     */
    private Map<String, List<GroupInfo>> groupedItems = new HashMap<>();
    private List<String> groupNames = new ArrayList<>();


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The position is resolved through the name list first, so the header order comes from
        // groupNames and not from the HashMap's own iteration order.
        return groupedItems.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child id is 0. This goes with hasStableIds returning false.
        return 0;
    }

    public ChooseInviteGroupAdapter(ChooseInviteGroupActivity activity,
                                    Map<String, List<GroupInfo>> items, List<String> groupNames) {
        this.activity = activity;
        LayoutInflater.from(activity);
        // The caller's list and map are stored by reference, not copied, so the caller's later
        // edits appear on the next redraw.
        this.groupNames = groupNames;
        this.groupedItems = items;
    }



    /**
     * Emits the member list once and then completes. subscribeOn moves the GroupMemberUtils lookup
     * onto the IO scheduler, off the UI thread. Callers use the emission only as a signal that
     * loading has finished; the avatar data itself comes from GroupInfo.
     */
    private Observable<List<ImageInfo>> loadMembers(final long groupId) {
        return Observable.<List<ImageInfo>>create(subscriber -> {
            List<ImageInfo> list = GroupMemberUtils.getGroupMemberItems(groupId);
            subscriber.onNext(list);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Inflation and the findViewById calls run only for new row views. A recycled view brings
        // back its holder through the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_group, parent, false);
            holder = new GroupViewHolder();
            holder.setNameView((TextView) convertView.findViewById(R.id.name_view));
            holder.setAvatar((CustomRoundImage) convertView.findViewById(R.id.avatar));
            holder.setNameView((TextView) convertView.findViewById(R.id.name_view));
            holder.setContainer((RelativeLayout) convertView.findViewById(R.id.container));
            holder.setDivider(convertView.findViewById(R.id.divider));
            // The arrow's width is set in pixels from 19dp each time a row view is created.
            convertView.findViewById(R.id.arrow).getLayoutParams().width = UiUtils.dpToPx(19f);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final GroupInfo info = groupedItems.get(groupNames.get(groupPosition)).get(childPosition);
        bindChildContent(holder, info, childPosition);
        // Hides the divider under the last row of a category so no separator line follows the
        // category's final group.
        UiUtils.setVisibleOrGone(!isLastChild, holder.getDivider());
        bindChildView(holder, info, groupPosition, childPosition);
        return convertView;
    }

    private void bindChildView(GroupViewHolder holder, final GroupInfo info, int gPosition, int position) {
        bindClickListener(holder, info);
    }

    private void bindClickListener(GroupViewHolder holder, final GroupInfo info) {
        // The tap sends only the group id, and the activity decides what to do with it.
        holder.getContainer().setOnClickListener(v -> activity.onInviteClick(info.getGroupId()));
    }

    private void bindChildContent(GroupViewHolder holder, final GroupInfo info, int childPosition){
        // Tags the avatar with this row's GroupInfo so that a load still running for an earlier
        // row can tell the view has since been rebound.
        holder.getAvatar().setTag(R.id.avatar, info);
        loadMembers(info.getGroupId()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(list -> {
            // Compares by identity, so only the subscription whose GroupInfo is still the tag sets
            // the image. Example: a view shows group A and is then recycled for B. When A's load
            // finishes, the tag is B, so A's result is ignored.
            if (holder.getAvatar().getTag(R.id.avatar) == info) {
                holder.getAvatar().setUrlAndName(info.getAvatarUrl(), info.getGroupName());
            }
        });

        EmojiSpans.setEmojiText(info.getGroupName(), holder.getNameView());
        // The cast is guarded, so a divider whose parent is not a RelativeLayout keeps its own
        // margins and height.
        if (holder.getDivider().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) holder.getDivider().getLayoutParams()).leftMargin = UiUtils.dpToPx(15f);
            ((RelativeLayout.LayoutParams) holder.getDivider().getLayoutParams()).rightMargin = UiUtils.dpToPx(15f);
            // Sets a 0.7dp line height, converted to pixels.
            holder.getDivider().getLayoutParams().height= UiUtils.dpToPx(0.7f);
        }
    }
    /**
     * Returns the same count as getGroupCount.
     */
    public int countGroups(){
        return  groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupedItems.get(groupNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupedItems.get(groupNames.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_contact_group, parent, false);
        }

        TextView groupNameText = (TextView) convertView.findViewById(R.id.nview);
        groupNameText.setText(groupNames.get(groupPosition));
        TextView countText = (TextView) convertView.findViewById(R.id.tv_count);
        // The header shows the category name and, next to it, the number of groups in that
        // category.
        countText.setText(String.valueOf(groupedItems.get(groupNames.get(groupPosition)).size()));
        return convertView;
    }


    /**
     * Replaces both references and redraws. The map passed in must contain every name in the new
     * list.
     */
    public void updateData(Map<String, List<GroupInfo>> items, List<String> groupNames) {
        this.groupNames = groupNames;
        this.groupedItems = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable through the list itself; taps are handled only by the
        // container's click listener.
        return false;
    }




}
