/*
 * Lets the user pick a row that opens a QR scanner and passes the scanned text to the URL router.
 * A tap first checks camera permission. If it is already available, the scanner starts right away.
 * Otherwise the scanner starts only from the permission result callback, or a denial dialog is
 * shown. The scan comes back through onActivityResult under request code 1 and goes to
 * UrlRouter.handleUrl.
 */
package com.melnorix.talkmessage.setting.myself.authorize;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.scan.ScanActivity;
import com.melnorix.talkmessage.setting.myself.deeplink.UrlRouter;
import com.melnorix.talkmessage.utils.PermissionUtil;

public class AuthorizeDeskTopOrWebDeviceLoginActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    /**
     * Fetched lazily on the first successful scan result and reused for later scans.
     */
    private UrlRouter webLoginHelper;

    private RelativeLayout scanLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_lad);
        initViews();
        bindListeners();
    }

    private void initViews() {
        scanLayout = (RelativeLayout) findViewById(R.id.rl_scan_m);
    }

    private void bindListeners() {
        scanLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_scan_m:
                //检查摄像头权限
                if(PermissionUtil.getInstance().checkCameraPermission(this)) {
                    // When the check returns false, nothing opens here; the scanner can only start
                    // later from onRequestPermissionsResult.
                    openScanner();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed scans return early, so super.onActivityResult is skipped for them as
        // well.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 1 is the request code used by openScanner, so only scanner results reach the router.
        if (requestCode == 1) {
            String qrcodeResult = data.getStringExtra("QRCODE_RESULT");
            if (webLoginHelper == null) {
                webLoginHelper = UrlRouter.getInstance();
            }

            webLoginHelper.handleUrl(this, qrcodeResult, true);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected String getTitleString() {
        return getString(R.string.authorize_login);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PermissionUtil.REQUEST_CAMERA) {
            // An empty grantResults array counts as a denial and shows the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner();
            }
            else {
                PermissionUtil.getInstance().showPermissionDeniedDialog(this);
            }
        }
    }

    private void openScanner() {
        Intent intent = new Intent(this, ScanActivity.class);
        // The album option is hidden, so the code can only come from a live camera scan.
        intent.putExtra("SCAN_SHOW_ALBUM", false);
        startActivityForResult(intent, 1);
    }
}
