package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class AppStatusTest {

    @Test
    public void onlyTheListenersOfTheEnteredStateRun() {
        AtomicInteger foreground = new AtomicInteger();
        AtomicInteger background = new AtomicInteger();
        AppStatus.addStatusListener(AppState.FOREGROUND, foreground::incrementAndGet);
        AppStatus.addStatusListener(AppState.BACKGROUND, background::incrementAndGet);

        AppStatus.notifyStatus(AppState.BACKGROUND);
        assertEquals(0, foreground.get());
        assertEquals(1, background.get());
        assertTrue(AppStatus.isEnabled());

        AppStatus.notifyStatus(AppState.FOREGROUND);
        assertEquals(1, foreground.get());
        assertEquals(1, background.get());
        assertFalse(AppStatus.isEnabled());
    }
}
