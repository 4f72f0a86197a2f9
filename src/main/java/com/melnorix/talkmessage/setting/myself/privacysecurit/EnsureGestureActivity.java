package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GesturePasswordManager;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.PatternLockView;

import java.util.List;

/**
 * Asks for the current gesture password before changing it. The INTENT_KEY_GESTURE extra says
 * what follows a correct pattern: INTENT_KEY_CLOSE_GESTURE clears it, INTENT_KEY_RESET_GESTURE
 * clears it and opens CreateGestureActivity for a new one.
 */
public class EnsureGestureActivity extends ShanLiaoActivityWithBack {

    private PatternLockView patternLockView;

    @Override
    protected String getTitleString() {
        return getString(R.string.gesture_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_pattern_unlock);
        ((TextView) findViewById(R.id.tip_text)).setText(R.string.text_input_pattern2);
        patternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
        patternLockView.setOnPatternListener(new PatternLockView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternProgress(List<PatternLockView.Cell> pattern) {
            }

            @Override
            public void onPatternComplete(List<PatternLockView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
    }

    void onPatternDrawn(List<PatternLockView.Cell> pattern) {
        if (!GesturePasswordManager.getInstance().verifyPattern(pattern)) {
            patternLockView.setDisplayMode(PatternLockView.DisplayMode.Wrong);
            return;
        }
        GesturePasswordManager.getInstance().clearPattern();
        if ("INTENT_KEY_RESET_GESTURE".equals(getIntent().getStringExtra("INTENT_KEY_GESTURE"))) {
            startActivity(new Intent(this, CreateGestureActivity.class));
        }
        finish();
    }
}
