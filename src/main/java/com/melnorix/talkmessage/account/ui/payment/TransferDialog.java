/*
 * Password dialog for a transfer to another user. showRecipient sets the amount at once, then
 * fetches the recipient's profile from ChatManager on a background thread. Back on the main thread
 * it fills the avatar and hint from that profile. If the profile is not an EditableItem, it shows
 * a failure toast and dismisses instead.
 */
package com.melnorix.talkmessage.account.ui.payment;

import android.content.Context;

import app.cache.MainThread;
import app.facade.ChatManager;
import app.order.model.EditableItem;
import app.privacy.ProfileInfo;

import com.g.elogin.R;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 转账
 */
public class TransferDialog extends BasePasswordDialog {

    public TransferDialog(Context context) {
        super(context);
    }

    /**
     * 显示转账金额及收款人
     */
    public void showRecipient(double amount, long userId) {
        amountView.setText("￥" + CommonFunc.formatTwoDecimals(amount));
        // getSessionInfo is called off the main thread, and only the result handling touches
        // views.
        IoController.getInstance().runOnBackground(() -> {
            //获取收款人信息
            ProfileInfo sessionInfo = ChatManager.getInstance().getSessionInfo(userId);
            // Views are updated only inside this main-thread runnable.
            MainThread.postRunnable(() -> {
                // A null profile fails the instanceof test too, so a missing recipient also ends
                // in the toast and dismiss branch.
                if (sessionInfo instanceof EditableItem) {
                    EditableItem editableInfo = (EditableItem) sessionInfo;
                    avatarView.setUrlAndName(editableInfo.getAvatarUrl(),
                            editableInfo.getDisplayName());
                    hintView.setText(
                            String.format(context.getString(R.string.transfer_hint),
                                    editableInfo.getDisplayName()));
                } else {
                    ToastUtils.showToast(context, R.string.http_io_failed);
                    dismiss();
                }
            });
        });
    }
}
