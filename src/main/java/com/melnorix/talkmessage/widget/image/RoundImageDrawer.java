/*
 * Draws into a rectangle either a bitmap, clipped to a rounded rectangle or a square through a
 * BitmapShader, or, when no bitmap is held, a gradient background with the name's first emoji or
 * leading characters. setBitmap builds the shader, and draw maps the bitmap onto the current
 * bounds on each call. setNameAndColor creates the text and background paints, and setBounds,
 * which CustomRoundImage calls before each draw, rebuilds the gradient because it depends on width
 * and height. draw returns true only on the bitmap path.
 */
package com.melnorix.talkmessage.widget.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import app.util.collect.StringUtils;
import app.log.AsyncLog;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.chat.v2.util.IconSpec;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.EmojiUtils;

public class RoundImageDrawer {
    /**
     * When non-null, this selects the bitmap path in draw; otherwise the name path is used.
     */
    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Paint bgPaint;

    /**
     * Null until a non-empty name is set, and draw skips the name path while it is null; it is
     * always created together with bgPaint.
     */
    private Paint textPaint;
    private String name = "";
    private BitmapShader shader;
    private int cornerRadius, width, height, borderWidth;
    private int left, top;
    private Rect clipRect = new Rect();
    private RectF drawRect;
    private Matrix matrix;
    private RectF bitmapSrcRect;
    private boolean square = false;
    /**
     * The number of name characters drawn, capped at 4 inside draw.
     */
    private int textLimit = 1;
    /**
     * -1, which is Color.WHITE, means the colors come from AvatarColors by name; any other value
     * fills a solid color.
     */
    private int nameColor = Color.WHITE;
    /** 是否以描边方式绘制背景*/
    private boolean stroke = false;
    /**
     * Creates all four objects together, using bitmapPaint being null as the signal, so calling it
     * again keeps the existing ones.
     */
    private void initPaints() {
        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            drawRect = new RectF();
            matrix = new Matrix();
            bitmapSrcRect = new RectF();
        }

    }

    /**
     * Drops only the paint and shader; drawRect, matrix and bitmapSrcRect stay for the next
     * bitmap.
     */
    private void releasePaints() {
        if (bitmapPaint != null) {
            bitmapPaint = null;
        }
        if (shader != null) {
            shader = null;
        }
    }

    private void applyNameColors() {
        // Needs a size, a background paint and a name; the text color it sets replaces the
        // textColor given to setNameAndColor.
        if (width > 0 && height > 0 && bgPaint != null && !StringUtils.isEmpty(name)) {
            AvatarColors.ColorPair pair = AvatarColors.getInstance().getColorPair(name);
            createGradient(pair.getStartColor(), pair.getEndColor());
            setDarkerTextColor(pair.getStartColor());
        }
    }

    private void createGradient(int startColor, int endColor){
        if (width > 0 && height > 0 && bgPaint != null) {
            float midWidth = width / 2;
            // A vertical gradient along the middle column, running from the top edge to the bottom
            // edge.
            Shader gradient = new LinearGradient(midWidth, 0, midWidth, height, startColor,
                    endColor, Shader.TileMode.MIRROR);
            bgPaint.setShader(gradient);
            if (stroke) {
                bgPaint.setStyle(Paint.Style.STROKE);
                // Halving and then doubling rounds the stroke width down to an even number: 3 px
                // gives 2, and 1 px gives 0.
                int dip = (UiUtils.dpToPx(1)) / 2;
                int strokeWidth = dip * 2;
                bgPaint.setStrokeWidth(strokeWidth);
                bgPaint.setAntiAlias(true);
            }
        }
    }

    private void updateShader(Bitmap bitmap) {
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        // The source rectangle stays anchored at 0,0, so a border drops 2 × border pixels from the
        // right and bottom only; for example, a 100 × 100 bitmap with border 2 uses 96 × 96. From
        // setBounds the border is 0.
        bitmapSrcRect.set(0, 0, bitmap.getWidth() - borderWidth * 2, bitmap.getHeight() - borderWidth * 2);
    }

    private Bitmap createEmojiBitmap(IconSpec emojiSpec) {

        // The emoji is scaled to a square half the view width on each side; a width of 96 gives 48
        // × 48.
        int initWH = width / 2;
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextUtils.getAppContext().getResources().getDrawable(emojiSpec.drawableRes);
            if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
                int w = bitmapDrawable.getBitmap().getWidth();
                int h = bitmapDrawable.getBitmap().getHeight();
                Matrix m = new Matrix();
                m.postScale((float) initWH / w, (float) initWH / h);

                Bitmap bm = Bitmap.createBitmap(bitmapDrawable.getBitmap(), 0, 0,
                        w, h, m, true);
                return bm;
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        return null;
    }

    private void setDarkerTextColor(int color) {
        // Each channel is lowered by 50 and floored at 0, with alpha forced to 255: a channel of
        // 200 becomes 150, and 30 becomes 0.
        int redDarker = Math.max((color & 0xff0000) >> 16, 50) - 50;
        int greenDarker = Math.max((color & 0xff00) >> 8, 50) - 50;
        int blueDarker = Math.max(color & 0xff, 50) - 50;
        textPaint.setColor(Color.argb(255, redDarker, greenDarker, blueDarker));
    }

    public boolean draw(Canvas canvas) {
        int start, end;
        try {
            if (bitmap != null) {
                if (shader != null) {
                    clipRect.set(left, top, left + width, top + height);
                    drawRect.set(clipRect);
                    matrix.reset();
                    // FILL stretches the source rectangle onto the bounds without keeping the
                    // aspect ratio.
                    matrix.setRectToRect(bitmapSrcRect, drawRect, Matrix.ScaleToFit.FILL);
                    shader.setLocalMatrix(matrix);
                    if (bitmapPaint.getShader() == null) {
                        updateShader(bitmap);
                    }
                    if (!square) {
                        canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, bitmapPaint);
                    } else {
                        canvas.drawRect(drawRect, bitmapPaint);
                    }
                }
                return true;
            } else if (textPaint != null) {
                float strokeWidth = 0;
                if (stroke) {
                    // Integer division, then widened to float: 3 px gives 1. The background is
                    // inset by this amount so the stroke stays inside the bounds.
                    strokeWidth = (UiUtils.dpToPx(1)) / 2;
                }
                RectF rectF = new RectF(left + strokeWidth, top + strokeWidth, left + width - strokeWidth,
                        top + height - strokeWidth);

                if (!square) {
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bgPaint);
                } else {
                    canvas.drawRect(rectF, bgPaint);
                }

                if (!StringUtils.isEmpty(name)) {
                    Rect r = new Rect();
                    float btx;
                    // 是否是表情
                    int count = 0;
                    int len = 0;
                    // Walks the name by code points. Emojis are tried as icons, and the first one
                    // found is drawn alone. The first non-emoji character draws text starting
                    // there and ends the loop. Both counters are capped at 100. If the name holds
                    // only emojis with no icon, len reaches the end of the string, codePointAt
                    // throws, and the outer catch ends the draw.
                    while (count < 100 && len < 100) {
                        int codePoint = name.codePointAt(len);
                        if (EmojiUtils.isEmojiCodePoint(codePoint)) {
                            int charCnt = EmojiUtils.codePointCharCount(codePoint);
                            if (charCnt <= 0) {
                                // A zero or negative char count advances one char so the loop
                                // still moves forward.
                                len++;
                                continue;
                            }
                            String sub = name.substring(len, len + charCnt);
                            IconSpec emojiSpec = EmojiSpans.findEmojiInText(sub);
                            count++;
                            if (emojiSpec != null) {
                                Bitmap bitmap = createEmojiBitmap(emojiSpec);
                                // draw bitmap
                                if (bitmap != null) {
                                    // The emoji bitmap is centered in the bounds.
                                    canvas.drawBitmap(bitmap, left + (width / 2 - bitmap.getWidth() / 2), top + (height / 2 - bitmap.getHeight() / 2),
                                            null);
                                    break;
                                }
                            }
                            // An emoji with no icon is skipped, and the text start moves past it.
                            len += charCnt;
                            continue;

                        } else {
                            textPaint.setTextSize((width / 2));
                            // 跳过的表情所占字符数作为文字起始位置
                            start = len;
                            // end = min(len + textLimit, length): with textLimit 1, "bob" draws
                            // "B".
                            if ((textLimit + len) > name.length()) {
                                end = name.length();
                            } else {
                                end = (textLimit + len);
                            }
                            if (end > start) {
                                // Four or more characters are cut to four at 0.9 of the size: with
                                // width 96, "Alexander" and limit 6 become "ALEX" at size 43
                                // instead of 48.
                                if ((end - start) >= 4) {
                                    end = start + 4;
                                    textPaint.setTextSize((int) ((width / 2) * 0.9));
                                }
                                // draw the leading chars
                                String draw = name.substring(start, end);
                                draw = draw.toUpperCase();

                                textPaint.getTextBounds(draw, 0, draw.length(), r);
                                float ex = textPaint.measureText(draw);
                                Paint.FontMetricsInt textfontMetricsInt = textPaint.getFontMetricsInt();
                                // The baseline comes from the drawer's own height; subtracting the
                                // descent and adding half the font's line height places the glyphs
                                // near the vertical center.
                                float lineOfY = getHeight() / 2 - textfontMetricsInt.descent + (textfontMetricsInt.bottom - textfontMetricsInt.top) / 2;

                                // (width / 2) * 2 rounds the width down to an even number: 97
                                // gives 96.
                                float leftOffset = (((width / 2) * 2) - ex) / 2;
                                // When the glyph bounds are wider than that width, the text is
                                // ellipsized to fit and drawn from the left edge instead of
                                // centered.
                                if (((width / 2) * 2) - r.width() < 0) {//文字宽度超过view宽度，在加省略号
                                    // pointPaint is only used to measure for ellipsizing; the text
                                    // itself is drawn with textPaint at x left.
                                    TextPaint pointPaint = new TextPaint();
                                    pointPaint.setColor(Color.WHITE);
                                    pointPaint.setStyle(Paint.Style.FILL);
                                    pointPaint.setAntiAlias(true);
                                    pointPaint.setTextSize(textPaint.getTextSize());
                                    pointPaint.setTextAlign(Paint.Align.LEFT);
                                    pointPaint.setLinearText(true);
                                    //获取能适应bitmap的字符串
                                    CharSequence subLastWord = TextUtils.ellipsize(draw, pointPaint, (width / 2) * 2, TextUtils.TruncateAt.END);
                                    canvas.drawText(subLastWord, 0, subLastWord.length(), left, top + lineOfY, textPaint);
                                } else {
                                    // Square mode centers on the full width.
                                    // Round mode uses the even width.
                                    if (square) {
                                        btx = (width - ex) / 2;
                                        canvas.drawText(draw, left + btx, top + lineOfY, textPaint);
                                    } else {
                                        canvas.drawText(draw, left + leftOffset, top + lineOfY, textPaint);
                                    }
                                }
                                break;
                            } else {
                                // end is not past start when textLimit is 0 or less, so nothing is
                                // drawn.
                                break;
                            }
                        }
                    }


                }
            }
        } catch (Exception e) {
            // Any exception logs and returns false, leaving whatever was already drawn.
            AsyncLog.error("RoundImage Error!");
        }
        return false;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    public int getHeight() {
        return height;
    }

    public String getName() {
        return name;
    }

    public void setBitmap(Bitmap mRoundBitmap) {
        // A null bitmap drops the shader so draw falls back to the name; a non-null bitmap
        // rebuilds the shader for it.
        bitmap = mRoundBitmap;
        if (bitmap != null) {
            initPaints();
            updateShader(bitmap);
        } else {
            releasePaints();
        }
    }

    public void setBounds(int left, int top, int width, int height) {
        setBoundsWithBorder(left, top, width, height, 0);
    }

    public void setBoundsWithBorder(int left, int top, int width, int height, int borderWidth) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.borderWidth = borderWidth;
        // Every bounds change rebuilds the gradient, either solid from nameColor or derived from
        // the name.
        if (nameColor != Color.WHITE) {
            createGradient(nameColor, nameColor);
        } else {
            applyNameColors();
        }
    }

    public void setSquare(boolean square) {
        this.square = square;
    }

    public void setNameAndColor(String name, int bgColor, int textColor) {
        // An empty name is stored, but the old paints stay; draw then paints only the background
        // and no text.
        this.name = name;
        if (!StringUtils.isEmpty(name)) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor);
            nameColor = bgColor;
            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // -1 is Color.WHITE, the same "derive from name" signal that setBoundsWithBorder
            // checks through nameColor.
            if (nameColor != -1) {
                createGradient(bgColor, bgColor);
            } else {
                applyNameColors();
            }
        }
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        // A radius of 0 with no bitmap releases the bitmap drawing objects; a non-zero radius or
        // setBitmap brings them back.
        if (cornerRadius != 0) {
            initPaints();
            if (bitmap != null) {
                updateShader(bitmap);
            }
        } else if (bitmap == null) {
            bitmapPaint = null;
            drawRect = null;
            matrix = null;
            bitmapSrcRect = null;
        }
    }

    public void setTextLimit(int textLimit) {
        this.textLimit = textLimit;
    }

    public void setStrokeEnabled(boolean stroke) {
        this.stroke = stroke;
    }
}
