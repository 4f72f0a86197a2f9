/*
 * Draws a volume meter of up to seven white rounded bars stacked from the bottom, each wider than
 * the one below, showing as many bars as the current level allows. setLevel maps a 0..1 rate to a
 * level and invalidates the view; onDraw rebuilds the bar rectangles and draws the first level of
 * them.
 */
package com.melnorix.talkmessage.chat.bottombar.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melnorix.talkmessage.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class CtRecordVoiceSizeWidget extends View {
    
    //私有属性**********************************************/
    private static final int barWidth = UiUtils.dpToPx(4.0F);
    /**
     * Vertical gap between two stacked bars; barWidth is each bar's height.
     */
    private static final int barSpacing = UiUtils.dpToPx(4.0F);
    /**
     * Width of the lowest bar. Each higher bar adds barWidthStep, so the seventh is minBarWidth
     * plus six steps, which equals the width given to bounds.
     */
    private static final int minBarWidth = UiUtils.dpToPx(8.0F);
    private static final int barWidthStep = UiUtils.dpToPx(3.0F);

    /** 当前声音强度 **/
    private int level = 1;
    /** 是否正在绘画 **/
    private boolean drawing;
    /** 内容高度 **/
    private int contentHeight;
    /** 是否已清空背景 **/
    private boolean backgroundCleared;
    /** 竖条绘画边框 **/
    private Rect bounds;
    /** 用于绘画的画笔 **/
    private Paint paint;
    
    //构造家族************************************************/
    public CtRecordVoiceSizeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seven bars and six gaps make up the full height.
        contentHeight = barWidth * 7 + barSpacing * 6;
        int w = minBarWidth + barWidthStep * 6;
        this.bounds = new Rect(0, 0, w, contentHeight);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    
    //核心方法************************************************/
    /**
     * 获取最高阶的音频范围
     * 
     * @return
     */
    private List<RectF> getMaxSizeRectList() {
        // Bar i is barWidth tall with barSpacing between neighbours. Bar 1 sits on the bottom
        // edge, with its top at contentHeight minus barWidth, and bar 7 has its top at 0. Every
        // bar starts at x = 0, so all bars align left.
        List<RectF> list = new ArrayList<RectF>();
        for (int i = 1; i <= 7; i++) {
            float left = 0;
            float top = this.contentHeight - barWidth * i - (i - 1) * barSpacing;
            float right = minBarWidth + barWidthStep * (i - 1);
            float bottom = contentHeight - barWidth * (i - 1) - (i - 1) * barSpacing;
            RectF rect = new RectF(left, top, right, bottom);
            list.add(rect);
        }
        return list;
    }

    /**
     * 依据当前音频阶级截取对应长度的一组矩阵信息
     * 
     * @return
     */
    private List<RectF> getRectListByCurrentLevel() {
        List<RectF> list = getMaxSizeRectList();
        // 强度最高为10,但只有7个竖条
        return list.subList(0, Math.min(level, list.size()));
    }

    /**
     * 设置当前收到的声音强度
     * 
     * @param rate 声音因子
     */
    public void setLevel(float rate) {
        // Rates above 1 clamp to 1 and negative rates become 0.1. A rate of 0.35 gives floor(3.5)
        // = 3 bars; a rate of 1 gives level 10, which draws all seven; anything from 0 to below
        // 0.1 gives level 0 and no bars.
        if (rate > 1) {
            rate = 1f;
        } else if (rate < 0) {
            rate = 0.1f;
        }
        level = (int) Math.floor(rate * 10f);
        invalidate();
    }

    /**
     * 画矩阵条
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips a draw that begins while another draw is still in progress.
        if (drawing) {
            return;
        }
        drawing = true;
        // The transparent fill runs only on the first draw.
        if (!backgroundCleared) {
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(this.bounds, paint);
            backgroundCleared = true;
        }
        paint.setColor(Color.WHITE);
        List<RectF> list = getRectListByCurrentLevel();
        for (RectF rect : list) {
            // A corner radius of half the bar height fully rounds the bar ends; the division is
            // integer division.
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, paint);
        }
        drawing = false;
    }

}
