package com.melnorix.talkmessage.personal.signal;

import android.os.Bundle;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;

/**
 * Explains the secure (end-to-end encrypted) chats and their safety codes; opened from the
 * "Learn more" links of the chat header and the safety-code screen.
 */
public class SignalLearnMoreActivity extends ShanLiaoActivityWithBack {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_learn_more);
        setShanliaoTitle(R.string.str_safe_number_link);
        ((TextView) findViewById(R.id.learn_more_text)).setText(R.string.signal_learn_more_text);
    }
}
