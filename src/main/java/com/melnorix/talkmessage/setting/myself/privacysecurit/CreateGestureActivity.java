package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.os.Bundle;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GesturePasswordManager;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.PatternLockView;

import java.util.List;

/**
 * Creates the gesture password: the pattern is drawn twice, and when both match it is saved and
 * the screen closes. A pattern of fewer than four cells, or a second one that differs, starts over.
 */
public class CreateGestureActivity extends ShanLiaoActivityWithBack {

    private PatternLockView patternLockView;
    private TextView tipText;
    private List<PatternLockView.Cell> firstPattern;

    @Override
    protected String getTitleString() {
        return getString(R.string.gesture_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_pattern_unlock);
        tipText = (TextView) findViewById(R.id.tip_text);
        tipText.setText(R.string.create_gesture_tips);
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
        if (pattern.size() < 4) {
            patternLockView.setDisplayMode(PatternLockView.DisplayMode.Wrong);
            return;
        }
        if (firstPattern == null) {
            firstPattern = pattern;
            patternLockView.reset();
            tipText.setText(R.string.create_gesture_tips_2);
        } else if (GesturePasswordManager.patternToString(firstPattern).equals(GesturePasswordManager.patternToString(pattern))) {
            GesturePasswordManager.savePattern(pattern);
            finish();
        } else {
            firstPattern = null;
            patternLockView.setDisplayMode(PatternLockView.DisplayMode.Wrong);
            tipText.setText(R.string.create_gesture_tips);
        }
    }
}
