/*
 * Holds a drawable resource id and a flag that makes ScaledIconDrawable enlarge its size by 10%.
 */
package com.melnorix.talkmessage.chat.v2.util;

public class IconSpec {

    public final int drawableRes;
    public final boolean scaled;

    public IconSpec(int drawableRes, int drawableIndex, boolean scaled) {
        this.drawableRes = drawableRes;
        this.scaled = scaled;
    }

}
