/*
 * Lists account security entries and opens VerifyPwdActivity with an INTENT_KEY_FROM extra of 1 to
 * 4, depending on which of the four rows was tapped. onCreate inflates the layout, looks up the
 * four rows and the phone text view, then registers this activity as their click listener. That
 * order matters because bindClicks dereferences fields that initViews fills. Each onResume
 * recomputes which rows are visible from the SettingsStore flags, so changes made on other screens
 * show up on return.
 */
package com.melnorix.talkmessage.setting.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.state.SettingsStore;

import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.myself.privacysecurit.VerifyPwdActivity;
import com.melnorix.talkmessage.utils.UiUtils;

public final class BindPwdActivity extends ShanLiaoActivityWithBack
        implements View.OnClickListener {
    private RelativeLayout
            modifyPwdLayout,
            setPwdLayout,
            verifyLayout,
            phoneLayout;
    private TextView phoneText;

    private void initContent() {
        setContentView(2131492914);
    }

    private void bindClicks() {
        modifyPwdLayout.setOnClickListener(this);
        setPwdLayout.setOnClickListener(this);
        verifyLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
    }

    /**
     * Returns the shared SettingsStore singleton on every call rather than caching it in a field.
     */
    private SettingsStore getAccountInfo() {
        return SettingsStore.getInstance();
    }

    private void hideVerifyLayout() {
        verifyLayout.setVisibility(View.GONE);
    }

    private void hidePhoneLayout() {
        phoneLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        modifyPwdLayout = (RelativeLayout) findViewById(2131298031);
        setPwdLayout = (RelativeLayout) findViewById(2131298024);
        verifyLayout = (RelativeLayout) findViewById(2131298028);
        phoneLayout = (RelativeLayout) findViewById(2131298144);
        phoneText = (TextView) findViewById(2131298560);
    }

    private void showPhoneNumber() {
        String phoneNum = getAccountInfo().getName();
        // The account name returned by SettingsStore is inserted into a format string resource.
        phoneText.setText(String.format(getString(2131820729), phoneNum));
    }

    @Override
    protected String getTitleString() {
        return getString(2131823214);
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch, so a click from an id outside the four cases
        // still launches VerifyPwdActivity, just without the extra.
        Intent intent = new Intent(this, VerifyPwdActivity.class);
        // tells VerifyPwdActivity which entry was chosen
        switch (v.getId()) {
            case 2131298031:
                intent.putExtra("INTENT_KEY_FROM", 1);
                break;

            case 2131298024:
                intent.putExtra("INTENT_KEY_FROM", 2);
                break;

            case 2131298028:
                intent.putExtra("INTENT_KEY_FROM", 3);
                break;

            case 2131298144:
                intent.putExtra("INTENT_KEY_FROM", 4);
                break;
        }
        gotoActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
        initViews();
        bindClicks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both rows are made visible first because an earlier resume may have hidden them, and the
        // branches below only ever hide rows.
        UiUtils.setVisible(verifyLayout, phoneLayout);
        SettingsStore account = getAccountInfo();
        // With a full profile, the phone row is hidden and the number is shown. With only an
        // avatar url, the phone row is just hidden. With only a signature, the result is the same
        // as a full profile. With none of these, the verify row is hidden and the phone row stays
        // visible.
        if (account.hasFullProfile()) {
            hidePhoneLayout();
            showPhoneNumber();
        } else if (account.hasAvatarUrl()) {
            hidePhoneLayout();
        } else {
            if (account.hasSignature()) {
                showPhoneNumber();
                hidePhoneLayout();
            } else
                hideVerifyLayout();
        }
    }
}
