/*
 * Configures the red-packet record fragment for its base class: the layout to inflate, where the
 * list view sits and which packet type to show, read from the fragment arguments. It also holds
 * the paging state that the list loaders fill in.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.os.Bundle;
import android.view.View;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.widget.materialrefresh.MaterialRefreshLayout;

public class RedPacketFragment extends RedPacketBaseFragment {

    /**
     * Starts true so a fresh fragment counts as the sending side until a loader changes it.
     */
    protected boolean isSender = true;
    protected int redPacketType;
    protected boolean loaded;
    protected Long lastRecordId;
    protected MaterialRefreshLayout refreshLayout;

    @Override
    protected View getListView() {
        // getView() only returns a view after the layout is created, so this must not be called
        // earlier.
        return getView().findViewById(R.id.red_packet);
    }

    @Override
    protected void readArguments(View view, Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        // Without arguments redPacketType stays 0.
        if (arguments != null) {
            redPacketType = arguments.getInt("INTENT_KEY_RED_PACKET_TYPE");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_red_packet_record;
    }
}
