/*
 * Maps a touch point on a laid-out TextView to a character offset, and converts dp to pixels.
 * getOffsetAtPoint corrects the raw layout lookup near line breaks, using isLineStart to tell
 * whether an offset begins a new line. A touch near a line's right end can then resolve to that
 * line's end rather than the next line's start, and a touch slightly off the current offset's line
 * stays on it.
 */
package com.melnorix.talkmessage.message.popup;

import android.content.Context;
import android.text.Layout;
import android.widget.TextView;

public class TextOffsetUtils {



    /**
     * 根据 TextView 和点击事件的横纵坐标，返回点击事件在文本中的偏移量
     * @param x 点击事件的横坐标
     * @param y 点击事件的纵坐标
     * @return 点击事件在文本中的偏移量，返回 -1 表示无法计算偏移量
     */
    public static int getOffsetAtPoint(TextView textView, int x, int y, int textOffsetStart) {
        // 获取文本布局对象
        Layout layout = textView.getLayout();
        if (layout == null) {
            return -1;
        }

        // 计算点击事件所在的行数
        int line = layout.getLineForVertical(y);

        // 如果当前偏移量在新行的行首位置，则调整计算结果
        if (isLineStart(layout, textOffsetStart)) {
            // When the given offset starts a line and the touch lies in the right half of the span
            // from the previous character to the touched line's right edge, the offset moves back
            // one. Example: left 200, right 300 and x 260 give a distance of 40, which is less
            // than 50, so it steps back.
            int tv1Left = (int) layout.getPrimaryHorizontal(textOffsetStart-1);
            int tv1Right = (int) layout.getLineRight(line);
            int distanceToRight = tv1Right -x ;
            int offsetDistance=(tv1Right-tv1Left)/2;

            if (distanceToRight<offsetDistance){
                textOffsetStart--;
            }
        }

        int newOffset;
        // 获取偏移量所在行的上下边界
        int baseLine = layout.getLineForOffset(textOffsetStart);
        int lineStart = layout.getLineTop(baseLine);
        int lineBottom = layout.getLineBottom(baseLine);



        // 如果当前点击事件仍在理想行范围内，则使用当前行进行计算
        if (line == baseLine + 1 && y - lineBottom < (lineBottom - lineStart) / 2) {
            // Snaps to the offset's own line when the touch falls on an adjacent line but within
            // half a line height of it. Example: a line spanning 80 to 120 with y 135 is 15 below
            // the bottom, less than 20, so it stays; y 145 is 25 away and moves.
            line = baseLine;
        } else if (line == baseLine - 1 && lineStart - y < (lineBottom - lineStart) / 2) {
            line = baseLine;
        }

        newOffset = layout.getOffsetForHorizontal(line, x);


        // For an offset that is the last character of its line, a touch past the midpoint toward
        // the line's right edge advances the offset by one. The length check keeps newOffset+1
        // inside the text.
        if (newOffset<textView.getText().length()-1){
            int newLeft = (int) layout.getPrimaryHorizontal(newOffset );
            if (isLineStart(layout, newOffset+1)){
                int newRight = (int) layout.getLineRight(line);
                int newDistanceToRight = newRight -x ;
                int newOffsetDistance=(newRight-newLeft)/2;


                if (newDistanceToRight<newOffsetDistance){
                    newOffset++;
                }
            }
        }

        return newOffset;
    }





    /**
     * Offset 0 is never treated as a line start, since it has no earlier character to compare
     * with.
     */
    private static boolean isLineStart(Layout layout, int offset) {
        // 判断偏移量是否位于新行的行首
        return offset > 0 && layout.getLineForOffset(offset) == layout.getLineForOffset(offset - 1) + 1;
    }


    /**
     * 根据 TextView 和触摸点返回偏移位置
     *
     * @return 当前触摸点对应的偏移位置
     */
    public static int getOffsetForPosition(TextView textView, int x, int y) {
        Layout layout = textView.getLayout();
        // If the character found lies right of the touch x, the offset to its left is returned
        // instead. A view with no layout yet gives -1.
        if (layout != null) {
            // 获取点击的行
            int line = layout.getLineForVertical(y);

            // 根据行和 X 坐标获取偏移值
            int offset = layout.getOffsetForHorizontal(line, x);

            // 判断偏移值是否偏向右侧
            if ((int) layout.getPrimaryHorizontal(offset) > x) {
                // 如果是偏向右侧，则返回左侧的偏移值
                return layout.getOffsetToLeftOf(offset);
            } else {
                // 否则返回当前偏移值
                return offset;
            }
        }
        return -1;
    }


    /**
     * dp 转 px
     *
     * @param context 上下文
     * @param dp      dp 值
     * @return 对应的 px 值
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * density + 0.5f);
    }
}
