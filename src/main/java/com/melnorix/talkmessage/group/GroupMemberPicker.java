/*
 * Search popup for picking a group member by name. setMembers supplies the full list, and onSearch
 * filters it into filteredMembers and refreshes MemberListAdapter. The adapter draws each match
 * with an index-letter header, an avatar and a divider whose indent depends on the next row's
 * letter. Tapping a row hands the member id to AddGroupManagerActivity, when that is the host
 * activity, and then leaves search mode.
 */
package com.melnorix.talkmessage.group;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.cache.PinyinHelper;
import group.roster.TypedMember;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.components.popmenu.SearchPopup;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.SearchBar;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberPicker extends SearchPopup {
    /**
     * Full candidate list, set by setMembers; filteredMembers holds the current matches and is
     * what the adapter shows.
     */
    private List<TypedMember> allMembers = new ArrayList<TypedMember>();
    private List<TypedMember> filteredMembers = new ArrayList<TypedMember>();
    private MemberListAdapter memberAdapter;

    public GroupMemberPicker(Activity activity) {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        initView();
    }

    /**
     * A member matches when its name contains the query, ignoring case, or when its PinyinHelper
     * spelling starts with the query; for example, "ang" matches "Zhang". A null or empty query
     * leaves no matches, so the list stays blank until something is typed.
     */
    private void filterMembers(String str) {
        filteredMembers.clear();
        if (!TextUtils.isEmpty(str)) {
            for (TypedMember m : allMembers) {
                String name = m.getName();
                if (name.toUpperCase().contains(str.toUpperCase()) || PinyinHelper.getInstance().toPinyin(name).toUpperCase().startsWith(str.toUpperCase())) {
                    filteredMembers.add(m);
                }
            }
        }
    }

    @Override
    public void onSearch(String str) {
        // The query is kept in the inherited keyword field before the adapter is told to redraw.
        keyword = str;
        filterMembers(str);
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the popup from layout_search_member and wires its listeners. It runs from the
     * constructor, so inflater and activity must already be set by then.
     */
    public void initView() {
        View rootView = inflater.inflate(R.layout.layout_search_member, null);
        searchBar = (SearchBar) rootView.findViewById(R.id.search_bar);
        listView = (ListView) rootView.findViewById(R.id.search_list);
        listView.setDivider(null);
        memberAdapter = new MemberListAdapter();
        listView.setAdapter(memberAdapter);
        popupWindow = createPopup(rootView);
        // A tap that reaches the root view, rather than a list row, closes the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                close();
            }
        });
        bindListeners();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Object obj = adapterView.getItemAtPosition(pos);
                // Only TypedMember rows are forwarded, only to an AddGroupManagerActivity host,
                // and only while that activity is alive; exitSearch runs on every tap either way.
                if (obj != null && obj instanceof TypedMember) {
                    Activity a = activity;
                    if (a != null && (a instanceof AddGroupManagerActivity)) {
                        // isDestroyed exists only from API 17, so older devices check isFinishing
                        // alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!a.isDestroyed() && !activity.isFinishing()) {
                                ((AddGroupManagerActivity) activity).selectMemberById(((TypedMember) obj).getId());
                            }
                        } else {
                            if (!a.isFinishing())
                                ((AddGroupManagerActivity) activity).selectMemberById(((TypedMember) obj).getId());
                        }
                    }
                }
                exitSearch();
            }
        });
    }

    /**
     * Adapter over filteredMembers that uses positions directly as item ids.
     */
    private class MemberListAdapter extends BaseAdapter {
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
            // With no matches, an empty placeholder View is returned.
            if (getCount() > 0) {
                TypedMember member = filteredMembers.get(position);
                MemberViewHolder holder = null;
                View view = null;
                // New rows are inflated once, and their child views are cached in a
                // MemberViewHolder stored as the tag; recycled rows reuse that holder.
                if (convertView == null) {
                    holder = new MemberViewHolder();
                    view = LayoutInflater.from(activity).inflate(R.layout.layout_search_list_item, null);
                    holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
                    holder.nameText = (TextView) view.findViewById(R.id.name_text);
                    holder.avatar = (CustomRoundImage) view.findViewById(R.id.text_avatar);
                    holder.initialLetter = (TextView) view.findViewById(R.id.contactlist_letter);
                    holder.subtitleText = (TextView) view.findViewById(R.id.subtitle_text);
                    holder.checkBox = (AnimCheckBox) view.findViewById(R.id.checkbox);
                    holder.divider = view.findViewById(R.id.divider);
                    view.setTag(holder);
                } else {
                    holder = (MemberViewHolder) convertView.getTag();
                    view = convertView;
                }
                // A recycled row may carry an earlier checked state, so the box is cleared every
                // time.
                holder.checkBox.setChecked(false);
                bindInitialLetter(position, holder, member);
                bindMember(position, holder, member);
                setDividerMargin(position, holder, member);
                highlightKeyword(holder.nameText);
                return view;
            } else {
                return new View(activity);
            }
        }

        private void bindInitialLetter(int position, MemberViewHolder holder, TypedMember member) {
            // The letter header shows only on the first row with this row's index letter; for
            // example, Amy, Alan, Bob show "A" on row 0 and "B" on row 2. INVISIBLE rather than
            // GONE keeps the header's space in the layout.
            if (position == findFirstPositionOfLetter(getInitialCharAt(position))) {
                holder.initialLetter.setVisibility(View.VISIBLE);
                String indexLetter = ContactManager.getIndexLetter(member.getNickname());
                holder.initialLetter.setText(String.valueOf(indexLetter.charAt(0)));
            } else {
                holder.initialLetter.setVisibility(View.INVISIBLE);
            }
        }

        private void setDividerMargin(int position, MemberViewHolder holder, TypedMember member) {
            char cur = ' ';
            char next = ' ';
            try {
                // The last row is compared with itself, so its divider stays indented.
                int index = position;
                if (filteredMembers.size() != index + 1) {
                    index++;
                }

                cur = ContactManager.getIndexLetter(member.getNickname()).charAt(0);
                TypedMember member2 = filteredMembers.get(index);
                next = ContactManager.getIndexLetter(member2.getNickname()).charAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
            // A letter change ends a group with a full-width divider, while within a group the
            // divider is indented by dip_72. With Amy, Alan, Bob, row 1 is full-width and rows 0
            // and 2 are indented.
            if (next != cur) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = activity.getResources().getDimensionPixelOffset(R.dimen.dip_72);
            }
            holder.divider.setLayoutParams(params);
        }

        /**
         * Linear scan that compares each row's first index letter with the given char code and
         * returns -1 when none matches.
         */
        public int findFirstPositionOfLetter(int initialLetter) {
            for (int i = 0; i < getCount(); i++) {
                int headerLetter = ContactManager.getIndexLetter(((TypedMember) getItem(i)).getNickname()).charAt(0);
                if (headerLetter == initialLetter) {
                    return i;
                }
            }
            return -1;
        }

        public int getInitialCharAt(int position) {
            TypedMember u = (TypedMember) getItem(position);
            String indexLetter = ContactManager.getIndexLetter(u.getNickname());
            return indexLetter.charAt(0);
        }

        private void bindMember(int position, MemberViewHolder holder, TypedMember member) {
            // The name is set through EmojiSpans, and the avatar receives the small-size URL built
            // from getAbout() together with the name.
            EmojiSpans.setEmojiText((filteredMembers.get(position)).getName(), holder.nameText);
            String avatarUrl = ImageUrls.toSmallUrlKeepExt((member).getAbout());
            holder.avatar.setUrlAndName(avatarUrl, member.getName());
        }
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    static final class MemberViewHolder {
        RelativeLayout layout;
        TextView nameText;
        CustomRoundImage avatar;
        TextView initialLetter;
        TextView subtitleText;
        View divider;
        AnimCheckBox checkBox;
    }


    /**
     * Stores the given list itself rather than a copy and does not refilter, so the change shows
     * on the next onSearch.
     */
    public void setMembers(List<TypedMember> allMembers) {
        this.allMembers = allMembers;
    }


}
