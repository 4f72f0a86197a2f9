/*
 * Builds color state lists and drawables for checkable, pressable, focusable and selected views. A
 * ColorStateList or StateListDrawable uses the first row whose states all match. Rows therefore
 * run from most to least specific, and an empty last row serves as the default. Derived colors are
 * made by subtracting from the alpha byte of the given color.
 */
package com.melnorix.talkmessage.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorDrawables {

  /**
   * Disabled-and-checked comes before plain disabled, which would otherwise match it first. For an
   * opaque color such as 0xFF3366CC, subtracting 0xE1000000 gives 0x1E3366CC and subtracting
   * 0xD0000000 gives 0x2F3366CC.
   */
  public static ColorStateList buildCheckableColors(int color) {
    int[][] states = new int[][] {
        new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked },
        new int[] { -android.R.attr.state_enabled},
        new int[] { android.R.attr.state_checked, android.R.attr.state_pressed},
        new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed},
        new int[] { android.R.attr.state_checked},
        new int[] { -android.R.attr.state_checked}
    };
    int secondaryColor = color - 0xE1000000;
    int tertiaryColor = color - 0xD0000000;
    int[] colors = new int[] {
        secondaryColor,
        0x10000000,
        tertiaryColor,
        0x20000000,
        tertiaryColor,
        0x20000000
    };
    return new ColorStateList(states, colors);
  }

  /**
   * Both pressed rows share the tertiary color. With the opaque input 0xFF3366CC the secondary
   * color is 0x553366CC and the tertiary 0x663366CC. The checked row forces full alpha on the
   * given color.
   */
  public static ColorStateList buildPressableColors(int color) {
    int[][] states = new int[][] {
        new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked },
        new int[] { -android.R.attr.state_enabled},
        new int[] { android.R.attr.state_pressed, -android.R.attr.state_checked},
        new int[] { android.R.attr.state_pressed, android.R.attr.state_checked},
        new int[] { android.R.attr.state_checked},
        new int[] { -android.R.attr.state_checked}
    };
    int secondaryColor = color - 0xAA000000;
    int tertiaryColor = color - 0x99000000;
    int[] colors = new int[] {
        secondaryColor,
        0xFFBABABA,
        tertiaryColor,
        tertiaryColor,
        color | 0xFF000000,
        0xFFEEEEEE
    };
    return new ColorStateList(states, colors);
  }

  /**
   * Null frames are skipped, and every remaining frame plays for the same duration in the order
   * given.
   */
  public static AnimationDrawable createAnimationDrawable(boolean oneshot, int duration, Drawable... frames) {
    AnimationDrawable animationDrawable = new AnimationDrawable();
    animationDrawable.setOneShot(oneshot);
    for (Drawable d : frames) {
      if (d == null) {
        continue;
      }
      animationDrawable.addFrame(d, duration);
    }
    return animationDrawable;
  }

  /**
   * Focused, checked, pressed and selected all use color; the empty last row gives normal in every
   * other case.
   */
  public static ColorStateList buildFocusColors(int color, int normal) {
    int[][] states = new int[][] {
        new int[] { android.R.attr.state_focused},
        new int[] { android.R.attr.state_checked},
        new int[] { android.R.attr.state_pressed},
        new int[] { android.R.attr.state_selected},
        new int[] {}
    };
    int secondaryColor = color;
    int tertiaryColor = color;
    int quaternaryColor = color;
    int quinaryColor = color;
    int normalColor = normal;
    int[] colors = new int[] {
            secondaryColor,
            tertiaryColor,
            quaternaryColor,
            quinaryColor,
            normalColor
    };
    return new ColorStateList(states, colors);
  }

  /**
   * Pressed, focused and selected share one drawable; the empty row must stay last so it acts only
   * as the fallback.
   */
  public static StateListDrawable createStateDrawable(Drawable pressedDrawable, Drawable normalDrawable) {
    StateListDrawable listDrawable = new StateListDrawable();
    listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
    listDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
    listDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
    listDrawable.addState(new int[]{}, normalDrawable);
    return listDrawable;
  }

  /**
   * Selected views get checkColor; the empty row gives normalColor otherwise.
   */
  public static ColorStateList buildSelectedColors(int checkColor, int normalColor) {
    int[][] states = new int[][] {
        new int[] { android.R.attr.state_selected},
        new int[] {}
    };
    int secondaryColor = checkColor;
    int tertiaryColor = normalColor;
    int[] colors = new int[] {
        secondaryColor,
        tertiaryColor
    };
    return new ColorStateList(states, colors);
  }

  /**
   * Every channel is zero, alpha included, so nothing is drawn.
   */
  public static ColorDrawable createTransparentDrawable() {
    return new ColorDrawable(Color.parseColor("#00000000"));
  }
}
