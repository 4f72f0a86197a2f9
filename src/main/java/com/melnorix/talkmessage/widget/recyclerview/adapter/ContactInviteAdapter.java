/*
 * Adapter for a RecyclerView of contacts to invite, where each row is a ViewHolder whose icon or
 * check box is shown depending on showAvatar. sortContacts is the main entry point: it sorts the
 * given list in place by lowercase pinyin of each name, and builds a map from sorted position to
 * index letter. It feeds the distinct letters to the SideBar and marks contacts whose app item id
 * is in selectedIds as checked. Checked contacts are appended to selectedItems, which is shared
 * with the OnSelectListener. highlightSearchText colours the activity's current keyword inside a
 * row's name.
 */
package com.melnorix.talkmessage.widget.recyclerview.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.chipsedit.BaseInviteChatRecyclerActivity;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import app.cache.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ContactInviteAdapter extends RecyclerView.Adapter<ContactInviteAdapter.ViewHolder> {
    /**
     * Passed to the listener on each check; setSelectedItems replaces it, while sortContacts
     * appends to whatever list is current.
     */
    protected List<ContactWrapper> selectedItems;
    protected LayoutInflater inflater;
    protected BaseInviteChatRecyclerActivity activity;
    protected List<Long> selectedIds;
    protected boolean showAvatar;
    protected SideBar sideBar;
    protected OnSelectListener listener;
    protected List<ContactWrapper> items = new ArrayList<>();

    protected boolean editable;

    public interface OnSelectListener {
        void onItemChecked(ContactWrapper contact, List<ContactWrapper> selectedItems);

        void onSelectionChanged();
    }

    public ContactInviteAdapter(BaseInviteChatRecyclerActivity activity, List<ContactWrapper> items, boolean showAvatar, SideBar sideBar) {
        this.selectedItems = new ArrayList<ContactWrapper>();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keeps the caller's list reference rather than a copy, so sorting this list in
        // sortContacts reorders the caller's list too.
        this.items = items;
        this.activity = activity;
        this.showAvatar = showAvatar;
        this.sideBar = sideBar;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The second argument is ignored, so every row inflates the same layout; attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = inflater.inflate(2131493105, parent, false);
        return new ViewHolder(view);
    }

    public void setSelectedItems(List<ContactWrapper> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    // Subclasses provide the item binding.
    protected View bindItem(ViewHolder holder, int position) {
        throw null;
    }

    public void highlightSearchText(TextView nameText) {
        String key = activity.getKeyword();
        String text = nameText.getText().toString();
        // Only the first occurrence gets coloured, since both span bounds come from indexOf.
        boolean isContains = text.contains(key);
        if (isContains) {
            SpannableStringBuilder ss = new SpannableStringBuilder(nameText.getText());
            ForegroundColorSpan fs = new ForegroundColorSpan(ContextCompat.getColor(activity,
                    2131100073));
            ss.setSpan(fs, text.indexOf(key),
                    text.indexOf(key) + key.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            nameText.setText(ss);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public CustomRoundImage avatar;
        public TextView nameText;
        public View divider;
        public AnimCheckBox checkBox;
        public TextView statusText, phoneText;
        public TextView tagText;
        public ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            avatar = itemView.findViewById(R.id.avatar);
            nameText = itemView.findViewById(R.id.name_text);
            phoneText = itemView.findViewById(R.id.phone_text);

            divider = itemView.findViewById(R.id.divider);
            checkBox = itemView.findViewById(R.id.checkbox);
            tagText = itemView.findViewById(R.id.tag_text);
            statusText = itemView.findViewById(R.id.status_text);
            icon = itemView.findViewById(R.id.icon);
            // Avatar mode shows the icon and hides the check box; selection mode does the reverse.
            icon.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
            checkBox.setVisibility(showAvatar ? View.GONE : View.VISIBLE);

            // Lets code that holds only the row view recover its holder via getTag.
            itemView.setTag(this);
        }
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public TreeMap<Integer, String> sortContacts(final List<ContactWrapper> contacts, List<Long> selectedIds) {
        Map<Long, String> nameMap = new HashMap<>();
        TreeMap<Integer, String> alphaPositionMap = new TreeMap<>();
        if (contacts.size() > 0) {
            // Seeded by hand because sorting a one-element list never calls the comparator, which
            // would leave nameMap empty and make name null in the loop below.
            nameMap.put(contacts.get(0).getId(), PinyinHelper.toPinyin(contacts.get(0).getName()).toLowerCase());
            // The comparator also records each compared contact's pinyin by id, so after the sort
            // nameMap holds the key of every contact it touched; contacts sharing an id share one
            // entry.
            Collections.sort(contacts, (first, second) -> {
                String a = PinyinHelper.toPinyin(first.getName()).toLowerCase();
                String b = PinyinHelper.toPinyin(second.getName()).toLowerCase();
                nameMap.put(first.getId(), a);
                nameMap.put(second.getId(), b);
                return (a.compareTo(b));
            });
            // LinkedHashSet keeps first-seen order, so over the sorted list the side bar letters
            // follow sort order, with "#" placed wherever its names fall.
            Set<String> pinyinSet = new LinkedHashSet<>();
            for (int i = 0; i < contacts.size(); i++) {
                String name = nameMap.get(contacts.get(i).getId());
                // Names starting with a to z are labelled with their pinyin's first letter; anything
                // else, such as a digit, becomes "#".
                if (!name.isEmpty() && name.charAt(0) >= 'a' && name.charAt(0) <= 'z') {
                    // Maps each sorted position to its label, e.g. sorted names "an", "bo", "1x"
                    // give {0:"A", 1:"B", 2:"#"}.
                    alphaPositionMap.put(i, name.substring(0, 1).toUpperCase());
                    pinyinSet.add(name.substring(0, 1).toUpperCase());
                } else {
                    alphaPositionMap.put(i, "#");
                    pinyinSet.add("#");
                }
            }
            String[] pinyins = new String[pinyinSet.size()];
            int j = 0;
            for (String pinyin : pinyinSet) {
                pinyins[j] = pinyin;
                j++;
            }
            sideBar.setSlideData(pinyins);
        } else {
            // An empty list clears the side bar and returns an empty position map.
            sideBar.setSlideData(new String[0]);
        }

        setItems(contacts);
        this.selectedIds = selectedIds;

        /**
         * 选中选择的联系人
         */
        for (ContactWrapper contact : items) {
            // Matching uses the app item's id, not the wrapper id that keys nameMap.
            if (selectedIds.contains(contact.getAppItem().getId())) {
                contact.setChecked(true);
                selectedItems.add(contact);
                if (listener != null) {
                    // The listener is called once per preselected contact, each time with the
                    // growing selectedItems list.
                    listener.onItemChecked(contact, selectedItems);
                }
            }
        }
        setItems(contacts);
        return alphaPositionMap;
    }

    public void setItems(List<ContactWrapper> contacts) {
        this.items = contacts;
        // Redraws every row, since there is no per-item change information.
        this.notifyDataSetChanged();
    }

    public void onSelectModeChanged(boolean enable) {

    }
}
