/*
 * Builds and maintains a detail screen for one group chat: a header with title, avatar and
 * group_cnt line, an announcement block, a member preview, tag chips, and settings rows for
 * notifications, mute, auto-delete time and do-not-disturb. onCreate reads the group id, starts
 * loadGroupData on the IO worker, binds views, registers with ChatListenerManager and schedules
 * refreshGroupThenUserRunnable, which rebuilds and sorts the ContactInfo member list before
 * posting a preview refresh. onResume re-reads group info and the remark name, redraws every
 * section, and 200 ms later asks the server to refresh the group. Server events arrive through
 * GroupDataListener, which reloads only for events whose id equals groupId. Three popup menus
 * share one popupMenu and one onPopupItemClick switch keyed by item ids, while child screens
 * report back through onActivityResult keyed by request and result codes.
 */
package com.melnorix.talkmessage.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.listener.ServerListenerAdapter;
import app.chat.change.GroupMemberDataEvent;
import app.chat.core.listener.ChatListener;
import app.chat.event.batch.ChatEventBatch;
import app.chat.events.ChatRequest;
import app.chat.type.ChatType;
import app.facade.AccountState;
import app.facade.BatchFacade;
import app.facade.ChatSessionManager;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.facade.PageFacade;
import app.cache.ActivityRunnable;
import app.cache.GroupDetailPrefs;
import app.cache.MainThread;
import app.group.detail.FlagProvider;
import app.group.detail.GroupInfo;
import app.group.detail.JoinType;
import app.log.AsyncLog;
import app.model.request.type.Typed;
import app.notify.NotificationSound;
import app.response.model.DetailHolder;
import app.response.model.ProviderHolder;
import app.response.model.ServiceHolder;
import app.session.model.DisabledSubscription;
import app.session.model.EnabledSubscription;
import app.session.model.GroupedEntry;
import app.session.model.TemporarySubscription;
import app.state.SettingsStore;
import app.chat.details.ChatDetails;
import app.sync3.PagedResult;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.chat.ChatLifecycleListener;
import com.melnorix.talkmessage.chat.ChatListenerManager;
import com.melnorix.talkmessage.chat.audio.AudioPlaybackManager;
import com.melnorix.talkmessage.chat.chatfile.GroupTabFileActivity;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivity;
import com.melnorix.talkmessage.chat.search.FindChatRecordsActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.contact.ContactInfo;
import com.melnorix.talkmessage.group.groupinfo.newgroup.GroupAnnouncementListActivity;
import com.melnorix.talkmessage.group.member.GroupMemberHelper;
import com.melnorix.talkmessage.group.member.GroupMembersActivity;
import com.melnorix.talkmessage.mainview.RedPointStore;
import com.melnorix.talkmessage.message.SendBoxManager;
import com.melnorix.talkmessage.setting.BaseTopImageActivity;
import com.melnorix.talkmessage.setting.crop.CropManager;
import com.melnorix.talkmessage.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.MediaPickerLauncher;
import app.cache.ConnectivityUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ThemeColors;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.choiceitem.ChoiceItem;
import com.melnorix.talkmessage.utils.region.RegionUtils;
import com.melnorix.talkmessage.widget.button.SwitchButton;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import group.roster.MemberPreferences;
import group.roster.TypedMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance handles clicks for every wired view, item clicks for the shared popupMenu and chat
 * lifecycle callbacks; the do-not-disturb switch and save checkbox use their own lambdas, so
 * onCheckedChanged receives nothing from them.
 */
public class GroupDetailActivity extends BaseTopImageActivity
        implements View.OnClickListener,
        ChatLifecycleListener,
        ItemClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the remark-name screen; onActivityResult handles it next to the literal
     * codes 257, 514, 771, 102, 302 and 3025 that other launches use.
     */
    private static final int REQUEST_REMARK_NAME_SETTING = 1028;

    private CustomRoundImage  head_group_image;
    /**
     * Raw member records from BatchFacade.listArchived, replaced as a whole on each load; it
     * starts as an empty ImmutableList so a loop over it before the first load sees no members.
     */
    private ImmutableList<TypedMember> m_groupUsers = ImmutableList.of();
    /**
     * Receives a main-thread copy of m_newgroupUsers in refreshMemberData after the states are
     * merged and the list is sorted.
     */
    private List<ContactInfo> m_albumMainMembers = new ArrayList<>();
    /**
     * Working list rebuilt from m_groupUsers by loadGroupMembers, then given join times and admin
     * flags by syncMemberStates and ordered by GroupMemberSorter.
     */
    private List<ContactInfo> m_newgroupUsers = new ArrayList<>();
    private RelativeLayout remind_msg_layout;
    private CheckBox checkbox_save;
    private LinearLayout layout_icons;
    private LinearLayout layout_group_msg;
    private LinearLayout rl_moresetting;
    private LinearLayout showGroupNickName;
    private LinearLayout layout_tag;
    private TextView tv_save_address_to_contact;
    private TextView tvRemarkName;
    private TagFlowLayout tagflowlayout;
    private TagAdapter tagTextAdapter;
    private TextView tv_time_txt;
    private TextView tv_exit_group;
    private TextView txtDissolveGroup;
    private SwitchButton sb_reject;
    private RelativeLayout rl_notify;
    private TextView tv_notify_text;
    private TextView tv_group_remarkname;
    private TextView tvGroupMemberCnt;
    private RelativeLayout layout_group_announcement;
    private RecyclerView recyclerMembers;
    private TextView txtLookAllMember;
    private TextView txtGroupMember;
    private TextView textGroupAnnouncement;
    private TextView txt_notice_empty;
    private GroupMemberHelper groupMemberHandler ;
    /**
     * Set from the INTENT_KEY_GROUPID extra with default 0 in readIntentExtras; every request,
     * lookup and event filter in this screen is keyed on it.
     */
    private long groupId  ;
    private PopupMenu popupMenu;
    private TextView txtGroupName;
    private LinearLayout llLeaveGroup;
    private LinearLayout layout_exit_members;
    private LinearLayout layout_member_options;
    /**
     * Reassigned by loadGroupData on the worker, by reloadGroupData, refreshGroupStateAndLists and
     * onResume; refreshHeader, refreshMemberList and updateRemarkName dereference it directly, so
     * they depend on one of those having run first.
     */
    private GroupInfo groupInfo;
    private RelativeLayout showRemark;
    private CropManager cropManager ;
    /**
     * Local URI of a freshly cropped avatar; once set, refreshAvatarView and hasAvatar prefer it
     * over the server avatar for the rest of the activity's life.
     */
    private Uri resultUri ;

    /**
     * Auto-delete timeout for the room, read from PageFacade.getRevision; it stays at -1 until
     * loadGroupData or refreshAutoDeleteTime assigns it, and TimeUtils.formatCountdown turns it
     * into the row's text.
     */
    private long autoClearRoomTimeout = -1L;

    private String remarkName;
    /**
     * Current notification mode; it defaults to SOUND_WITH_VIBRATE, is overwritten from
     * groupInfo.getPermission() (UNKNOWN when absent) and by successful setNotifyType replies, and
     * drives both the row text and the menu check marks.
     */
    private NotificationSound notifyType = NotificationSound.SOUND_WITH_VIBRATE;

    //此列表保存了群成员状态，之后再将状态与成员一一对应到ContactInfo类中
    private List<FlagProvider> groupMemberStatus = new ArrayList<>() ;

    /**
     * One shared instance so onCreate, reloadGroupData and reloadGroupInfo post the same object
     * that onDestroy later removes; a method reference evaluated again would create a new object
     * that removeFromWorker could not match.
     */
    private Runnable refreshGroupThenUserRunnable = this::loadGroupMembers ;
    /**
     * Tag chips for the flow layout; refreshGroupInfo clears and refills this list on every call,
     * so repeated onResume calls do not pile up duplicate chips.
     */
    List<ChoiceItem> choiceItems = new ArrayList<>() ;

    public GroupDetailActivity() {
        new ArrayList<>();
    }

    /**
     * Server-event listener handed out by getDataListener; every override reads or updates the
     * enclosing activity's fields and views.
     */
    private class GroupDataListener extends ServerListenerAdapter {
        /**
         * Shared filter for member-data events: only a result whose getId equals groupId triggers
         * addDefault on the member service followed by reloadGroupData; results for other groups
         * are dropped.
         */
        private void reloadIfCurrentGroup(PagedResult memberData) {
            if(memberData.getId() == groupId){
                getGroupMemberService().addDefault(groupId);
                reloadGroupData();
            }
        }

        @Override
        public void onDataChanged(Typed facade) {
            // Only GROUP_MEMBER_DATA_CHANGED is handled, yet refreshHeader below runs after the
            // switch for every event type, so any server change redraws the header.
            switch (facade.getType()){
                case GROUP_MEMBER_DATA_CHANGED:
                    reloadIfCurrentGroup(((GroupMemberDataEvent) facade).getMemberData());
                    break;
                default:
                    break ;
            }
            refreshHeader();
        }

        @Override
        public void onEditGroup(ServiceHolder holder) {
            super.onEditGroup(holder);
            // Title rule shared with refreshHeader: when isTopped is true the stored name is used
            // and get() requires it to be present; otherwise the title is composed from member
            // names by GroupMemberUtils.
            String titleString = groupInfo.isTopped() ? groupInfo.getName().get() : GroupMemberUtils.getMemberNames(groupId);
            EmojiSpans.setEmojiText(titleString, txtGroupName);
        }

        @Override
        public void onEditGroupAvatar(DetailHolder holder) {
            super.onEditGroupAvatar(holder);
            // Server avatar URL is resolved through UrlUtils when present; with no groupInfo or no
            // avatar an empty URL is passed alongside the current title text.
            if(groupInfo != null && groupInfo.getAvatar().isPresent()){
                head_group_image.setUrlAndName(UrlUtils.resolveUrl(groupInfo.getAvatar().get()), txtGroupName.getText().toString());
            }else{
                head_group_image.setUrlAndName("", txtGroupName.getText().toString());
            }
        }

        @Override
        public void onOfflineMessages(ChatRequest request) {
            // An absent recipient list becomes an empty one, and each entry then passes through
            // the same groupId filter, so one offline batch can trigger several reloads when it
            // lists this group more than once.
            List<PagedResult> data = request.getRecipients().or(ImmutableList.of());
            if(!data.isEmpty()){
                for (PagedResult item : data) {
                    reloadIfCurrentGroup(item);
                }
            }
        }

        @Override
        public void onSocketInboundGroupMemberStatusListPacketReceived(ChatEventBatch event) {
            // Accepts only the first usable batch: the stored list must still be empty, the batch
            // non-empty, and its first entry must carry a join time; after that, later batches are
            // ignored for the life of the activity.
            if (groupMemberStatus.isEmpty() && !event.getEvents().isEmpty() && event.getEvents().get(0).getJoinTime().isPresent()){
                groupMemberStatus = event.getEvents();
                refreshMemberData();
            }

        }
    }

    /**
     * Shows the loader and stops audio on the main thread, then on the worker clears unread state
     * and sets result code 265; the final main-thread step resumes chat listeners, hides the
     * loader and shows the success toast.
     */
    private void dissolveGroup(){
        LoadingUtils.showLoadingCancelable(getContext() , false) ;
        AudioPlaybackManager.getInstance().clearAll();
        LoadingUtils.showLoadingCancelable(getContext() , false) ;
        AudioPlaybackManager.getInstance().clearAll();
        IoController.getInstance().submitTask(() -> {
            PageFacade.getInstance().clearUnread(groupId);
            ((Activity)getContext()).setResult(265);
            MainThread.postRunnable(() -> {
                ChatListenerManager.getInstance().dispatchResume();
                LoadingUtils.dismiss();
                ToastUtils.showToast(getContext(), R.string.notice_dissolve_group_success);
            });
        });
    }

    /**
     * A checked switch means do-not-disturb is on: setGroupNotifyState calls markClosed for true
     * and markOpened for false, and the toast wording follows the same direction.
     */
    private void setDoNotDisturb(boolean enabled) {
        setGroupNotifyState(enabled);
        if(enabled){
            ToastUtils.showToastText(getContext(), getString(R.string.do_disturb_msg));
        }else{
            ToastUtils.showToast(getContext(), R.string.open_notice);
        }
    }

    /**
     * Returns when the status list is null; otherwise, on the main thread, it merges states into
     * m_newgroupUsers and sorts them, where a sort exception is only logged and leaves the merged
     * order, then posts a copy into m_albumMainMembers.
     */
    private void refreshMemberData(){
        if (groupMemberStatus == null) return;
        IoController.getInstance().runOnMainThread(()->{
            syncMemberStates();
            try {
                new GroupMemberSorter().sortGroupMembers(m_newgroupUsers, groupId);
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
            MainThread.postRunnable(() -> {
                m_albumMainMembers.clear();
                m_albumMainMembers.addAll(m_newgroupUsers) ;
            });
        });
    }

    private void refreshMemberList(){
        // Delegates the preview rendering to GroupMemberHelper using groupInfo's id, so groupInfo
        // must already be loaded when this runs.
        groupMemberHandler.showPreview(this, recyclerMembers, txtGroupMember, groupInfo.getId());
    }

    /**
     * The outer block starts hidden and each non-empty section (nickname, region, tags) turns it
     * visible again, so it stays hidden only when all three sections are empty.
     */
    private void refreshGroupInfo(){
        layout_group_msg.setVisibility(View.GONE);
        String nickname = ItemFacade.getInstance().getItemName(groupId) ;
        if (StringUtils.isEmpty(nickname)) {
            showGroupNickName.setVisibility(View.GONE);
        } else {
            showGroupNickName.setVisibility(View.VISIBLE);
            layout_group_msg.setVisibility(View.VISIBLE);
            tvRemarkName.setText(nickname);
        }

        // The region row hides only when both nickname and owner nick are empty; for example an
        // empty nickname with a non-empty owner nick still shows the row.
        if(StringUtils.isEmpty(ItemFacade.getInstance().getGroupInfo(groupId).getNickname().or("")) && StringUtils.isEmpty(ItemFacade.getInstance().getGroupInfo(groupId).getOwnerNick().or(""))){
            rl_moresetting.setVisibility(View.GONE);
        }else{
            rl_moresetting.setVisibility(View.VISIBLE);
            layout_group_msg.setVisibility(View.VISIBLE);
            // Arguments go to RegionUtils with the owner nick first and the nickname second;
            // getGroupInfo is queried again for each value.
            String address = RegionUtils.getRegionDisplayName(ItemFacade.getInstance().getGroupInfo(groupId).getOwnerNick().or(""), ItemFacade.getInstance().getGroupInfo(groupId).getNickname().or(""));
            tv_save_address_to_contact.setText(address);
        }

        LayoutInflater from = LayoutInflater.from(getContext());
        choiceItems.clear();
        // One chip per MemberPreferences entry for this group, copying its avatar URL, name and
        // level into a ChoiceItem.
        for (MemberPreferences tag : ItemFacade.getInstance().listStatesFor(groupId)){
            ChoiceItem choiceItem = new ChoiceItem(tag.getAvatarUrl(), tag.getName(), tag.getLevel());
            choiceItems.add(choiceItem);
        }
        // Tags appear only when at least one entry was found; an empty result hides the tag row
        // but leaves the other sections' visibility untouched.
        if (choiceItems.size() > 0){
            layout_tag.setVisibility(View.VISIBLE);
            layout_group_msg.setVisibility(View.VISIBLE);
        }else{
            layout_tag.setVisibility(View.GONE);
        }
        // A fresh adapter is bound on every call; each chip is inflated without attaching to the
        // parent, sized at 12 and coloured from its ChoiceItem by ThemeColors.
        tagTextAdapter = new TagAdapter<ChoiceItem>(choiceItems) {
            @Override
            public View getView(FlowLayout parent, int position, ChoiceItem o) {
                TextView tv = (TextView) from.inflate(R.layout.widget_list_tag_view_value,
                        tagflowlayout, false);
                tv.setText(o.getName());
                tv.setTextSize(12);
                ThemeColors.applyFilledTagVariant(getContext() , tv , o);
                return tv;
            }
        };
        tagflowlayout.setAdapter(tagTextAdapter);
    }
    /** 同步成员的加入时间和管理员状态到 ContactInfo 中 **/
    private void syncMemberStates(){
        // For each status entry it finds the first ContactInfo with the same id, copies the join
        // time only when present and the admin flag into the checked state, then stops searching;
        // members without a status entry keep their values. Example: an entry for id 42 with join
        // time 1000 and admin true gives member 42 timestamp 1000 and checked true.
        for (FlagProvider st : groupMemberStatus) {
            for (ContactInfo ui : m_newgroupUsers) {
                if (ui.getId() == st.getEntityId()){
                    Optional<Long> joinTs = st.getJoinTime() ;
                    if (joinTs != null && joinTs.isPresent()){
                        ui.setTimestamp(joinTs.get());
                    }
                    ui.setChecked(st.isAdmin());
                    break;
                }
            }
        }
    }

    /**
     * Order matters: the title is set before refreshAvatarView because the avatar view is given
     * txtGroupName's current text.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void refreshHeader(){
        String titleString = groupInfo.isTopped() ? groupInfo.getName().get() : GroupMemberUtils.getMemberNames(groupId);
        refreshAnnouncement();
        EmojiSpans.setEmojiText(titleString, txtGroupName);
        refreshAvatarView();
        // Appends groupInfo.getCreatedAt() as a plain decimal number to the group_cnt label
        // string.
        tvGroupMemberCnt.setText(getString(R.string.group_cnt) + String.format("%d", groupInfo.getCreatedAt()));
        refreshPendingIndicator();
        refreshOnlineIndicator();
    }

    /**
     * Must run after readIntentExtras, because the protected-group check and syncNotifySwitch both
     * use groupId.
     */
    @SuppressLint("SetTextI18n")
    private void bindViews(){
        checkbox_save = (CheckBox) findViewById(R.id.checkbox_save);
        layout_group_msg = (LinearLayout) findViewById(R.id.layout_group_msg);
        layout_icons = (LinearLayout) findViewById(R.id.layout_icons);
        rl_moresetting = (LinearLayout) findViewById(R.id.rl_moresetting);
        showGroupNickName = (LinearLayout) findViewById(R.id.showGroupNickName);
        layout_tag = (LinearLayout) findViewById(R.id.layout_tag);
        tagflowlayout = (TagFlowLayout) findViewById(R.id.tagflowlayout);
        tv_save_address_to_contact = (TextView) findViewById(R.id.tv_save_address_to_contact);
        tvRemarkName = (TextView) findViewById(R.id.tvRemarkName);
        remind_msg_layout = (RelativeLayout) findViewById(R.id.remind_msg_layout) ;
        tv_time_txt = (TextView) findViewById(R.id.tv_time_txt);
        llLeaveGroup = (LinearLayout) findViewById(R.id.llLeaveGroup);
        // Kept local because these views are only clicked and never updated after binding.
        TextView txtNewMsgCount = (TextView) findViewById(R.id.txtNewMsgCount);
        TextView bt_friend_file_message = (TextView) findViewById(R.id.bt_friend_file_message);
        // Hidden, yet still wired to onClick below, where it would open the group files screen.
        bt_friend_file_message.setVisibility(View.GONE);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        tv_notify_text = (TextView) findViewById(R.id.tv_notify_text);
        showRemark = (RelativeLayout) findViewById(R.id.showRemark);
        RelativeLayout rl_remarkname = (RelativeLayout) findViewById(R.id.rl_remarkname);
        tv_group_remarkname = (TextView) findViewById(R.id.tv_group_remarkname);
        tvGroupMemberCnt = (TextView) findViewById(R.id.tvGroupMemberCnt);
        TextView txtEditGroupAvatar = (TextView) findViewById(R.id.txtEditGroupAvatar);
        TextView txtEditGroupName = (TextView) findViewById(R.id.txtEditGroupName);
		layout_group_announcement = (RelativeLayout) findViewById(R.id.layout_group_announcement) ;
        recyclerMembers = (RecyclerView) findViewById(R.id.recyclerMembers) ;
        txtLookAllMember = (TextView) findViewById(R.id.txtLookAllMember);
        txtGroupMember = (TextView) findViewById(R.id.txtGroupMember);
        textGroupAnnouncement = (TextView) findViewById(R.id.textGroupAnnouncement);
        txt_notice_empty = (TextView) findViewById(R.id.txt_notice_empty) ;
        head_group_image = (CustomRoundImage) findViewById(R.id.head_group_image);
        txtGroupName = (TextView) findViewById(R.id.txtGroupName);

        rl_notify.setOnClickListener(this);
        llLeaveGroup.setOnClickListener(this);
        txtNewMsgCount.setOnClickListener(this);
		bt_friend_file_message.setOnClickListener(this);
        showRemark.setOnClickListener(this);
        rl_remarkname.setOnClickListener(this);
        txtEditGroupAvatar.setOnClickListener(this);
        txtEditGroupName.setOnClickListener(this);
        findViewById(R.id.rl_group_info).setOnClickListener(this);
        findViewById(R.id.head_group_image).setOnClickListener(this);

        tv_exit_group = (TextView) findViewById(R.id.tv_exit_group);
        txtDissolveGroup = (TextView) findViewById(R.id.txtDissolveGroup);
        sb_reject = (SwitchButton) findViewById(R.id.sb_reject);
        layout_exit_members = (LinearLayout) findViewById(R.id.layout_exit_members);
        layout_member_options = (LinearLayout) findViewById(R.id.layout_member_options);
        // Same handler as the other rows, passed as a method reference instead of this.
        layout_exit_members.setOnClickListener(this::onClick);
        tv_exit_group.setOnClickListener(this);
        remind_msg_layout.setOnClickListener(this);
        txtDissolveGroup.setOnClickListener(this);
        txtLookAllMember.setOnClickListener(this);

        // The switch state is set before its listener is attached on the next line, so the initial
        // sync never calls setDoNotDisturb or shows a toast.
        syncNotifySwitch();
        sb_reject.setOnCheckedChangeListener((buttonView, isChecked) -> setDoNotDisturb(isChecked));

        // Protected groups show the leave and exit-members rows and hide the member options; all
        // other groups get the reverse.
        if (ConversationChecks.isProtected(groupId)) {
            layout_member_options.setVisibility(View.GONE);
            llLeaveGroup.setVisibility(View.VISIBLE);
            layout_exit_members.setVisibility(View.VISIBLE);
        }else {
            layout_member_options.setVisibility(View.VISIBLE);
            llLeaveGroup.setVisibility(View.GONE);
            layout_exit_members.setVisibility(View.GONE);
        }

        // These read notifyType, remarkName and autoClearRoomTimeout, which loadGroupData assigns
        // on the worker, so they show whatever those fields hold at this moment, such as the -1
        // timeout default.
        refreshNotifyModeText();
        showRemarkName(remarkName);
        tv_time_txt.setText(TimeUtils.formatCountdown(getResources() , autoClearRoomTimeout));
        refreshOnlineIndicator();
    }

    private void refreshNotifyModeText() {
        String modeText;
        // UNKNOWN and any other unlisted value fall through to the voice text, matching how
        // showNotifyMenu checks the voice item for UNKNOWN.
        switch (notifyType){
            case JUST_VIBRATE:
                modeText = getString(R.string.group_detail_remind_vibrate);
                break;
            case DISABLED:
                modeText = getString(R.string.finish_msg_remind_text_setting);
                break;
            case SOUND_WITH_VIBRATE:
            default:
                modeText = getString(R.string.group_detail_remind_voice);
                break;
        }
        tv_notify_text.setText(modeText);
    }

    private ItemFacade getGroupService(){
        return ItemFacade.getInstance();
    }

    private BatchFacade getGroupMemberService(){
        return BatchFacade.getInstance();
    }


    /**
     * Sends a DisabledSubscription through insertHint; a reply arriving after the activity
     * finishes is ignored, link 0 refreshes the auto-delete row, link 5 shows the
     * request-in-progress toast and any other code goes to ErrorHandler.
     */
    private void requestQuitGroup(){
        DisabledSubscription params = new DisabledSubscription(groupId);
        PageFacade.getInstance().insertHint(body -> {
            if(isActivityFinished()) return;
            switch (body.getLink()){
                case 0:
                    refreshAutoDeleteTime();
                    break;
                case 5:
                    ToastUtils.showToast(this, R.string.fetch_error_requesting);
                    break;
                default:
                    ErrorHandler.showError(this, body);
                    break;
            }
        } , params);
    }
    /**
     * Posts the member rebuild first, then refreshes groupInfo and remarkName on the calling
     * thread, so the rebuild may run before or after these fields change.
     */
    private void reloadGroupData(){
        IoController.getInstance().runOnMainThread(refreshGroupThenUserRunnable) ;
        groupInfo = getGroupService().getGroupInfo(groupId);
        remarkName = getRemarkName();
    }

    /**
     * Same reply handling as requestQuitGroup, but sends an EnabledSubscription through
     * insertCheck; popup item 1 triggers it.
     */
    private void requestClearMessages(){
        EnabledSubscription params = new EnabledSubscription(groupId);
        PageFacade.getInstance().insertCheck(body -> {
            if(isActivityFinished()) return;
            switch (body.getLink()){
                case 0:
                    refreshAutoDeleteTime();
                    break;
                case 5:
                    ToastUtils.showToast(this, R.string.fetch_error_requesting);
                    break;
                default:
                    ErrorHandler.showError(this, body);
                    break;
            }
        } , params);
    }
    /**
     * Looks up this user's label for the group and turns an absent value into an empty string, so
     * callers never receive null.
     */
    private String getRemarkName(){
        return  getGroupService().findLabel(groupId , getCurrentUserId()).or("");
    }
    private void requestSyncGroup(){
        getGroupService().setRecordFlag(groupId ,true , 50);
    }
    private long getCurrentUserId(){
        return SettingsStore.getInstance().getUserId() ;
    }
    /**
     * Items 2 to 4 pass hours in milliseconds: 1 h is 3,600,000 and 2 days is 172,800,000, both
     * well inside int range; the reply handling matches requestQuitGroup.
     */
    private void requestMuteForDuration(int durationMs){
        TemporarySubscription params = new TemporarySubscription(groupId, durationMs);
        PageFacade.getInstance().insertFile(body -> {
            if(isActivityFinished()) return;
            switch (body.getLink()){
                case 0:
                    refreshAutoDeleteTime();
                    break;
                case 5:
                    ToastUtils.showToast(this, R.string.fetch_error_requesting);
                    break;
                default:
                    ErrorHandler.showError(this, body);
                    break;
            }
        } , params);
    }

    private void openAnnouncementList(){
        Intent intent = new Intent(this, GroupAnnouncementListActivity.class);
        intent.putExtra("INTENT_KEY_ROOM_ID" , groupId);
        // Request 771 returns the edited announcement text, which onActivityResult hands to
        // updateAnnouncement.
        gotoActivityForResult(intent , 771);
    }
    private void setNotifyType(int clusterId){
        // Defaults to SOUND_WITH_VIBRATE, so id 1 (menu item 9) and any unlisted id keep the voice
        // mode; 2 selects JUST_VIBRATE and 3 selects DISABLED.
        GroupedEntry conParams = new GroupedEntry(NotificationSound.SOUND_WITH_VIBRATE, groupId);
        switch(clusterId){
            case 2:
                conParams = new GroupedEntry(NotificationSound.JUST_VIBRATE, groupId);
                break;
            case 3:
                conParams = new GroupedEntry(NotificationSound.DISABLED, groupId);
                break;
        }

        PageFacade.getInstance().insertSchedule(segment -> {
            if(isActivityFinished()) return;
            // notifyType changes only on a successful reply; the row text is not redrawn here,
            // while showNotifyMenu reads the new value the next time it opens.
            if(segment.getSource()){
                ProviderHolder reply = (ProviderHolder) segment;
                switch (reply.getProvider().getType()){
                    case JUST_VIBRATE:
                        notifyType = NotificationSound.JUST_VIBRATE;
                        break;
                    case DISABLED:
                        notifyType = NotificationSound.DISABLED;
                        break;
                    case SOUND_WITH_VIBRATE:
                        notifyType = NotificationSound.SOUND_WITH_VIBRATE;
                        break;
                }
            }
        } , conParams);
    }

    /**
     * Passes the group id and the numeric GROUP_CHAT value so the background screen edits this
     * room.
     */
    private void openBackgroundSetting(){
        Intent intent = new Intent(this, IndividualChatRoomBackgroundSettingActivity.class);
        intent.putExtra("INTENT_KEY_ROOM_ID" , groupId);
        intent.putExtra("ROOM_TYPE" , ChatType.GROUP_CHAT.getValue());
        gotoActivity(intent);
    }

    /**
     * Called with the text returned from request 257; on success it returns result 264 carrying
     * that string, blanks the MemoryCache entry, reloads state on the worker and toasts, while
     * failures go to ErrorHandler.showCodeError.
     */
    private void updateRemarkName(final String remarkName){
        getGroupService().addNamedItem(segment -> {
            if(isActivityFinished()) return;
            if(segment.getSource()){
                Intent intent = new Intent();
                intent.putExtra("INTENT_KEY_STRING" , remarkName);
                setResult(264, intent);
                // The cache key is the group id followed by a resource string, for example "12345"
                // plus that string's text.
                MemoryCache.getInstance().putString(groupId + getString(R.string.save_gruop_remakename_key), "");
                refreshGroupStateAndLists() ;
                showSuccessToast();
            }else{
                ErrorHandler.showCodeError(this , segment);
            }
        } , groupInfo.getId() , remarkName);
    }

    /**
     * Uses the activity context to start the exit-members list with no result expected.
     */
    private void openGroupMemberList(){
        Intent intent = new Intent();
        intent.setClass(getContext(), ExitGroupMemberListActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        getContext().startActivity(intent);
    }

    private GroupInfo.Announcement currentAnnouncement ;

    /**
     * Resets the block to its empty state on every call, then shows the announcement only when it
     * is present with non-empty text; a non-empty author adds a bracketed notice label after the
     * text.
     */
    private void refreshAnnouncement() {
        layout_group_announcement.setVisibility(View.VISIBLE);
        textGroupAnnouncement.setVisibility(View.GONE);
        txt_notice_empty.setVisibility(View.VISIBLE);
        if(groupInfo.getAnnouncement().isPresent()){
            currentAnnouncement = groupInfo.getAnnouncement().get() ;
            if ((!StringUtils.isEmpty(currentAnnouncement.getText()))){
                textGroupAnnouncement.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(currentAnnouncement.getAuthor())){
                    textGroupAnnouncement.setText(currentAnnouncement.getText());
                }else {
                    textGroupAnnouncement.setText(currentAnnouncement.getText() + "["+getString(R.string.notice_txt_name)+"]");
                }
                txt_notice_empty.setVisibility(View.GONE);
            }
        }
        // The click listener is set again on every refresh; when an announcement is known it is
        // stored in TimedCache under GROUP_ANNOUNCEMENT first, and both branches then open the
        // list for result 771.
        layout_group_announcement.setOnClickListener(v -> {
            if (currentAnnouncement != null){
                TimedCache.getInstance().put("GROUP_ANNOUNCEMENT" , currentAnnouncement);
                openAnnouncementList();
            }else{
                openAnnouncementList();
            }
        });
    }

    private void openChatRecordSearch(){
        Intent intent = new Intent();
        intent.setClass(getContext() , FindChatRecordsActivity.class);
        intent.putExtra("ROOM_TYPE", ChatType.GROUP_CHAT.getValue());
        intent.putExtra("USER_ID", groupId);
        gotoActivityForResult(intent , 258);
    }
    /**
     * On success the views change locally and, for non-empty text, a GroupAnnouncement is built
     * from the current user and server time so the next click hands it to the list; empty text
     * clears currentAnnouncement.
     */
    private void updateAnnouncement(String annoncement){
        getGroupService().addTitledItem(segment -> {
            if(segment.getSource()){
                textGroupAnnouncement.setText(annoncement);
                if(StringUtils.isEmpty(annoncement)){
                    textGroupAnnouncement.setVisibility(View.GONE);
                    txt_notice_empty.setVisibility(View.VISIBLE);
                    currentAnnouncement = null ;
                }else{
                    textGroupAnnouncement.setVisibility(View.VISIBLE);
                    txt_notice_empty.setVisibility(View.GONE);
                    ChatDetails.GroupAnnouncement.AnnouncementAuthor author = new ChatDetails.GroupAnnouncement.AnnouncementAuthor(SettingsStore.getInstance().getUserId(), SettingsStore.getInstance().getDisplayName() , SettingsStore.getInstance().getTitle()) ;
                    currentAnnouncement = new ChatDetails.GroupAnnouncement(UrlUtils.currentServerTime(), annoncement, author, null, 0L);
                }
            }else{
                // Failure codes: 5 shows the request-in-progress toast, 8 the no-reply timeout
                // toast, anything else goes to ErrorHandler.
                switch (segment.getLink()){
                    case 5:
                        ToastUtils.showToast(this, R.string.fetch_error_requesting);
                        break;
                    case 8:
                        ToastUtils.showToast(this, R.string.timeout_not_return);
                        break;
                    default:
                        ErrorHandler.showError(this, segment);
                        break;
                }
            }
        }, groupId , annoncement);
    }

    private void openGroupFiles(){
        Intent intent = new Intent();
        intent.setClass(getContext() , GroupTabFileActivity.class);
        intent.putExtra("INTENT_KEY_ROOM_ID" , groupId);
        getContext().startActivity(intent);
    }
    /**
     * Re-reads the timeout from PageFacade and redraws the row; the three subscription requests
     * call it on link 0.
     */
    private void refreshAutoDeleteTime(){
        autoClearRoomTimeout = PageFacade.getInstance().getRevision(groupId);
        tv_time_txt.setText(TimeUtils.formatCountdown(getResources(), autoClearRoomTimeout));
    }

    /**
     * Starts the info screen only while connected, passing the AccountState timestamp as the user
     * extra and JoinType.UNKNOWN as the invite type; offline it only shows a toast.
     */
    private void openGroupDetailInfo(){
        Intent intent = new Intent(getContext(), GroupDetailInfoActivity.class);
        intent.putExtra(GroupDetailInfoActivity.userIdExtra , AccountState.getInstance().getTimestamp());
        intent.putExtra(GroupDetailInfoActivity.groupIdExtra , groupId);
        intent.putExtra(GroupDetailInfoActivity.inviteTypeExtra, JoinType.UNKNOWN.getValue());
        if(ConnectivityUtils.isNetworkConnected()){
            gotoActivity(intent);
        }else{
            ToastUtils.showToastText(getContext() , getContext().getString(R.string.no_network));
        }

    }

    /**
     * Avatar priority is the local cropped file, then the resolved server avatar, then an empty
     * URL; nothing is drawn once the activity is finishing.
     */
    protected void refreshAvatarView(){
        if (isActivityFinished()) return;

        if(resultUri != null){
            head_group_image.setUrlAndName(resultUri.getPath(), txtGroupName.getText().toString());
        }else{
            if (groupInfo != null && groupInfo.getAvatar().isPresent()) {
                head_group_image.setUrlAndName(UrlUtils.resolveUrl(groupInfo.getAvatar().get()), txtGroupName.getText().toString());
            } else {
                head_group_image.setUrlAndName("", txtGroupName.getText().toString());
            }
        }

    }

    private void openPermissionSetting(){
        Intent intent = new Intent();
        intent.setClass(getContext(), GroupPermissionSetting.class);
        intent.putExtra("INTENT_KEY_GROUPID" , groupId);
        getContext().startActivity(intent);
    }

    /**
     * true closes the group chat session and false opens it, both through ChatSessionManager with
     * GROUP_CHAT.
     */
    private void setGroupNotifyState(boolean newAcceptState){
        if(newAcceptState){
            ChatSessionManager.getInstance().markClosed(ChatType.GROUP_CHAT, groupId);
        }else{
            ChatSessionManager.getInstance().markOpened(ChatType.GROUP_CHAT, groupId);
        }
    }

    private void openGroupMembers() {
        Intent intent = new Intent(getContext(), GroupMembersActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        // Request 514 comes back through onActivityResult, which forwards the data to the caller
        // and finishes this screen.
        gotoActivityForResult(intent, 514);
    }

    /**
     * A null crop result is ignored; otherwise the URI is stored before sending, so
     * sendAvatarMessage and refreshAvatarView both see it.
     */
    private void onAvatarPicked(Uri resultUri) {
        if(resultUri == null) return;
        this.resultUri = resultUri;
        sendAvatarMessage();
        refreshAvatarView();
    }

    private void openQrCode(){
        // Without edit rights only an information dialog appears, with the confirm button hidden,
        // outside touches ignored and OK dismissing it; with edit rights the QR screen opens.
        if(!ConversationChecks.canEdit(groupId)) {
            final TextContentDialog dialog = new TextContentDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getConfirmButton().setVisibility(View.GONE);
            dialog.setTitleRes(R.string.group_qrcode_title);
            dialog.showCancelRes(R.string.ok, v -> dialog.dismiss());
            dialog.show();
        }else{
            Intent intent = new Intent(this, GroupQrCodeActivity.class);
            intent.putExtra("INTENT_KEY_ROOM_ID" , groupId);
            gotoActivity(intent);
        }
    }

    /**
     * The ids 7, 8 and 32 are handled in onPopupItemClick. The remove item appears only when hasAvatar
     * is true.
     */
    private void showMainMenu(){
        // The one popupMenu is reused by three menus, so its items are cleared first; otherwise
        // items from the last menu shown would stay in the list.
        popupMenu.clearItems();
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.from_camera), 7);
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.myself_info_choice_avatar_text), 8);
        if(hasAvatar()){
            popupMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.remove_head_motion), 32);
        }
        popupMenu.show();
    }

    private void openRemarkNameSetting(){
        // The current label is passed in so the editing screen starts from it, and
        // REQUEST_REMARK_NAME_SETTING brings the new value back.
        Intent intent = new Intent(this , GroupRemarkNameSettingActivity.class);
        intent.putExtra("INTENT_KEY_STRING" , getRemarkName());
        intent.putExtra("INTENT_KEY_GROUPID" , groupId);
        gotoActivityForResult(intent, REQUEST_REMARK_NAME_SETTING);
    }

    private void showDissolveDialog(){
        // Cancel is relabelled with logout_label_no and only confirm calls dissolveGroup; the
        // dialog can be dismissed with back.
        TextContentDialog dialog = new TextContentDialog(getContext());
        dialog.setMessageText(getString(R.string.notic_dialog_text));
        dialog.setTitleId(R.string.dialog_title);
        dialog.getCancelButton().setText(R.string.logout_label_no);
        dialog.setConfirmListener(v -> {
            dissolveGroup();
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    private void openModifyName(){
        // Stops after checkGroupPermission has shown its toast; the current name is passed only
        // when the group is topped and the name is present, and request 257 returns the new text.
        if (!checkGroupPermission(R.string.has_no_permission_to_edit_group_name)) return;
        Intent intent = new Intent();
        intent.setClass(getContext() , ModifyGroupNameActivity.class);

        if(groupInfo.isTopped() && groupInfo.getName().isPresent()){
            intent.putExtra("INTENT_KEY_STRING" , groupInfo.getName().get());
        }
        intent.putExtra("INTENT_KEY_GROUPID" , 257);
        gotoActivityForResult(intent, 257);
    }

    /**
     * The ids map in onPopupItemClick: 1 goes to requestClearMessages, 2 to 4 mute for 1 h, 8 h or 2
     * days, and 5 goes to requestQuitGroup.
     */
    private void showMessageSettingMenu(){
        // Same reset as the other menus before adding the five subscription items with ids 1 to 5.
        popupMenu.clearItems();
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(com.netease.nim.uikit.R.string.open), 1);
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.one_hour), 2);
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.eight_hour), 3);
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.two_day), 4);
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(com.netease.nim.uikit.R.string.close), 5);
        popupMenu.show();
    }

    private void openMoreSetting(){
        // The ChatType is stored as a Serializable enum extra here, while the other launches pass
        // getValue(); no result is requested.
        Intent intent = new Intent(this, GroupDetialMoreSettingActivity.class);
        ChatType type = ChatType.GROUP_CHAT;
        intent.putExtra("INTENT_KEY_GROUPID" , groupId);
        intent.putExtra("ROOM_TYPE" , type);
        intent.putExtra("USER_ID", getCurrentUserId());
        startActivity(intent);
    }

    private void showNotifyMenu(){
        // A TOP_TIPS header followed by three toggles with ids 9, 16 and 17; UNKNOWN counts as
        // voice so one item is checked whenever notifyType holds any of the four handled values.
        popupMenu.clearItems();
        popupMenu.addTextItem(ItemType.TOP_TIPS, getString(R.string.group_detail_notify));
        popupMenu.addToggleItem(ItemType.HAVE_CHECK_ICON, getString(R.string.group_detail_remind_voice)
                , notifyType == NotificationSound.SOUND_WITH_VIBRATE || notifyType == NotificationSound.UNKNOWN, 9);
        popupMenu.addToggleItem(ItemType.HAVE_CHECK_ICON, getString(R.string.group_detail_remind_vibrate)
                , notifyType == NotificationSound.JUST_VIBRATE, 16);
        popupMenu.addToggleItem(ItemType.HAVE_CHECK_ICON, getString(R.string.finish_msg_remind_text_setting)
                , notifyType == NotificationSound.DISABLED, 17);
        popupMenu.show();
    }
    private void checkThenShowMainMenu(){
        // The avatar menu opens only when checkGroupPermission passes; a refusal has already shown
        // its toast.
        if(!checkGroupPermission(R.string.has_no_permission_to_edit_group_head)) return;
        showMainMenu();
    }

    private void showSuccessToast(){
        ToastUtils.showToast(this , R.string.text_succeed);
    }
    private boolean hasAvatar(){
        // True when a local crop exists or the server avatar is present; showMainMenu uses it to
        // decide whether the remove item (id 32) appears.
        return resultUri != null || (groupInfo != null && groupInfo.getAvatar().isPresent());
    }
    private void refreshOnlineIndicator(){
        // The red point reflects RedPointStore state only and is re-evaluated each time bindViews
        // or refreshHeader runs.
        View onlineImg = findViewById(R.id.img_red_point);
        if(RedPointStore.getInstance().shouldShowGroupDataRedPoint()){
            onlineImg.setVisibility(View.VISIBLE);
        }else {
            onlineImg.setVisibility(View.GONE);
        }
    }
    @Override
    protected ChatListener getDataListener() {
        // A new GroupDataListener is created on every call, each bound to this activity instance.
        return new GroupDataListener();
    }
    private void readIntentExtras(){
        // Must run first in onCreate: loadGroupData, bindViews and the member runnable all read
        // groupId, which would otherwise still be 0.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0L);
        groupMemberHandler = new GroupMemberHelper() ;
    }
    private void refreshPendingIndicator(){
        // The indicator lives inside the leave-group row and is shown only when RedPointStore asks
        // for the system recommendation point.
        ImageView indicator = (ImageView) llLeaveGroup.findViewById(R.id.indicator);
        if(RedPointStore.getInstance().shouldShowSystemRecommendRedPointOnly()){
            indicator.setVisibility(View.VISIBLE);
        }else {
            indicator.setVisibility(View.GONE);
        }
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_detail_layout_new_item;
    }
    /**
     * 同步“免打扰”开关状态
     */
    private void syncNotifySwitch() {
        boolean isMuted = PageFacade.getInstance().isMuted(groupId);
        // Uses the no-event setter so the stored mute state is shown without triggering
        // setDoNotDisturb.
        sb_reject.setCheckedNoEvent(isMuted);
    }

    private void reloadGroupInfo(){
        // Only posts the shared member-rebuild runnable; groupInfo itself is left as is.
        IoController.getInstance().runOnMainThread(refreshGroupThenUserRunnable);
    }
    protected void initActionSheet(){
        // Must run before any menu can open; registering this as the item listener routes all
        // three menus to onPopupItemClick.
        popupMenu = new PopupMenu(this);
        popupMenu.setOnItemClickListener(this);
    }

    private void requestRefreshGroup(){
        // Asks the member service to refresh this group; replies after finishing are dropped, link
        // 0 rebuilds the member list, 5, 1002 and 1007 show their own toasts and other codes go to
        // ErrorHandler.
        getGroupMemberService().addAt(segment -> {
            if(isActivityFinished()) return;
            switch(segment.getLink()){
                case 0:
                    reloadGroupInfo();
                    break;
                case 5:
                    ToastUtils.showToast(this, R.string.fetch_error_requesting);
                    break;
                case 1002:
                    ToastUtils.showToast(this, R.string.group_invalid);
                    break;
                case 1007:
                    ToastUtils.showToast(this, R.string.upgrade_required);
                    break;
                default:
                    ErrorHandler.showError(this, segment);
                    break;
            }
        } , groupId);
    }
    private void loadGroupData(){
        // Runs on the worker and onCreate does not wait for it; bindViews may read notifyType,
        // remarkName and the timeout before this task assigns them.
        IoController.getInstance().submitTask(()->{
            groupInfo = getGroupService().getGroupInfo(groupId);
            autoClearRoomTimeout = PageFacade.getInstance().getRevision(groupId);
            // An absent permission becomes UNKNOWN, which the row text and the menu both treat as
            // the voice mode.
            notifyType = groupInfo.getPermission().or(NotificationSound.UNKNOWN) ;
            remarkName = getRemarkName();
        });
    }

    private void showRemarkName(String remarkName){
        // Null or empty names show the default remark text; anything else is rendered with emoji
        // spans.
        if(StringUtils.isEmpty(remarkName)){
            tv_group_remarkname.setText(R.string.group_detil_info_panel_text_of_remarkname_default_val);
        }else {
            EmojiSpans.setEmojiText(remarkName , tv_group_remarkname);
        }
    }

    private void initSaveToGallery(){
        // The initial check state and the icon row's visibility both come from GroupDetailPrefs,
        // and later changes are written back before the row is shown or hidden.
        boolean isContactsAdded = GroupDetailPrefs.isGroupDetailShown(ContextUtils.getAppContext());
        checkbox_save.setChecked(isContactsAdded);
        layout_icons.setVisibility(isContactsAdded ? View.VISIBLE : View.GONE);
        checkbox_save.setOnCheckedChangeListener((buttonView , isChecked)-> {
            if(buttonView.getId() != R.id.checkbox_save) return;
            GroupDetailPrefs.setGroupDetailShown(ContextUtils.getAppContext(), isChecked);
            layout_icons.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
    }

    //检查当前群聊room的状态 和 user 权限设置
    private boolean checkGroupPermission(int resid){
        // Checks run in order: isAllowed returning true shows the no-permission toast,
        // isRestricted shows the forbidden toast, then access is granted only when groupInfo is
        // loaded and is muted, pinned or protected; anything else shows the caller's message, for
        // example the group-name text when groupInfo is still null.
        if(ConversationChecks.isAllowed(groupId)){
            ToastUtils.showToast(this, R.string.app_has_no_permission_to);
            return false;
        }
        if(ConversationChecks.isRestricted(groupId)){
            ToastUtils.showToast(this, R.string.group_is_forbidden);
            return false;
        }
        if(groupInfo != null && (groupInfo.isMuted() || ConversationChecks.isPinned(groupId) || ConversationChecks.isProtected(groupId))){
            return true;
        }
        ToastUtils.showToast(ContextUtils.getAppContext(), resid);
        return false;
    }

    /**
     * Runs through refreshGroupThenUserRunnable: wraps each archived member in a ContactInfo,
     * merges status flags, sorts (a failure is only logged), then posts refreshMemberList bound to
     * this context.
     */
    public void loadGroupMembers() {
        m_groupUsers = BatchFacade.getInstance().listArchived(groupId);
        m_groupUsers.size();
        m_newgroupUsers.clear();
        for (TypedMember groupUser : m_groupUsers) {
            ContactInfo ui = new ContactInfo(groupUser);
            m_newgroupUsers.add(ui);
        }
        syncMemberStates();
        try {
            new GroupMemberSorter().sortGroupMembers(m_newgroupUsers, groupId);
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
        MainThread.postActivityTask(new ActivityRunnable(getContext()) {
            @Override
            public void run() {
                refreshMemberList();
            }
        });
    }
    /**
     * Refreshes groupInfo, the archived member list and notifyType on the worker without redrawing
     * any view.
     */
    public void refreshGroupStateAndLists(){
        IoController.getInstance().submitTask(()->{
            groupInfo = getGroupService().getGroupInfo(groupId);
            m_groupUsers = BatchFacade.getInstance().listArchived(groupId);
            notifyType  = groupInfo.getPermission().or(NotificationSound.UNKNOWN) ;
        });
    }
    /**
     * 发送头像消息
     * */
    public void sendAvatarMessage(){
        // With a local crop present, queues message type 1801 for this group with empty text, the
        // flag string "false" and a one-item list holding the file path; without one nothing is
        // sent.
        if(resultUri != null) {
            String uri = resultUri.getPath();
            SendBoxManager.getInstance().createMessage(1801, groupId, "", String.valueOf(false), Arrays.asList(uri), null);
        }
    }
    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.text_group_traverse_info);
    }
    @Override
    public void onChatDataChanged() {
        // Any chat data change clears this group's unread state while the screen is registered as
        // a listener.
        PageFacade.getInstance().clearUnread(groupId);
    }

    @Override
    public void onChatGone() {
        // Closes the screen when the chat goes away.
        finish();
    }

    @Override
    public void onStateChanged(int state, boolean first, boolean second) {
    }

    @Override
    public void onIdle() {
    }
    @Override
    protected void onRightButtonClick() {
        openMoreSetting();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 258 and 514 from any child are passed straight to this screen's caller and
        // end it, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 258){
            setResult(258);
            finish();
            return;
        }else if(resultCode == 514){
            setResult(514, data);
            finish();
            return;
        }
        // Past this point only RESULT_OK, result 224 or request 3025 go on; for example request
        // 771 with RESULT_CANCELED returns here, while request 3025 reaches the switch with any
        // result code.
        if (resultCode != Activity.RESULT_OK && resultCode != 224 && requestCode != 3025) {
            return;
        }
        switch (requestCode) {
            case 102:
                // For request 102, result 224 reopens the gallery; any other passing result is
                // read as a finished crop.
                if (resultCode == 224) {
                    CropManager.getInstance(getContext()).openGallery();
                } else {
                    onAvatarPicked(CropManager.getInstance(this).getCropResult(data));
                }
                break;
            case 302:
                // Request 302 moves straight on to cropping the chosen image.
                CropManager.getInstance(this).startCrop();
                break;
            case CropManager.REQUEST_RESULT:
                onAvatarPicked(CropManager.getInstance(this).getCropResult(data));
                break;
            case 3025:
                // Only result code 1 from the picker leads to cropping the photo URI it captured.
                if (resultCode == 1) {
                    Uri uri =  MediaPickerLauncher.getInstance(getContext()).getPhotoUri();
                    CropManager.getInstance(this).cropImage(uri);
                }
                break;
            case 257:
                // The new text is shown in the title at once and then sent through
                // updateRemarkName; missing data stops here.
                if(data == null) return;
                String strNickname = data.getStringExtra("INTENT_KEY_STRING");
                EmojiSpans.setEmojiText(strNickname , txtGroupName);

                updateRemarkName(strNickname);
                break;
            case 771:
                if (data == null) return ;
                String announcement = data.getStringExtra("INTENT_KEY_STRING");
                // A null extra is ignored, while an empty string still reaches updateAnnouncement
                // and clears the shown text.
                if (announcement != null ) {
                    updateAnnouncement(announcement);
                }
                break;
            case 514 :
                // Request 514 forwards its data to the caller, the same as result code 514 above.
                setResult(514 , data);
                finish();
                break ;
            case REQUEST_REMARK_NAME_SETTING:
                if(data == null) return ;
                String stringRemarkName = data.getStringExtra("INTENT_KEY_STRING");
                // Updates only the field and label; no server call is made here.
                if(stringRemarkName != null){
                    remarkName = stringRemarkName ;
                    showRemarkName(stringRemarkName);
                }
        }
    }
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llSetGroup :           openBackgroundSetting(); break ;
            // The viewer opens only for a server avatar; a local crop alone does not make the
            // image tappable.
            case R.id.head_group_image :         if (groupInfo != null && groupInfo.getAvatar().isPresent()) {
                PhotosViewActivity.open(getContext(), head_group_image, groupInfo.getAvatar().get());
            } break;
            case R.id.llLeaveGroup :                   openPermissionSetting(); break ;
            case R.id.layout_exit_members :     openGroupMemberList(); break ;
            case R.id.remind_msg_layout :
                showMessageSettingMenu();break;
            case R.id.rl_remarkname :           openRemarkNameSetting(); break ;
            case R.id.rl_notify :                showNotifyMenu(); break ;
            case R.id.rl_group_info: openGroupDetailInfo();
                break;
            case R.id.showRemark:
                openQrCode(); break;
            case R.id.tv_exit_group :
                // Result 263 tells the caller about the exit and closes this screen without any
                // request here.
                setResult(263);
                finish();
                break ;
            case R.id.txtDissolveGroup: showDissolveDialog();break;
            case R.id.txtNewMsgCount :           openChatRecordSearch(); break ;
            case R.id.bt_friend_file_message :          openGroupFiles(); break ;
            case R.id.txtLookAllMember :     openGroupMembers(); break ;
            case R.id.txtEditGroupName :           openModifyName(); break ;
            case R.id.txtEditGroupAvatar :          checkThenShowMainMenu(); break ;
            default:
                break;
        }

    }
    //弹出菜单事件
    @Override
    public void onPopupItemClick(int clusterId, PopupItem menuItem, int position) {
        // Fetched on every item click because the camera and album branches below need it.
        cropManager = CropManager.getInstance(this);
        switch(clusterId){
            case 1:
                requestClearMessages();
                break;
            case 2:
                requestMuteForDuration(1 * 60 * 60 * 1000);
                break;
            case 3:
                requestMuteForDuration(8 * 60 * 60 * 1000);
                break;
            case 4:
                requestMuteForDuration(2 * 24 * 60 * 60 * 1000);
                break;
            case 5:
                requestQuitGroup();
                break;
            case 7:
                // The camera opens only when external storage is mounted; otherwise a long toast
                // explains why.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    cropManager.openCamera(202, 30720, 360, 360);
                } else {
                    Toast.makeText(this, R.string.text_tips_not_sdcard, Toast.LENGTH_LONG).show();
                }
                break;
            case 8:
                int requestModifyGroupAvatar = 202;
                // Uses request 202 and the same size arguments as the camera branch.
                cropManager.pickFromAlbum(requestModifyGroupAvatar, 30720, 360, 360);
                break;
            case 9:
                // Menu ids 9, 16 and 17 map to setNotifyType ids 1, 2 and 3, which select voice,
                // vibrate and disabled.
                setNotifyType(1) ;
                break ;
            case 16:
                setNotifyType(2) ;
                break ;
            case 17:
                setNotifyType(3) ;
                break ;
            case 32:
                // Removing the avatar sends an absent Optional with false, and reacts only to a
                // success reply that arrives before the activity finishes.
                getGroupService().addOptionalItem(segment -> {
                    if(isActivityFinished()) return;
                    if(segment.getSource()){
                        refreshAfterCallback();
                    }
                } , groupId , Optional.absent() , false);
                break;
        }
    }
    private void refreshAfterCallback(){}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: groupId first, then the popup, the worker load, views bound to
        // loaded state, and finally listener registration and the first member rebuild.
        readIntentExtras();
        initActionSheet();
        loadGroupData();
        bindViews();
        initSaveToGallery();
        getRoot().setFitsSystemWindows(false);
        ChatListenerManager.getInstance().addListener(this);
        // Schedules the first member rebuild through the shared runnable so onDestroy can remove
        // it if it has not run yet.
        IoController.getInstance().runOnMainThread(refreshGroupThenUserRunnable);
        requestSyncGroup();
        setRightButtonRes(R.drawable.main_bg_2_2);
        setThemeStyle(R.color.md_white_1000);
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.md_white_1000));
        StatusBarUtils.setLightStatusBar(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references to the crop manager and the popup; the shared runnable is removed from
        // the worker and the listener unregistered so no later callback reaches this instance.
        if (cropManager != null) {
            cropManager = null;
        }
        if (popupMenu != null) {
            popupMenu = null;
        }
        IoController.getInstance().removeFromWorker(refreshGroupThenUserRunnable);
        ChatListenerManager.getInstance().removeListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume so changes made in child screens show up; the header, info and
        // member preview below rely on this fresh groupInfo.
        groupInfo = getGroupService().getGroupInfo(groupId);
        remarkName = getRemarkName();
        GroupDetailActivity mHandler = this;
        // The server refresh is delayed 200 ms and runs through a captured reference to this
        // activity; its callback then rebuilds the member list.
        MainThread.postRunnableDelayed(()-> mHandler.requestRefreshGroup(), 200L);
        refreshGroupInfo();
        refreshMemberList();
        refreshHeader();
    }
    @Override
    public void onTouchDown() {}
    @Override
    public void onScrolled(int count, boolean second, boolean fex) {
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}
}
