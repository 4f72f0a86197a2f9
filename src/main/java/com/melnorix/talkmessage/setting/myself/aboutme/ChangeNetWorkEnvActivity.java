/*
 * Lets the user pick the server environment (release, test, development, UAT) or wipe app data,
 * each behind a confirmation dialog. Views are wired on the first onResume, and initData checks
 * the radio button matching the current build type; it runs again when a switch is cancelled or
 * fails, so the current environment's button is checked again. Both confirmed actions first run
 * AccountFacade.runDelete and go on only when the callback's getSource() is true, then clear
 * interceptors, run logout cleanup and restart MainTabActivity with IS_KILL_APP over a cleared
 * back stack.
 */
package com.melnorix.talkmessage.setting.myself.aboutme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.data.ChatManager;
import app.config.EnvironmentConfig;
import app.facade.AccountFacade;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.config2.BuildType;
import app.command.dispatch.InterceptorRegistry;

import com.lanvevo.android.cache.AppPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.NimManager;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.LogoutHelper;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.button.CxRadioButton;
import com.melnorix.talkmessage.widget.button.CxTextButton;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.ArrayList;

public final class ChangeNetWorkEnvActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    private CxRadioButton releaseEnv;
    private CxRadioButton testEnv;
    private CxRadioButton developmentEnv;
    private CxRadioButton uatEnv;
    private CxTextButton clear_data;

    @Override
    protected String getTitleString() {
        return getString(R.string.setting_env);
    }

    /**
     * A build type not listed checks no button.
     */
    private void initData() {
        BuildType env = EnvironmentConfig.getInstance().getBuildType();

        switch (env) {
            case RELEASE:
                releaseEnv.setChecked(true);
                break;
            case TEST:
                testEnv.setChecked(true);
                break;
            case DEVELOPMENT:
                developmentEnv.setChecked(true);
                break;
            case UAT:
                uatEnv.setChecked(true);
                break;
            default:
        }
    }

    private void initView() {
        releaseEnv = (CxRadioButton) findViewById(R.id.rb_release_env);
        uatEnv = (CxRadioButton) findViewById(R.id.rb_uat_env);
        developmentEnv = (CxRadioButton) findViewById(R.id.rb_development_env);
        testEnv = (CxRadioButton) findViewById(R.id.rb_test_env);
        clear_data = (CxTextButton) findViewById(R.id.btn_clear_data);
        TextView tv_uid = (TextView) findViewById(R.id.tv_uid);
        // Shows the current server's API address and the IM login status.
        tv_uid.setText(EnvironmentConfig.getInstance().getServerConfig().getConfig().getKey());

        TextView im_login_status = (TextView) findViewById(R.id.tv_im_login_status);
        im_login_status.setText(getString(R.string.im_login_status) + NIMClient.getStatus().name());

        initData();
        bindClickListeners();
    }

    private void bindClickListeners() {
        releaseEnv.setOnClickListener(this);
        developmentEnv.setOnClickListener(this);
        testEnv.setOnClickListener(this);
        uatEnv.setOnClickListener(this);
        clear_data.setOnClickListener(this);
    }

    /**
     * setConfirmListener runs the switch and setConfirmButtonListener cancels it, with the cancel
     * button relabelled using the confirm text. Cancelling calls initData so the current
     * environment's button is checked again.
     */
    private void confirmSwitchEnv(final BuildType buildType) {
        final TextContentDialog dialog = new TextContentDialog(this);
        dialog.setMessageText(getString(R.string.msg_process_change_net_work_env));
        dialog.setTitle(getString(R.string.warn));
        dialog.getCancelButton().setText(R.string.msg_process_change_net_work_env_confirm);
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buildType == null) {
                    return;
                }
                // The dialog is dismissed right after runDelete starts, without waiting for its
                // callback; the loading indicator covers the wait.
                LoadingUtils.showLoading(ChangeNetWorkEnvActivity.this);
                AccountFacade.getInstance().runDelete(new UploadCallback() {
                    @Override
                    public void execute(UploadParams params) {

                        LoadingUtils.dismiss();
                        if (params.getSource()) {
                            // Session state (interceptors, chat uuid, IM credentials) is cleared
                            // first; the new type is saved to preferences and then set on
                            // EnvironmentConfig, so both agree before logout cleanup and the
                            // restart.
                            InterceptorRegistry.setListeners(new ArrayList<>());
                            ChatManager.getInstance().removeUuid("");
                            NimManager.clearCredentials();
                            AppPreferences.saveNetworkType(buildType);
                            EnvironmentConfig.getInstance().setBuildType(buildType);
                            LogoutHelper.logoutCleanup();
                            Intent intent = new Intent(ChangeNetWorkEnvActivity.this, MainTabActivity.class);
                            intent.putExtra("IS_KILL_APP", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            // On failure nothing is switched, the checked button is restored and
                            // a toast appears.
                            initData();
                            ToastUtils.showToastText(ChangeNetWorkEnvActivity.this, getString(R.string.content_network_error));
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Unlike the environment switch, this dialog stays open while runDelete runs and is dismissed
     * only on success; on failure it stays with a toast and nothing is restored.
     */
    private void confirmClearData() {
        final TextContentDialog dialog = new TextContentDialog(this);
        dialog.setMessageText(getString(R.string.wipe_cache_warn));
        dialog.getCancelButton().setText(R.string.wiped_warn);
        dialog.getConfirmButton().setText(R.string.confirm);
        dialog.setTitle(getString(R.string.warn_clear_all));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingUtils.showLoading(ChangeNetWorkEnvActivity.this);
                AccountFacade.getInstance().runDelete(new UploadCallback() {
                    @Override
                    public void execute(UploadParams params) {
                        LoadingUtils.dismiss();
                        if (params.getSource()) {
                            InterceptorRegistry.setListeners(new ArrayList<>());
                            LogoutHelper.logoutCleanup();
                            Intent intent = new Intent(ChangeNetWorkEnvActivity.this, MainTabActivity.class);
                            intent.putExtra("IS_KILL_APP", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            // App data is cleared after the restart intent is sent and this
                            // activity is finishing.
                            CommonFunc.clearAppData(ChangeNetWorkEnvActivity.this);
                            dialog.dismiss();
                        } else {
                            ToastUtils.showToastText(ChangeNetWorkEnvActivity.this, getString(R.string.content_network_error));
                        }
                    }
                });
            }
        });
        dialog.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_setting);
    }

    /**
     * Views are set up on the first resume only; releaseEnv is non-null afterwards, so later
     * resumes skip it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (releaseEnv == null) {
            initView();
        }
    }

    /**
     * Each environment button asks for confirmation with its build type; the clear button opens
     * the wipe dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_release_env:
                confirmSwitchEnv(BuildType.RELEASE);
                break;
            case R.id.rb_test_env:
                confirmSwitchEnv(BuildType.TEST);
                break;
            case R.id.btn_clear_data:
                confirmClearData();
                break;
            case R.id.rb_uat_env:
                confirmSwitchEnv(BuildType.UAT);
                break;
            case R.id.rb_development_env:
                confirmSwitchEnv(BuildType.DEVELOPMENT);
                break;
            default:
                break;
        }
    }
}
