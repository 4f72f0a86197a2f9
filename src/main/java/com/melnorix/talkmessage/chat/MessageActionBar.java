/*
 * A bar for acting on selected chat messages. It inflates its layout into itself, routes its left
 * and right buttons and the container to one click handler, and sends taps on the two buttons to a
 * MessageActionCallback as delete or forward. updateState switches the icons, the text colours and
 * the count label between two looks, and stores a flag that onClick checks before dispatching. The
 * constructor calls updateState(false, 0), so the bar starts in the state where taps are
 * dispatched.
 */
package com.melnorix.talkmessage.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.messagemenu.MessageActionCallback;

public class MessageActionBar extends FrameLayout implements View.OnClickListener {
    private final TextView topLabel;
    private final View leftButton;
    private final TextView leftLabel;
    private final View rightButton;
    private final TextView countText;
    private MessageActionCallback listener;
    private Context context;
    private boolean enabled = true;
    private RelativeLayout containerLayout;

    public MessageActionBar(Context context, MessageActionCallback listener) {
        // Passes no attributes, which fits a bar created from code rather than from XML.
        this(context, null, listener);
    }

    public MessageActionBar(Context context, AttributeSet attrs, MessageActionCallback listener) {
        super(context, attrs);
        this.listener = listener;
        this.context = context;
        // With this bar as the root, the layout's children are attached directly to it, so the
        // findViewById calls below search that layout.
        LayoutInflater.from(context).inflate(2131493120, this);

        leftButton = findViewById(R.id.left_button);
        leftLabel = findViewById(R.id.leftDelete);

        rightButton = findViewById(R.id.right_button);
        topLabel = findViewById(R.id.topTransmit);
        countText = findViewById(R.id.tvCount);
        containerLayout =  findViewById(R.id.rlActions);
        // The container gets the listener too, but onClick matches only the two buttons, so a tap
        // on the container dispatches nothing.
        containerLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);

        updateState(false, 0);
    }

    /**
     * true hides the count label; false shows it, with count as the format argument of a resource
     * string, so a count of 3 fills that string with 3. The top label is restyled only while it is
     * visible.
     */
    public void updateState(boolean enabled, int count) {
        this.enabled = enabled;
        if (enabled) {
            if (topLabel != null && topLabel.getVisibility() == View.VISIBLE) {
                topLabel.setCompoundDrawablesWithIntrinsicBounds(0, 2131231224, 0, 0);
                topLabel.setTextColor(getResources().getColor(2131100185));
            }
            leftLabel.setCompoundDrawablesWithIntrinsicBounds(0, 2131231222, 0, 0);
            leftLabel.setTextColor(getResources().getColor(2131100185));
            countText.setVisibility(INVISIBLE);
        } else {
            if (topLabel != null && topLabel.getVisibility() == View.VISIBLE) {
                topLabel.setCompoundDrawablesWithIntrinsicBounds(0, 2131232190, 0, 0);
                topLabel.setTextColor(getResources().getColor(2131100359));
            }
            leftLabel.setCompoundDrawablesWithIntrinsicBounds(0, 2131231203, 0, 0);
            leftLabel.setTextColor(getResources().getColor(2131100359));
            countText.setTextColor(getResources().getColor(2131100359));
            countText.setVisibility(VISIBLE);
            countText.setText(context.getString(2131821120, count));
        }
    }

    @Override
    public void onClick(View v) {
        // Callbacks run only while the flag set by updateState is false, and a null listener turns
        // every tap into a no-op.
        if (enabled) {
            return;
        }
        if (listener != null) {
            if (v == leftButton) {
                listener.deleteSelected();
            } else if (v == rightButton) {
                listener.forwardSelected();
            }
        }
    }
}
