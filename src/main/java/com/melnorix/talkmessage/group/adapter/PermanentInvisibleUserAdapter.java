/*
 * Lists contacts in a RecyclerView, each with a check box, under sticky headers taken from the
 * first character of the contact's owner text. setItems copies the given collection into the
 * adapter's own list and redraws. getHeaderId and onBindHeaderViewHolder both read the same owner
 * text, so consecutive rows with the same first character share one header. onBindViewHolder fills
 * the name and avatar, a relative time for general chats only, and the contact's checked state.
 */
package com.melnorix.talkmessage.group.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.ImageUrls;
import app.contact.model.GeneralChat;
import app.contact.model.NamedChat;
import app.user.model.User;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.setting.myself.privacysecurit.AddPermanentInvisibleUserWithContactActivity;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.stickyheader.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.Collection;

public class PermanentInvisibleUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter. setItems copies the given elements into this list instead of keeping
     * the caller's collection.
     */
    private ArrayList<ContactWrapper> items = new ArrayList<>();

    private AddPermanentInvisibleUserWithContactActivity activity;

    public PermanentInvisibleUserAdapter(AddPermanentInvisibleUserWithContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getHeaderId(int i) {
        char[] cs = "#".toCharArray();
        // The header id is the character code of the first character, or '#' when the text is
        // empty. Example: "Anna" gives 65 and "" gives 35. Because of this, "a" and "A" produce
        // different ids.
        return getItem(i).getAppItem().getOwner().getText().length() > 0 ? getItem(i).getAppItem().getOwner().getText().charAt(0) : cs[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header_view, parent, false);
        // The class is anonymous because RecyclerView.ViewHolder is abstract; the header view
        // itself is the TextView cast in onBindHeaderViewHolder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        TextView textView = (TextView) viewholder.itemView;
        textView.setText(ContactManager.getIndexLetter(getItem(position).getAppItem().getOwner().getText()));
    }

    public void setItems(Collection<? extends ContactWrapper> items) {
        // A null argument leaves the current items in place and sends no notification, while an
        // empty collection clears the list.
        if (items == null) return;

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ContactWrapper getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        View view=viewholder.itemView;
        TextView nameView = view.findViewById(R.id.nickname);
        CustomRoundImage avatar = view.findViewById(R.id.avatar);
        TextView relationshipStatus = view.findViewById(R.id.relationshipStatus);
        AnimCheckBox animCheckBox=view.findViewById(R.id.checkbox);
        // The two colors are opaque black and opaque white, written as ARGB ints.
        animCheckBox.setColors(0xff000000,0xffffffff);
        ContactWrapper contact = getItem(position);
        EmojiSpans.setEmojiText(contact.getAppItem().getOwner().getText(), nameView);
        final NamedChat chat = contact.getAppItem();
        // The avatar URL comes from getFormattedName, passed through ImageUrls.toSmallUrlKeepExt;
        // the owner text is the name shown by the avatar.
        avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(chat.getFormattedName()), chat.getOwner().getText());
        User.UserType chatType = chat.getChatType();
        // Only GENERAL chats are cast to GeneralChat to show their relative time. Every other type
        // gets empty text, so a recycled row never keeps the previous row's time.
        if (User.UserType.GENERAL == chatType) {
            final GeneralChat chat1 = (GeneralChat) chat;
            relationshipStatus.setText(TimeUtils.formatRelativeTime(this.activity.getResources(), chat1.getVersion()));
        } else {
            relationshipStatus.setText("");
        }

        // Copies the contact's flag onto the box on every bind, so a recycled view never shows
        // another contact's state. Writing the same value back leaves the contact unchanged.
        if (contact.isChecked()) {
            animCheckBox.setCheckedWithAnimation(true, false);
            contact.setChecked(true);
        } else {
            animCheckBox.setCheckedWithAnimation(false, false);
            contact.setChecked(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_view, parent, false);
        // The view holder is anonymous for the same reason as the header holder; rows look up
        // their views with findViewById on each bind instead of storing them.
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
