/*
 * Draws a photo into the drawable's bounds. draw checks a wrapped drawable first, then a
 * non-recycled bitmap, which BitmapUtils.cropToSquare crops to a square before it is scaled into
 * the bounds. Intrinsic width and height both report the bitmap's shorter side, so layouts reserve
 * a square slot. setBitmap drops any wrapped drawable and asks for a redraw. A timestamp is kept
 * alongside for callers to read back.
 */
package com.melnorix.talkmessage.chat.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.lanvevo.android.cache.BitmapUtils;

/** A drawable that draws its bitmap cropped to a square, or a wrapped drawable if one is set. */
public class PhotoDrawable extends Drawable {
  private Bitmap bitmap;
  private Drawable drawable = null;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Rect bounds = new Rect();
  private boolean ownsBitmap;
  private int gravity;
  private boolean gravityPending;
  private long timestamp;

  public PhotoDrawable(Bitmap bitmap, boolean ownsBitmap) {
    this.bitmap = bitmap;
    this.drawable = null;
    this.ownsBitmap = ownsBitmap;
  }

  /**
   * Drops both references without invalidating, so the next draw only reaches the overlay step and
   * both intrinsic sizes become 0.
   */
  public void clear() {
    drawable = null;
    bitmap = null;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setBitmap(Bitmap bitmap) {
    // Clearing the drawable lets the bitmap branch of draw apply, and invalidateSelf makes the
    // host view redraw with the new bitmap.
    this.drawable = null;
    this.bitmap = bitmap;
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    // Works on a reused copy of the bounds, so any gravity adjustment changes only this rect and
    // never the drawable's real bounds, with no allocation per frame.
    copyBounds(bounds);
    if (drawable != null) {
      if (gravityPending) {
        Gravity.apply(gravity, super.getIntrinsicWidth(), super.getIntrinsicHeight(), getBounds(),
            bounds);
        gravityPending = false;
      }
      drawable.draw(canvas);
      drawOverlay(canvas);
    } else if (bitmap != null && !bitmap.isRecycled()) {
      if (gravityPending) {
        Gravity.apply(gravity, super.getIntrinsicWidth(), super.getIntrinsicHeight(), getBounds(),
            bounds);
        gravityPending = false;
      }
      // The square crop is stretched to fill the bounds rect, so non-square bounds distort it; the
      // isRecycled check above keeps the canvas from being handed a recycled bitmap.
      canvas.drawBitmap(BitmapUtils.cropToSquare(bitmap), null, bounds, null);
      drawOverlay(canvas);
    } else {
      drawOverlay(canvas);
    }
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  private void drawOverlay(Canvas canvas) {

  }

  @Override
  public int getIntrinsicHeight() {
    // Returns the shorter side, for example 480 for a 640x480 bitmap, matching the square crop; a
    // bitmap wins over a wrapped drawable here, and 0 is returned when neither is set.
    if (bitmap != null)
      return bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth();
    else if (drawable != null)
      return drawable.getIntrinsicHeight();

    return 0;
  }

  @Override
  public int getIntrinsicWidth() {
    if (bitmap != null)
      return bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth();
    else if (drawable != null)
      return drawable.getIntrinsicWidth();

    return 0;
  }

  @Override
  public int getMinimumHeight() {
    return 0;
  }

  @Override
  public int getMinimumWidth() {
    return 0;
  }

  @Override
  public int getOpacity() {
    return PixelFormat.OPAQUE;
  }

  @Override
  public void setAlpha(int alpha) {
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
  }
}
