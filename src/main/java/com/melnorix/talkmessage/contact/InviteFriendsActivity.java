/*
 * Shows the invite-friends screen with the color_ebebeb theme and its title string, and opens
 * InviteContactActivity2 when the invite row is tapped.
 */
package com.melnorix.talkmessage.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;

public class InviteFriendsActivity extends ShanLiaoActivityWithBack {

    private RelativeLayout inviteLayout;

    private void initViews() {
        inviteLayout = (RelativeLayout) findViewById(2131297163);
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts InviteContactActivity2 through the base class's gotoActivity;
                // that screen handles contact permission and loading.
                gotoActivity(new Intent(InviteFriendsActivity.this, InviteContactActivity2.class));
            }
        });

    }

    @Override
    protected String getTitleString() {
        return getString(R.string.invite_friends);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeStyle(R.color.color_ebebeb);
        setContentView(R.layout.invite_friends_layout);
        initViews();
    }
}
