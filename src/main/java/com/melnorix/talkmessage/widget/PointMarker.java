/*
 * Draws a filled circular marker onto a host view's canvas, placed at one of seven anchor
 * positions and then shifted by an offset and a pivot. The host view is expected to call draw from
 * its own drawing pass; setters only store colours, radius, position and offsets. setView clears
 * the view's will-not-draw flag so that drawing pass runs, and setVisible is the only setter that
 * requests a redraw. The optional inner circle uses a radius derived once in setStrokeWidth from
 * the radius current at that moment.
 */
package com.melnorix.talkmessage.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class PointMarker {
    // 作用控件
    protected View view = null;
    // 锚点的颜色半径
    protected int color = 0, radius = 0;
    // 锚点的偏移
    protected int offsetX = 0, offsetY = 0, pivotX = 0, pivotY = 0;
    // 锚点可见性
    protected boolean visible = false;
    
    // 锚点填充画刷
    protected Paint fillPaint = null;
    // 锚点位置
    protected PointPosition position = PointPosition.POINTPOS_CENTER;
    
    // 锚点描边画刷
    protected Paint strokePaint = null;
    // 锚点描边颜色和宽度
    protected int strokeColor = 0, strokeWidth = 0;
    // 锚点内半径
    protected int innerRadius = 0;
    
    /*
     * 构造函数
     */
    public PointMarker(View view) {
        // setView runs before the paints exist because it only touches the view; it also requires
        // a non-null view, since it calls setWillNotDraw on it.
        this.setView(view);
        // 创建画刷
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    
    /*
     * 绘制锚点
     */
    public void draw(Canvas canvas) {
        // A hidden marker returns before reading the view or its size.
        if (!this.visible) {
            return;
        }
        
        // 锚点坐标
        float pointX = 0, pointY = 0;
        
        // 视图
        if (null == this.view) {
            return;
        }
        
        // Positions use the view's laid-out size, so before layout the size is 0 and the right and
        // bottom anchors land at minus the radius.
        int viewWidth = this.view.getWidth();
        int viewHeight = this.view.getHeight();
        
        // 锚点坐标计算
        switch (this.position) {
        case POINTPOS_CENTER:       // 正中
            pointX = viewWidth / 2.0f;
            pointY = viewHeight / 2.0f;
            break;
        case POINTPOS_LEFTTOP:      // 左上顶角
            // Corner and edge anchors move the centre in by one radius so the whole circle stays
            // inside the view, e.g. radius 8 on a 100-wide view puts RIGHTTOP at (92, 8).
            pointX = this.radius;
            pointY = this.radius;
            break;
        case POINTPOS_RIGHTTOP:     // 右上顶角
            pointX = viewWidth - this.radius;
            pointY = this.radius;
            break;
        case POINTPOS_LEFTBOTTOM:   // 左下顶角
            pointX = this.radius;
            pointY = viewHeight - this.radius;
            break;
        case POINTPOS_RIGHTBOTTOM:  // 右下顶角
            pointX = viewWidth - this.radius;
            pointY = viewHeight - this.radius;
            break;
        case POINTPOS_CENTERTOP:    // 上正中
            pointX = viewWidth / 2.0f;
            pointY = this.radius;
            break;
        case POINTPOS_LEFTCENTER:   // 左正中
            pointX = this.radius;
            pointY = viewHeight / 2;
            break;
        }
        
        // 坐标校正
        pointX = pointX + this.offsetX - this.pivotX;
        // Offset is added and pivot subtracted: RIGHTTOP at (92, 8) with offset (2, 0) and pivot
        // (0, 4) draws at (94, 4).
        pointY = pointY + this.offsetY - this.pivotY;
        
        // 绘制
        // 绘制外半径
        canvas.drawCircle(pointX, pointY, this.radius, this.fillPaint);
        // 绘制内半径
        if (0 != this.strokeColor) {
            // The inner circle is painted over the outer fill with the stroke colour, leaving a
            // ring of the fill colour around it; a stroke colour of 0 skips it entirely.
            canvas.drawCircle(pointX, pointY, this.innerRadius, this.strokePaint);
        }
    }
    
    /*
     * 颜色属性
     */
    public int getColor() {
        return this.color;
    }
    
    public void setColor(int value) {
        this.color = value;
        // The paint is updated here because draw reads the paint, not the field.
        this.fillPaint.setColor(value);
    }
    
    // 是否可见属性
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (null != this.view) {
            // postInvalidate schedules the redraw and may be called off the UI thread; without it
            // a visibility change would show only on the next unrelated redraw.
            this.view.postInvalidate();
        }
    }
    
    // 偏移量计算
    public void setOffset(int offsetX, int offsetY,
            int pivotX, int pivotY) {
        // Unlike setVisible, this does not invalidate, so the new placement appears on the next
        // redraw.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    // 描边属性
    public void setStrokeColor(int value) {
        this.strokeColor = value;
        this.strokePaint.setColor(value);
    }
    
    public void setStrokeWidth(int value) {
        this.strokeWidth = value;
        // Example: radius 10 with stroke width 3 gives an inner radius of 7. Set the radius first,
        // because setRadius does not recompute this value.
        this.innerRadius = this.radius - value;
    }
    
    // 位置属性
    public PointPosition getPosition() {
        return position;
    }
    
    public void setPosition(PointPosition value) {
        this.position = value;
    }
    
    // 半径属性
    public int getRadius() {
        return this.radius;
    }
    
    public void setRadius(int value) {
        // Leaves innerRadius unchanged; call setStrokeWidth again afterwards if the stroke is
        // used.
        this.radius = value;
    }
    
    // 视图属性
    public void setView(View view) {
        this.view = view;
        // Views with will-not-draw set skip their own drawing pass, so clearing it lets the host
        // reach its draw call.
        this.view.setWillNotDraw(false);
    }
    
    /*
     * 位置枚举
     */
    public static enum PointPosition {
        /**
         * The constant chosen here selects a case in draw's switch; the integer argument is not
         * stored.
         */
        POINTPOS_CENTER(0),       // 正中
        POINTPOS_LEFTTOP(1),      // 左上顶角
        POINTPOS_RIGHTTOP(2),     // 右上顶角
        POINTPOS_LEFTBOTTOM(3),   // 左下顶角
        POINTPOS_RIGHTBOTTOM(4),  // 右下顶角
        POINTPOS_CENTERTOP(5),    // 上正中
        POINTPOS_LEFTCENTER(6);   // 左正中

        PointPosition(int value) {
        }
    }
}
