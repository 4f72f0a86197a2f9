/*
 * Checks, and if needed obtains, a token before a payment request reaches the gateway, and reports
 * the outcome to a TokenCallback. ensureToken stores the callback and starts with
 * validateRegisterToken, where kind -9 or -1 moves on to validateLoginToken. There, -9 or -2 leads
 * to fetchToken and -1 leads to registerToken, which on kind 1 fetches the token again. Kind 1 at
 * any step is success, while 0 and unknown kinds fail with -100001. The callback and
 * registerAttempted are shared by all steps, and the requests here build a new TokenManager for
 * each execute.
 */
package com.melnorix.talkmessage.pay.api;

import com.lanvevo.android.cache.ContextUtils;

import app.cache.MainThread;
import app.facade.ActionGateway;
import app.log.AsyncLog;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import wallet.form.FormBase;

public class TokenManager {

  /**
   * Set by ensureToken and read by every step's gateway callback.
   */
  private TokenCallback callback;

  /**
   * Limits registration to one try per instance: a second kind -1 from fetchToken then fails with
   * -100001 instead of registering again.
   */
  private boolean registerAttempted = false;

  /**
   * Requests the user profile. Kind 1 succeeds, -1 registers once and fails on a repeat, and 0 or
   * any other kind fails with -100001 and logs the label.
   */
  private void fetchToken() {
    ActionGateway.getInstance().requestUserProfile(new PaymentCallback() {
      @Override
      public void onProgress(int error) {
        callback.onFailed(error);
      }

      @Override
      public void onResult(FormBase result) {
        switch (result.getKind()) {
          case 0:
            callback.onFailed(-100001);
            logAccount("get token token: " + result.getLabel());
            break;
          case -1:
            if (!registerAttempted) {
              registerToken();
            } else {
              callback.onFailed(-100001);
            }
            break;
          case 1:
            callback.onSuccess();
            break;
          default:
            callback.onFailed(-100001);
            // Logs the server's label, or the app's fallback string when the label is empty.
            String msg = StringUtils.isEmpty(result.getLabel()) ?
                ContextUtils.getAppContext().getString(2131820697) : result.getLabel();
            logAccount("get token token: " + msg);
            break;
        }
      }
    });
  }

  private void logAccount(String message) {
    AsyncLog.info("[https] [account] " + message);
  }

  /**
   * The flag is set before the request, so a later -1 cannot start a second registration; only
   * kind 1 continues, by calling fetchToken.
   */
  private void registerToken() {
    registerAttempted = true;
    PaymentCallback deviceCallback = new PaymentCallback() {
      @Override
      public void onProgress(int error) {
        callback.onFailed(error);
      }

      @Override
      public void onResult(FormBase result) {
        if (result.getKind() != 1) {
          callback.onFailed(-100001);
          String msg = StringUtils.isEmpty(result.getLabel()) ?
              ContextUtils.getAppContext().getString(2131820697) : result.getLabel();
          logAccount("register token: " + msg);
        } else {
          fetchToken();
        }
      }
    };
    RemoteApi.getInstance().queryDeviceInfo(deviceCallback);
  }


  /**
   * onProgress error 4 is treated as a reason to fetch the token rather than to fail.
   */
  private void validateLoginToken() {
    PaymentCallback loginTokenCallback = new PaymentCallback() {
      @Override
      public void onProgress(int error) {
        if (4 == error) {
          fetchToken();
        } else {
          callback.onFailed(error);
        }
      }

      @Override
      public void onResult(FormBase data) {
        switch (data.getKind()) {
          case -9:
          case -2:
            fetchToken();
            break;
          case 0:
            callback.onFailed(-100001);
            logAccount("validate login token: " + data.getLabel());
            break;
          case -1:
            if (!registerAttempted) {
              registerToken();
            }
            break;
          case 1:
            callback.onSuccess();
            break;
          default:
            callback.onFailed(-100001);
            String msg = StringUtils.isEmpty(data.getLabel()) ?
                ContextUtils.getAppContext().getString(2131820697) : data.getLabel();
            logAccount("validate login token: " + msg);
            break;
        }
      }
    };

    ActionGateway.getInstance().requestContactSync(loginTokenCallback);
  }

  /**
   * First step of the chain: error 5 from onProgress goes to fetchToken, and kind -9 or -1 falls
   * back to validateLoginToken.
   */
  private void validateRegisterToken() {
    PaymentCallback registerTokenCallback = new PaymentCallback() {
      @Override
      public void onProgress(int error) {
        if (5 == error) {
          fetchToken();
        } else {
          callback.onFailed(error);
        }
      }

      @Override
      public void onResult(FormBase data) {
        switch (data.getKind()) {
          case -9:
          case -1:
            validateLoginToken();
            break;
          case 0:
            callback.onFailed(-100001);
            logAccount("validate operation token: " + data.getLabel());
            break;
          case 1:
            callback.onSuccess();
            break;
          default:
            callback.onFailed(-100001);
            String msg = StringUtils.isEmpty(data.getLabel()) ?
                ContextUtils.getAppContext().getString(2131820697) : data.getLabel();
            logAccount("validate register token: " + msg);
            break;
        }
      }
    };

    ActionGateway.getInstance().requestStopSync(registerTokenCallback);
  }

  /**
   * The callback is stored before the thread check; on the main thread this throws
   * IllegalArgumentException and no gateway call is made.
   */
  public void ensureToken(TokenCallback callback) {
    this.callback = callback;
    if (MainThread.isMainThread()) {
      throw new IllegalArgumentException("You must call this method on the worker thread");
    }

    validateRegisterToken();
  }
}
