/*
 * Add-friend screen whose scan entry launches ScanActivity with request code 11. When that returns
 * RESULT_OK, the "result" string extra is shown in a text view. initView must run after
 * setContentView, since it looks up the views of that layout.
 */
package com.melnorix.talkmessage.contact;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.scan.ScanActivity;

public class AddFriendsActivity extends ShanLiaoActivityWithBack {

    private RelativeLayout scanLayout;
    private TextView resultText;

    private void initView(){
        scanLayout = findViewById(R.id.rl_badge_newfeedback);
        resultText = findViewById(R.id.tv_result);
        bindScanClick();
    }

    /**
     * The request code 11 used here is the one onActivityResult checks for, so both places must
     * change together.
     */
    private void bindScanClick(){
        scanLayout.setOnClickListener(v -> {
            Intent intent = new Intent(AddFriendsActivity.this,ScanActivity.class);
            startActivityForResult(intent,11);
        });
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.add_friend);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras are read only for a successful scan with request code 11; in that case data
        // is expected to carry a "result" string.
        if(requestCode==11&&resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            String string = bundle.getString("result");
            resultText.setText(string);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initView();
    }
}
