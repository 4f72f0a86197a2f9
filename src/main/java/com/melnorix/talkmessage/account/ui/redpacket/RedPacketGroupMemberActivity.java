/*
 * Lists a group's members so the user can pick a red packet recipient, or everyone. onCreate reads
 * the room id, hides the side bar, and starts a background task. That task loads the room's
 * members, drops the current user, sorts the rest, and swaps them in on the main thread with a
 * fresh MemberAdapter. The adapter puts an "everybody" row at position 0 and the members after it.
 * A tap on any row calls onMemberSelected, which returns the choice through TimedCache and
 * finishes.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.ImageUrls;
import app.cache.MainThread;
import app.facade.BatchFacade;
import app.log.AsyncLog;
import app.state.SettingsStore;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.GroupMemberSorter;
import com.melnorix.talkmessage.group.contact.ContactInfo;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import group.roster.TypedMember;

import java.util.ArrayList;
import java.util.List;

public class RedPacketGroupMemberActivity extends ShanLiaoActivityWithBack {
    /**
     * TimedCache key read in loadIntentExtras.
     */
    public static String groupMembersExtraKey = "EXTRA_GROUP_MEMBERS";
    private ListView listView;
    /**
     * Starts empty and is replaced as a whole on the main thread when loading ends. The search
     * popup is given whichever list is current.
     */
    private List<ContactInfo> members = new ArrayList<>();
    private MemberAdapter adapter;
    /**
     * 0 when the intent has no room id extra.
     */
    private long roomId;
    private LayoutInflater inflater;
    private GroupMemberSelectMenu memberPopup;

    private void initData() {
        // The members list is built off the main thread and swapped in on it. The adapter is created
        // only afterwards in postRunnable, so the list shows nothing until loading ends.
        IoController.getInstance().submitTask(() -> {
            ImmutableList<TypedMember> memberItems = BatchFacade.getInstance().listArchived(roomId);
            List<ContactInfo> loaded = new ArrayList<>();
            for (TypedMember user : memberItems) {
                // The current user is left out of the list, so they are not offered as a
                // recipient.
                if (user.getId() == SettingsStore.getInstance().getUserId())
                    continue;

                loaded.add(new ContactInfo(user));

            }

            // If sorting throws, the error is logged and the unsorted list is still shown.
            try {
                GroupMemberSorter sorter = new GroupMemberSorter();
                sorter.sortGroupMembers(loaded, roomId);
            } catch (Exception e) {
                AsyncLog.exception(e);
            }

            MainThread.postRunnable(() -> {
                // Assigned before the adapter is built, because the adapter reads members directly
                // in getCount and getView.
                members = loaded;
                adapter = new MemberAdapter();
                listView.setAdapter(adapter);
            });

        });

    }

    private void initView() {
        listView = findViewById(R.id.listView);

        // The layout's side bar is not used on this screen.
        SideBar sideBar = findViewById(R.id.sidrbar);
        sideBar.setVisibility(View.GONE);

    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        roomId = intent.getLongExtra("INTENT_KEY_ROOM_ID", 0);
        Object cachedObject = TimedCache.getInstance().take(groupMembersExtraKey);
        if (cachedObject instanceof ArrayList) {
            ArrayList<?> selectedMembers = (ArrayList<?>) cachedObject;
        }
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.GEN_RED_PACKET);
    }

    @Override
    protected boolean isNeedSearch() {
        // Requests the search view; its clicks arrive in onClickSearchView below.
        return true;
    }

    /**
     * Empty body with no super call, so whatever the base class does here is skipped for this
     * screen.
     */
    @Override
    protected void setStatusBarTranslucent() {
    }

    @Override
    protected void onClickSearchView(View v) {
        showMemberPopup();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_red_packet_group_members_select);

        // This cached inflater serves the "everybody" row; member rows get their own from
        // getSystemService.
        inflater = (LayoutInflater) getSystemService(ShanLiaoActivity.LAYOUT_INFLATER_SERVICE);
        // Order matters: roomId must be read before initData queries members, and listView must be
        // found before the loaded list is attached to it.
        loadIntentExtras();
        initView();
        initData();
    }

    /**
     * Two view types. Type 0 at position 0 is the "everybody" row, and type 1 at every later
     * position maps to members.get(position - 1). With 3 members, getCount is 4 and position 3
     * shows members.get(2).
     */
    class MemberAdapter extends BaseAdapter {
        /**
         * Inflated fresh on every call, since getView ignores the convert view for type 0. The
         * status text is hidden, the avatar is forced to 48 dp with 15 dp side margins, and a
         * click passes null to mean everyone.
         */
        private View createAllItemView(ViewGroup parent) {
            final View view = inflater.inflate(R.layout.item_group_member_all, parent, false);
            final TextView name = view.findViewById(R.id.name);
            LinearLayout statusLayout = view.findViewById(R.id.statusLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            statusLayout.setLayoutParams(layoutParams);

            final ImageView avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            View statusText = view.findViewById(R.id.tv_status_text);
            statusText.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dpToPx(48), UiUtils.dpToPx(48));
            params.leftMargin = UiUtils.dpToPx(15);
            params.rightMargin = UiUtils.dpToPx(15);
            avatar.setLayoutParams(params);
            name.setText(getString(R.string.EVERYBODY));
            RelativeLayout rlPersonLayout = view.findViewById(R.id.rlPersonLayout);
            avatar.setImageResource(R.drawable.avatar_all);
            rlPersonLayout.setOnClickListener(v -> {
                onMemberSelected(null);
            });
            return view;
        }

        private View getMemberView(View convertView, final int position, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // A new row is inflated and tagged with a new holder; a recycled row reuses the holder
            // from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.item_group_member, parent, false);
                view.findViewById(R.id.line).setVisibility(View.GONE);
                holder.rowLayout = view.findViewById(R.id.rlPersonLayout);
                holder.avatar = view.findViewById(R.id.avatar);
                holder.statusText = view.findViewById(R.id.statusText);
                holder.nameText = view.findViewById(R.id.nameText);
                holder.divider = view.findViewById(R.id.line);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // Offset by one, because position 0 is the "everybody" row.
            final ContactInfo item = members.get(position - 1);
            holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getItem().getStatus()), item.getName());
            EmojiSpans.setEmojiText(item.getName(), holder.nameText);

            // isChecked drives the status label: ONLINE in green when set, otherwise a relative
            // time built from getTimestamp.
            if (item.isChecked()) {
                holder.statusText.setText(R.string.ONLINE);
                holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.chat_green));
            } else {

                holder.statusText.setText(TimeUtils.formatRelativeTime(getResources(), item.getTimestamp()));
                holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.login_100));
            }
            // A row for the current user takes its status from the static isMyselfOnline flag
            // instead of isChecked.
            if (item.getId() == SettingsStore.getInstance().getUserId()) {
                if (ShanLiaoActivity.isMyselfOnline) {
                    holder.statusText.setText(R.string.ONLINE);
                    holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.chat_green));
                } else {
                    holder.statusText.setText(R.string.OFFLINE);
                    holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.login_100));
                }
            }


            // The listener is reset on every bind, so a recycled row selects the contact it now
            // shows.
            holder.rowLayout.setOnClickListener(view1 -> onMemberSelected(item));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.divider.getLayoutParams();
            // The last row's divider has no left margin; every other divider is indented by
            // dimen_50w.
            if (position == getCount() - 1) {
                layoutParams.leftMargin = 0;
            } else
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_50w);

            holder.divider.setLayoutParams(layoutParams);
            return view;

        }

        @Override
        public int getCount() {
            // The extra one is the "everybody" row, so an empty member list still shows that row.
            return members.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            // getItemViewType returns only 0 or 1, matching getViewTypeCount of 2. The default
            // branch would yield a blank view.
            switch (getItemViewType(position)) {
                case 0:
                    view = createAllItemView(arg2);
                    break;
                case 1:
                    view = getMemberView(view, position, arg2);
                    break;
                default:
                    view = new View(RedPacketGroupMemberActivity.this);
                    break;
            }
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        class ViewHolder {
            CustomRoundImage avatar;
            TextView statusText;
            TextView nameText;
            RelativeLayout rowLayout;
            View divider;
        }

    }

    /**
     * The choice travels through TimedCache under GROUP_MEMBERS, not as an intent extra; the
     * activity's own intent is returned with RESULT_OK. A null item means everyone.
     */
    public void onMemberSelected(ContactInfo item) {
        Intent intent = getIntent();
        TimedCache.getInstance().put("GROUP_MEMBERS", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();
    }


    /**
     * The popup is created once and reused. Each show passes it the current members list, which
     * stays empty until loading ends.
     */
    public void showMemberPopup() {
        if (memberPopup == null) {
            memberPopup = new GroupMemberSelectMenu(this);
        }

        memberPopup.setMembers(members);
        memberPopup.showFromLayout(m_root, rlNavigationBar);

    }

}
