/*
 * Shows a search popup that lists local contacts matching the typed text, followed by results from
 * a remote fuzzy search. onSearch filters the contact snapshot given to setContacts, starts a
 * remote search through ChatManager and refreshes the adapter. The search callback replaces
 * searchResults only when the response's keyword still equals the search bar text and the ids
 * differ, and it drops entries already shown as contacts. The adapter puts matched contacts first
 * and remote results after them, choosing a row builder by position. Starting a new search or
 * closing the popup cancels the search that is still pending.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.contact.model.NamedChat;
import app.facade.ChatManager;
import app.model3.ItemRef;
import app.search.SearchMode;
import app.ticket.model.TicketGroup;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotDetailActivity;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.personal.PersonDetailActivity;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.StatusTextFormatter;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PopMenu extends SearchPopup {

    /**
     * Local contacts matching the current keyword; they fill the first rows of the list.
     */
    private List<ContactWrapper> matchedContacts;
    /**
     * Remote results shown after the contact rows; they are pruned in searchRemote and replaced
     * wholesale by the search callback.
     */
    private List<TicketGroup.TicketGroupItem> searchResults;
    private PopMenuAdapter adapter;

    /**
     * Handle to the remote search in flight, so a newer search or closing the popup can cancel it;
     * the callback sets it back to absent.
     */
    private Optional<Cancelable> pendingSearch;
    /**
     * Snapshot set by setContacts; until that is called it stays empty, so filterContacts finds
     * nothing.
     */
    private ImmutableList<ContactWrapper> contacts = ImmutableList.of();
    private TextView emptyView;


    public PopMenu(Activity activity) {
        matchedContacts = new ArrayList<>();
        searchResults = new ArrayList<>();

        pendingSearch = Optional.absent();

        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        // initViews inflates layouts through inflater, so it has to run after the fields above are
        // assigned.
        initViews();
    }

    /**
     * Case-insensitive match: a contact is kept if its display text or its username contains the
     * keyword (a missing username counts as ""), or if its session key starts with it. For
     * example, "ann" matches a display text of "Joanna". A null or empty keyword returns an empty
     * list without scanning.
     */
    private List<ContactWrapper> filterContacts(String name) {
        List<ContactWrapper> filtered = new ArrayList<>();
        if (!TextUtils.isEmpty(name)) {
            for (ContactWrapper contact : contacts) {
                NamedChat item = contact.getAppItem();
                String username = item.getOwner().getText();
                String phone = contact.getUsername().or("");

                if (username.toUpperCase().contains(name.toUpperCase())
                        || phone.toUpperCase().contains(name.toUpperCase())
                        || item.getOwner().getSessionKey().toUpperCase().startsWith(name.toUpperCase())) {
                    filtered.add(contact);
                }
            }
        }
        return filtered;
    }

    /**
     * Builds or reuses a contact row, caching the child views in a UserViewHolder stored as the
     * view's tag so recycled rows skip the findViewById calls.
     */
    private View getContactView(View view, int position) {
        View convertView;
        UserViewHolder holder;
        if (view == null) {
            holder = new UserViewHolder();
            convertView = UiUtils.inflateViewFromInflater(inflater, R.layout.im_user_2);
            holder.itemLayout = convertView.findViewById(R.id.rl_badge_item);
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.descText = convertView.findViewById(R.id.status_text);
            holder.nameText = convertView.findViewById(R.id.username_text);
            holder.divider = convertView.findViewById(R.id.im_divider);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (UserViewHolder) convertView.getTag();
        }

        // Guards against binding when the contact list was emptied between counting and drawing;
        // the row is returned unbound.
        if (matchedContacts.size() > 0) {
            final ContactWrapper contact = matchedContacts.get(position);
            NamedChat item = contact.getAppItem();
            holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getFormattedName()), item.getOwner().getText());
            holder.nameText.setText(item.getOwner().getText());
            StatusTextFormatter.updateStatusView(contact, holder.descText);
            bindContactClick(holder, contact);
            highlightKeyword(holder.nameText);
            // The divider is toggled by whether this is the last contact row; with 3 contacts only
            // position 2 has position + 1 == size.
            UiUtils.setVisibleOrGone(matchedContacts.size() == position + 1, holder.divider);
        }
        return convertView;
    }

    /**
     * Builds or reuses a remote-result row the same way as getContactView, but with its own layout
     * and holder type.
     */
    private View getBotView(View view, int position) {
        View convertView;
        BotViewHolder holder;
        if (view == null) {
            holder = new BotViewHolder();
            convertView = UiUtils.inflateViewFromInflater(inflater, R.layout.searchbar_item);
            holder.itemLayout = convertView.findViewById(R.id.rl_badge_item);
            holder.descText = convertView.findViewById(R.id.sb_item_status);
            holder.nameText = convertView.findViewById(R.id.sb_item_name);
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.divider = convertView.findViewById(R.id.im_divider);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (BotViewHolder) convertView.getTag();
        }

        // Remote results start right after the contacts, so the list position is shifted; with 2
        // contacts, position 3 maps to result index 1.
        int index = position - matchedContacts.size();
        if (index < searchResults.size()) {
            TicketGroup.TicketGroupItem item = searchResults.get(index);
            holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getTransformedName().or("")), item.getRawName().or(""));
            holder.descText.setText(item.getCode());
            holder.nameText.setText(item.getRawName().or(""));
            highlightKeyword(holder.nameText);
            bindBotClick(holder, item);
            UiUtils.setVisibleOrGone(searchResults.size() == index + 1, holder.divider);
        }
        return convertView;
    }


    /**
     * Opens the detail screen for a bot result, passing the item's code as the user name and its
     * transformed name as the head URL, then closes the popup without animation.
     */
    private void openBotDetail(TicketGroup.TicketGroupItem item) {
        Intent intent = new Intent(activity, BotDetailActivity.class);
        intent.putExtra("INTENT_KEY_USERID", item.getId());
        intent.putExtra("INTENT_KEY_USER_NAME", item.getCode());
        intent.putExtra("INTENT_KEY_USER_HEAD_URL", item.getTransformedName().or(""));
        intent.putExtra("IS_BOT", true);
        activity.startActivity(intent);
        closeAnimated(false);
    }

    /**
     * Same extras as openBotDetail without the IS_BOT flag, used for general users.
     */
    private void openPersonDetail(TicketGroup.TicketGroupItem item) {
        Intent intent = new Intent(activity, PersonDetailActivity.class);
        intent.putExtra("INTENT_KEY_USERID", item.getId());
        intent.putExtra("INTENT_KEY_USER_NAME", item.getCode());
        intent.putExtra("INTENT_KEY_USER_HEAD_URL", item.getTransformedName().or(""));
        activity.startActivity(intent);
        closeAnimated(false);
    }

    /**
     * Cancels any earlier search first, so only the latest request can still deliver results.
     */
    private void searchRemote(String text) {
        if (pendingSearch.isPresent()) {
            pendingSearch.get().cancel();
        }

        // Prunes current results whose raw name no longer contains the text (case-sensitive), so
        // stale rows disappear on the refresh in onSearch before the new response arrives.
        Iterator<TicketGroup.TicketGroupItem> iterator = searchResults.iterator();
        while (iterator.hasNext()) {
            String resultText = iterator.next().getRawName().or("");
            if (!resultText.contains(text)) {
                iterator.remove();
            }
        }

        pendingSearch = Optional.of(ChatManager.getInstance()
                .submitEventUpdate(new UploadCallback() {
                    @Override
                    public void execute(UploadParams result) {
                        pendingSearch = Optional.absent();
                        String keyword = searchBar.getEditTextView().getText().toString();
                        TicketGroup response = (TicketGroup) result;
                        // Applies the response only if it succeeded and its keyword still equals
                        // the search bar text, so a late answer for an older keyword is ignored.
                        if (result.getSource() && response.getOwner().getName().equals(keyword)) {
                            // Skips the refresh when the ids match in the same order, which avoids
                            // redrawing identical rows.
                            if (!isSameResults(searchResults, response.getGroupItems())) {
                                searchResults = excludeContacts(response.getGroupItems());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new ItemRef(SearchMode.FUZZY_SEARCH, text)));
    }

    /**
     * Inflates the popup layout, wires the list to the adapter and creates the popup window; a tap
     * on the popup's root view closes it.
     */
    public void initViews() {

        View popupView = UiUtils.inflateViewFromInflater(inflater, R.layout.composite_popmenu);

        searchBar = popupView.findViewById(R.id.popmenu_searchbar);

        listView = popupView.findViewById(R.id.im_listview);
        listView.setDivider(null);
        adapter = new PopMenuAdapter();
        listView.setAdapter(adapter);
        emptyView = popupView.findViewById(R.id.tv_empty);
        popupWindow = createPopup(popupView);

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        bindListeners();

    }

    protected void onContactClick(final ContactWrapper contact) {
        onContactItemClick(contact);
    }

    /**
     * GENERAL items open the person screen and BOT items open the bot screen; any other type does
     * nothing.
     */
    protected void onSearchResultClick(TicketGroup.TicketGroupItem item) {
        switch (item.getType()) {
            case GENERAL:
                openPersonDetail(item);
                break;
            case BOT:
                openBotDetail(item);
                break;
        }
    }

    /**
     * Lists count as the same only if they have equal size and the same ids at each index, so a
     * reordering counts as a change.
     */
    public boolean isSameResults(List<TicketGroup.TicketGroupItem> left, List<TicketGroup.TicketGroupItem> right) {
        if (left.size() != right.size()) {
            return false;
        }
        for (int i = 0; i < left.size(); i++) {
            if (left.get(i).getId() != right.get(i).getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the list, so later changes to the caller's list don't affect filtering; it does not
     * refresh the shown rows.
     */
    public void setContacts(List<ContactWrapper> contacts) {
        this.contacts = ImmutableList.copyOf(contacts);
    }

    protected void bindContactClick(UserViewHolder holder, final ContactWrapper contact) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContactClick(contact);
            }
        });
    }

    protected void bindBotClick(BotViewHolder holder, final TicketGroup.TicketGroupItem item) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchResultClick(item);
            }
        });
    }

    protected void onContactItemClick(ContactWrapper contact) {
        throw null;
    }

    /**
     * Cancels the pending search after closing; when none is pending, the no-op cancelable keeps
     * the call unconditional.
     */
    @Override
    public void closeAnimated(boolean animated) {
        super.closeAnimated(animated);
        pendingSearch.or(NoOpCancelable.getInstance()).cancel();
    }

    /**
     * Contacts are filtered synchronously, while remote results arrive later through the search
     * callback.
     */
    @Override
    public void onSearch(String editText) {
        keyword = editText;
        searchRemote(editText);
        matchedContacts = filterContacts(editText);

        // The empty view depends only on contact matches, so it is shown when no contact matches
        // even if remote results follow, and it is hidden for empty input.
        if (this.matchedContacts.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);

        if (TextUtils.isEmpty(editText))
            emptyView.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();

    }

    /**
     * Removes remote items whose id equals the id of a currently matched contact, so no one
     * appears twice. With contact ids {5, 7} and result ids [3, 5, 9] it returns [3, 9]; an empty
     * input is returned as it is.
     */
    public List<TicketGroup.TicketGroupItem> excludeContacts(List<TicketGroup.TicketGroupItem> searchResults) {
        if (searchResults.isEmpty()) {
            return searchResults;
        }

        List<TicketGroup.TicketGroupItem> remains = new ArrayList<>();
        Set<Long> temp = new HashSet<>();

        // 排除联系人结果
        if (matchedContacts != null) {
            for (ContactWrapper friend : matchedContacts) {
                temp.add(friend.getAppItem().getId());
            }
        }

        for (TicketGroup.TicketGroupItem user : searchResults) {
            if (!temp.contains(user.getId())) {
                remains.add(user);
            }
        }

        return remains;
    }

    public static class UserViewHolder {
        RelativeLayout itemLayout;
        CustomRoundImage avatar;
        TextView descText;
        TextView nameText;
        View divider;
    }

    public static class BotViewHolder {
        private RelativeLayout itemLayout;
        private CustomRoundImage avatar;
        private TextView descText;
        private TextView nameText;
        private View divider;
    }

    /**
     * Maps positions onto the two lists: with 2 contacts and 3 results, positions 0–1 are contact
     * rows (type 0) and 2–4 are result rows (type 1); type 2 covers anything outside that range.
     */
    private class PopMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return matchedContacts.size() + searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= 0 && position < matchedContacts.size()) {
                return 0;
            } else if (position >= matchedContacts.size() && position < matchedContacts.size() + searchResults.size()) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Exceptions while binding are logged, and a blank View is returned in their place; type 2
         * positions get the same blank View.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            try {
                if (type == 0) {
                    // 显示通讯录结果
                    return getContactView(convertView, position);
                } else if (type == 1) {
                    return getBotView(convertView, position);
                }
            } catch (Exception e) {
                Log.e("PopMenu", "Failed to bind row at position " + position, e);
            }

            return new View(activity);
        }
    }

}
