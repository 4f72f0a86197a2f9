package com.melnorix.talkmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The resource APK after build/restype.py: anims carry type 0x01 as the ids in the code do, while
 * attrs (built by aapt as type 0x01) still resolve from themes, styles and layouts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();
    private final Context themed = new ContextThemeWrapper(context, R.style.AppTheme);

    @Test
    public void animKeepsTheNumberTheCodeUses() {
        assertEquals(0x7f010024, R.anim.fade_in);
        assertEquals("anim", res.getResourceTypeName(0x7f010024));
        assertEquals("fade_in", res.getResourceEntryName(0x7f010024));
        assertTrue(AnimationUtils.loadAnimation(context, 0x7f010024) instanceof AlphaAnimation);
    }

    @Test
    public void appAttrResolvesFromTheTheme() {
        assertEquals("attr", res.getResourceTypeName(R.attr.colorPrimary));
        TypedValue value = new TypedValue();
        assertTrue(themed.getTheme().resolveAttribute(R.attr.colorPrimary, value, true));
        assertEquals(res.getColor(R.color.theme_color), value.data);
    }

    @Test
    public void styleReadByNumberPointsAtAnims() {
        TypedArray a = context.obtainStyledAttributes(0x7f1200e7,
                new int[] {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        assertEquals("popup_in", res.getResourceEntryName(a.getResourceId(0, 0)));
        assertEquals("anim", res.getResourceTypeName(a.getResourceId(1, 0)));
        a.recycle();
    }

    @Test
    public void layoutWithAppAttrsInflates() {
        View root = LayoutInflater.from(themed).inflate(R.layout.abc_screen_toolbar, null);
        Toolbar bar = root.findViewById(R.id.action_bar);
        assertEquals(res.getString(R.string.abc_action_bar_up_description), bar.getNavigationContentDescription());
    }

    @Test
    public void layoutReadByNumberHoldsTheViewsItsActivityLooksUp() {
        View root = LayoutInflater.from(themed).inflate(0x7f0c0062, null);
        assertTrue(root.findViewById(R.id.listView) instanceof RecyclerView);
        assertNotNull(root.findViewById(R.id.emptyText));
    }
}
