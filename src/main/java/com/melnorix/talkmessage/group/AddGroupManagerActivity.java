/*
 * Lets the user pick members of a group and make them group managers. onCreate binds the views,
 * reads the group id from the intent and runs ReloadMembersTask in the background. That task drops
 * the owner and existing operators from the member list and posts the result to the main thread,
 * where ContactSortAdapter shows it with letter sections and a side bar index. Row taps, removals
 * reported by the search field and the search popup all update the shared checkedMembers list, and
 * refreshSelection keeps the confirm button's count in step. Confirming a dialog sends the chosen
 * ids through AddMembersTask to ItemFacade.addEntry, whose callback finishes the activity on code
 * 0 or shows a toast.
 */
package com.melnorix.talkmessage.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.ImageUrls;
import app.cache.MainThread;
import app.cache.PinyinHelper;
import app.facade.AccountFacade;
import app.facade.BatchFacade;
import app.facade.ItemFacade;
import app.privacy.SortOrder;
import app.settings.timing.Revision;
import app.user.option.UserGroup;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.chipsedit.SpanAutoCompleteTextView;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import group.roster.TypedMember;

import java.util.ArrayList;
import java.util.List;

public class AddGroupManagerActivity extends CreateGroupMemberBaseActivity
        implements SpanAutoCompleteTextView.TextActionListener
{
    private ListView listView;
    private TextView emptyView;
    /**
     * Candidates shown in the list; the adapter is built on this same list object, and its
     * contents are replaced only inside the runnable posted by reloadMembers.
     */
    private List<TypedMember> contacts = new ArrayList<>();
    private long groupId;
    /**
     * Selected members as wrappers, kept free of duplicate ids by addMember; on a successful add
     * this list itself is put into TimedCache.
     */
    public List<ContactWrapper> checkedMembers = new ArrayList<>();
    private SpanAutoCompleteTextView searchInput;
    /**
     * Created once in initEventBus and reused on later calls.
     */
    private ReloadMembersTask reloadTask;
    private GroupMemberPicker searchPopup;
    private ContactSortAdapter adapter;
    /**
     * True for the LAST_ACTIVE_TIME sort order, in which section labels are removed instead of
     * grouped by letter.
     */
    private boolean lastActiveSort;
    private SideBar sideBar;

    /**
     * The hidden view is made INVISIBLE rather than GONE, so both views keep their layout space.
     */
    private void updateEmptyState()
    {
        if (contacts.isEmpty())
        {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else
        {
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares by id, so two different wrapper objects for the same member count as one.
     */
    private boolean containsMember(TypedMember member)
    {
        for (int i = 0; i < checkedMembers.size(); i++)
        {
            if (member.getId() == checkedMembers.get(i).getId())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the sort order again, then runs the reload off the main thread because reloadMembers
     * calls the facades and uses their return values directly.
     */
    private void initEventBus()
    {
        sortType = AccountFacade.getInstance().getSnapshot();
        if (reloadTask == null)
        {
            reloadTask = new ReloadMembersTask();
        }
        IoController.getInstance().runOnBackground(reloadTask);
    }

    private void reloadMembers()
    {
        // Candidates are all members from listArchived minus the member whose id equals
        // countOf(groupId) and every member whose id matches a Revision value from listEvents.
        ImmutableList<TypedMember> managers = BatchFacade.getInstance()
                .listArchived(groupId);
        ImmutableList<Revision> operationers = ItemFacade.getInstance()
                .listEvents(groupId);

        // This local list shadows the field, so all filtering happens here and the field changes
        // only in the posted runnable below.
        final List<TypedMember> contacts = new ArrayList<>();
        for (int i = 0; i < managers.size(); i++)
        {
            TypedMember chatmate = managers.get(i);
            contacts.add(chatmate);
        }

        long gropuOwnerId = ItemFacade.getInstance().countOf(groupId);
        boolean isOperator = false;
        // Walks backwards so contacts.remove(i) only shifts entries already visited. Example: with
        // [owner, A, B] and B in listEvents, i=2 removes B, i=1 keeps A and i=0 removes the owner,
        // leaving [A].
        for (int i = contacts.size() - 1; i >= 0; i--)
        {
            TypedMember chatmate = contacts.get(i);
            // Reset for each member; without it one match would mark every earlier index for
            // removal too.
            isOperator = false;
            if (chatmate.getId() != gropuOwnerId)
            {
                for (int j = 0; j < operationers.size(); j++)
                {
                    Revision operationer = operationers.get(j);
                    if (chatmate.getId() == operationer.getValue())
                    {
                        isOperator = true;
                        break;
                    }
                }
            } else
            {
                isOperator = true;
            }

            if (isOperator)
            {
                contacts.remove(i);
            }
        }
        // The copy into the field is posted to the main thread, and initData then posts its own
        // runnable that hands the list to the adapter and updates the empty view.
        MainThread.postRunnable(() -> {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        });
        initData();
    }

    private void readGroupIdFromIntent()
    {
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent; the facade queries and the UserGroup request
        // all use this id.
        groupId = intent.getLongExtra("INTENT_KEY_GROUPID", 0);
    }

    private void bindSideBar(final TextView dialog)
    {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar
                .OnTouchingLetterChangedListener()
        {

            @Override
            public void onTouchingLetterChanged(String s)
            {
                // 该字母首次出现的位置
                char selectChar = s.charAt(0);
                int position = adapter.getPositionForSection(selectChar);
                // getPositionForSection returns -1 when no row has the letter, leaving the list
                // where it is, and -2 for the up-arrow entry, which scrolls to the top.
                if (position != -1)
                {
                    if (position == -2)
                    {
                        listView.setSelection(0);
                    } else
                    {
                        listView.setSelection(position);
                    }
                }
            }
        });

        sideBar.setTextView(dialog);
    }

    /**
     * Only ids are passed on, and AddMembersTask issues the request from a background thread.
     */
    private void submitAddedMembers()
    {
        List<Long> members = new ArrayList<Long>();
        for (int i = 0; i < checkedMembers.size(); i++)
        {
            members.add(checkedMembers.get(i).getId());
        }

        IoController.getInstance()
                .runOnBackground(new AddMembersTask(members));
    }

    private void addManagers(List<Long> members)
    {
        UserGroup args = new UserGroup(groupId, members);
        // The callback is re-posted to the main thread and ignored once the activity has finished,
        // so no toast or finish() reaches a dead activity.
        ItemFacade.getInstance().addEntry(response -> MainThread.postRunnable(() -> {
            if (isActivityFinished())
            {
                return;
            }

            switch (response.getLink())
            {
                case 0:
                    // The selected wrappers are stored under the key CHECKED_FRIEDNDS, exactly as
                    // spelled, before the activity closes.
                    TimedCache.getInstance().put("CHECKED_FRIEDNDS", checkedMembers);
                    finish();
                    break;
                case 1:
                    ToastUtils.showToastText(AddGroupManagerActivity.this,
                            getResources().getString(R.string.json_error));
                    break;
                case 8:
                    ToastUtils.showToastText(AddGroupManagerActivity.this,
                            getResources().getString(R.string.some_error_happened));
                    break;
                case 1021:
                    ToastUtils.showToastText(AddGroupManagerActivity.this,
                            getResources().getString(R.string.can_not_set));
                    break;
                // Any code other than 0, 8 and 1021 shows the same json_error text as code 1.
                default:
                    ToastUtils.showToastText(AddGroupManagerActivity.this,
                            getResources().getString(R.string.json_error));

            }
        }), args);
    }


    /**
     * Only the adapter's list changes; the full list stays in contacts, so clearing the search
     * shows everything again.
     */
    private void filterMembers(String filterStr)
    {
        List<TypedMember> filterDatas = filterMembersBy(filterStr,contacts);
        adapter.setMembers(filterDatas);
    }

    /**
     * Returns a new list of matches for non-empty text, or the passed list itself for empty text,
     * so the adapter then shares contacts again. A member matches if its name contains the text
     * ignoring case, or if the pinyin of its name starts with it; for example, "li" matches the
     * name "Alice" through the substring test.
     */
    private List<TypedMember> filterMembersBy(String defaultValue,
                                             List<TypedMember> contacts)
    {
        List<TypedMember> filterDatas = new ArrayList<>();
        // A null list gives an empty list rather than null.
        if (contacts == null)
        {
            return filterDatas;
        }

        if (!TextUtils.isEmpty(defaultValue))
        {
            filterDatas.clear();
            for (TypedMember sortModel : contacts)
            {
                String name = sortModel.getName();
                if (name.toUpperCase().contains(defaultValue.toUpperCase())
                        || PinyinHelper.getInstance().toPinyin(name).toUpperCase()
                        .startsWith(defaultValue.toUpperCase()))
                {
                    filterDatas.add(sortModel);
                }
            }

            return filterDatas;
        } else
        {
            return contacts;
        }
    }

    private void initData()
    {
        // Posted because initData is called from the background reload, while the adapter and view
        // visibility must be changed on the main thread.
        MainThread.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                adapter.setMembers(contacts);

                updateEmptyState();
            }
        });
    }

    private void initListView()
    {
        sortType = AccountFacade.getInstance().getSnapshot();
        // The adapter starts on the same list object as contacts. In last-active-time order the
        // side bar is hidden, matching the removed section labels.
        adapter = new ContactSortAdapter(this, contacts);
        lastActiveSort = sortType == SortOrder.LAST_ACTIVE_TIME;
        sideBar.setVisibility(sortType == SortOrder.LAST_ACTIVE_TIME ?
                View.GONE : View.VISIBLE);
        listView.setAdapter(adapter);
    }

    /**
     * Ignores a member whose id is already checked; otherwise wraps it, marks the wrapper checked
     * and passes it to searchInput.setItem.
     */
    public void addMember(TypedMember member)
    {
        if (containsMember(member))
        {
            return;
        }

        ContactWrapper checkedMember = new ContactWrapper(
                member);
        checkedMembers.add(checkedMember);
        checkedMember.setChecked(true);
        searchInput.setItem(checkedMember);
    }

    /**
     * Builds a fresh unchecked wrapper for the member and passes it to searchInput, the
     * counterpart of addMember.
     */
    public void removeMember(TypedMember member)
    {
        ContactWrapper checkedMember = new ContactWrapper(
                member);
        checkedMembers.remove(checkedMember);
        checkedMember.setChecked(false);
        searchInput.setItem(checkedMember);
    }

    /**
     * Selects the first contact with this id, if any. Rows and the confirm count are refreshed
     * either way, so an unknown id only triggers the refresh.
     */
    public void selectMemberById(long id)
    {
        for (int i = 0; i < contacts.size(); i++)
        {
            if (id == contacts.get(i)
                    .getId())
            {
                TypedMember member = contacts.get(i);
                addMember(member);
                break;
            }
        }

        adapter.notifyDataSetChanged();
        refreshSelection();
    }

    @Override
    public void onSearchTextChanged(String s)
    {
        filterMembers(s);
    }

    /**
     * Listener hook from the search field: drops the first checked entry with the same id and
     * redraws rows so its tick disappears.
     */
    @Override
    public void onItemRemoved(ContactWrapper member)
    {
        for (int i = 0; i < checkedMembers.size(); i++)
        {
            if (member.getId() == checkedMembers.get(i).getId())
            {
                checkedMembers.remove(i);
                break;
            }
        }

        adapter.notifyDataSetChanged();
        refreshSelection();

    }

    /**
     * initListView and bindSideBar need listView and sideBar, so the views are found first; the
     * search field reports text changes and removals back to this activity.
     */
    protected void findViews()
    {
        listView = (ListView) findViewById(R.id.lv_member);
        emptyView = (TextView) findViewById(R.id.empty_view);
        searchInput = (SpanAutoCompleteTextView) findViewById(R.id.et_search);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        listView.setDivider(null);

        searchInput.setTextAction(this);
        searchInput.setMovementMethod(new ScrollingMovementMethod());
        initListView();
        bindSideBar(dialog);
    }

    /**
     * Does nothing with no selection. Otherwise the dialog title lists up to five names separated
     * by commas, and more than five adds the group and people strings around the total; seven
     * selections give five names, the group text, 7 and the people text.
     */
    @Override
    protected void onRightButtonClick()
    {
        if (!checkedMembers.isEmpty()) {
            int max = Math.min(checkedMembers.size(), 5);
            String members = "";
            for (int i = 0; i < max; i++) {
                members += checkedMembers.get(i).getName() + ",";
            }
            // Drops the trailing comma the loop adds after each name; the list is non-empty here,
            // so the string is never empty.
            members = members.substring(0, members.length() - 1);
            if (checkedMembers.size() > 5) {
                members = members + getResources().getString(R.string.group)
                        + checkedMembers.size() + getResources().getString(R.string.people);
            }

            TextContentDialog dialog2 = new TextContentDialog(getContext());
            dialog2.setTitle(members);
            dialog2.setMessageText(getString(R.string.set_as_admin_confirm));
            TextView vgContact = dialog2.getTitleView();
            vgContact.setGravity(Gravity.START);
            dialog2.getCancelButton().setText(R.string.cancel);
            // Only the confirm button submits the selection.
            dialog2.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAddedMembers();
                }
            });

            dialog2.show();
        }

    }

    @Override
    protected void onClickSearchView(View v)
    {
        // The picker is created once and reused, but it receives the current contacts list on
        // every open.
        if (this.searchPopup == null)
        {
            searchPopup = new GroupMemberPicker(this);
        }
        searchPopup.setMembers(contacts);
        searchPopup.showFromLayout(m_root, rlNavigationBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_manager);
        setShanliaoTitle(getString(R.string.add_group_manager));
        // setRightButtonText already runs here, before findViews; checkedMembers is initialized at
        // its declaration, so the plain confirm label is shown.
        setRightButtonText(R.string.confirm);
        styleRightButton();
        findViews();
        // Must come before initEventBus, since the background reload reads groupId.
        readGroupIdFromIntent();
        initEventBus();
    }

    @Override
    protected boolean isNeedSearch()
    {
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void setRightButtonText(int resId)
    {
        // The passed id is used only by the super call. The label becomes confirm, or confirm
        // followed by the count in parentheses, so three selections give the confirm text plus
        // "(3)". Both branches restyle the button and force white text.
        super.setRightButtonText(resId);

        int size = checkedMembers.size();
        if (size <= 0)
        {
            getRightButton().getTextView()
                    .setText(getResources().getString(R.string.confirm));
            styleRightButton();
            getRightButton().getTextView()
                    .setTextColor(ContextCompat.getColor(this, R.color.white));
        } else
        {
            getRightButton().getTextView()
                    .setText(getResources().getString(R.string.confirm) + "(" + (String.valueOf(
                            checkedMembers.size())) + ")");
            styleRightButton();
            getRightButton().getTextView()
                    .setTextColor(ContextCompat.getColor(this, R.color.white));

        }
    }

    @Override
    public void refreshSelection()
    {
        // Called after each selection change to update the count on the confirm button.
        setRightButtonText(R.string.confirm);
    }

    @Override
    public void addSelected(ContactWrapper wraper)
    {

    }

    @Override
    public void removeSelected(ContactWrapper wraper)
    {

    }

    /**
     * Shows candidate members with a tick icon and letter section labels, and implements
     * SectionIndexer so the side bar can find the first row for a letter.
     */
    class ContactSortAdapter extends BaseAdapter implements SectionIndexer
    {
        private List<TypedMember> members = null;
        private Activity activity;

        public ContactSortAdapter(Context mContext,
                                  List<TypedMember> members)
        {
            // The context must be an Activity; it is cast here and later used to inflate rows and
            // read resources.
            this.activity = (Activity) mContext;
            this.members = members;
        }

        public void setMembers(List<TypedMember> list)
        {
            // Keeps the given list object itself rather than a copy.
            this.members = list;
            notifyDataSetChanged();
        }

        public int getCount()
        {
            return this.members.size();
        }

        public Object getItem(int position)
        {
            return members.get(position);
        }

        public long getItemId(int position)
        {
            // Row ids are positions, so they shift when the list is filtered.
            return position;
        }

        private void onItemChecked(final ItemViewHolder holder,
                                   final TypedMember member)
        {
            // Runs after the click has already toggled the box, so a checked box means the member
            // was just selected.
            if (holder.checkBox.isChecked())
            {
                addMember(member);
            } else
            {
                removeMember(member);
            }
            refreshSelection();
        }

        /**
         * Matches the member against checkedMembers by id to restore the tick on recycled rows. It
         * then replaces the click listener on every bind, so a recycled row never acts on its
         * previous member.
         */
        private void bindItem(final int position, final ItemViewHolder holder,
                              final TypedMember member)
        {
            EmojiSpans.setEmojiText(members.get(position).getName(),
                    holder.nameText);
            holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(
                    member.getStatus()), member.getName());
            int i = 0;
            boolean contained = false;
            for (i = 0; i < checkedMembers.size(); i++)
            {
                if (member.getId() == checkedMembers.get(i).getId())
                {
                    contained = true;
                    holder.checkBox.setCheckedWithAnimation(true, false);
                    holder.checkIcon.setImageResource(holder.checkBox.isChecked()
                            ? R.drawable.vg_contact_gou_new : R.drawable.vg_nongou);
                    break;
                }
            }

            if (!contained)
            {
                holder.checkBox.setCheckedWithAnimation(false, false);
                holder.checkIcon.setImageResource(holder.checkBox.isChecked()
                        ? R.drawable.vg_contact_gou_new : R.drawable.vg_nongou);
            }

            holder.container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The hidden checkbox holds the state; each click flips it, sets the visible
                    // tick icon to match and then records the change.
                    if (holder.checkBox.isChecked())
                    {
                        holder.checkBox.setCheckedWithAnimation(false, false);
                    } else
                    {
                        holder.checkBox.setCheckedWithAnimation(true, false);
                    }
                    holder.checkIcon.setImageResource(holder.checkBox.isChecked() ?
                            R.drawable.vg_contact_gou_new : R.drawable.vg_nongou);
                    onItemChecked(holder, member);
                }
            });
        }

        /**
         * Shows the index letter on the first row of each letter group by comparing it with the
         * previous row's letter. If rows 0 and 1 have A and row 2 has B, labels appear on rows 0
         * and 2; row 0 compares against a space and so normally gets one.
         */
        private void updateSectionLabel(int position, ItemViewHolder holder,
                                        TypedMember member)
        {
            if (!lastActiveSort)
            {
                int lastIndex = position - 1;
                char lastFirstIndex = ' ';
                char firstIndex = ' ';
                try
                {
                    if (lastIndex >= 0)
                    {
                        lastFirstIndex = ContactManager.getIndexLetter(
                                members.get(lastIndex).getNickname())
                                .charAt(0);
                    }
                    firstIndex = ContactManager.getIndexLetter(
                            member.getNickname()).charAt(0);
                } catch (Exception e)
                {
                    // Exceptions are only printed; any letter not yet read stays a space, and the
                    // comparison below still runs.
                    e.printStackTrace();
                }
                if (firstIndex != lastFirstIndex)
                {
                    holder.sectionLabel.setVisibility(View.VISIBLE);
                    holder.sectionLabel
                            .setText(ContactManager.getIndexLetter(
                                    member.getNickname()));
                } else
                {
                    // INVISIBLE keeps the label's space, unlike the GONE used in last-active
                    // order.
                    holder.sectionLabel.setVisibility(View.INVISIBLE);
                }
            } else
            {
                holder.sectionLabel.setVisibility(View.GONE);
            }

        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            // A position past the end of the current list gets a blank view instead of an
            // IndexOutOfBoundsException.
            if (members.size() <= position)
            {
                return new View(this.activity);
            }

            final TypedMember member = this.members.get(position);
            ItemViewHolder holder = null;
            if (view == null)
            {
                holder = new ItemViewHolder();
                // Inflated without a parent; the holder with the cached child views is stored as
                // the tag and reused when the row is recycled.
                view = LayoutInflater.from(activity)
                        .inflate(R.layout.member_list_item, null);
                holder.container = (LinearLayout) view
                        .findViewById(R.id.container);

                holder.nameText = (TextView) view
                        .findViewById(R.id.contact_name);

                holder.avatar = (CustomRoundImage) view
                        .findViewById(R.id.contact_img);

                holder.sectionLabel = (TextView) view.findViewById(R.id
                        .tv_section_label);
                holder.detailText = (TextView) view
                        .findViewById(R.id.imei_detail);

                holder.checkBox = (AnimCheckBox) view
                        .findViewById(R.id.checkbox);

                holder.divider = view.findViewById(R.id.divider);
                holder.checkIcon = (ImageView) view.findViewById(R.id.iv_gou);

                view.setTag(holder);
            } else
            {
                holder = (ItemViewHolder) view.getTag();
            }

            // The checkbox is never shown; the tick icon displays its state.
            holder.checkBox.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);

            updateSectionLabel(position, holder, member);

            bindItem(position, holder, member);

            updateSectionMargin(position, holder, member);
            return view;
        }

        /**
         * Compares this row's index letter with the next row's: a different letter gives a
         * full-width divider with left margin 0, and the same letter indents it by msg_icon_size.
         * The last row compares with itself and is indented unless reading its letter fails. This
         * also runs in last-active order.
         */
        private void updateSectionMargin(int position, ItemViewHolder holder,
                                         TypedMember member)
        {
            char firstIndex = ' ';
            char lastIndex = ' ';
            try
            {
                int ni = (members.size() != position + 1) ? position + 1
                        : position;
                firstIndex = ContactManager.getIndexLetter(
                        member.getNickname()).charAt(0);
                lastIndex = ContactManager.getIndexLetter(
                        members.get(ni).getNickname()).charAt(0);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.divider
                    .getLayoutParams();

            if (lastIndex != firstIndex)
            {// 最后一个字母不等于第一个字母
                layoutParams.leftMargin = 0;
            } else
            {
                layoutParams.leftMargin = activity.getResources()
                        .getDimensionPixelOffset(R.dimen.msg_icon_size);
            }

            holder.divider.setLayoutParams(layoutParams);
        }

        @Override
        public Object[] getSections()
        {
            return null;
        }

        /**
         * Returns -2 for the up-arrow entry, the first row whose index letter equals sectionIndex,
         * or -1 when none does, scanning the current and possibly filtered list.
         */
        @Override
        public int getPositionForSection(int sectionIndex)
        {
            if ("\u2191".charAt(0) == sectionIndex)
            {
                return -2;
            }
            for (int i = 0; i < getCount(); i++)
            {
                String sortStr = ContactManager.getIndexLetter(
                        members.get(i).getNickname());
                char firstChar = sortStr.charAt(0);
                if (firstChar == sectionIndex)
                {
                    return i;
                }
            }

            return -1;
        }

        /**
         * The section number is the index letter's char code, the same value getPositionForSection
         * compares against.
         */
        @Override
        public int getSectionForPosition(int position)
        {
            String sortStr = ContactManager.getIndexLetter(members
                    .get(position).getNickname());
            return sortStr.charAt(0);
        }

        final class ItemViewHolder
        {
            LinearLayout container;
            TextView sectionLabel;
            TextView nameText;
            TextView detailText;
            CustomRoundImage avatar;
            AnimCheckBox checkBox;
            View divider;
            ImageView checkIcon;
        }
    }

    /**
     * Carries the id list to the background thread, where addManagers sends the request.
     */
    private class AddMembersTask implements Runnable
    {
        List<Long> memberIds;

        public AddMembersTask(List<Long> members)
        {
            this.memberIds = members;
        }

        @Override
        public void run()
        {
            addManagers(memberIds);
        }
    }

    /**
     * Background entry point for reloadMembers; one instance is kept in reloadTask.
     */
    private class ReloadMembersTask implements Runnable
    {
        @Override
        public void run()
        {
            reloadMembers();
        }
    }
}
