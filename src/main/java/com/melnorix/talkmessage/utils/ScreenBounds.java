/*
 * Holds the four edges of a screen rectangle as ints; setWidth and setHeight accept a value but
 * keep nothing, so width and height must be derived from the edges.
 */
package com.melnorix.talkmessage.utils;

//屏幕边界
public class ScreenBounds {
    private int bottom;
    private int right;
    private int top;
    private int left;

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    // 不保存该值
    public void setWidth(int width) {}

    // 不保存该值
    public void setHeight(int height) {}
}
