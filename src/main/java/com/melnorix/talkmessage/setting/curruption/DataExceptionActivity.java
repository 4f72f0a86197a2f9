/*
 * Shows a screen with a single action button, titled with the close string and with the base
 * activity's left button hidden. onCreate sets the layout first, then applies the navigation bar
 * setup, then registers the activity as the button's click listener.
 */
package com.melnorix.talkmessage.setting.curruption;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;

public class DataExceptionActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    private Button btnAction;

    @Override
    protected void initNavigationBarBack() {
        setShanliaoTitle(getContext().getResources().getString(R.string.close));
        // The left button is only hidden when the base activity supplies one, so a missing button
        // is skipped.
        if (getLeftButton() != null) {
            getLeftButton().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492942);
        initNavigationBarBack();
        btnAction = (Button) findViewById(2131296510);
        btnAction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
