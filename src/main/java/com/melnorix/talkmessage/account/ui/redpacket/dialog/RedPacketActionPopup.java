/*
 * A small wrap-content popup with two text buttons that share one click listener from the caller.
 * The caller tells the buttons apart by the clicked view. The popup only builds itself; showing it
 * is left to the caller.
 */
package com.melnorix.talkmessage.account.ui.redpacket.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnorix.talkmessage.R;

public class RedPacketActionPopup extends PopupWindow {
    private View contentView;
    private TextView firstButton;
    private TextView secondButton;


    public RedPacketActionPopup(Context context, int type, View.OnClickListener listener) {
        super(context);
        LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView=inflater.inflate(R.layout.redpacket_forward_accept_action_popup, null);
        firstButton = (TextView) contentView.findViewById(R.id.forward_red_packet_action_first);
        secondButton = (TextView) contentView.findViewById(R.id.forward_red_packet_action_second);
        // Only type 1 replaces both labels with the forward and accept strings; any other type
        // keeps the text the layout defines.
        if(type == 1){
            firstButton.setText(R.string.forward_red_packet_tips);
            secondButton.setText(R.string.accept_red_packet_tips);
        }
        // One listener serves both buttons, so its onClick has to check v's id to know which one
        // was tapped.
        firstButton.setOnClickListener(listener);
        secondButton.setOnClickListener(listener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw=new ColorDrawable(0x0bffffff);
        setBackgroundDrawable(dw);
    }

}
