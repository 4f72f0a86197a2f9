/*
 * Shows the contacts a user can start a chat with: a fixed header row that opens group-chat
 * creation, then one row per member profile other than the current user. initData reads the
 * profiles on an IoController background thread and fills the shared contacts list. When the
 * account's sort order is last-active time, it also sorts that list with ContactListSorter. It
 * then posts to the main thread to build the adapter, show or hide the letter sidebar, and bind
 * the sidebar to the list. onCreate must call initView before initData because the posted step
 * uses sideBar, listView and letterHint. The adapter puts the header at position 0, so contact
 * index = list position - 1 throughout.
 */
package com.melnorix.talkmessage.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.AccountFacade;
import app.facade.MessageQueryService;
import app.state.SettingsStore;
import app.contact.model.NamedChat;
import app.user.model.User;
import app.privacy.SortOrder;
import app.cache.MainThread;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.contact.ContactListSorter;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.CreateGroupChatActivity;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class CreateChatActivity extends ShanLiaoActivityWithBack{

    private SideBar sideBar;
    private ListView listView;
    /**
     * Written on the background thread in initData and read again inside the posted runnable; both
     * sidebar visibility and sortedByActiveTime are derived from it.
     */
    private SortOrder sortMode;
    private TextView letterHint;
    private ContactAdapter adapter ;
    private LayoutInflater inflater;
    /**
     * Set on the main thread just before the adapter is attached; bindItemView uses it to choose
     * between A-Z letter headers and no headers.
     */
    private boolean sortedByActiveTime;
    /**
     * Filled on the background thread. The adapter reads it only after initData posts to the main
     * thread, and both getCount and getSectionPosition walk it directly.
     */
    private List<ContactWrapper> contacts = new ArrayList<>();

    private void initData() {
        IoController.getInstance().runOnBackground(() -> {
            List<NamedChat > appItems = MessageQueryService.getInstance().listMemberProfiles();
            sortMode = AccountFacade.getInstance().getSnapshot();
            for (NamedChat  item : appItems) {
                // Skipping the current user's own id keeps the signed-in user out of the list.
                if (item.getId() != SettingsStore.getInstance().getUserId()) {
                    ContactWrapper wrapper = new ContactWrapper(item);
                    contacts.add(wrapper);
                }
            }
            // In any other sort order the list keeps the order listMemberProfiles returned. The
            // letter headers in bindItemView compare each row only with the row above, so they
            // group letters correctly only if that order already clusters them.
            if (sortMode == SortOrder.LAST_ACTIVE_TIME) {
                ContactListSorter sorter = new ContactListSorter();
                sorter.sortAndGroup(contacts);
            }
            // The adapter is created here, and the sidebar listener (which calls adapter) is bound
            // only after that, so a touch on the sidebar never sees a null adapter.
            MainThread.postRunnable(()-> {
                adapter = new ContactAdapter();
                sideBar.setVisibility(sortMode == SortOrder.LAST_ACTIVE_TIME ? View.GONE : View.VISIBLE);
                sortedByActiveTime = sortMode == SortOrder.LAST_ACTIVE_TIME;
                listView.setAdapter(adapter);
                bindSideBar(letterHint);
            });
        });
    }


    private void initView() {
        listView = (ListView) findViewById(R.id.list_view);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        letterHint = (TextView) findViewById(R.id.dialog);

    }

    /**
     * Maps a touched sidebar letter to a list row. getSectionPosition returns an index into
     * contacts, so 1 is added to skip the header. For example, if the first 'B' contact is at
     * index 3, the list scrolls to position 4. The up-arrow entry returns SMALL_MOON and scrolls
     * to the header at 0. A letter with no contact returns -1 and leaves the scroll position
     * unchanged.
     */
    private void bindSideBar(final TextView textView) {
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            int position = adapter.getSectionPosition(s.charAt(0));
            if (position != -1 && position != ContactAdapter.SMALL_MOON) {
                listView.setSelection(position + 1);
            } else {
                if (position != -1) {
                    listView.setSelection(0);
                }
            }
        });

        sideBar.setTextView(textView);
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.my_group_chat);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chat);
        // This inflater is used only by createHeaderView; bindItemView fetches its own from the
        // system service.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        initData();
    }

    /**
     * Has two view types: type 0 is the single header at position 0, and type 1 is a contact row
     * for every later position.
     */
    class  ContactAdapter extends BaseAdapter {


        /**
         * Scans contacts in order and returns the index of the first contact whose index letter
         * (the first char of ContactManager.getIndexLetter on the owner's session key) equals
         * section. The cost is linear in the list size, and a letter that is absent gives -1.
         */
        public int getSectionPosition(int section){

            //"↑" 对应列表顶部
            if ("\u2191".charAt(0) == section) {

                return SMALL_MOON;
            }

            for(int i=0;i< contacts.size();i++){
                if (ContactManager.getIndexLetter(contacts.get(i).getAppItem().getOwner().getSessionKey()).charAt(0) == section){
                    return i;
                }

            }
            return -1;
        }

        /**
         * Sentinel for the up-arrow entry, kept apart from -1 (letter not found) so bindSideBar
         * can scroll to the top only for the arrow.
         */
        private static final int SMALL_MOON = -2;

        @Override
        public int getCount() {
            // Adds one row for the header, so an empty contacts list still shows the "add group"
            // entry.
            return contacts.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns a constant 0 for every row; getView binds rows from contacts by position
            // instead.
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    // The header ignores convertView and is inflated fresh on every call.
                    return createHeaderView(parent);
                case 1:
                    return bindItemView(convertView, parent, position);

            }
            // Reached only if getItemViewType returned something other than 0 or 1.
            return new View(CreateChatActivity.this);
        }

        @Override
        public int getViewTypeCount() {
            // Two types let ListView recycle header and contact views separately, so any
            // convertView passed to bindItemView is always a contact-row layout with a ViewHolder
            // tag.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        private View createHeaderView(ViewGroup parent) {
            View convertView = inflater.inflate(R.layout.contact_list_top_item, parent, false);
            TextView name = (TextView) convertView.findViewById(R.id.title);
            ImageView head = (ImageView) convertView.findViewById(R.id.group_icon);
            UiUtils.setVisible(convertView.findViewById(R.id.divider_line));
            RelativeLayout contact = (RelativeLayout) convertView.findViewById(R.id.contact);
            name.setText(getString(R.string.add_group));
            head.setImageResource(R.drawable.more_contact_group_normal);
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CreateChatActivity.this, CreateGroupChatActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private View bindItemView(View convertView, ViewGroup parent, int position) {
            ViewHolder viewHolder;
            final int index = position - 1;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.contact_book_fragment_section_item, parent, false);
                viewHolder.contact = (RelativeLayout) convertView.findViewById(R.id.contact);
                viewHolder.head = (CustomRoundImage) convertView.findViewById(R.id.head);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.profile = (TextView) convertView.findViewById(R.id.profile);
                viewHolder.dividerItem = convertView.findViewById(R.id.divider_item);
                viewHolder.dividerTop = convertView.findViewById(R.id.divider_top);
                viewHolder.letterHint = (TextView) convertView.findViewById(R.id.letters);
                convertView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ContactWrapper contact = contacts.get(index);
            NamedChat  lite = contact.getAppItem();

            // A row shows its letter only when that letter differs from the previous contact's
            // letter. For Anna, Alex, Ben: index 0 'A' vs ' ' is visible "A", index 1 'A' vs 'A'
            // is hidden, and index 2 'B' vs 'A' is visible "B".
            if (!sortedByActiveTime) {//有A-Z
                int prePosition = index - 1;
                char currentLetter = ' ';
                char preLetter = ' ';
                // Any exception, such as charAt on an empty letter string, is printed, and the
                // affected char keeps its ' ' default, which then decides visibility.
                try{
                    if (prePosition >= 0) {
                        preLetter = ContactManager.getIndexLetter(contacts.get(prePosition).getAppItem().getOwner().getSessionKey()).charAt(0);
                    }
                    currentLetter = ContactManager.getIndexLetter(lite.getOwner().getSessionKey()).charAt(0);
                } catch (Exception e){
                    e.printStackTrace();
                }
                if (currentLetter != preLetter) {
                    viewHolder.letterHint.setVisibility(View.VISIBLE);
                    viewHolder.letterHint.setText(ContactManager.getIndexLetter(lite.getOwner().getSessionKey()));
                } else {
                    // INVISIBLE keeps the header's space so rows in a letter group stay aligned;
                    // in active-time mode GONE removes that space.
                    viewHolder.letterHint.setVisibility(View.INVISIBLE);
                }

            } else {//按最近登录时间排序时没有A-Z，隐藏A-Z
                viewHolder.letterHint.setVisibility(View.GONE);
            }
            viewHolder.head.setUrlAndName(UrlUtils.getAvatarUrl(contact.getAppItem().getFormattedName()), contact.getAppItem().getOwner().getText());
            EmojiSpans.setEmojiText(contact.getAppItem().getOwner().getText(), viewHolder.name);
            // The status text is chosen in layers. Fuzzy time gives a coarse "recently" or "long
            // ago" text, and anything else in the fuzzy branch also shows "recently". Otherwise
            // the row shows online or a relative last-active time. The self and bot checks below
            // then overwrite the text, so the last matching check wins.
            if(contact.isUseFuzzyTime()){
                switch (contact.getFuzzyLastActiveTime()) {
                    case BEEN_ONLINE_RECENTLY:
                        viewHolder.profile.setText(R.string.been_online_recently);
                        break;
                    case NOT_ONLINE_FOR_A_LONG_TIME:
                        viewHolder.profile.setText(R.string.not_online_for_a_long_time);
                        break;
                    default:
                        viewHolder.profile.setText(R.string.been_online_recently);
                        break;
                }
                viewHolder.profile.setTextColor(getResources().getColor(R.color.common_item_desc_color));
            } else {
                if(contact.isOnline()){//在线
                    viewHolder.profile.setText(R.string.user_online);
                    viewHolder.profile.setTextColor(getResources().getColor(R.color.online_text));
                }else{
                    viewHolder.profile.setText(TimeUtils.formatRelativeTime(getResources(), contact.getLastActiveTime()));
                    viewHolder.profile.setTextColor(getResources().getColor(R.color.common_item_desc_color));
                }
            }
            // For the signed-in user's own row, the status comes from the static
            // ShanLiaoActivity.isMyselfOnline rather than the contact's own data.
            if(contact.getAppItem().getId() == SettingsStore.getInstance().getUserId()){
                if(ShanLiaoActivity.isMyselfOnline){
                    viewHolder.profile.setText(R.string.user_online);
                    viewHolder.profile.setTextColor(getResources().getColor(R.color.online_text));
                }else{
                    viewHolder.profile.setText(R.string.user_offline);
                    viewHolder.profile.setTextColor(getResources().getColor(R.color.common_item_desc_color));
                }
            }
            // Runs last, so a bot row always shows the robot label whatever the earlier branches
            // set.
            if(contact.getUserType() == User.UserType.BOT){
                viewHolder.profile.setText(R.string.robot_user_type);
                viewHolder.profile.setTextColor(getResources().getColor(R.color.common_item_desc_color));
            }
            // Set again on every bind because rows are recycled; the listener captures this row's
            // final contact, so a reused view opens the correct chat.
            viewHolder.contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CreateChatActivity.this, PersonalChatActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", contact.getAppItem().getId());
                    intent.putExtra("INTENT_KEY_USER_NAME", contact.getAppItem().getOwner().getText());
                    intent.putExtra("INTENT_KEY_USER_HEAD_URL", contact.getAppItem().getFormattedName());
                    startActivity(intent);
                }
            });
            // The top divider shows only on the first contact and the bottom divider only on the
            // last list row. With 3 contacts, getCount is 4, so only position 3 (index 2) gets
            // dividerItem.
            UiUtils.setVisibleOrGone(index == 0, viewHolder.dividerTop);
            UiUtils.setVisibleOrGone(getCount() - 1 == position, viewHolder.dividerItem);

            return convertView;
        }

        /**
         * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            RelativeLayout contact;
            CustomRoundImage head;
            TextView letterHint;
            TextView name;
            TextView profile;
            View dividerItem;
            View dividerTop;
        }
    }
}
