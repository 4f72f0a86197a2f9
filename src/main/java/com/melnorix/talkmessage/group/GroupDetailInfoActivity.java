/*
 * Shows a group's profile and a join-or-open action. onCreate reads the launch extras. Each
 * onResume hides the action and fetches the group through ItemFacade.pinItem on a background
 * thread. On success it copies the PageState into fields, binds the header, builds the tags and
 * binds the action; on failure it shows the returned text and finishes. For members the action
 * edits or opens the group. For others it opens the chat, joins by scan or invite hash through an
 * AccountProfile request, or shows an apply dialog that hands off to GroupJoinHelper with a join
 * type chosen from inviteType.
 */
package com.melnorix.talkmessage.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cache.GlLimits;
import app.cache.ImageUrls;
import app.chat.details.MemberRecord;
import app.facade.ItemFacade;
import app.group.detail.JoinType;
import app.response.model.PageState;
import app.response.model.ResolverHolder;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.AccountProfile;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import message.content.LabelPair;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.search.join.GroupJoinHelper;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.mainview.RedPointStore;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ThemeColors;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.region.RegionUtils;
import com.melnorix.talkmessage.utils.choiceitem.ChoiceItem;
import com.melnorix.talkmessage.widget.dialog.InviteDialog;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailInfoActivity extends ShanLiaoActivityWithBack {

    /**
     * Intent extra keys read by readIntentExtras; a launching intent must put its values under
     * these same fields.
     */
    public static String fromHashExtra = "EXTRA_FROM_HASH";
    public static String scanHashExtra = "EXTRA_SACN_HASH";
    public static String isScanQrExtra = "EXTRA_IS_SCAN_QR";
    public static String needApplyExtra = "EXTRA_NEED_APPLY";
    public static String userIdExtra = "EXTRA_USER_ID";
    public static String groupIdExtra = "EXTRA_GROUP_ID";
    public static String inviteTypeExtra = "EXTRA_INVITE_TYPE";
    public static String fromSacnExtra = "EXTRA_FROM_SACN";

    /**
     * Ids default to 0 and inviteType to -1 when the extras are absent; openSearchSource maps -1
     * to JoinType.UNKNOWN.
     */
    private long userId = 0;
    private long groupId = 0;
    private int inviteType = -1;
    /**
     * Filled from the fetched PageState by applyGroupInfo and empty until the first fetch
     * succeeds; memberCount is kept as text and parsed only in setupTags.
     */
    private String groupName = "";
    private String groupNumber = "";
    private String avatarPath  = "";
    private String description = "";
    private String memberCount = "";

    /**
     * location and groupTagInfo stay null until applyGroupInfo runs, and setupTags reads both
     * without a null check.
     */
    private LabelPair location;

    private PageState.Option groupTagInfo ;
    private List<PageState.Badge> members = new ArrayList<>();

    //扫描二维码过来
    private boolean fromScan = false;
    //从邀请链接过来
    private boolean fromHash = false;

    //二维码字符串或者邀请链接
    private String scanHash = "";
    //需要申请加群
    private boolean needApply = false;
    //是否是扫描二维码
    private boolean isScanQr = false;

    /**
     * Both lists are cleared at the start of each setupTags pass, so being rebuilt on every resume
     * does not pile up duplicates.
     */
    List<ChoiceItem> memberTags = new ArrayList<>();
    List<ChoiceItem> infoTags = new ArrayList<>();

    TagFlowLayout infoFlowLayout;
    TagFlowLayout memberFlowLayout;

    /**
     * Looked up in initView, which must run before setupTags uses them.
     */
    View emptyMembersView;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first, so groupId and the join flags are set before onResume starts the
        // fetch.
        readIntentExtras();
        setContentView(R.layout.group_detail_activity);
        RedPointStore.getInstance().setGroupDataRedPoint(false);
        setThemeStyle(R.color.white);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.group_info);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the group is fetched again and the page is rebuilt each time
        // the activity comes back to the foreground, for example after the edit screen closes.
        initData();
    }

    private void bindJoinButton() {
        LinearLayout joinLayout = (LinearLayout) findViewById(R.id.join_group_layout);
        TextView joinText = (TextView) findViewById(R.id.join_text);

        // Membership comes from the local member records; for a member, isAfter or isBefore for
        // this group and userId picks editing over opening the chat.
        if (isMemberOfGroup(groupId)) {
            if (ItemFacade.getInstance().isAfter(groupId, userId) || ItemFacade.getInstance().isBefore(groupId, userId)) {
                joinText.setText(getString(R.string.edit_group_info));
                //编辑群信息
                joinLayout.setOnClickListener(v -> {
                    openEditGroup();
                });
            } else {
                joinText.setText(getString(R.string.open_group));
                //打开群聊
                joinLayout.setOnClickListener(v -> {
                    openGroupChat(groupId);
                });
            }

        } else {
            //申请加群
            joinText.setText(getString(R.string.apply_join_group));
            joinLayout.setOnClickListener(v -> {
                // Checked at click time: when hasFlag is true for the group, the chat opens and no
                // join request is sent.
                if(ItemFacade.getInstance().hasFlag(groupId)){
                    openGroupChat(groupId);
                }else {
                    // Scan comes before invite hash, as in readIntentExtras; with neither flag the
                    // apply dialog is shown.
                    if (fromScan) {
                        joinGroupWithConfirm(this, scanHash, isScanQr, needApply);
                    } else {
                        if (fromHash) {

                            if (needApply) {

                                InviteDialog dialog = new InviteDialog(this, false);
                                // The message typed in the invite dialog becomes the apply
                                // message, and needApply is passed as true, so success shows the
                                // awaiting-approval toast instead of opening the chat.
                                dialog.setListener(inviteMessage -> {
                                    sendJoinRequest(scanHash, inviteMessage, true);
                                });
                                dialog.show();
                            } else {

                                // No message and needApply false, so on success the joined group's
                                // chat opens directly.
                                sendJoinRequest(scanHash, "", false);
                            }

                        } else {
                            showApplyDialog();
                        }
                    }
                }
            });
        }

    }

    /**
     * Must run before initView, since setupTags dereferences groupTagInfo and location and
     * iterates members.
     */
    private void applyGroupInfo(PageState option){
        groupName = option.getKind2();
        description = option.getFooter();
        groupNumber = option.getLabel();
        avatarPath = option.getTitle();
        memberCount = option.getSubtitle();
        groupTagInfo = option.getLayout();
        location = option.getStatus();
        members = option.getItems();
    }



    private void setupTags() {

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        infoTags.clear();

        // Any non-empty memberCount must be a decimal integer for Integer.parseInt; a count of 0
        // or less adds no tag.
        if (!StringUtils.isEmpty(memberCount) && Integer.parseInt(memberCount) > 0) {

            String memberCountText = String.format(getString(R.string.member_count), Integer.parseInt(memberCount));
            ChoiceItem choiceItem = new ChoiceItem(memberCountText, ThemeColors.getPinkHex(),
                    ThemeColors.getDefaultIndex());
            infoTags.add(choiceItem);
        }

        // The group tag is added only when its value is non-empty, and is built from its value,
        // label and rank.
        if(!StringUtils.isEmpty(groupTagInfo.getValue())) {
            ChoiceItem choiceItem = new ChoiceItem(groupTagInfo.getValue(), groupTagInfo.getLabel(),
                    groupTagInfo.getRank());
            infoTags.add(choiceItem);
        }

        String city = location.getSecond();
        String province = location.getFirst();

        // A region tag is added when at least one of city or province is non-empty; RegionUtils
        // builds the display name from both.
        if (!(StringUtils.isEmpty(city) && StringUtils.isEmpty(province))) {
            String regionName = RegionUtils.getRegionDisplayName(city, province);

            ChoiceItem choiceItem = new ChoiceItem(regionName, ThemeColors.getBlueHexNoHash(),
                    ThemeColors.getDefaultIndex());

            infoTags.add(choiceItem);
        }

        TextView tv = (TextView) findViewById(R.id.tag_tv);

        infoFlowLayout = (TagFlowLayout) findViewById(R.id.group_info_tag_layout);
        // Tags are shown as one line of text joined by a middle dot. For example, tags A and B
        // build "A·B·", and dropping the last character gives "A·B". The info flow layout is
        // hidden in both branches.
        if(infoTags.size() > 0){
            StringBuilder stringBuilder = new StringBuilder();
            for (ChoiceItem item : infoTags) {
                stringBuilder.append(item.getName()).append("·");
            }
            //这里要去掉结尾标记
            tv.setText(stringBuilder.substring(0, stringBuilder.length() - 1));

            tv.setVisibility(View.VISIBLE);
            infoFlowLayout.setVisibility(View.GONE);
        }else {
            infoFlowLayout.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        }

        // The adapter is still attached to the hidden flow layout and renders each tag as a filled
        // 12sp label.
        infoFlowLayout.setAdapter(new TagAdapter<ChoiceItem>(infoTags) {
            @Override
            public View getView(FlowLayout parent, int position, ChoiceItem item) {
                TextView textView = (TextView) inflater.inflate(
                        R.layout.multiselect_tag_filled, infoFlowLayout, false);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                textView.setText(item.getName());
                ThemeColors.applyFilledTagVariant(getContext(), textView, item);
                return textView;
            }
        });
        
        
        memberTags.clear(); 

        memberFlowLayout = (TagFlowLayout) findViewById(R.id.group_member_tag_layout);
        
        // Each member badge becomes one outlined 10sp tag; the member area shows either this flow
        // layout or the empty-members view, never both.
        for (PageState.Badge member : members) {
            ChoiceItem item = new ChoiceItem(member.getColor(), member.getText(), member.getWeight());
            memberTags.add(item);
        }

        //显示成员标签
        scrollView.setVisibility(View.VISIBLE);
        if(memberTags.size() > 0){
            emptyMembersView.setVisibility(View.GONE);
            memberFlowLayout.setVisibility(View.VISIBLE);
        } else{
            emptyMembersView.setVisibility(View.VISIBLE);
            memberFlowLayout.setVisibility(View.GONE);
        }

        memberFlowLayout.setAdapter(new TagAdapter<ChoiceItem>(memberTags) {
            @Override
            public View getView(FlowLayout parent, int position, ChoiceItem userTag) {
                TextView textView = (TextView) inflater.inflate(
                        R.layout.multiselect_tag_filled, memberFlowLayout, false);
                
                textView.setText(userTag.getName());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
                ThemeColors.applyOutlinedTag(getContext(), textView, userTag);
                return textView;
            }
        });
    }


    /**
     * The title names the group and the cancel button reads R.string.i_see; only confirming goes
     * on to openSearchSource.
     */
    private void showApplyDialog() {

        TextContentDialog dialog = new TextContentDialog(this);

        dialog.setTitle(getResources().getString(R.string.apply_open_chat, groupName));

        dialog.getCancelButton().setText(R.string.i_see);

        dialog.setCancelable(true);

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchSource();
            }
        });

        dialog.show();
    }

    private void initData() {
        // The join button stays hidden until a fetch succeeds, so it can't be pressed while the
        // fields are still empty or stale.
        LinearLayout joinOrOpen = (LinearLayout)findViewById(R.id.join_group_layout);
        joinOrOpen.setVisibility(View.GONE);

        LoadingUtils.showLoading(getContext());
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                UploadCallback uploadCallback = new UploadCallback() {
                    @Override
                    public void execute(UploadParams event) {
                        LoadingUtils.dismiss();
                        // A true source marks success, and the event is then the PageState for the
                        // group; otherwise its kind text is toasted and the page closes.
                        if (event.getSource()) {
                            PageState state = (PageState) event;
                            applyGroupInfo(state);
                            initView();
                            joinOrOpen.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.createToast(getContext(),
                                    event.getKind()).show();
                            finish();
                        }
                    }
                };

                // The callback captures joinOrOpen, the layout hidden above, and shows it again
                // only after initView has bound it.
                ItemFacade.getInstance().pinItem(uploadCallback, groupId);
            }
        });
    }

    private void initView() {

        emptyMembersView = findViewById(R.id.empty_members);
        scrollView = (ScrollView)findViewById(R.id.scrollView);

        CustomRoundImage avatar = (CustomRoundImage) findViewById(R.id.avatar);
        // A non-empty avatar path is turned into the small-size URL that keeps the extension; an
        // empty path passes an empty URL along with the group name.
        if (!StringUtils.isEmpty(avatarPath)) {
            avatar.setUrlAndName(UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(avatarPath)), groupName);
        } else {
            avatar.setUrlAndName("", groupName);
        }

        TextView nameText = (TextView) findViewById(R.id.group_name);
        nameText.setText(groupName);

        TextView numberText = (TextView) findViewById(R.id.group_number);
        // The number is appended directly after the R.string.group_number prefix.
        numberText.setText(getString(R.string.group_number) + groupNumber);

        TextView descriptionText = (TextView) findViewById(R.id.group_description);

        if (!StringUtils.isEmpty(description)) {
            descriptionText.setText(description);
        } else {
            descriptionText.setText(getString(R.string.group_default_description));
        }

        // setupTags must follow the view lookups above, and bindJoinButton comes last, so the
        // action matches the newly applied data.
        setupTags();
        bindJoinButton();
    }

    /**
     * Static, so it relies only on the passed context; it does nothing when the context is null,
     * or when it is an activity that GlLimits reports as dead.
     */
    private static void joinGroup(final Context context, final String hash,
                                  final boolean isScanQr, String applyMessage,
                                  final boolean needApply ) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity && GlLimits.isActivityDead((Activity) context)) {
            return;
        }

        LoadingUtils.showLoadingText(context, context.getString(R.string.joining_group), false);

        // An empty hash becomes the empty string before the request profile is built.
        AccountProfile profile = new AccountProfile(StringUtils.isEmpty(hash) ? "" : hash, applyMessage);

        ItemFacade.getInstance().addSignedItem(event -> {

            // Checked again in the callback, because the activity can be destroyed while the
            // request is in flight.
            if (context instanceof Activity && GlLimits.isActivityDead((Activity) context)) {
                return;
            }

            LoadingUtils.dismiss();

            if (event.getSource()) {

                // On success with no approval needed, the chat opens for the entity id carried by
                // the ResolverHolder; otherwise only the awaiting-approval toast shows.
                if(!needApply) {
                    Intent intent = new Intent(context, GroupChatActivity.class);
                    ResolverHolder holder = (ResolverHolder)event;
                    intent.putExtra("INTENT_KEY_GROUPID", holder.getResolver().getEntityId());
                    context.startActivity(intent);
                }else {
                    ToastUtils.showToast(context, R.string.group_join_need_approved);
                }
            } else {
                // Failure codes map to messages. For QR scans, 1002, 1009, 1011 and any unlisted
                // code all show R.string.qr_code_invalid, while 8 and 1004 show the same text for
                // scans and links.
                switch (event.getLink()) {
                    case 8: {
                        ToastUtils.showToastText(context, context.getString(R.string.join_group_not_allowed));
                        break;
                    }
                    case 1002: {
                        ToastUtils.showToast(context, isScanQr ?
                                R.string.qr_code_invalid : R.string.group_invite_not_found);
                        break;
                    }
                    case 1004: {
                        ToastUtils.showToastText(context, context.getString(R.string.group_joined_too_much));
                        break;
                    }
                    case 1009: {
                        ToastUtils.showToast(context, isScanQr ?
                                R.string.qr_code_invalid : R.string.group_invite_link_expired);
                        break;
                    }
                    case 1011: {
                        ToastUtils.showToast(context, isScanQr ?
                                R.string.qr_code_invalid : R.string.group_already_joined);
                        break;
                    }

                    default: {
                        ToastUtils.showToast(context, isScanQr ?
                                R.string.qr_code_invalid : R.string.group_invite_link_expired);
                    }
                }
            }
        }, profile);

    }

    private void openEditGroup(){
        Intent intent = new Intent(getContext(), EditGroupInfoActivity.class);
        //编辑群聊
        intent.putExtra(EditGroupInfoActivity.GROUP_ID_EXTRA, groupId);

        gotoActivity(intent);
    }

    /**
     * With needApply, the invite dialog collects a message first and the join waits for it;
     * without it, the join starts at once with an empty message.
     */
    private static void joinGroupWithConfirm(final Context context, final String hash,
                                             final boolean isScanQr, final boolean needApply) {

        if(needApply) {
            InviteDialog dialog = new InviteDialog(context, false);
            dialog.setListener(applyMessage -> {
                joinGroup(context, hash, isScanQr, applyMessage, true);
            });
            dialog.show();

        }else {

            joinGroup(context, hash, isScanQr, "", false);
        }
    }

    /**
     * 读取intent携带的数据
     */
    private void readIntentExtras() {
        userId = getIntent().getLongExtra(userIdExtra, 0L);
        groupId = getIntent().getLongExtra(groupIdExtra, 0L);
        inviteType = getIntent().getIntExtra(inviteTypeExtra, -1);

        fromScan = getIntent().getBooleanExtra(fromSacnExtra, false);
        fromHash = getIntent().getBooleanExtra(fromHashExtra, false);

        // Only one source is read: when both flags are set, the scan branch wins, and isScanQr is
        // read only for scans. A missing hash extra leaves scanHash null.
        if(fromScan) {
            scanHash = getIntent().getStringExtra(scanHashExtra);
            isScanQr = getIntent().getBooleanExtra(isScanQrExtra, false);
            needApply = getIntent().getBooleanExtra(needApplyExtra, false);

        }else if(fromHash) {
            scanHash = getIntent().getStringExtra(scanHashExtra);
            needApply = getIntent().getBooleanExtra(needApplyExtra, false);
        }
    }

    private boolean isMemberOfGroup(long groupId) {
        // Linear scan of the local member records that returns true as soon as one id equals
        // groupId.
        for (MemberRecord c : ItemFacade.getInstance().listMemberRecords()) {
            if (c.getId() == groupId) {
                return true;
            }
        }
        return false;
    }

    private void openSearchSource(){
        // inviteType values 0 to 4 pick the join type; -1 from a missing extra, and any other
        // value, fall to UNKNOWN.
        switch (inviteType){
            case 0:
                GroupJoinHelper.joinGroup(this,
                        JoinType.BE_INVITED, groupId, null);
            break;
            case 1:
                GroupJoinHelper.joinGroup(this,
                        JoinType.QR_CODE, groupId, null);
            break;

            case 2:
                GroupJoinHelper.joinGroup(this,
                        JoinType.GROUP_NUMBER_SEARCH, groupId, null);
                break;

            case 3:
                GroupJoinHelper.joinGroup(this,
                        JoinType.GROUP_NAME_SEARCH, groupId, null);
                break;

            case 4:
                GroupJoinHelper.joinGroup(this,
                        JoinType.SYSTEM_RECOMMENDATION, groupId, null);
                break;
            default:
                GroupJoinHelper.joinGroup(this,
                        JoinType.UNKNOWN, groupId, null);
                break;
        }
    }

    /**
     * 发送加群申请请求
     * @param hash hash值
     * @param applyMessage 申请消息
     * @param needApply 是否需要申请
     */
    private void sendJoinRequest(final String hash,
                                 String applyMessage,
                                 final boolean needApply) {

        LoadingUtils.showLoading(this);
        // Unlike joinGroup, the hash is passed as given, and the callback does not check whether
        // the activity is still alive.
        AccountProfile profile = new AccountProfile(hash, applyMessage);

        ItemFacade.getInstance().addSignedItem(event -> {

            LoadingUtils.dismiss();
            if (event.getSource()) {

                if(!needApply) {
                    Intent intent = new Intent(GroupDetailInfoActivity.this, GroupChatActivity.class);
                    ResolverHolder holder = (ResolverHolder)event;
                    intent.putExtra("INTENT_KEY_GROUPID", holder.getResolver().getEntityId());
                    startActivity(intent);
                }else {
                    ToastUtils.showToast(GroupDetailInfoActivity.this, R.string.group_join_need_approved);
                }
            } else {
                // Same code mapping as joinGroup, but without the QR variants or code 8; any
                // unlisted code shows the kind text from the event.
                switch (event.getLink()) {
                    case 1002: {
                        ToastUtils.showToastText(GroupDetailInfoActivity.this,
                                getString(R.string.group_invite_not_found));
                        break;
                    }
                    case 1004: {
                        ToastUtils.showToastText(GroupDetailInfoActivity.this, getString(R.string.group_joined_too_much));
                        break;
                    }
                    case 1009: {
                        ToastUtils.showToastText(GroupDetailInfoActivity.this,
                                getString(R.string.group_invite_link_expired));
                        break;
                    }
                    case 1011: {
                        ToastUtils.showToastText(GroupDetailInfoActivity.this,
                                getString(R.string.group_already_joined));
                        break;
                    }

                    default: {
                        ToastUtils.showToastText(GroupDetailInfoActivity.this, event.getKind());
                    }
                }
            }
        }, profile);
    }

    private void openGroupChat(long groupId) {
        GroupJoinHelper.openGroupChat(groupId, this);
    }
}
