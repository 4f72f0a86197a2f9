/*
 * Base screen for approving a request to join a group; subclasses supply the layout, extra view
 * setup, member handling and error display. onCreate shows the applicant data from the intent at
 * once. It then loads the group's member ids and the request on a background thread and hands the
 * results back through ActivityUpdateTask, which reads status, displayName and userId from this
 * activity. Tapping the action view sends the approval, and on success it marks the request
 * approved and closes the screen. Throughout, the member id list decides whether a user counts as
 * a group member.
 */
package com.melnorix.talkmessage.group.joinapprove;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.cache.MainThread;
import app.facade.ChatManager;
import app.facade.ItemFacade;
import app.group.request.JoinMethodHolder;
import app.response.model.SectionState;
import app.util.collect.StringUtils;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotDetailActivity;
import com.melnorix.talkmessage.chat.search.SearchPersonalDetails;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入群审核（分为链接加群和受邀加入群）
 */
public abstract class BaseApproveJoinGroupRequestActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    private LinearLayout inviteLayout;
    private CustomRoundImage avatarView;
    private TextView nameView;
    private TextView remarkView;
    private TextView hintView;
    protected TextView actionView;
    private TextView introView;

    protected long groupId;
    /**
     * The applicant's id, taken from the loaded request. It is package-private so the update task
     * can read it, and 0 until then.
     */
    long userId;
    private long invitationId;
    private String messageUuid;
    private long messageCursor;
    /**
     * Written by resolveDisplayName on a background thread and read by ActivityUpdateTask and by
     * the applicant tap.
     */
    String displayName;
    /**
     * Set only when the applicant is a group member, as a side effect of resolveDisplayName.
     */
    private String remarkName;
    private String headUrl;
    private String userName;
    private String joinType;
    /**
     * Starts as needing approval; fetchRequestDetail and a successful approval change it.
     */
    JoinStatus status = JoinStatus.NEED_APPROVE;

    /**
     * Null until loadMemberIds runs, and isGroupMember returns false while it is null.
     */
    private ImmutableList<Long> memberIds;

    /**
     * Null or empty text hides the intro view; otherwise the text is shown with emoji rendering.
     */
    final void showIntro(String m) {
        if(StringUtils.isEmpty(m)) {
            introView.setVisibility(View.GONE);
        } else {
            introView.setVisibility(View.VISIBLE);
            EmojiSpans.setEmojiText(m, introView);
        }
    }

    /**
     * avatarUrl is made absolute here. fromGroupName serves as both the avatar's fallback name and
     * the main name. An empty nameInGroup hides the remark row, and an empty hint hides the hint
     * row. A hint is shown after the form_group_name_hint prefix.
     */
    final void bindUserInfo(String avatarUrl, String fromGroupName, String nameInGroup, String hint) {
        avatarView.setUrlAndName(ImageUrls.toAbsoluteUrl(avatarUrl), fromGroupName);
        EmojiSpans.setEmojiText(fromGroupName, nameView);
        if(StringUtils.isEmpty(nameInGroup)) {
            remarkView.setVisibility(View.GONE);
        } else {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(nameInGroup);
        }
        if(StringUtils.isEmpty(hint)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(getString(R.string.form_group_name_hint) + hint);
        }
    }

    // 初始化
    private void loadMemberIds() {
        memberIds = ItemFacade.getInstance().listIds(groupId);
    }

    /**
     * Member ids are loaded first on the same background task, so isGroupMember already works when
     * the request callback resolves the display name.
     */
    private void loadRequestInfo() {
        LoadingUtils.showLoading(this);
        IoController.getInstance().runOnBackground(() -> {
            loadMemberIds();
            fetchRequestDetail();
        });
    }

    private void fetchRequestDetail() {
        // The loading indicator is dismissed for every result, but nothing else happens once the
        // activity is finished or when getSource() is false.
        ItemFacade.getInstance().enqueueItem((result) -> {
            LoadingUtils.dismiss();
            if (!isActivityFinished()) {
                if (result.getSource()) {
                    SectionState joinRequest = (SectionState) result;
                    // status is set here, before the background work, because buildInviterNames
                    // returns null for an approved request.
                    status = joinRequest.isLoaded() ? JoinStatus.APPROVED : JoinStatus.NEED_APPROVE;
                    userId = joinRequest.getTimestamp();
                    // 初始化
                    IoController.getInstance().runOnBackground(() -> {
                        displayName = resolveDisplayName(joinRequest);

                        // build request type text
                        String introText = buildRequestTypeText(joinRequest.getStatus(),
                                joinRequest.getSections() == null ? 0 : joinRequest.getSections().size());
                        // build hint
                        String info = joinRequest.getSubtitle().or("");
                        // build head url
                        String name = joinRequest.getTitle().or("");
                        String adderText = buildInviterNames(joinRequest.getSections());
                        // this inside the lambda is still the activity, so it is also passed as
                        // the task's context.
                        MainThread.postActivityTask(new ActivityUpdateTask(BaseApproveJoinGroupRequestActivity.this, this,
                                name, introText, info, adderText, joinRequest));
                    });
                }
            }
        }, invitationId);
    }

    // 需审核时的邀请人名称
    private String buildInviterNames(ImmutableList<SectionState.Section> inviters) {
        // Returns null when the request is approved, has no inviters, or has none visible.
        // Otherwise it joins visible names with 、, then adds a newline and the
        // string_request_adder text, e.g. A and B give "A、B\n" plus that text.
        if (status == JoinStatus.APPROVED) {
            return null;
        }
        if (inviters == null || inviters.isEmpty()) {
            return null;
        }
        final List<String> remarkNames = new ArrayList<>();
        for (SectionState.Section inviter : inviters) {
            if (inviter.isVisible()) {
                remarkNames.add(inviter.getName());
            }
        }
        if(remarkNames.isEmpty()) {
            return null;
        }
        StringBuilder adderText = new StringBuilder("");
        for (int i=0;i<remarkNames.size();i++) {
            adderText.append(remarkNames.get(i));
            if (i != remarkNames.size() - 1) {
                adderText.append("、");
            }
        }
        adderText.append("\n" + getString(R.string.string_request_adder));
        return adderText.toString();
    }

    // 请求类型描述
    private String buildRequestTypeText(JoinMethodHolder.RequestType type, int size) {
        // QR_CODE always gets its text, and INVITE gets the count-formatted text only for a
        // positive section count. Any other type, or INVITE with no sections, yields null, which
        // leaves the remark row hidden.
        switch (type) {
            case QR_CODE:
                return getString(R.string.security_join_approve_type_qrcode);

            case INVITE:
                if (size > 0) {
                    return getString(R.string.security_join_approve_type_invite, size);
                }
                return null;
        }
        return null;
    }

    private String resolveDisplayName(SectionState joinRequest) {
        String title;
        // Group members are named by their group text and also set remarkName; others by their
        // chat session name. An empty result falls back to the request key.
        if (isGroupMember(userId)) {
            title = ItemFacade.getInstance().findText(groupId, userId);
            remarkName = ItemFacade.getInstance().findLabel(groupId, userId).or("");
        } else {
            title = ChatManager.getInstance().getSessionInfo(userId).getDisplayName();
        }
        return StringUtils.isEmpty(title) ? joinRequest.getKey() : title;
    }

    private void bindClickListeners() {
        inviteLayout.setOnClickListener(this);
        actionView.setOnClickListener(this);
    }

    private void findViews() {
        inviteLayout = (LinearLayout) findViewById(R.id.member_group_layout);
        avatarView = (CustomRoundImage) findViewById(R.id.avatarView);
        nameView = (TextView) findViewById(R.id.nameView);
        remarkView = (TextView) findViewById(R.id.nickView);
        hintView = (TextView) findViewById(R.id.hintView);
        actionView = (TextView) findViewById(R.id.actionView);
        introView = (TextView) findViewById(R.id.introView);
    }

    private void readIntentExtras() {
        // Missing numeric extras become -1.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1L);
        invitationId = getIntent().getLongExtra("INVITATION_ID", -1L);
        messageUuid = getIntent().getStringExtra("INTENT_KEY_MESSAGE_UUID");
        messageCursor = getIntent().getLongExtra("MESSAGE_CURSOR", -1L);
        headUrl = getIntent().getStringExtra("INTENT_KEY_USER_HEAD_URL");
        userName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
        joinType = getIntent().getStringExtra("JOIN_TYPE_GET_FROM_CHAT_MESSAGE");
    }

    // 渲染状态
    protected void applyStatus(JoinStatus status) {
        actionView.setText(status.getText());
        UiUtils.setBackgroundCompat(actionView, UiUtils.getCachedDrawable(status.getIconRes()));
    }

    /**
     * Ignores text and always shows the generic failure toast; subclasses override it to show the
     * text.
     */
    protected void showError(String text) {
        ToastUtils.showToast(getContext(), R.string.textRequestFailed);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.join_group_approve_title);
    }

    protected boolean isGroupMember(long userId) {
        return memberIds!=null && memberIds.contains(userId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_group_layout: // 进群人详情
                openUserDetail(displayName, remarkName, userId, false);
                break;
            case R.id.actionView: // 操作
                // Once approved, a tap does nothing. With no network, only a toast is shown and no
                // request is sent.
                if(status == JoinStatus.APPROVED) {
                    return;
                }
                if (!SystemUtils.isNetworkConnected(getContext())) {
                    ToastUtils.showToast(getContext(), R.string.String_Not_Online);
                    return;
                }

                LoadingUtils.showLoading(this);
                IoController.getInstance().runOnBackground(() -> {
                    ItemFacade.getInstance().addTimedItem((result) -> {
                        LoadingUtils.dismiss();
                        if (!isActivityFinished()) {
                            // Code 0 marks the request approved and closes the screen. Codes 1107,
                            // 1012 and 5 each get their own toast, and any other code goes to
                            // showError with the result's kind text.
                            switch (result.getLink()) {
                                case 0:
                                    status = JoinStatus.APPROVED;
                                    applyStatus(status);
                                    finish();
                                    break;
                                case 1107:
                                    ToastUtils.showToast(getContext(), R.string.String_GroupRequestNotExist);
                                    break;
                                case 1012:
                                    ToastUtils.showToast(getContext(), R.string.String_Checked_Can_Not_Approve);
                                    break;
                                case 5:
                                    ToastUtils.showToast(getContext(), R.string.textUserLockStatus);
                                    break;
                                default:
                                    showError(result.getKind());
                                    break;
                            }
                        }
                    }, invitationId, messageUuid, messageCursor);
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout comes first, then views, then subclass setup, so initView and the listeners find
        // their views. Intent data is shown before the request loads, with joinType in the remark
        // row and no hint.
        setContentView(getLayoutId());
        readIntentExtras();
        findViews();
        initView();
        bindClickListeners();
        bindUserInfo(ImageUrls.toAbsoluteUrl(headUrl), userName, joinType, null);
        loadRequestInfo();
    }

    /**
     * Bots open BotDetailActivity and others open SearchPersonalDetails. Group context and the
     * name argument as REMARK_NAME are added only for group members. The user id goes under both
     * id keys.
     */
    protected void openUserDetail(String nickname, String name, long userId, boolean isBot) {
        Intent intent;
        if(isBot) {
            intent = new Intent(this, BotDetailActivity.class);
        } else {
            intent = new Intent(this, SearchPersonalDetails.class);
        }
        if (isGroupMember(userId)) {
            intent.putExtra("FORM_GOUPDETAIL", true);
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            intent.putExtra("REMARK_NAME", name);
        }
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_USER_NAME", nickname);
        intent.putExtra(SearchPersonalDetails.EXTRA_USER_ID_KEY, userId);
        gotoActivity(intent);
    }

    // 进群申请状态
    protected enum JoinStatus {
        // 待审核
        NEED_APPROVE(ContextUtils.getAppContext().getString(R.string.security_join_approve_action), R.drawable.yellow_square_bg),
        // 已审核
        APPROVED(ContextUtils.getAppContext().getString(R.string.text_has_approved), R.drawable.gray_square_bg);
        /**
         * Labels are read from the app context when the enum is first used, so they stay in the
         * locale active at that moment.
         */
        private final String text;

        private final int iconRes;

        JoinStatus(String text, int iconRes) {
            this.text = text;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getText() {
            return text;
        }
}

    /**
     * Called from ActivityUpdateTask with the request's sections, with the applicant's id passed
     * as temp.
     */
    protected abstract void onMembersLoaded(ImmutableList<SectionState.Section> sections, long temp);

    /**
     * Called from onCreate after findViews and before any loading starts.
     */
    protected abstract void initView();

    protected abstract int getLayoutId();
}
