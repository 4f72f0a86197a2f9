/*
 * Lists a group's managers and lets the user remove them or add more. loadMembers rebuilds the
 * list whenever ContactRepository notifies this activity, which listens from onResume until
 * onDestroy; onCreate only asks the repository to refresh. listMode switches between EDIT and DOWN
 * through the right button and decides whether each row shows its delete icon, while
 * updateEditButton keeps the button label and enabled state in step with the list. After returning
 * from AddGroupManagerActivity, onResume appends the items left in TimedCache under
 * "CHECKED_FRIEDNDS".
 */
package com.melnorix.talkmessage.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.contact.model.ChatSummary;
import app.facade.BatchFacade;
import app.facade.ItemFacade;
import app.settings.timing.Revision;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.IdListEntry;

import com.google.common.collect.ImmutableList;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ContactRepository;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.ScrollerDeleteView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import group.roster.TypedMember;

import java.util.ArrayList;
import java.util.List;

public class SetGroupManagerActivity extends ShanLiaoActivityWithCreate implements ContactRepository.ContactListener {
    private ListView listView;
    private TextView emptyView;

    private long groupId;
    /**
     * Shared by the activity and its adapter; the adapter reads it directly on every getCount and
     * getView.
     */
    private List<ContactWrapper> members;

    private GroupMemberAdapter adapter;
    /**
     * True until the first onResume, so the resume that follows onCreate skips addCheckedFriends.
     */
    private boolean isFirstResume;
    /**
     * Shared by all rows, so the 700 ms guard applies across the whole list, not per row.
     */
    private long lastDeleteClickTime;
    private View addButton;
    private ListMode listMode;

    public SetGroupManagerActivity() {
        members = new ArrayList<ContactWrapper>();
        new ArrayList<>();
        listMode = ListMode.DOWN;
    }

    /**
     * Clears the edit flag on every wrapper and redraws, which also refreshes each row's delete
     * icon for the current listMode.
     */
    private void uncheckAll() {
        for (ContactWrapper item : members) {
            item.setEdit(false);
        }
        adapter.notifyDataSetChanged();
    }

    private void registerListeners() {
        // Removing before adding keeps repeated onResume calls from registering this activity more
        // than once.
        ContactRepository.getInstance().removeListener(this);
        ContactRepository.getInstance().addListener(this);
    }

    private void loadMembers() {
        ImmutableList<TypedMember> groupMembers = BatchFacade.getInstance().listArchived(groupId);
        ImmutableList<Revision> revisions = ItemFacade.getInstance().listEvents(groupId);

        members.clear();
        // The value from countOf is held as ownerId and left out of the list below.
        long ownerId = ItemFacade.getInstance().countOf(groupId);
        // Walking backwards reverses the order from listArchived. A member is kept only if some
        // revision's getValue equals its id, and the break adds it at most once. Example: archived
        // ids [1,2,3], countOf giving 1 and revision values [3,2] yield members [3,2].
        for (int i = groupMembers.size() - 1; i >= 0; i--) {
            TypedMember entry = groupMembers.get(i);
            if (entry.getId() == ownerId) {
                continue;
            }
            for (int j = 0; j < revisions.size(); j++) {
                if (entry.getId() == revisions.get(j).getValue()) {
                    // Only the id, name and status are carried over; the two other text fields are
                    // left empty.
                    ChatSummary info = new ChatSummary(entry.getId(), "", entry.getName(), entry.getStatus(), "");
                    members.add(new ContactWrapper(info));
                    break;
                }
            }

        }
        if (members == null || members.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The adapter is created on the first load only; it reads members directly, so later loads
        // change the same list it shows.
        if (adapter == null) {
            adapter = new GroupMemberAdapter(this);
            listView.setFocusable(false);
            listView.setAdapter(adapter);
        }
        updateEditButton();
    }

    private void bindAddButton() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddManager();
            }
        });
    }

    private void openAddManager() {
        Intent intent = new Intent();
        intent.setClass(this, AddGroupManagerActivity.class);
        // The group id travels under "INTENT_KEY_GROUPID"; when this activity resumes,
        // addCheckedFriends picks up what the picker left in TimedCache.
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        startActivity(intent);
    }

    enum ListMode {
        EDIT,
        DOWN
    }

    private void updateEditButton() {
        // An empty list always drops back to DOWN, and the button is disabled whenever the list is
        // empty; it reads "done" in EDIT and "edit" otherwise.
        if (this.members.size() == 0) {
            listMode = ListMode.DOWN;
        }
        if (listMode == ListMode.EDIT) {
            setRightButtonTextEnabled(R.string.done, this.members.size() != 0);
        } else setRightButtonTextEnabled(R.string.edit, this.members.size() != 0);

    }

    private void addCheckedFriends() {
        // A null result means nothing was stored under the key, and the list is left as it was.
        List<ContactWrapper> checkedItems = (List<ContactWrapper>) TimedCache.getInstance().take("CHECKED_FRIEDNDS");
        if (checkedItems == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        for (int i = 0; i < checkedItems.size(); i++) {
            // Picked items are appended after the managers already listed.
            members.add(checkedItems.get(i));
        }
        if (members.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        updateEditButton();
        // When at least one item was added, the mode ends in DOWN, the button label is refreshed
        // and every edit flag is cleared, which also redraws the rows.
        listMode = ListMode.DOWN;
        if (checkedItems.size() > 0) {
            listMode = ListMode.DOWN;
            updateEditButton();
            uncheckAll();
        }
    }

    @Override
    public void onContactsChanged(List<ContactWrapper> contacts) {
        // Any repository change clears members and rebuilds it from the group data.
        loadMembers();
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.manager);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.empty_message);
        addButton = findViewById(R.id.add_btn);
    }

    /**
     * Binds members to ScrollerDeleteView rows; getViewTypeCount reports two types, but
     * getItemViewType always returns 0, so getView always builds a member row.
     */
    class GroupMemberAdapter extends BaseAdapter {

        class ViewHolder {
            CustomRoundImage avatarView;
            TextView nameView;
            TextView deleteView;

        }

        public GroupMemberAdapter(Context ctx) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        private View getItemView(View convertView, final int position) {
            View item;
            final ViewHolder holder;
            if (convertView == null) {
                // A new row gets a ViewHolder holding its avatar, name and delete views, stored as
                // the row's tag so recycled rows skip the lookups; the checkbox image, when
                // present, is cleared.
                holder = new ViewHolder();
                item = new ScrollerDeleteView(getContext());
                holder.avatarView = (CustomRoundImage) item.findViewById(R.id.photo);
                holder.nameView = (TextView) item.findViewById(R.id.nick);
                holder.deleteView = (TextView) item.findViewById(R.id.delete_btn);
                holder.deleteView.setText(getString(R.string.delete));
                ImageView imageView = (ImageView) item.findViewById(R.id.checkbox);
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }
                item.setTag(holder);
            } else {
                item = convertView;
                holder = (ViewHolder) item.getTag();
            }
            ScrollerDeleteView scrollerDeleteView = (ScrollerDeleteView) item;
            // Recycled rows are reset here too, so the delete icon always matches the current
            // listMode.
            if (listMode == ListMode.EDIT) {
                scrollerDeleteView.setDeleteiconShow(true);
            } else {
                scrollerDeleteView.setDeleteiconShow(false);
            }
            // The guard keeps get(position) from running on an empty list.
            if (members.size() > 0) {
                final ContactWrapper contact = members.get(position);
                holder.avatarView.setUrlAndName(ImageUrls.toSmallUrlKeepExt(contact.getAppItem().getFormattedName()), contact.getAppItem().getOwner().getText());
                EmojiSpans.setEmojiText(contact.getAppItem().getOwner().getText(), holder.nameView);
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long clickTime = System.currentTimeMillis();
                        // Example: a last tap at 10000 ms and this one at 10500 give a difference
                        // of -500, whose absolute value is under 700, so the tap is ignored and
                        // lastDeleteClickTime keeps 10000. The field starts at 0, so the first tap
                        // passes.
                        long diff = lastDeleteClickTime - clickTime;
                        // ignore repeated taps within 700 ms
                        if (Math.abs(diff) < 700L) {
                            return;
                        }
                        lastDeleteClickTime = clickTime;
                        List<Long> ids = new ArrayList<Long>();
                        ids.add(contact.getId());
                        // Sends groupId and a one-id list to ItemFacade.addWidgetItem; the result
                        // in the callback decides which toast appears.
                        IdListEntry object = new IdListEntry(groupId, ids);
                        ItemFacade.getInstance().addWidgetItem(new UploadCallback() {
                            @Override
                            public void execute(UploadParams request) {
                                // A finished activity gets no toast and no list update.
                                if (isActivityFinished()) {
                                    return;
                                }
                                // A nonzero getLink value counts as failure, and the row stays in
                                // place.
                                if (request.getLink() != 0) {
                                    ToastUtils.showToastText(SetGroupManagerActivity.this, getResources().getString(R.string.manager_delete_fail));
                                    return;
                                }
                                ToastUtils.showToastText(SetGroupManagerActivity.this, getResources().getString(R.string.manager_delete_success));
                                // The member is found again by id rather than by position, because
                                // the list may have changed between binding the row and this
                                // callback; only the first match is removed.
                                long removedId = contact.getId();
                                for (int i = 0; i < members.size(); i++) {
                                    if (members.get(i).getId() == removedId) {
                                        members.remove(i);
                                        break;
                                    }
                                }
                                GroupMemberAdapter.this.notifyDataSetChanged();
                                // Once the list is empty the empty text shows, and
                                // updateEditButton then forces DOWN and disables the button.
                                if (members.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                updateEditButton();
                            }
                        }, object);

                    }

                });
            }

            return item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) return getItemView(convertView, position);
            else return new View(SetGroupManagerActivity.this);

        }
    }

    @Override
    protected void onRightButtonClick() {
        // Toggles the mode; uncheckAll then redraws the rows so the delete icons follow, and the
        // button label is refreshed.
        if (this.listMode == ListMode.EDIT) {
            listMode = ListMode.DOWN;
        } else {
            listMode = ListMode.EDIT;
        }
        uncheckAll();
        updateEditButton();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_group_member_admin);
        styleRightButton();
        initView();
        // A missing extra gives groupId 0.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        // The list is filled from onContactsChanged, not here; the button stays disabled with the
        // "edit" label until members arrive.
        ContactRepository.getInstance().refresh();
        bindAddButton();
        isFirstResume = true;
        setThemeStyle(R.color.white);
        setRightButtonTextEnabled(R.string.edit, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops repository callbacks from reaching this destroyed activity.
        ContactRepository.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerListeners();
        if (isFirstResume == false) {
            addCheckedFriends();
        }
        isFirstResume = false;
    }

}
