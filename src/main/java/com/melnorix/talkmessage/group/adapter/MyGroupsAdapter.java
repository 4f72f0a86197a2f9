/*
 * Drives the my-groups expandable list, where headers come from groupNames and each child is the
 * GroupInfo listed under that name in groupedItems. getChildView binds the name and avatar and a
 * tap that either reports the group to a ForwardCallback or opens the group chat. It also binds a
 * long press that opens a PopupMenu and records the row in the selected fields. onPopupItemClick
 * reads those fields to open the change-owner screen, the dismiss dialog or the quit dialog. When
 * a confirmed request succeeds, the dialog removes the row, drops an emptied category and shows
 * the empty view once no categories remain.
 */
package com.melnorix.talkmessage.group.adapter;

import android.content.Intent;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.facade.PageFacade;
import app.upload2.UploadParams;
import app.user.option.IdToken;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.forward.ForwardCallback;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.ChangeGroupOwnerActivity;
import com.melnorix.talkmessage.group.GroupMemberUtils;
import com.melnorix.talkmessage.group.MyGroupsActivity;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.image.ImageInfo;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

public class MyGroupsAdapter extends BaseExpandableListAdapter implements ItemClickListener {
    /**
     * Checked on every tap. When it is true and the activity implements ForwardCallback, a tap
     * picks the group instead of opening its chat.
     */
    public boolean chooseMode=false;
    /**
     * Set on long press and read by onPopupItemClick, because the menu callback receives no row.
     */
    private GroupInfo selectedItem;
    /**
     * Row positions recorded at the time of the long press and passed unchanged to the dismiss and
     * quit dialogs, which use them to remove the row.
     */
    private int selectedGroupIndex;
    private int selectedChildIndex;
    private MyGroupsActivity activity;
    private Map<String, List<GroupInfo>> groupedItems = new HashMap<>();
    private List<String> groupNames = new ArrayList<>();
    /**
     * Created lazily on the first long press, then reused and cleared for each later one.
     */
    private PopupMenu popupMenu;

    /**
     * Maps the dismiss request's result code to a string resource id for the toast. Any code not
     * listed here falls back to the default in getDismissMessageRes.
     */
    private final SparseIntArray dismissMessages = new SparseIntArray() {
        {
            this.put(0, 2131821420);
            this.put(8, 2131821751);
            this.put(5, 2131822670);
        }
    };
    /**
     * Maps the quit request's result code to a string resource id in the same way, with the same
     * fallback for codes not listed.
     */
    private final SparseIntArray quitMessages = new SparseIntArray() {
        {
            this.put(0, 2131821528);
            this.put(1002, 2131821699);
            this.put(5, 2131822670);
            this.put(1005, 2131822185);
            this.put(1007, 2131821981);
        }
    };

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupedItems.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    public MyGroupsAdapter(MyGroupsActivity activity, Map<String, List<GroupInfo>> items, List<String> groupNames) {

        this.activity = activity;
        this.groupNames = groupNames;
        this.groupedItems = items;
    }

    private int getDismissMessageRes(int code) {
        // SparseIntArray.get returns the second argument when the key is absent. Example: code 8
        // gives its mapped resource, and code 3, which is not listed, gives the fallback.
        return dismissMessages.get(code,2131821538);
    }



    private void showDismissDialog(final GroupInfo info, int groupPosition, int childPosition) {
        TextContentDialog dialog = new TextContentDialog(activity);
        dialog.setTitle(activity.getString(2131821422));
        dialog.setMessageText(
                activity.getString(2131821418));
        dialog.getTitleView().setGravity(Gravity.LEFT);
        dialog.getCancelButton().setText(2131821418);
        // On confirm, a loading indicator shows while the request runs; the result arrives on the
        // main thread because of observeOn.
        dialog.setConfirmListener(v -> {
            LoadingUtils.showLoading(activity);
            requestDismissGroup(info.getGroupId()).observeOn(AndroidSchedulers.mainThread()).subscribe(it -> {
                LoadingUtils.dismiss();
                // getSource() is the success flag. The list changes only on success, but the toast
                // below appears in both cases.
                if (it.getSource()) {
                    // Removes the row only if the stored child index is still inside the
                    // category's list. Example: with two rows left and childPosition 2, nothing is
                    // removed and no redraw happens.
                    if (groupedItems.get(groupNames.get(groupPosition)).size() > childPosition) {
                        groupedItems.get(groupNames.get(groupPosition)).remove(childPosition);
                        // The map entry is removed by name before the name leaves groupNames. This
                        // keeps both collections in step, and the lookup still works because the
                        // name has not yet been removed from the list.
                        if (groupedItems.get(groupNames.get(groupPosition)).size() == 0) {
                            groupedItems.remove(groupNames.get(groupPosition));
                            groupNames.remove(groupPosition);
                        }
                        notifyDataSetChanged();
                    }
                    // Checked even when no row was removed, so an already empty list also shows
                    // the empty view.
                    if (groupNames.isEmpty()) {
                      activity.showEmptyView();
                    }
                }
                // getLink() supplies the result code, which picks the toast text for both success
                // and failure.
                ToastUtils.showToast(activity, getDismissMessageRes(it.getLink()));
            });
        });
        dialog.show();
    }

    private int getQuitMessageRes(int code) {
        return quitMessages.get(code,2131821538);
    }

    /**
     * Follows the same flow as showDismissDialog, but sends the quit request and uses the quit
     * message table.
     */
    private void showQuitDialog(final GroupInfo info, int groupPosition, int childPosition) {
        TextContentDialog dialog = new TextContentDialog(activity);
        dialog.setTitle(activity.getString(2131822503));
        dialog.getTitleView().setGravity(Gravity.START);
        dialog.getCancelButton().setText(2131822500);
        dialog.setMessageText(
                activity.getString(2131821381));
        dialog.setConfirmListener(v -> {
            LoadingUtils.showLoading(activity);
            requestQuitGroup(info.getGroupId()).observeOn(AndroidSchedulers.mainThread()).subscribe(it -> {
               LoadingUtils. dismiss();
                if (it.getSource()) {
                    if (groupedItems.get(groupNames.get(groupPosition)).size() > childPosition) {
                        groupedItems.get(groupNames.get(groupPosition)).remove(childPosition);
                        if (groupedItems.get(groupNames.get(groupPosition)).size() == 0) {
                            groupedItems.remove(groupNames.get(groupPosition));
                            groupNames.remove(groupPosition);
                        }
                        notifyDataSetChanged();
                    }
                    if (groupNames.isEmpty()) {
                        activity.showEmptyView();
                    }
                }
                ToastUtils.showToast(activity, getQuitMessageRes(it.getLink()));
            });
        });
        dialog.show();
    }

    /**
     * Emits the group's member list once on the IO scheduler; bindChildInfo uses the emission only
     * as a signal to set the avatar.
     */
    private rx.Observable<List<ImageInfo>> loadGroupMembers(final long groupId) {
        return rx.Observable.<List<ImageInfo>>create(subscriber -> {
            List<ImageInfo> list = GroupMemberUtils.getGroupMemberItems(groupId);
            subscriber.onNext(list);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Wraps the callback-based ItemFacade.stampItem in an Observable that emits the single
     * UploadParams result and completes. The request starts on the IO scheduler, and the caller
     * switches to the main thread for the UI update.
     */
    private rx.Observable<UploadParams> requestDismissGroup(final long itemId) {
        return rx.Observable.<UploadParams>create(subscriber ->
                ItemFacade.getInstance().stampItem(itemId, params -> {
                    params.getSource();
                    subscriber.onNext(params);
                    subscriber.onCompleted();
                })).subscribeOn(Schedulers.io());
    }


    /**
     * Wraps ItemFacade.addVersionItem, called with an IdToken for the group, in a single-result
     * Observable.
     */
    private rx.Observable<UploadParams> requestQuitGroup(final long itemId) {
        return rx.Observable.<UploadParams>create(subscriber -> {
            IdToken token = new IdToken(itemId);
            ItemFacade.getInstance().addVersionItem(params -> {
                boolean isSuccess = params.getSource();
                // On success, PageFacade.flushItem runs before the result is emitted, so it
                // finishes before the dialog removes the row.
                if (isSuccess) {
                    PageFacade.getInstance().flushItem(itemId);
                }
                subscriber.onNext(params);
                subscriber.onCompleted();
            }, token);
        }).subscribeOn(Schedulers.io());
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_group, parent, false);
            holder = new GroupViewHolder();
            holder.setNameView((TextView)convertView.findViewById(R.id.name_view));
            holder.setAvatar((CustomRoundImage) convertView.findViewById(R.id.avatar));
            holder.setNameView((TextView)convertView.findViewById(R.id.name_view));
            holder.setContainer((RelativeLayout)convertView.findViewById(R.id.container));
            holder.setDivider(convertView.findViewById(R.id.divider));
            convertView.findViewById(R.id.arrow).getLayoutParams().width = UiUtils.dpToPx(19f);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Hides the divider when this is the category's last row. For example, in a category of
        // three rows only childPosition 2 matches size == childPosition + 1.
        if (groupedItems.get(groupNames.get(groupPosition)).size() == (childPosition + 1)) {
            convertView.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        final GroupInfo info = groupedItems.get(groupNames.get(groupPosition)).get(childPosition);
        // Must run before bindChildActions, because bindClick reads the name view's text that this
        // call sets.
        bindChildInfo(holder, info, groupPosition, childPosition);
        bindChildActions(holder, info, groupPosition, childPosition);

        return convertView;
    }

    private void bindChildActions(GroupViewHolder holder, final GroupInfo info2, int groupPosition, int childPosition) {
        bindClick(holder, info2);
        bindLongClick(holder, info2, groupPosition, childPosition);
    }

    private void bindLongClick(GroupViewHolder holder, final GroupInfo info, int groupPosition, int childPosition) {
        holder.getContainer().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu is cleared and refilled on every long press, so its items always match
                // the pinned state of the row that was pressed.
                if (popupMenu == null) {
                    popupMenu = new PopupMenu(activity);
                }
                popupMenu.clearItems();
                // These item ids must match the cases in onPopupItemClick: 1 and 2 for pinned groups,
                // 0 otherwise.
                if (ConversationChecks.isPinned(info.getGroupId())) {
                    popupMenu.addTextItemWithId(ItemType.NORMAL, activity.getString(2131821966), 1);
                    popupMenu.addTextItemWithId(ItemType.NORMAL, activity.getString(2131821417), 2);
                } else {
                    popupMenu.addTextItemWithId(ItemType.NORMAL, activity.getString(2131821668), 0);
                }
                popupMenu.setOnItemClickListener(MyGroupsAdapter.this);
                // Stored before show() because onPopupItemClick gets only the item id and needs
                // these fields to know which row was pressed.
                selectedItem = info;
                selectedGroupIndex = groupPosition;
                selectedChildIndex = childPosition;
                popupMenu.show();
                // Returning true consumes the long press so the click listener does not also run.
                return true;
            }
        });
    }

    private void bindClick(GroupViewHolder holder, final GroupInfo info2) {
        // The name is read once from the name view at bind time, after bindChildInfo has set it.
        // The forward callback therefore gets the displayed text rather than info2.getGroupName().
        final String name = holder.getNameView().getText().toString();
        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed: chooseMode alone does nothing unless the activity
                // implements ForwardCallback, and otherwise the tap opens the chat.
                if(chooseMode && activity instanceof ForwardCallback){
                    ForwardCallback callback=(ForwardCallback)activity;
                    callback.onGroupChatSelected(info2.getGroupId(),name ,info2.getAvatarUrl());
                }else{
                    Intent intent = new Intent(activity, GroupChatActivity.class);
                    // GroupChatActivity is opened with the group id and name under these extra
                    // keys.
                    intent.putExtra("INTENT_KEY_GROUPID", info2.getGroupId());
                    intent.putExtra("INTENT_KEY_GROUPNAME", info2.getGroupName());
                    activity.gotoActivity(intent);
                }

            }
        });

    }

    private void bindChildInfo(final GroupViewHolder holder, final GroupInfo info, int groupPosition, int childPosition) {
        // Tags the avatar with the group id, boxed as a Long, so that a late member load can check
        // whether the view still shows its group.
        holder.getAvatar().setTag(R.id.avatar, info.getGroupId());
        loadGroupMembers(info.getGroupId()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            // The comparison uses equals because the tag is a boxed Long. Example: a view recycled
            // from group 7 to group 9 carries tag 9, so group 7's late result fails the check and
            // is ignored.
            if (Long.valueOf(info.getGroupId()).equals(holder.getAvatar().getTag(R.id.avatar))) {
                holder.getAvatar().setUrlAndName(info.getAvatarUrl().toString(), info.getGroupName());
            }
        });
        EmojiSpans.setEmojiText(info.getGroupName(), holder.getNameView());
        // Shows the divider on every row except the last in its category, the same rule as in
        // getChildView.
        UiUtils.setVisibleOrGone(((childPosition + 1) != groupedItems.get(groupNames.get(groupPosition)).size()), holder.getDivider());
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
        countText.setText(String.valueOf(groupedItems.get(groupNames.get(groupPosition)).size()));
        ImageView arrowImage = (ImageView) convertView.findViewById(R.id.img);
        // The header arrow points down while the category is collapsed and up while it is
        // expanded.
        if (!isExpanded) {
            arrowImage.setImageDrawable(parent.getResources().getDrawable(R.mipmap.icon_arrow_down_white));
        } else {
            arrowImage.setImageDrawable(parent.getResources().getDrawable(R.mipmap.icon_arrow_up_white));
        }
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Replaces both references without copying them; the map must hold an entry for every name in
     * the list.
     */
    public void updateData(Map<String, List<GroupInfo>> items, List<String> groupNames) {
        this.groupNames = groupNames;
        this.groupedItems = items;
        notifyDataSetChanged();
    }

    @Override
    public void onPopupItemClick(int i, PopupItem popupItem, int tag) {
        switch (i) {
            case 0:
                showQuitDialog(selectedItem, selectedGroupIndex, selectedChildIndex);
                break;
            case 1:
                Intent intent = new Intent();
                intent.putExtra("INTENT_KEY_GROUPID", selectedItem.getGroupId());
                intent.setClass(activity, ChangeGroupOwnerActivity.class);
                activity.startActivity(intent);
                break;
            case 2:
                showDismissDialog(selectedItem, selectedGroupIndex, selectedChildIndex);
                break;
        }
    }
}
