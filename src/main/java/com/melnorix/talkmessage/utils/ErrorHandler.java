/*
 * Turns error results from service calls into user feedback, mostly toasts of string resources.
 * showCodeError and showServiceError handle a fixed set of codes from getLink() and pass the rest
 * to handleErrorCode. handleErrorCode treats 0 as success and lets handleKnownError claim one
 * case. For token codes it drops the stored token, disconnects on a background task and shows a
 * dialog whose negative button logs out. The remaining helpers show server status codes, wallet
 * form labels and wallet page failures. The fallback paths cast the context to Activity, so
 * callers reaching them must pass an activity.
 */
package com.melnorix.talkmessage.utils;

import android.app.Activity;
import android.content.Context;

import app.cache.MainThread;
import app.chat.settings.EventBinder;
import app.connection.ConnectionManager;
import app.facade.AccountFacade;
import app.facade.ActionGateway;
import app.log.AsyncLog;
import app.model.page.PageSource;
import app.model.types.PaymentCallback;
import app.room.RoomError;
import app.upload2.UploadParams;
import app.util.collect.ExecutableTask;
import app.util.collect.StringUtils;
import wallet.form.FormBase;

import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.account.ui.utils.QuotaConverter;
import com.melnorix.talkmessage.dialog.MessageDialogHelper;
import com.melnorix.talkmessage.task.IoController;

public class ErrorHandler {

    /**
     * Shows the error's kind text as it is.
     */
    public static void showError(Context context, UploadParams error) {
        ToastUtils.showToastText(context, error.getKind());
    }

    /**
     * Returns true only for an EventBinder with code 5, after showing its own toast, so
     * handleErrorCode stops before its switch.
     */
    private static boolean handleKnownError(UploadParams clientError) {
        boolean isSuppressed = false;
        if (clientError instanceof EventBinder) {
            if (clientError.getLink() != 5) {
                return false;

            }
            ToastUtils.showToast(ContextUtils.getAppContext(), 2131822123);
            isSuppressed = true;
        }
        return isSuppressed;
    }

    /**
     * Codes 5, 8, 1002, 1007 and 1104 to 1106 each get a fixed message, with 1105 and 1106 sharing
     * one; any other code goes to handleErrorCode.
     */
    public static void showCodeError(Context context, UploadParams status) {
        int serviceErrorCode = status.getLink();
        if (serviceErrorCode != 5) {
            if (serviceErrorCode != 8) {
                if (serviceErrorCode != 1002) {
                    if (serviceErrorCode != 1007) {
                        switch (serviceErrorCode) {
                            case 1104:
                                ToastUtils.showToastText(context, context.getString(2131822082));
                                return;
                            case 1105:
                                ToastUtils.showToastText(context, context.getString(2131821692));
                                return;
                            case 1106:
                                ToastUtils.showToastText(context, context.getString(2131821692));
                                return;
                            default:
                                handleErrorCode((Activity) context, status);
                                return;
                        }
                    } else {
                        ToastUtils.showToast(context, 2131821981);
                        return;
                    }
                } else {
                    ToastUtils.showToast(context, 2131821699);
                    return;
                }
            } else {
                ToastUtils.showToastText(context, context.getString(2131821751));
                return;
            }
        } else {
            ToastUtils.showToast(context, 2131822670);
            return;
        }
    }

    /**
     * Same mapping as showCodeError, plus a message for 1016; code 1104 uses a different message
     * here.
     */
    public static void showServiceError(Context context, UploadParams status) {
        int serviceErrorCode = status.getLink();
        if (serviceErrorCode != 5) {
            if (serviceErrorCode != 8) {
                if (serviceErrorCode != 1002) {
                    if (serviceErrorCode != 1007) {
                        if (serviceErrorCode != 1016) {
                            switch (serviceErrorCode) {
                                case 1104:
                                    ToastUtils.showToastText(context, context.getString(2131821743));
                                    return;
                                case 1105:
                                    ToastUtils.showToastText(context, context.getString(2131821692));
                                    return;
                                case 1106:
                                    ToastUtils.showToastText(context, context.getString(2131821692));
                                    return;
                                default:
                                    handleErrorCode((Activity) context, status);
                                    return;
                            }
                        } else {
                            ToastUtils.showToastText(context, context.getString(2131822186));
                            return;
                        }
                    } else {
                        ToastUtils.showToast(context, 2131821981);
                        return;
                    }
                } else {
                    ToastUtils.showToast(context, 2131821699);
                    return;
                }
            } else {
                ToastUtils.showToastText(context, context.getString(2131821751));
                return;
            }
        } else {
            ToastUtils.showToast(context, 2131822670);
            return;
        }
    }

    /**
     * Returns false for a null status, true for code 0, and true for an unlisted code with no kind
     * text. Every other path shows feedback and returns false. Listed codes pick a message
     * resource, and the flag check after the switch decides what is shown.
     */
    public static boolean handleErrorCode(Activity activity, UploadParams status) {
        if (status == null) {
            return false;
        }
        int resultID = status.getLink();
        if (resultID == 0) {
            return true;
        }
        if (handleKnownError(status)) {
            return false;
        }
        int messageId;
        switch (resultID) {
            case -12:
                messageId = 2131822665;
                break;
            case -11:
                messageId = 2131822672;
                break;
            case -1:
                messageId = 2131822666;
                break;
            case 1:
                messageId = 2131822667;
                break;
            case 2:
                // Code 2 closes the connection on the IO task, drops the token and shows a dialog
                // whose negative button logs out. It also logs an exception carrying the dialog
                // text.
                CacheManager.getInstance().logEvent("php token invalid", "token");
                IoController.getInstance().submitTask(new ExecutableTask() {
                    @Override
                    public void execute() {
                        ConnectionManager.getInstance().disconnect();
                    }
                });
                AccountFacade.getInstance().dropToken();
                MessageDialogHelper.getInstance().show(new MessageDialogHelper.ResultListener() {
                    @Override
                    public void onPositive(Object param) {
                    }

                    @Override
                    public void onNegative(Object param) {
                        LogoutHelper.logoutAndOpenLogin(activity);

                    }
                }, activity, activity.getString(2131822202), activity);
                AsyncLog.exception(new Exception(activity.getString(2131822202) + "  http response r:2"));
                messageId = 2131822674;
                break;
            case 3:
                // Code 3 follows the same steps as code 2 with a fixed dialog title and no
                // exception log.
                CacheManager.getInstance().logEvent("php token timeout", "token");
                IoController.getInstance().submitTask(new ExecutableTask() {
                    @Override
                    public void execute() {
                        ConnectionManager.getInstance().disconnect();
                    }
                });
                AccountFacade.getInstance().dropToken();
                MessageDialogHelper.getInstance().show(new MessageDialogHelper.ResultListener() {
                    @Override
                    public void onPositive(Object param) {
                    }

                    @Override
                    public void onNegative(Object param) {
                        LogoutHelper.logoutAndOpenLogin(activity);
                    }
                }, activity, "登陆过期", activity);
                messageId = 2131822675;
                break;
            case 4:
                messageId = 2131822673;
                break;
            case 10:
                messageId = 2131822668;
                break;
            case 14:
                messageId = 2131822678;
                break;
            case 24:
                // Code 24 only logs the event and shows the logout dialog; the token and
                // connection are left alone.
                CacheManager.getInstance().logEvent("php user_not_found", "token");
                MessageDialogHelper.getInstance().show(new MessageDialogHelper.ResultListener() {
                    @Override
                    public void onPositive(Object param) {
                    }

                    @Override
                    public void onNegative(Object param) {
                        LogoutHelper.logoutAndOpenLogin(activity);


                    }
                }, activity, activity.getString(2131822678), activity);
                messageId = 2131822678;
                break;
            default:
                // Unlisted codes show the server's kind text if there is any.
                if (StringUtils.isEmpty(status.getKind())) {
                    return true;
                }
                ToastUtils.showToastText(ContextUtils.getAppContext(), status.getKind());
                return false;
        }
        // When the flag is unset, every listed code except -1, 14 and 24 shows one shared message
        // instead of its own. For example, code 4 shows the shared message while code -1 shows its
        // own. When the flag is set, each code shows its own message.
        if (!AppEnvironment.isFlagSet()) {
            if (!(resultID == -1 || resultID == 14 || resultID == 24)) {
                messageId = 2131823161;
            }
            ToastUtils.showToast(ContextUtils.getAppContext(), messageId);
        } else if (resultID != 14) {
            ToastUtils.showToast(ContextUtils.getAppContext(), messageId);
        } else {
            ToastUtils.showToast(ContextUtils.getAppContext(), 2131822678);
        }
        return false;
    }

    /**
     * Posts the work to the main thread, where the loading indicator is dismissed before the
     * toast. -100001 gets one message and every other value another.
     */
    public static void showServerError(Context context, int serverErrorStatus) {
        MainThread.postRunnable(() -> {
            LoadingUtils.dismiss();
            if (serverErrorStatus == -100001) {
                ToastUtils.showToast(context, 2131820652);
            } else {
                ToastUtils.showToast(context, 2131820671);
            }
        });
    }

    /**
     * Shows the result's label, or a default message when the label is empty.
     */
    public static void showMessageError(Context context, FormBase result) {
        if (StringUtils.isEmpty(result.getLabel())) {
            ToastUtils.showToast(context, 2131820697);
        } else {
            ToastUtils.showToastText(context, result.getLabel());
        }
    }

    /**
     * Works like showMessageError but with a different default message.
     */
    public static void showMessageWarning(Context context, FormBase status) {
        if (StringUtils.isEmpty(status.getLabel())) {
            ToastUtils.showToast(context, 2131820977);
        } else {
            ToastUtils.showToastText(context, status.getLabel());
        }
    }

    /**
     * Casts the provider's value to RoomError. An invalid user triggers a background profile
     * request whose result is ignored, with no toast. Insufficient funds opens the quota dialog.
     * Otherwise the key text is shown when present, else a default message.
     */
    public static void handleWalletFailure(Context context, PageSource error) {
        switch ((RoomError) error.getProvider().get()) {
            case INVALID_USER:
                IoController.getInstance()
                        .runOnBackground(() -> ActionGateway.getInstance().requestUserProfile(new PaymentCallback() {
                            @Override
                            public void onResult(FormBase result) {
                            }
                        }));
                return;
            case INSUFFICIENT_FUND:
                QuotaConverter.showQuotaDialog(context);
                return;
            default:
                if (error.getKey().isPresent()) {
                    ToastUtils.showToastText(context, (String) error.getKey().get());
                } else {
                    ToastUtils.showToast(context, 2131820697);
                }
        }
    }
}
