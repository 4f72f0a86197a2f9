/*
 * A plain holder for one tag: its type, text and style are set by the constructor and read through
 * getters. The nested enum maps stored integer codes to tag types.
 */
package com.melnorix.talkmessage.widget;

public class TagItem {

    //      标签类型
    public enum ItemType {
        /**
         * Each constant carries an explicit code, and from() compares against these codes rather
         * than against ordinal positions.
         */
        NORMAL(0),
        HAVE_ICON(1),
        DOUBLE(2)  ,
        ONLY_SHOW(3),
        BOT(4);
        private final int value;

        private ItemType(int value) {
            this.value = value;
        }

        /**
         * The constants are scanned in order for a matching code; an unknown code falls back to
         * NORMAL, so from(4) returns BOT while from(7) returns NORMAL.
         */
        public static ItemType from(int value) {
            for (ItemType t : ItemType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return NORMAL;
        }

        public int getValue() {
            return value;
        }
    }

    private String text, subtitle;
    private int count, style, level;
    private ItemType type;
    private boolean selected = false;


    public TagItem(ItemType type, String txt, int style) {
        this.type = type;
        this.type = type;
        this.text = txt;
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public String getSubtitle() { return subtitle; }

    public int getCount() {
        return count;
    }

    public int getStyle() { return style;}

    public int getLevel() { return level;}

    public ItemType getType() {
        return this.type;
    }

    public boolean isSelected() { return selected; }

}
