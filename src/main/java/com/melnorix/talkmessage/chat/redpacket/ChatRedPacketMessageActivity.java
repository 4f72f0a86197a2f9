/*
 * Reuses PersonalChatActivity as a chat view without input: after the parent's onCreate, it hides
 * the right menu, the transfer button, the input bar and the bottom panel, and makes the title bar
 * fully transparent.
 */
package com.melnorix.talkmessage.chat.redpacket;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.PersonalChatActivity;

public class ChatRedPacketMessageActivity extends PersonalChatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getNavigationBar().getRightMenuBar().setVisibility(View.GONE);
        this.findViewById(R.id.send_transfer).setVisibility(View.GONE);
        this.titleBarView.setAlpha(0.0F);
        this.inputBarView.setVisibility(View.GONE);
        this.bottomPanelView.setVisibility(View.GONE);
    }

    /**
     * The parent may show the bottom panel when it toggles, so the panel is hidden again after
     * every toggle.
     */
    @Override
    protected void onPanelToggled(boolean showing) {
        super.onPanelToggled(showing);
        this.bottomPanelView.setVisibility(View.GONE);
    }

    @Override
    public boolean ignoreTouchEvent(MotionEvent ev) {
        return false;
    }
}
