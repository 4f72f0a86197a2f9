/*
 * Shows a searchable popup list of contacts for a SendContactActivity and filters it by name as
 * the user types. The constructor stores the input method manager, inflater and a secondary
 * PopupMenu, then initView builds the search bar and list, attaches the adapter and empty view,
 * and calls bindListeners. setContacts supplies the full list. onSearch rebuilds filteredContacts
 * from that list and notifies ContactListAdapter, which renders only filteredContacts. Row taps
 * and popup-menu taps are passed back to the activity, so the activity decides what a pick does.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.content.Context;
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

import app.user.model.User.UserType;
import app.cache.ImageUrls;
import app.cache.PinyinHelper;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.components.popmenu.SearchPopup;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.SearchBar;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class ContactPickerPopup extends SearchPopup implements AdapterView.OnItemClickListener, ItemClickListener {
    private ContactListAdapter adapter;

    private PopupMenu searchPanel;
    /**
     * Full source list that onSearch scans; setContacts replaces it with the caller's own list
     * object.
     */
    private List<ContactWrapper> contacts = new ArrayList<ContactWrapper>();
    /**
     * The only list the adapter reads; it starts empty, so no rows appear until a non-empty search
     * finds a match.
     */
    private List<ContactWrapper> filteredContacts = new ArrayList<ContactWrapper>();

    public ContactPickerPopup(SendContactActivity activity) {
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        this.searchPanel = new PopupMenu(activity);
        this.inflater = LayoutInflater.from(activity);
        initView();
    }

    /**
     * Adds the empty-state view as a sibling of the list in its parent and registers it with
     * setEmptyView, so it appears while filteredContacts is empty; listView must already be set.
     */
    private void showEmptyView() {
        View contentView = UiUtils.inflateViewFromInflater(inflater, 2131493433);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView emptyTxt = (TextView) contentView.findViewById(R.id.tv_nobody);
        emptyTxt.setText(activity.getResources().getString(2131822167));
        ((ViewGroup) listView.getParent()).addView(contentView);
        listView.setEmptyView(contentView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the ContactWrapper returned by the adapter's getItem for this position.
        Object item = listView.getItemAtPosition(position);

        ((SendContactActivity) activity).onItemClick(item);
    }

    @Override
    public void onSearch(String input) {
        keyword = input;
        // A fresh list is assigned on every call, so empty or null input leaves no results and the
        // empty view shows; the clear() below acts on this already empty list.
        filteredContacts = new ArrayList<ContactWrapper>();
        if (!TextUtils.isEmpty(input)) {
            filteredContacts.clear();
            for (ContactWrapper contact : contacts) {
                boolean match = false;
                String name = contact.getAppItem().getOwner().getText();

                // A contact matches when its display name contains the input ignoring case, or
                // else when the name's toPinyin form starts with the input. Example: name "Anna"
                // with input "nn" matches by substring.
                if (name.toUpperCase().contains(input.toUpperCase())) {
                    match = true;
                } else if (PinyinHelper.getInstance().toPinyin(name).toUpperCase().startsWith(input.toUpperCase())) {
                    match = true;
                }

                if (match) {
                    filteredContacts.add(contact);
                }
            }
        }
        // The adapter reads filteredContacts directly, so this refresh is what puts the new
        // results on screen.
        adapter.notifyDataSetChanged();
    }

    public void initView() {
        View contentView = inflater.inflate(2131493034, null);
        searchBar = (SearchBar) contentView.findViewById(R.id.search_bar);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        listView.setDivider(null);
        adapter = new ContactListAdapter();
        listView.setAdapter(adapter);

        popupWindow = createPopup(contentView);

        searchPanel.setOnItemClickListener(this);

        // A tap on the popup's root content view closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactPickerPopup.this.close();
            }
        });

        listView.setOnItemClickListener(this);
        // showEmptyView needs the list's parent, so it runs after the list lookup above.
        showEmptyView();
        bindListeners();
    }

    /**
     * Only stores the list; the visible rows do not change until the next onSearch.
     */
    public void setContacts(List<ContactWrapper> contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onPopupItemClick(int type, PopupItem item, int position) {
        ((SendContactActivity) activity).onPopupItemClick(type, item, position);
    }

    /**
     * Adapter over filteredContacts with a single view type; every position indexes that list
     * directly.
     */
    private class ContactListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filteredContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids change whenever a new search reorders the
            // results.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type != 0) {
                return new View(activity);
            }
            return buildItemView(convertView, position);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Standard holder pattern: child views are looked up once when a row is inflated and
         * reused through the view tag on recycled rows.
         */
        private View buildItemView(View convertView, int position) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(2131493363, null);
                holder = new ViewHolder();
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_row);
                holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.civ_group);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
                holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
                holder.topDivider = convertView.findViewById(R.id.top_divider);
                holder.bottomShadow = convertView.findViewById(R.id.bottom_shadow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (filteredContacts.size() > 0) {

                ContactWrapper contact = filteredContacts.get(position);

                holder.avatarView.setUrlAndName(ImageUrls.toSmallUrlKeepExt(contact.getAppItem().getFormattedName()),
                    contact.getAppItem().getOwner().getText());
                EmojiSpans.setEmojiText(contact.getAppItem().getOwner().getText(), holder.nameView);
                UiUtils.setGone(holder.badgeView);
                UiUtils.setVisible(holder.statusView);

                bindStatus(holder, contact);

                bindDividers(position, holder);
            }

            return convertView;
        }

        /**
         * Status text precedence: fuzzy time first, then online, otherwise the relative
         * last-active time. A BOT user type then overrides whichever text was set. Example: an
         * online bot first gets the online text and color, and both are then replaced by the bot
         * text and the same color used for offline rows.
         */
        private void bindStatus(ViewHolder holder, ContactWrapper contact) {
            if (contact.isUseFuzzyTime()) {
                // Any fuzzy value other than the two named cases falls back to the same text as
                // BEEN_ONLINE_RECENTLY.
                switch (contact.getFuzzyLastActiveTime()) {
                    case BEEN_ONLINE_RECENTLY:
                        holder.statusView.setText(2131820986);
                        break;
                    case NOT_ONLINE_FOR_A_LONG_TIME:
                        holder.statusView.setText(2131822193);
                        break;
                    default:
                        holder.statusView.setText(2131820986);
                        break;
                }
                holder.statusView.setTextColor(activity.getResources().getColor(2131100363));
            } else if (contact.isOnline()) {
                holder.statusView.setText(2131821136);
                holder.statusView.setTextColor(activity.getResources().getColor(2131100073));
            } else {
                holder.statusView.setText(TimeUtils.formatRelativeTime(activity.getResources(), contact.getLastActiveTime()));
                holder.statusView.setTextColor(activity.getResources().getColor(2131100363));
            }
            if (contact.getUserType() == UserType.BOT) {
                holder.statusView.setText(2131821020);
                holder.statusView.setTextColor(
                    activity.getResources().getColor(2131100363));
            }
        }

        /**
         * The top divider shows only on the first row; the bottom divider and shadow show only on
         * the last. Example: with 3 results, row 0 gets the top divider and row 2 the bottom one.
         * A single result gets both.
         */
        private void bindDividers(int position, ViewHolder holder) {
            if (position == 0) {
                UiUtils.setVisibleOrGone(true, holder.topDivider);
            } else {
                UiUtils.setVisibleOrGone(false, holder.topDivider);
            }
            if (position == filteredContacts.size() - 1) {
                UiUtils.setVisibleOrGone(true, holder.bottomDivider, holder.bottomShadow);
            } else {
                UiUtils.setVisibleOrGone(false, holder.bottomDivider, holder.bottomShadow);
            }
        }

        class ViewHolder {
            CustomRoundImage avatarView;
            TextView nameView;
            TextView statusView;
            View topDivider;
            View bottomDivider;
            View bottomShadow;
            TextView badgeView;
            RelativeLayout rowLayout;
        }

    }

}
