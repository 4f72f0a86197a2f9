package com.melnorix.talkmessage.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

/**
 * Sub-Class of the simple listener {@link GestureDetector.SimpleOnGestureListener} to handle double,
 * single or long click action on a {@link View}
 */
public abstract class GestureTapListener extends GestureDetector.SimpleOnGestureListener {

  protected GestureTapListener(View view) {
    if (view == null) {
      throw new NullPointerException("The double tap view must not be null.");
    }
    // The touch listener installed below replaces any listener already on the view.
    final GestureDetectorCompat detector = new GestureDetectorCompat(view.getContext(), this);

    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Every touch is consumed, so the view's own click and long-click handling does not run.
        return true;
      }
    });
  }

  // Consume the down event so the detector keeps receiving the gesture
  @Override
  public final boolean onDown(MotionEvent event) {
    return true;
  }

  @Override
  public final void onLongPress(MotionEvent event) {
    onLongPressAction(event);
  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent event) {
    // This fires only after the double-tap timeout passes with no second tap, so it never fires as
    // part of a double tap.
    onSingleTapAction();
    return false;
  }

  @Override
  public final boolean onDoubleTapEvent(MotionEvent event) {
    // This sees down, move and up of the second tap; acting on ACTION_UP fires once per double
    // tap.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      onDoubleTapAction();
    }
    return false;
  }

  protected abstract void onDoubleTapAction();

  protected abstract void onLongPressAction(MotionEvent event);

  protected abstract void onSingleTapAction();
}
