/*
 * Draws a line chart of event counts, one point per event, with dates along the x axis and six
 * value-labelled horizontal grid lines. setData copies the counts and formatted dates and rounds
 * the largest count up to an axis maximum. The first onSizeChanged fixes the chart height and
 * horizontal step from the view size and point count, so setData must come before it. Each onDraw
 * then draws the grid, the x labels (which also record each point's x coordinate), the connecting
 * line with a gradient fill underneath, and a dot per point.
 */
package com.melnorix.talkmessage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.common.base.Strings;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;

import d.a.a.b.b.a.g.p0.events.EventLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LineGraphicView extends View {
    /**
     * Dot size; circles are drawn with half of this as their radius.
     */
    private final int pointRadius = UiUtils.dpToPx(4);
    private int chartHeight = 0;
    /**
     * Size-dependent values are computed only on the first onSizeChanged; later size changes keep
     * them.
     */
    private boolean needsLayout = true;
    private int screenWidth;
    private int screenHeight;
    private final int defaultStepX = UiUtils.dpToPx(20);
    private int topOffset = UiUtils.dpToPx(38);
    private int bottomPadding = UiUtils.dpToPx(66);
    private int leftPadding = UiUtils.dpToPx(30);
    private int rightPadding = UiUtils.dpToPx(5);
    private Resources resources;
    private DisplayMetrics dm;
    private List<EventLog.Event> data;
    /**
     * True with fewer than 8 points; otherwise only the first, middle and last dates are labelled.
     */
    private boolean showAllLabels = true;
    private int maxValue;
    private int valueStep;
    private int gridLineCount;
    private Context context;
    private ArrayList<Integer> values = new ArrayList<Integer>();
    private ArrayList<String> labels = new ArrayList<String>();
    /**
     * X pixel of each point, rebuilt by drawXLabels on every draw and read by getPoints.
     */
    private ArrayList<Integer> xCoors = new ArrayList<Integer>();
    private Point[] points;
    private Paint fillPaint;
    private Path path = new Path();
    private int stepX;

    private Paint paint;

    public LineGraphicView(Context context) {
        this(context, null);
    }

    public LineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Rounds up to the next multiple of 10, or of 100 above 100, always moving past an exact
     * multiple: 37 gives 40, 40 gives 50 and 250 gives 300. The result is at least 10 for counts
     * of zero or more, so maxValue is not zero when getPoints divides by it.
     */
    private int roundUpAxisMax(int value) {
        if (value > 100) {
            return (value + 100) / 100 * 100;
        } else {
            return (value + 10) / 10 * 10;
        }

    }

    public void setData(List<EventLog.Event> data) {
        clearData();
        this.data = data;
        showAllLabels = data.size() < 8;
        int maxValue = 0;
        for (int i = 0; i < this.data.size(); i++) {
            if (this.data.get(i).getCount() > maxValue) {
                maxValue = this.data.get(i).getCount();
            }
            values.add(this.data.get(i).getCount());
            labels.add(formatDate(this.data.get(i).getTime()));
        }
        this.maxValue = roundUpAxisMax(maxValue);

        // Five equal steps label the grid; for example, a maximum of 40 gives labels 0, 8, 16, 24,
        // 32 and 40.
        this.valueStep = this.maxValue / 5;
        points = new Point[values.size()];
        gridLineCount = 5;
        invalidate();
    }

    private void clearData() {
        values.clear();
        labels.clear();
    }


    // 绘制y轴网格线
    private void drawGridAndYLabels(Canvas canvas) {
        // Six lines for i 0..5, from the chart bottom (value 0) up to topOffset (the maximum),
        // each with its value label 6 dp below it near the left edge. Lines run from 8 dp left of
        // leftPadding to one step short of the right edge.
        for (int i = 0; i < gridLineCount + 1; i++) {
            paint.setColor(getResources().getColor(
                    2131100397));
            drawLabel(String.valueOf(valueStep * i), UiUtils.dpToPx(12),
                    chartHeight - chartHeight / gridLineCount * i + topOffset + UiUtils.dpToPx(6),
                    Paint.Align.CENTER, canvas);
            paint.setColor(getResources().getColor(
                    2131100387));
            canvas.drawLine(leftPadding - UiUtils.dpToPx(8), chartHeight
                            - chartHeight / gridLineCount * i + topOffset,
                    screenWidth - stepX, chartHeight - chartHeight
                            / gridLineCount * i + topOffset, paint);
        }
    }

    /**
     * Formats as month.day without leading zeros, so 03.07 becomes 3.7.
     */
    private String formatDate(Date date) {
        String dateString = new SimpleDateFormat("MM.dd").format(date);

        if (dateString.contains(".")) {
            String monthtStr = dateString.substring(0, dateString.indexOf("."));
            String day = dateString.substring(
                    dateString.indexOf(".") + 1,
                    dateString.length());
            dateString = stripLeadingZero(monthtStr) + "."
                    + stripLeadingZero(day);
        }

        return dateString;
    }

    /**
     * Drops a single leading zero, which covers the two-digit month and day fields; null or empty
     * input gives an empty string.
     */
    private String stripLeadingZero(String contents) {
        if (Strings.isNullOrEmpty(contents)) {
            return "";
        }
        if (contents.startsWith("0")) {
            return contents.substring(1, contents.length());
        } else {
            return contents;
        }
    }

    private void drawXLabels(Canvas canvas) {
        xCoors.clear();
        // Point i sits at leftPadding + stepX * i. The first label is nudged 20 px right of its
        // point, and labels sit 50 px below the chart (40 for the first when labels are sparse).
        for (int i = 0; i < values.size(); i++) {
            if (i == 0) {
                xCoors.add(leftPadding);
            } else {
                xCoors.add(leftPadding + stepX + stepX * (i - 1));
            }
            if (showAllLabels) {
                if (i == 0) {
                    drawLabel(labels.get(i), leftPadding + 20, chartHeight
                                    + topOffset + 50,
                            Paint.Align.CENTER, canvas);
                } else {
                    drawLabel(labels.get(i), leftPadding + stepX + stepX * (i - 1),
                            chartHeight + topOffset + 50,
                            Paint.Align.CENTER, canvas);
                }

            } else {
                if (i == 0) {
                    drawLabel(labels.get(i), leftPadding + 20, chartHeight
                                    + topOffset + 40,
                            Paint.Align.CENTER, canvas);
                } else if (i == values.size() - 1 || i == values.size() / 2) {
                    drawLabel(labels.get(i), leftPadding + stepX + stepX * (i - 1),
                            chartHeight + topOffset + 50,
                            Paint.Align.CENTER, canvas);
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    private void drawLabel(String text, int x, int y, Paint.Align align,
                           Canvas canvas) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(UiUtils.dpToPx(14));
        p.setColor(getResources().getColor(
                2131100397));
        p.setTextAlign(align);
        canvas.drawText(text, x, y, p);
    }

    // 绘制波动曲线
    private void drawLinePath(Canvas canvas) {
        // Draws straight segments with paint and builds a matching closed path for the fill. Each
        // quad's control point equals the segment start, so the outline follows the segments, then
        // drops from just right of the last point to the chart bottom and returns along it to
        // leftPadding. With fewer than two points, neither line nor path is produced.
        path.reset();
        Point first = new Point();

        Point second = new Point();
        for (int i = 0; i < points.length - 1; i++) {
            first = points[i];
            second = points[i + 1];
            if (i == 0) {
                path.moveTo(first.x, first.y);
            }
            canvas.drawLine(first.x, first.y, second.x, second.y, paint);
            path.quadTo(first.x, first.y, second.x, second.y);
            if (i == points.length - 2) {
                // 向下闭合填充区域
                path.quadTo(second.x + pointRadius / 2, second.y, second.x
                        + pointRadius / 2, chartHeight + topOffset);
                path.quadTo(second.x + pointRadius / 2, chartHeight + topOffset, leftPadding, chartHeight + topOffset);
                path.close();
            }


        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        drawGridAndYLabels(canvas);

        paint.setColor(getResources().getColor(
                2131100397));
        // drawXLabels must run before getPoints because it fills xCoors; the dots are drawn last
        // so they sit above both line and fill.
        drawXLabels(canvas);

        points = getPoints();
        paint.setColor(resources.getColor(2131100385));
        paint.setStrokeWidth(UiUtils.dpToPx(2));
        paint.setStyle(Paint.Style.STROKE);

        drawLinePath(canvas);
        canvas.drawPath(path, fillPaint);
        for (int i = 0; i < points.length; i++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(resources.getColor(2131100385));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(points[i].x, points[i].y, pointRadius / 2, paint);
        }
    }

    private Point[] getPoints() {
        Point[] points = new Point[values.size()];
        for (int i = 0; i < values.size(); i++) {
            // Value 0 maps to the chart bottom and maxValue to its top: with chartHeight 200 and a
            // maximum of 40, a count of 10 lands 150 px below topOffset.
            int y = (int) (chartHeight - chartHeight * (values
                    .get(i) * 1.0F / maxValue));
            points[i] = new Point(xCoors.get(i), y + topOffset);
        }
        return points;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // chartHeight is set only if no height was set before. stepX spreads the points across the
        // width minus the paddings and 12 dp, so 313 px over 5 points gives 78 px per step; a
        // single point uses the 20 dp default.
        if (needsLayout) {
            screenHeight = getHeight();
            screenWidth = getWidth();
            if (chartHeight == 0) {
                chartHeight = screenHeight - this.bottomPadding;
            }
            if (data.size() > 1) {
                stepX = (screenWidth - leftPadding - rightPadding - UiUtils.dpToPx(12)) / (data.size() - 1);
            } else {
                stepX = defaultStepX;
            }

            needsLayout = false;

        }
    }

    private void initPaints() {
        resources = context.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(getResources().getColor(
                2131100385));
        // Vertical gradient for the fill from y 0 to a third of the screen height, with colours
        // held constant beyond it.
        Shader mShader = new LinearGradient(0, 0, 0, CommonFunc.getScreenHeight() / 3, new int[]{getResources().getColor(
                2131100388), getResources().getColor(
                2131100386)}, null, Shader.TileMode.CLAMP);
        fillPaint.setShader(mShader);

    }

}
