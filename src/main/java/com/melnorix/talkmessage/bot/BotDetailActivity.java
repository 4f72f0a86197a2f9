/*
 * Bot account detail screen built on the private-details base class. It supplies the switch
 * actions turnOff, turnOn and scheduleMuteFor, and each runs a MessageRepository request for
 * userId on IoController's background thread, with a DisabledPolicy, EnabledPolicy or
 * TemporaryPolicy. Every callback posts back through MainThread.postRunnable, stops if the
 * activity has finished, and on success rewrites moreMenuText. On failure it shows a network toast
 * when getLink() is 5 and ErrorHandler's message otherwise. onResume reads pendingId in the
 * background and shows it as a countdown. userId, pendingId, moreMenuText, isBot and
 * fromGroupDetail are inherited state.
 */
package com.melnorix.talkmessage.bot;

import android.view.View;

import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.cache.MainThread;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.type.ChatType;
import app.session.model.DisabledPolicy;
import app.session.model.EnabledPolicy;
import app.session.model.TemporaryPolicy;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.personal.PrivateDetailsBaseActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

public class BotDetailActivity extends PrivateDetailsBaseActivity implements View.OnClickListener {


    /**
     * Intentionally empty: touch and scroll events need no handling on this screen.
     */
    public void onTouchDown() {

    }

    public void onScrolled(int position, boolean isChecked, boolean isUserInput) {
    }

    @Override
    protected void turnOff() {
        // The request is built off the main thread. The callback posts its work through
        // MainThread.postRunnable because moreMenuText may only be changed on the UI thread.
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                MessageRepository.getInstance().createUploadTask(new UploadCallback() {

                    @Override
                    public void execute(final UploadParams result) {
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The callback can arrive after the screen has closed, so the
                                // views of a finished activity are not touched.
                                if (isActivityFinished()) {
                                    return;
                                }
                                // getSource() true is the success path, and the menu label then
                                // switches to the close string.
                                if (result.getSource()) {
                                    moreMenuText.setText(com.netease.nim.uikit.R.string.close);
                                } else {
                                    // A link code of 5 gets only the network-unavailable toast.
                                    // Any other failure code passes the whole result to
                                    // ErrorHandler.
                                    if (result.getLink() != 5) {
                                        ErrorHandler.showError(BotDetailActivity.this, result);
                                    } else {
                                        ToastUtils.showToast(BotDetailActivity.this, R.string.network_is_not_available);
                                    }
                                }
                            }
                        });

                    }
                }, new DisabledPolicy(userId));

            }
        });
    }

    @Override
    protected void turnOn() {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Mirrors turnOff, but sends EnabledPolicy and shows the "open" label on
                // success.
                MessageRepository.getInstance().createDownloadTask(new UploadCallback() {

                    @Override
                    public void execute(final UploadParams result) {
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityFinished()) {
                                    return;
                                }
                                if (result.getSource()) {
                                    moreMenuText.setText(com.netease.nim.uikit.R.string.open);
                                } else {
                                    if (result.getLink() != 5) {
                                        ErrorHandler.showError(BotDetailActivity.this, result);
                                    } else {
                                        ToastUtils.showToast(BotDetailActivity.this, R.string.network_is_not_available);
                                    }
                                }
                            }
                        });
                    }

                }, new EnabledPolicy(userId));

            }
        });
    }

    @Override
    protected void refreshData() {
        // Only clears the cached chat data for userId. No view is updated by this call.
        ChatManager.getInstance().flushCache(userId);
    }

    @Override
    protected void clearChatHistory() {

    }

    @Override
    protected void scheduleMuteFor(final int mode) {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                MessageRepository.getInstance().createFetchTask(new UploadCallback() {
                    @Override
                    public void execute(UploadParams result) {
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {

                                if (isActivityFinished()) {
                                    return;
                                }
                                if (result.getSource()) {
                                    // pendingId is shared with onResume, which fills it the same
                                    // way, so both paths show the same countdown source.
                                    pendingId = MessageRepository.getInstance().getLastId(userId);
                                    moreMenuText.setText(TimeUtils.formatCountdown(getResources(), pendingId));
                                } else {
                                    if (result.getLink() != 5) {
                                        ErrorHandler.showError(BotDetailActivity.this, result);
                                    } else {
                                        ToastUtils.showToast(BotDetailActivity.this, R.string.network_is_not_available);
                                    }
                                }
                            }
                        });
                    }
                }, new TemporaryPolicy(userId, mode));
            }
        });
    }

    @Override
    protected ChatType getRoomType() {
        return ChatType.PRIVATE_CHAT;
    }


    @Override
    protected String getTitleString() {
        // A true fromGroupDetail gives the select_bot title, and false gives account_info.
        return fromGroupDetail ? getString(R.string.select_bot) : getString(R.string.account_info);
    }

    @Override
    protected void readIntentExtras() {
        // isBot is assigned after the superclass has read the extras, so it is true when this
        // method returns whatever the extras held.
        super.readIntentExtras();
        isBot = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getLastId runs on the IoController thread, and only the label update is posted to the
        // main thread. moreMenuText is null-checked here, unlike in the switch callbacks, so the
        // update is skipped when the field is not set.
        IoController.getInstance().submitTask(() -> {
            pendingId = MessageRepository.getInstance().getLastId(userId);
            MainThread.postRunnable(() -> {
                if (moreMenuText != null) {
                    moreMenuText.setText(TimeUtils.formatCountdown(getResources(), pendingId));
                }
            });
        });
    }

    @Override
    protected boolean hasRemarkPermission() {
        // Returning false denies remark editing for every account shown on this screen.
        return false;
    }
}
