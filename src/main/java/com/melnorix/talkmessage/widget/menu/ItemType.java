/*
 * Menu row kinds, each tied to a fixed int value for storage and lookup.
 */
package com.melnorix.talkmessage.widget.menu;

public enum ItemType {


    /**
     * 普通样式
     */
    NORMAL(0),

    /**
     * 带图标
     */
    HAVE_ICON(1),

    /**
     * 顶部提示信息,这样指此类型的item，无点击
     */
    TOP_TIPS(2),

    /**
     * 有check 图标
     */
    HAVE_CHECK_ICON(3),

    DOUBLE(4),

    /**
     * 黑色类型图标
     */
    HAVE_ICON_DARK(5);

    private final int value;

    ItemType(int value) {
        this.value = value;
    }

    /**
     * Linear search over the values; an unknown number falls back to NORMAL, so from(9) gives
     * NORMAL.
     */
    public static ItemType from(int itemType) {
        for (ItemType type : ItemType.values()) {
            if (type.getValue() == itemType) {
                return type;
            }
        }
        return NORMAL;
    }

    public int getValue() {
        return value;
    }


}
