/*
 * Hosts the red packet record list and switches between received and sent records. The packet type
 * from the intent picks the title wording and is passed to each fragment; type 1 uses the "every"
 * wording. initView adds the received-list fragment to the recair container. The right navigation
 * button opens a popup anchored below the navigation bar, whose items replace that fragment and
 * retitle the screen.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.FragmentTransaction;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.redpacket.dialog.RedPacketActionPopup;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.UiUtils;

public class RedPacketRecordActivity extends ShanLiaoActivityWithCreate {
    private RedPacketActionPopup typeMenuWindow;
    private int menuOffsetY;
    /**
     * Defaults to 0 and is set from the intent in initView. A value of 1 selects the "every"
     * titles.
     */
    private int packetType = 0;

    private void initView() {
        packetType = getIntent().getIntExtra("INTENT_KEY_RED_PACKET_TYPE", 0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.recair, RedPacketListFragment.newInstance(packetType));
        transaction.commit();

    }

    @Override
    protected String getTitleString() {
        if (packetType == 1)
            return getString(R.string.PACKET_OF_EVERY);
        else
            return getString(R.string.MY_RED_PACKET);
    }

    @Override
    protected void onRightButtonClick() {
        // A 7 dp inset from the top-right corner, applied on both axes.
        int offset = UiUtils.dpToPx(7);
        if (typeMenuWindow == null) {
            typeMenuWindow = new RedPacketActionPopup(this, packetType, v -> {
                // "Sent" swaps in SentRedPacketListFragment, and "received" swaps back to
                // RedPacketListFragment. The menu is dismissed after any click, whichever id it
                // came from.
                if (v.getId() == R.id.packetSent) {
                    if (packetType == 1)
                        setShanliaoTitle(R.string.PACKET_SENT_EVERY);
                    else
                        setShanliaoTitle(R.string.PACKET_SENT);
                    getSupportFragmentManager().beginTransaction().replace(R.id.recair, SentRedPacketListFragment.newInstance(packetType)).commit();
                }
                if (v.getId() == R.id.packetReceived) {
                    if (packetType == 1)
                        setShanliaoTitle(R.string.PACKET_OF_EVERY);
                    else
                        setShanliaoTitle(R.string.MY_RED_PACKET);
                    getSupportFragmentManager().beginTransaction().replace(R.id.recair, RedPacketListFragment.newInstance(packetType)).commit();

                }
                typeMenuWindow.dismiss();
            });
            // The vertical position is measured only on the first open: the bar's screen y plus
            // its height. For example, a bar at y=60 that is 120 px tall places the menu at 180
            // plus the inset. Later opens reuse menuOffsetY.
            int[] location = new int[2];
            getNavigationBar().getLocationOnScreen(location);
            menuOffsetY = location[1] + getNavigationBar().getHeight();
            typeMenuWindow.showAtLocation(getNavigationBar(), Gravity.TOP | Gravity.RIGHT, offset, menuOffsetY + offset);
        } else
            typeMenuWindow.showAtLocation(getNavigationBar(), Gravity.TOP | Gravity.RIGHT, offset, menuOffsetY + offset);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_record);
        // The right button's click is handled by onRightButtonClick, which opens the type menu.
        setRightButtonText(R.string.CLEAR_UP);
        initView();
    }
}
