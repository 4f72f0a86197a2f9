package com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvevo.android.cache.ContextUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class GesturePasswordManagerTest {

    private static final List<PatternLockView.Cell> Z = Arrays.asList(
            PatternLockView.Cell.of(0, 0), PatternLockView.Cell.of(0, 1), PatternLockView.Cell.of(0, 2),
            PatternLockView.Cell.of(1, 1), PatternLockView.Cell.of(2, 0), PatternLockView.Cell.of(2, 1));

    @Test
    public void aSavedPatternIsKeptAndOnlyItUnlocks() {
        GesturePasswordManager manager = GesturePasswordManager.getInstance();
        GesturePasswordManager.savePattern(Z);

        assertTrue(manager.hasPattern());
        assertTrue(manager.verifyPattern(Z));
        assertFalse(manager.verifyPattern(Z.subList(0, 4)));
        assertEquals(GesturePasswordManager.patternToString(Z),
                GesturePasswordManager.patternToString(GesturePasswordManager.stringToPattern(GesturePasswordManager.patternToString(Z))));
    }

    @Test
    public void clearingTheGestureLockRemovesThePattern() {
        GesturePasswordManager manager = GesturePasswordManager.getInstance();
        GesturePasswordManager.savePattern(Z);
        manager.clearPattern();

        assertFalse(manager.hasPattern());
        assertFalse(manager.verifyPattern(Z));
    }
}
