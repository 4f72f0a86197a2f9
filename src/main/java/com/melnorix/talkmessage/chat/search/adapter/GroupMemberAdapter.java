/*
 * RecyclerView adapter for the group-member search screen. Each row shows a member's name with
 * emoji spans, the search keyword coloured, and an avatar; a tap opens
 * SearchChatPersonRecordActivity for that member in this group and expects a result. buildIndexMap
 * sorts the member list by lower-case pinyin, gives every position an index letter or "#", hands
 * the distinct letters to the side bar in order, and then makes the sorted list the adapter's
 * data.
 */
package com.melnorix.talkmessage.chat.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ImageUrls;
import app.contact.model.NamedChat;
import app.chat.type.ChatType;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.search.SearchChatPersonRecordActivity;
import com.melnorix.talkmessage.chat.search.SearchGroupMemberListActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import app.cache.PinyinHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private SearchGroupMemberListActivity activity;
    private List<ContactWrapper> members;

    /**
     * Filled only by buildIndexMap, with the distinct index letters in list order.
     */
    private final SideBar sideBar;

    public GroupMemberAdapter(SearchGroupMemberListActivity activity, List<ContactWrapper> items, SideBar sideBar) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.members = items;

        this.sideBar = sideBar;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NamedChat item = members.get(position).getAppItem();
        EmojiSpans.setEmojiText(item.getOwner().getText(), holder.nameView);
        // The highlight runs after setEmojiText and reads the text back from the view, so it works
        // on the text as displayed.
        highlightKeyword(holder.nameView);
        holder.avatarView.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getFormattedName()), item.getOwner().getText());

        holder.container.setOnClickListener(v -> {
            Intent intent = new Intent(activity, SearchChatPersonRecordActivity.class);
            intent.putExtra("ROOM_TYPE", ChatType.GROUP_CHAT.getValue());
            intent.putExtra("USER_ID", item.getId());
            intent.putExtra("INTENT_KEY_ROOM_ID", activity.groupId);
            // The result comes back to the activity under request code 258.
            activity.gotoActivityForResult(intent, 258);
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The int argument is RecyclerView's view type. Every row uses group_member_item, so it is
        // not read.
        View view = inflater.inflate(R.layout.group_member_item, viewGroup, false);
        return new ViewHolder(view);
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        CustomRoundImage avatarView;
        TextView nameView, infoView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.item_container);
            avatarView = (CustomRoundImage) itemView.findViewById(R.id.search_icon);
            nameView = (TextView) itemView.findViewById(R.id.group_member_name);
            infoView = (TextView) itemView.findViewById(R.id.group_member_info);
            itemView.setTag(this);
        }
    }

    /**
     * Colours only the first, case-sensitive match. For example, with the name "Annabel" and the
     * keyword "na", indexOf returns 2 and the span covers characters 2 to 4, "na". A name without
     * the keyword keeps its plain text.
     */
    public void highlightKeyword(TextView nameView) {
        String keyword = activity.getSearchText();
        String textToHighlight = nameView.getText().toString();
        if(textToHighlight.contains(keyword)){
            SpannableStringBuilder style = new SpannableStringBuilder(nameView.getText());
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.search_highlight_color)), textToHighlight.indexOf(keyword), textToHighlight.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            nameView.setText(style);
        }
    }

    /**
     * names caches each member's lower-case pinyin by id. The comparator fills it while sorting,
     * and the first element is put in up front because a one-element list is sorted without any
     * comparison. Duplicate ids share one entry.
     */
    public TreeMap<Integer, String> buildIndexMap(List<ContactWrapper> newList) {
        Map<Long, String> names = new HashMap<Long, String>();
        TreeMap<Integer, String> TagMap = new TreeMap<Integer, String>();
        if (newList.size() > 0) {
            names.put(newList.get(0).getId(), PinyinHelper.toPinyin(newList.get(0).getName()).toLowerCase());

            // Collections.sort reorders the caller's list in place, so the activity's list ends up
            // sorted as well.
            Collections.sort(newList, (lhs, rhs) -> {
                String lhsName = PinyinHelper.toPinyin(lhs.getName()).toLowerCase();
                String rhsName = PinyinHelper.toPinyin(rhs.getName()).toLowerCase();
                names.put(lhs.getId(), lhsName);
                names.put(rhs.getId(), rhsName);
                return lhsName.compareTo(rhsName);
            });


            // A LinkedHashSet keeps the first-seen order, so the side bar follows the sorted list.
            // For example, the pinyin names "1st", "alice", "amy" and "bob" give the positions
            // 0:"#", 1:"A", 2:"A", 3:"B" and the side bar "#", "A", "B".
            LinkedHashSet<String> cs = new LinkedHashSet<String>();
            for (int i = 0; i < newList.size(); i++) {
                String str = names.get(newList.get(i).getId());
                // Names whose pinyin does not start with a letter are indexed under "#"
                if ('a' <= str.charAt(0) && 'z' >= str.charAt(0)) {
                    // The tag is the pinyin name's first letter, in upper case.
                    TagMap.put(i, str.substring(0, 1).toUpperCase());
                    cs.add(str.substring(0, 1).toUpperCase());
                } else {
                    TagMap.put(i, "#");
                    cs.add("#");
                }
            }

            // Copies the set into an array in its iteration order, because the side bar takes an
            // array.
            String[] data = new String[cs.size()];
            int i = 0;

            for (String str : cs) {
                data[i++] = str;
            }

            sideBar.setSlideData(data);
        } else {
            // An empty list clears the side bar and returns an empty map.
            String[] data = new String[]{};
            sideBar.setSlideData(data);
        }

        // The sorted list replaces the adapter's data, so the returned positions line up with the
        // rows drawn after notifyDataSetChanged.
        members = newList;
        notifyDataSetChanged();
        return TagMap;
    }
}
