/*
 * A searchable popup that lists group members so one can be picked for the red packet member
 * screen. The owning activity supplies the full list through setMembers. Each onSearch call
 * rebuilds filteredMembers from allMembers, and the adapter always draws filteredMembers, so the
 * list starts empty and shows rows only after a non-empty query. Tapping a row passes that member
 * to the activity's onMemberSelected, and tapping the popup's root view closes it. The constructor
 * sets inputMethodManager, activity and inflater before initView runs, because initView inflates
 * from activity.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.cache.PinyinHelper;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.components.popmenu.SearchPopup;
import com.melnorix.talkmessage.group.contact.ContactInfo;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.SearchBar;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSelectMenu extends SearchPopup{

    private GroupMemberAdapter adapter;
    /**
     * Rows currently shown. Each search replaces this list rather than changing it in place, and
     * the adapter reads it through the outer field on every call, so it always sees the newest
     * list.
     */
    private List<ContactInfo> filteredMembers = new ArrayList<>();
    /**
     * The full list that searches run over. After setMembers this field refers to the caller's own
     * list object, because setMembers stores the reference it is given.
     */
    private List<ContactInfo> allMembers = new ArrayList<>();
    /**
     * Kept with its concrete type so rows can call onMemberSelected. The inherited activity field
     * is used for system services and inflation.
     */
    private RedPacketGroupMemberActivity activity2;

    public GroupMemberSelectMenu(RedPacketGroupMemberActivity activity) {
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity2 = activity;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        initView();
    }

    @Override
    public void onSearch(String text) {
        filteredMembers = new ArrayList<>();
        if (!TextUtils.isEmpty(text)){
            this.filteredMembers.clear();
            for (ContactInfo user : allMembers){
                String  name = user.getName();
                if (name.toUpperCase().contains(text.toUpperCase()) || PinyinHelper.getInstance().toPinyin(name).toUpperCase().startsWith(text.toUpperCase())){
                    filteredMembers.add(user);
                }
            }
        }
        // The adapter is notified on both branches, so clearing the query also clears the visible
        // rows.
        adapter.notifyDataSetChanged();
    }

    public void initView() {
        View view = UiUtils.inflateViewFromInflater(LayoutInflater.from(this.activity), R.layout.view_group_member_list);
        this.searchBar = (SearchBar)view.findViewById(R.id.message_search_view_bar);
        this.listView = (ListView)view.findViewById(R.id.lv_group_members);
        this.listView.setDivider(null);
        this.adapter = new GroupMemberAdapter();
        this.listView.setAdapter(this.adapter);
        this.popupWindow = createPopup(view);
        // A click on the root view outside any row dismisses the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        bindListeners();
    }

    public void setMembers(List<ContactInfo> members){
        // The adapter is not refreshed here; the new list only takes effect on the next onSearch.
        this.allMembers = members;
    }



    /**
     * Adapter over filteredMembers. A position indexes that list directly, and the position also
     * serves as the item id.
     */
    private class GroupMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupMemberViewHolder holder;
            // Child views are looked up once per new row and cached in the view tag; recycled rows
            // reuse them.
            if (convertView == null) {
                holder = new GroupMemberViewHolder();
                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_group_member, parent, false);
                holder.rowView = (RelativeLayout) convertView.findViewById(R.id.rl_group_member);
                holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.iv_group_member_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_group_member_name);
                holder.hiddenView = convertView.findViewById(R.id.iv_group_admin_indicator);
                // The admin indicator in the shared row layout is hidden once when the row is
                // created, and nothing here shows it again.
                holder.hiddenView.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (GroupMemberViewHolder) convertView.getTag();
            }

            // contact is final so the click listener captures this position's member. The listener
            // is set again on every bind, so a recycled row selects its current member and not an
            // earlier one.
            final ContactInfo contact = (ContactInfo) getItem(position);
            // The avatar URL is taken from the wrapped item's status value and converted to its
            // small-size form while keeping the file extension.
            holder.avatarView.setUrlAndName(ImageUrls.toSmallUrlKeepExt(contact.getItem().getStatus()), contact.getName());
            EmojiSpans.setEmojiText(contact.getName(), holder.nameView);
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity2.onMemberSelected(contact);
                }
            });
            return convertView;
        }

        class GroupMemberViewHolder {
            RelativeLayout rowView;
            CustomRoundImage avatarView;
            TextView nameView;
            View hiddenView;
        }
    }
}
