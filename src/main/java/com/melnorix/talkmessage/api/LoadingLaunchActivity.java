/*
 * Handles a launch from another app. It copies the launching intent into the CXEntryLauncher
 * singleton, waits for app init and storage permission, then either opens login or asks the server
 * about the calling app. onCreate runs parseLaunchIntent, then checkPermissionAndStart, either
 * directly or from configReceiver once the init broadcast arrives. onRequestPermissionsResult
 * resumes the same path. loadAppInfo checks the caller's signature, then sends a login launch
 * (code 0) to fetchUserInfo or AuthActivity and a share launch (code 1) to ToShareLaunchActivity.
 * Error screens drawn by showState keep the activity open, and finishWithResult later reports
 * fallbackResult if one was recorded, else 40017.
 */
package com.melnorix.talkmessage.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.broadcast.BroadcastHelper;
import app.cache.LanguageUtil;
import app.cache.MainThread;
import app.cache.model2.VersionInfo;
import app.conversation.AccountInfo;
import app.conversation.ConversationInfo;
import app.facade.AccountState;
import app.facade.ChatCommandSender;
import app.session.state.Platform;
import app.model.kind.ShareType;
import app.net.model.ConnectionInfo;
import app.ticket.store.AckInfo;
import app.ticket.store.TicketRecord;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.FileUtils2;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.login.geyan.GeYanLonginActivity;
import com.melnorix.talkmessage.share.ToShareLaunchActivity;
import com.melnorix.talkmessage.splash.AppInitializer;
import com.melnorix.talkmessage.unlock.UnlockPendingHelper;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.VersionUpdateManager;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class LoadingLaunchActivity extends FragmentActivity implements VersionUpdateManager.UpdateListener {
  /**
   * Calls checkPermissionAndStart when the init-complete broadcast arrives, and is registered in
   * onCreate only if AppInitializer has not finished yet.
   */
  private final BroadcastReceiver configReceiver = new AppInitConfigurationCompleteBroadcastReceiver();
  private RelativeLayout errorLayout;
  private TextView errorText;
  private RelativeLayout loadingLayout;
  private TextView loadingText;
  private Button primaryButton;
  private Button secondaryButton;
  /**
   * The server's reply to a successful create request, also stored in CXEntryLauncher as the auth
   * info.
   */
  private ConversationInfo loadedInfo;
  /**
   * Reported by finishWithResult, and null until an error path records a code, in which case 40017
   * is reported instead.
   */
  private AuthResult fallbackResult;
  /**
   * Set only by the primary button, and the upgrade and no-upgrade callbacks ignore every result
   * until it is true.
   */
  private boolean awaitingLogin = false;
  /**
   * Set when the no-upgrade dialog appears and cleared on dismiss, so a second callback does not
   * open another dialog.
   */
  private boolean dialogShowing = false;
  /**
   * Cleared by parseLaunchIntent when full bitmap bytes arrive but isVersionSupported fails, after
   * which onCreate reports 40020 and finishes.
   */
  private boolean versionSupported = true;

  /**
   * Compares this app's own versionCode with 21: a value of 21 fails and 22 passes.
   */
  private boolean isVersionSupported() {
    String code = getVersionCode(this);
    int value = Integer.parseInt(code);
    return value > 21;
  }

  /**
   * Valid only when the intent has data whose scheme, host and path are all non-empty and exactly
   * equal to the three literals, and an intent without data is never valid.
   */
  private boolean isValidDeepLink() {
    Uri data = getIntent().getData();
    boolean valid = false;
    if (data != null) {
      String scheme = data.getScheme(), host = data.getHost(), path = data.getPath();
      valid = !StringUtils.isEmpty(scheme) && !StringUtils.isEmpty(host) && !StringUtils.isEmpty(path) && scheme.equals("melnorix") && host.equals("melnorix.sdk") && path.equals("/launch");
    }
    return valid;
  }

  private void setFallbackResult(int code) {
    fallbackResult = new AuthResult(code, "", "");
  }

  /**
   * loadingLayout is not bound here, because onCreate binds and shows it before this runs.
   */
  private void bindViews() {
    this.loadingText = (TextView) findViewById(R.id.appinfo_loading_text);
    this.primaryButton = (Button) findViewById(R.id.appinfo_show_btn_1);
    this.secondaryButton = (Button) findViewById(R.id.appinfo_show_btn_2);
    this.errorLayout = (RelativeLayout) findViewById(R.id.appinfo_error_layout);
    this.errorText = (TextView) findViewById(R.id.appinfo_error_text);
  }

  private void parseLaunchIntent() {
    Intent intent = getIntent();
    boolean isFromAppCallback = intent.getBooleanExtra("IS_FROM_LOGIN", false);
    // When IS_FROM_LOGIN is true nothing is read, so the launch values CXEntryLauncher already
    // holds stay as they are.
    if (isFromAppCallback) return;

    // The launching flag records whether this is the expected deep link, and parsing stops when it
    // is not.
    CXEntryLauncher.launching = isValidDeepLink();
    if (!CXEntryLauncher.launching) return;
    // A missing LAUNCH_TYPE gives -1, which resolveAuthType treats as LOGIN and which matches no
    // case in loadAppInfo's switch.
    int resultCode = intent.getIntExtra("LAUNCH_TYPE", -1);
    CXEntryLauncher.getInstance().setResultCode(resultCode);
    String packageName = intent.getStringExtra("PACKAGE_NAME"), appId = intent.getStringExtra("APP_ID"), extra = intent.getStringExtra("SIGNATURE");
    CXEntryLauncher.getInstance().setExtra(extra);
    CXEntryLauncher.getInstance().setPackageName(packageName);
    CXEntryLauncher.getInstance().setAppId(appId);
    // only share launches carry content
    if (resultCode != 1) return;
    Uri uri = intent.getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
    String appName = intent.getStringExtra("INTENT_OUT_INTENT_TEXT"), scope = intent.getStringExtra("INTENT_OUT_INTENT_TITLE"), description = intent.getStringExtra("INTENT_OUT_INTENT_DESC"), url = intent.getStringExtra("INTENT_OUT_INTENT_LINK_URL");
    byte[] imageData = intent.getByteArrayExtra("INTENT_OUT_INTENT_THUMBNAIL_URL"), bitmapData = intent.getByteArrayExtra("INTENT_OUT_INTENT_IMAGE_BITMAP");
    String thumbPath = "";
    // Full bitmap bytes take priority: they are saved to the cache and the file path replaces the
    // image uri, while thumbnail bytes only fill thumbPath.
    if (bitmapData != null && bitmapData.length > 0) {
      // The version check runs only on this branch, and returning here leaves every share field
      // unset.
      if (!isVersionSupported()) {
        versionSupported = false;
        return;
      }
      uri = Uri.parse(saveBitmapToCache(decodeBitmap(bitmapData)));
    } else if (imageData != null && imageData.length > 0) {
      thumbPath = saveBitmapToCache(decodeBitmap(imageData));
    }
    CXEntryLauncher.getInstance().setUri(uri);
    CXEntryLauncher.getInstance().setAppName(appName);
    CXEntryLauncher.getInstance().setScope(scope);
    CXEntryLauncher.getInstance().setDescription(description);
    CXEntryLauncher.getInstance().setCallbackUrl(url);
    // The thumbnail path travels through setTitle, and goShare reads it back with getTitle into
    // the thumbnail extra.
    CXEntryLauncher.getInstance().setTitle(thumbPath);
  }

  /**
   * Maps result code 1 to SHARING and 0 to LOGIN, and any other code, such as the -1 default,
   * stays LOGIN.
   */
  private ShareType resolveAuthType() {
    ShareType targetType = ShareType.LOGIN;
    int targetCode = CXEntryLauncher.getInstance().getResultCode();
    switch (targetCode) {
      case 1:
        targetType = ShareType.SHARING;
        break;
      case 0:
        targetType = ShareType.LOGIN;
        break;
    }
    return targetType;
  }

  /**
   * Writes the bitmap as JPEG at quality 100 to a fresh cache path with an _up suffix and returns
   * that path, or an empty string for a null bitmap, which decodeBitmap yields when the bytes are
   * not an image.
   */
  private String saveBitmapToCache(Bitmap bitmap) {
    if (bitmap == null) return "";
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    byte[] array = stream.toByteArray();
    String filePath = CacheManager.getInstance().newCacheFilePath() + "_up";
    FileUtils2.writeFileBytes(filePath, array);
    return filePath;
  }

  private void checkLoginState() {
    // Only a logged-in account queries the server, and otherwise the login screen replaces this
    // one.
    if (!AccountState.getInstance().isLoggedIn()) {
      goLogin();
    } else {
      loadAppInfo();
    }
  }

  private void goAuth() {
    Intent intent = new Intent();
    intent.setClass(this, AuthActivity.class);
    startActivity(intent);
    // Turns off the transition animation, and finishing means back does not return to this screen.
    this.overridePendingTransition(0, 0);
    finish();
  }

  private void goLogin() {
    Intent intent = new Intent();
    intent.setClass(this, GeYanLonginActivity.class);
    startActivity(intent);
    this.overridePendingTransition(0, 0);
    finish();
  }

  /**
   * Forwards the share fields saved by parseLaunchIntent under the same keys they arrived with,
   * adds IS_FROM_LAUNAPP, and puts the value of getAuthAppName under APP_ICON.
   */
  private void goShare() {
    Intent intent = new Intent();
    String appName = CXEntryLauncher.getInstance().getAuthAppName();
    intent.putExtra("APP_ICON", appName);
    intent.setClass(this, ToShareLaunchActivity.class);
    intent.putExtra("IS_FROM_LAUNAPP", true);
    intent.putExtra("INTENT_OUT_INTENT_IMAGE", CXEntryLauncher.getInstance().getUri());
    intent.putExtra("INTENT_OUT_INTENT_TEXT", CXEntryLauncher.getInstance().getAppName());
    intent.putExtra("INTENT_OUT_INTENT_TITLE", CXEntryLauncher.getInstance().getScope());
    intent.putExtra("INTENT_OUT_INTENT_DESC", CXEntryLauncher.getInstance().getDescription());
    intent.putExtra("INTENT_OUT_INTENT_LINK_URL", CXEntryLauncher.getInstance().getCallbackUrl());
    intent.putExtra("INTENT_OUT_INTENT_THUMBNAIL_URL", CXEntryLauncher.getInstance().getTitle());
    startActivity(intent);
    this.overridePendingTransition(0, 0);
    finish();
  }

  /**
   * Asks for user info for the calling app id. On code 0 the reply is read as AccountInfo and its
   * nickname and avatar URL are reported, otherwise the error code is reported with empty strings,
   * and the activity finishes in both cases.
   */
  private boolean fetchUserInfo() {
    AckInfo ticketInfo = new AckInfo(CXEntryLauncher.getInstance().getAppId(), "userinfo", "");
    ChatCommandSender.getInstance().sendUpdateRequest(ticketInfo, new UploadCallback() {
      @Override
      public void execute(UploadParams params) {
        LoadingUtils.dismiss();
        if (params.getLink() == 0) {
          AccountInfo accountInfo = (AccountInfo) params;
          AuthResult authResult = new AuthResult(params.getLink(), accountInfo.getNickname(), accountInfo.getAvatarUrl());
          CXEntryLauncher.getInstance().launch(0, authResult);
        } else {
          AuthResult authResult = new AuthResult(params.getLink(), "", "");
          CXEntryLauncher.getInstance().launch(0, authResult);
        }
        LoadingLaunchActivity.this.finish();
      }
    });
    return false;
  }

  /**
   * Shows the loading state, then asks the server for the calling app's record, built from its app
   * id, the Android platform and the launch type, and all routing happens in the callback.
   */
  private void loadAppInfo() {
    showState(LaunchState.loading);
    ShareType type = resolveAuthType();
    TicketRecord record = new TicketRecord(CXEntryLauncher.getInstance().getAppId(), Platform.ANDROID, type);
    ChatCommandSender.getInstance().sendCreateRequest(record, new UploadCallback() {
      @Override
      public void execute(UploadParams params) {
        if (params.getLink() == 0) {
          loadedInfo = (ConversationInfo) params;
          // Stored before any check, because the error screens format their text with the caller's
          // name from this auth info.
          CXEntryLauncher.getInstance().setAuthInfo(loadedInfo);
          String currentSummary = loadedInfo.getSummary();
          // An empty registered signature shows the signature screen without recording a fallback
          // code, so leaving afterwards reports 40017.
          if (StringUtils.isEmpty(currentSummary)) {
            showState(LaunchState.signature);
            return;
          }

          // the registered signature must match the caller's, colons ignored
          String oldSummary = currentSummary.replace(":", "");
          String authSig = CXEntryLauncher.getInstance().getExtra();
          // For example, a registered summary of AB:CD:EF becomes ABCDEF and matches a caller
          // signature of abcdef, while a missing caller signature never matches.
          if (StringUtils.isEmpty(authSig) || !authSig.equalsIgnoreCase(oldSummary)) {
            showState(LaunchState.signature);
            return;
          }

          // A code other than 0 or 1 matches no case, so the loading screen set at the start stays
          // visible.
          int code = CXEntryLauncher.getInstance().getResultCode();
          switch (code) {
            case 0:
              // For a login launch, a caller that is not authed gets 40018 and the notAllowLogin
              // screen. If the reply is marked unread, user info is sent at once without a
              // confirmation screen. Otherwise AuthActivity asks for confirmation.
              if (!CXEntryLauncher.getInstance().isAuthed()) {
                setFallbackResult(40018);
                showState(LaunchState.notAllowLogin);
              } else if (loadedInfo.isUnread()) {
                fetchUserInfo();
              } else {
                goAuth();
                finish();
              }
              break;

            case 1:
              // For a share launch, an invalid auth gets 40018 and the notAllowShare screen, and
              // otherwise ToShareLaunchActivity takes over.
              if (!CXEntryLauncher.getInstance().isAuthValid()) {
                setFallbackResult(40018);
                showState(LaunchState.notAllowShare);
              } else {
                goShare();
                finish();
              }
              break;
          }
        } else {
          // The server's error code becomes the fallback, so a 40005 reply shows the appIdError
          // screen and later reports 40005 on back or a button press.
          setFallbackResult(params.getLink());
          int errorLink = params.getLink();
          switch (errorLink) {
            case 5:
              showState(LaunchState.Illegal_argument);
              break;

            case 40020:
              showState(LaunchState.client_Id_not_exit);
              break;

            case 40005:
              showState(LaunchState.appIdError);
              break;

            case 40018:
              showState(LaunchState.forbindden);
              break;

            // Codes without their own case, including every code not listed above, get the generic
            // error screen.
            default:
              showState(LaunchState.otherError);
              break;
          }
          loadingLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * showState reuses both buttons for every screen, so a click is dispatched on the label's prefix
   * rather than on the current state.
   */
  private void bindClickListeners() {
    this.primaryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String label = primaryButton.getText().toString();
        if (label.startsWith(LoadingLaunchActivity.this.getString(R.string.back))) {
          finishWithResult();
        } else if (label.startsWith(LoadingLaunchActivity.this.getString(2131823287))) {
          awaitingLogin = true;
          showWaitAndRegister();
        }
      }
    });

    this.secondaryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String label = secondaryButton.getText().toString();
        if (label.startsWith(LoadingLaunchActivity.this.getString(R.string.back))) {
          finishWithResult();
        }
      }
    });
  }

  private void proceedLaunch() {
    // Posted to the main thread and skipped if the activity is already finishing, so the update UI
    // never opens over a closing screen.
    MainThread.postRunnable(new Runnable() {
      @Override
      public void run() {
        if (isFinishing()) return;
        VersionUpdateManager.getInstance().showUpdateIfNeeded(LoadingLaunchActivity.this);
      }
    });
  }

  /**
   * Each state sets loadingLayout against errorLayout and relabels the buttons, and only loading
   * shows loadingLayout. States that format with getAuthInfo().getName() need the auth info
   * already stored, which loadAppInfo does before reaching them.
   */
  private void showState(LaunchState state) {
    switch (state) {
      case loading:
        this.errorLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.loadingText.setText(getString(2131823208));
        this.primaryButton.setVisibility(View.INVISIBLE);
        this.secondaryButton.setVisibility(View.INVISIBLE);
        break;
      // Hides both layouts, leaving only the primary button on screen.
      case retry:
        this.loadingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.primaryButton.setVisibility(View.VISIBLE);
        this.primaryButton.setText(getString(2131822679));
        this.secondaryButton.setVisibility(View.INVISIBLE);
        break;
      case needUpdateCx:
        this.loadingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(getString(2131821893));
        primaryButton.setText(getString(2131823287));
        secondaryButton.setText(getString(2131820976, CXEntryLauncher.getInstance().getAuthInfo().getName()));
        // needUpdateCx is the only state that makes the secondary button visible.
        secondaryButton.setVisibility(View.VISIBLE);
        this.primaryButton.setVisibility(View.VISIBLE);
        break;
      case shareError:
        this.loadingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(getString(2131821892, CXEntryLauncher.getInstance().getAuthInfo().getName()));
        primaryButton.setText(getString(2131820976, CXEntryLauncher.getInstance().getAuthInfo().getName()));
        this.primaryButton.setVisibility(View.VISIBLE);
        this.secondaryButton.setVisibility(View.INVISIBLE);
        break;
      case signature:
        this.loadingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(getString(2131821896));
        primaryButton.setText(getString(2131820976, CXEntryLauncher.getInstance().getAuthInfo().getName()));
        this.primaryButton.setVisibility(View.VISIBLE);
        this.secondaryButton.setVisibility(View.INVISIBLE);
        break;
      case notAllowLogin:
        this.loadingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(getString(2131821894));
        primaryButton.setText(getString(2131820976, CXEntryLauncher.getInstance().getAuthInfo().getName()));
        this.primaryButton.setVisibility(View.VISIBLE);
        this.secondaryButton.setVisibility(View.INVISIBLE);
        break;
      case notAllowShare:
        this.loadingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(getString(2131821895));
        primaryButton.setText(getString(2131820976, CXEntryLauncher.getInstance().getAuthInfo().getName()));
        this.primaryButton.setVisibility(View.VISIBLE);
        this.secondaryButton.setVisibility(View.INVISIBLE);
        break;
      case appIdError:
        this.loadingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(getString(2131820904));
        primaryButton.setText(getString(2131821890));
        this.primaryButton.setVisibility(View.VISIBLE);
        this.secondaryButton.setVisibility(View.INVISIBLE);
        break;
      case forbindden:
        this.loadingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(getString(2131821897));
        primaryButton.setText(getString(2131821890));
        this.primaryButton.setVisibility(View.VISIBLE);
        this.secondaryButton.setVisibility(View.INVISIBLE);
        break;
      case Illegal_argument:
        this.loadingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(getString(2131821888));
        primaryButton.setText(getString(2131821890));
        this.primaryButton.setVisibility(View.VISIBLE);
        this.secondaryButton.setVisibility(View.INVISIBLE);
        break;
      case client_Id_not_exit:
        this.loadingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(getString(2131821192));
        primaryButton.setText(getString(2131821890));
        this.primaryButton.setVisibility(View.VISIBLE);
        this.secondaryButton.setVisibility(View.INVISIBLE);
        break;
      default:
        this.loadingLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(getString(2131821891));
        primaryButton.setText(getString(2131821890));
        this.primaryButton.setVisibility(View.VISIBLE);
        this.secondaryButton.setVisibility(View.INVISIBLE);
        break;
    }
  }

  @Override
  public void onCheckFailed(ConnectionInfo connectionInfo) {
    connectionInfo.getLink();
    ErrorHandler.handleErrorCode(this, connectionInfo);
  }

  @Override
  public void onCouldUpgrade(final VersionInfo versionInfo) {
    // Ignored until the primary button arms the listener, after which both upgrade cases show the
    // update UI through proceedLaunch.
    if (!awaitingLogin) return;
    proceedLaunch();
  }

  @Override
  public void onMustUpgrade(final VersionInfo versionInfo) {
    if (!awaitingLogin) return;
    proceedLaunch();
  }

  @Override
  public void onNoUpgrade(VersionInfo versionInfo) {
    if (!awaitingLogin) return;
    if (dialogShowing) return;
    // Shows a message dialog with its confirm button hidden, unless one opened by an earlier
    // callback is still visible.
    TextContentDialog dialog = new TextContentDialog(LoadingLaunchActivity.this);
    dialog.setMessageRes(2131823299);
    dialog.setTitle(getString(2131820841));
    dialog.getConfirmButton().setVisibility(View.GONE);
    dialog.setConfirmListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        dialogShowing = true;
      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        dialogShowing = false;
      }
    });
    dialog.show();
  }

  @Override
  public void onFinish() {
    // Dismisses the loading indicator that showWaitAndRegister opened before the forced check.
    LoadingUtils.dismiss();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
    // Applies the chosen locale to this activity's resources before any string is loaded from
    // them.
    LanguageUtil.applyLocale(getResources());
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed finishes the screen, while finishWithResult still reports the result to
    // the caller.
    super.onBackPressed();
    finishWithResult();
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    boolean priorCheck = getIntent().getBooleanExtra("UNLOCK_VIEW_DISMISS", false);
    // Unless UNLOCK_VIEW_DISMISS is set, UnlockPendingHelper may take over the launch, and in that
    // case onCreate returns before any layout is set.
    if (!priorCheck && UnlockPendingHelper.getInstance().startAppByCallOurSdk(this, getIntent())) return;
    setContentView(2131492990);
    // Bound here before bindViews and shown from the start, because showState toggles it on every
    // state.
    loadingLayout = findViewById(R.id.loading_layout);
    loadingLayout.setVisibility(View.VISIBLE);
    bindViews();
    bindClickListeners();

    // Must run before the start path, since it can clear versionSupported and it fills the
    // launcher state that loadAppInfo reads.
    parseLaunchIntent();
    if (!versionSupported) {
      ToastUtils.showToastText(this, "liaobei version not support");
      AuthResult authResult = new AuthResult(40020, "", "");
      CXEntryLauncher.getInstance().launch(0, authResult);
      finish();
      return;
    }

    // The start path runs now if init has already completed, otherwise when configReceiver gets
    // the completion broadcast.
    if (AppInitializer.initialized) {
      checkPermissionAndStart();
    } else {
      IntentFilter filter = new IntentFilter("APP_INIT_CONFIGURATION_COMPLETE");
      BroadcastHelper.getInstance().registerReceiver(configReceiver, filter);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate so the receiver cannot fire after the activity is
    // gone.
    BroadcastHelper.getInstance().unregisterReceiver(configReceiver);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the startup request code is handled, and only the first grant result decides. A grant
    // resumes the path that checkPermissionAndStart stopped, while a denial shows a toast and
    // leaves the screen as it is.
    if (grantResults.length > 0 && requestCode == PermissionUtil.REQUEST_STARTUP) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        checkLoginState();
      } else {
        ToastUtils.showToast(this, 2131822945);
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private void finishWithResult() {
    // A code recorded by an error path wins, so after a 40018 notAllowShare screen the caller
    // receives 40018 rather than 40017.
    if (fallbackResult != null) {
      CXEntryLauncher.getInstance().launch(0, fallbackResult);
    } else {
      AuthResult result = new AuthResult(40017, "", "");
      CXEntryLauncher.getInstance().launch(0, result);
    }
    finish();
  }

  private void checkPermissionAndStart() {
    // Without storage permission the flow stops here and continues from
    // onRequestPermissionsResult.
    if (!PermissionUtil.getInstance().checkStoragePermission(this)) return;
    checkLoginState();
  }

  /**
   * Returns versionCode as a decimal string, or an empty string when the package lookup throws
   * NameNotFoundException.
   */
  public String getVersionCode(Context ctx) {
    String code = "";
    PackageManager manager = ctx.getPackageManager();
    try {
      PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
      code = info.versionCode + "";
    } catch (PackageManager.NameNotFoundException ex) {
      ex.printStackTrace();
    }
    return code;
  }

  protected void registerAppListener(final boolean forced) {
    // The listener is added before the check starts, so a result that arrives straight away still
    // reaches the callbacks.
    VersionUpdateManager.getInstance().addListener(LoadingLaunchActivity.this);
    VersionUpdateManager.getInstance().checkUpdateForced(forced);
  }

  protected void showWaitAndRegister() {
    LoadingUtils.showLoading(LoadingLaunchActivity.this);
    registerAppListener(true);
  }

  /**
   * Decodes at full resolution, since inSampleSize 1 skips subsampling, and returns null when the
   * bytes are not an image.
   */
  public Bitmap decodeBitmap(byte[] data) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    InputStream is = new ByteArrayInputStream(data);
    SoftReference<Bitmap> reference = new SoftReference<>(BitmapFactory.decodeStream(is, null, options));
    Bitmap result = reference.get();
    try {
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * The screens showState can draw, and otherError has no case of its own, so it takes the default
   * branch.
   */
  private enum LaunchState {
    loading,
    retry,
    needUpdateCx,
    shareError,
    signature,
    notAllowLogin,
    notAllowShare,
    otherError,
    appIdError,
    forbindden,
    Illegal_argument,
    client_Id_not_exit
  }

  public class AppInitConfigurationCompleteBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      checkPermissionAndStart();
    }
  }
}
