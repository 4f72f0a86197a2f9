package com.melnorix.talkmessage.widget.menu;

/**
 * Where a popup is placed: centred, docked at the bottom, or relative to an anchor view.
 */
public enum PopupPosition {
    // 居中模式
    CENTER,
    // 底部显示模式
    BOTTOM,
    // 以anchor为定位锚点模式
    ANCHOR
}
