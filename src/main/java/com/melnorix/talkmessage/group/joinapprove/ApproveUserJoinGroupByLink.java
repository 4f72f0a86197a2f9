/*
 * Join approval screen for a user who joined through a link. It keeps the base flow but shows no
 * member list: loaded sections are ignored and initView does nothing. Request errors show the
 * server text as a toast instead of the generic failure.
 */
package com.melnorix.talkmessage.group.joinapprove;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ToastUtils;

import app.response.model.SectionState;

// 用户通过链接进群
public class ApproveUserJoinGroupByLink extends BaseApproveJoinGroupRequestActivity {

    @Override
    protected void applyStatus(JoinStatus status) {
        // Base styling runs first, so this text replaces the status text while the background
        // still follows the status.
        super.applyStatus(status);
        actionView.setText(getString(R.string.free_to_chat_text));
    }

    @Override
    protected void showError(String text) {
        ToastUtils.showToastText(getContext(), text);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.security_join_approve_hint);
    }

    @Override
    protected void onMembersLoaded(ImmutableList<SectionState.Section> list, long groupId) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approve_join_group_request;
    }
}
