/*
 * Draws a row of page-indicator dots centred in the view, showing the dot at position modulo count
 * as the selected bitmap. loadDots reads the two dot drawables and the gap from attributes, with
 * defaults, and measures each image's width before decoding it. setPosition redraws at once; the
 * other setters take effect on the next draw.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.melnorix.talkmessage.R;

public class PageControlView extends View
{
	private Bitmap	normalDot;
	private int selectedDotWidth;
	private int normalDotWidth;
	private Bitmap	selectedDot;
	private int padding;
	private int radius = 10;
	private int count = 5;
	boolean	selected	= false;
	private int position = 2;
	private boolean end = false;
	private boolean needDraw = true;
	
	public PageControlView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		loadDots(attrs);
	}

	public PageControlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		loadDots(attrs);
	}

	private void loadDots(AttributeSet attrs)
	{
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PageControlView, 0, 0);
		// Index 1 holds the selected dot and index 0 the normal dot.
		int lightDotResId = a.getResourceId(1, R.drawable.light_dot);
		int darkDotResId = a.getResourceId(0, R.drawable.dark_dot);
		padding = a.getDimensionPixelOffset(2, getResources().getDimensionPixelOffset(R.dimen.padding));
		a.recycle();
		int density = getResources().getDisplayMetrics().densityDpi;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), lightDotResId, options);
		// Rescales the width from the decode density to the screen density in integer math; for
		// example, 20 px at inDensity 160 on a 480 dpi screen gives 480*20/160 = 60.
		selectedDotWidth = density * options.outWidth / options.inDensity;
		options.inJustDecodeBounds = false;
		selectedDot = BitmapFactory.decodeResource(getResources(), lightDotResId, options);
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), darkDotResId, options);
		normalDotWidth = density * options.outWidth / options.inDensity;
		options.inJustDecodeBounds = false;
		normalDot = BitmapFactory.decodeResource(getResources(), darkDotResId, options);
	}

	public int getPadding()
	{
		return padding;
	}

	public int getPosition()
	{
		return position;
	}

	public int getRadius()
	{
		return radius;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (!needDraw)
			return;
		selected = false;
		Bitmap	drawable	= null;
		// The strip width comes from the normal dot size. For example, 5 dots of 10 px with 6 px
		// gaps give 74, so dot i starts at centre - 37 + 16i.
		int width = normalDotWidth * count + padding * (count - 1);
		int startX = 0;
		for (int i = 0; i < count; i++)
		{
			if(position % count == i){
				drawable = selectedDot;
				selected = true;
			}
			else{
				drawable = normalDot;
				selected = false;
			}
			if (selected){
				// Reduces to the normal position plus (normalDotWidth - selectedDotWidth)/2, so
				// the selected dot shares the centre of the dot it replaces. With 10 and 14 px, it
				// starts 2 px further left.
				startX = getWidth() / 2 - width / 2 + (normalDotWidth + padding) * i - padding + (normalDotWidth - selectedDotWidth + 2 * padding) / 2;
				// Vertical centring uses the dot width as its height, so the dots are treated as
				// square.
				if (drawable != null)
					canvas.drawBitmap(drawable, startX, (getHeight() - selectedDotWidth)/2, null);
			}
			else{
				startX = getWidth() / 2 - width / 2 + (normalDotWidth + padding) * i;
				if (drawable != null)
					canvas.drawBitmap(drawable, startX, (getHeight() - normalDotWidth) / 2, null);
			}
			// With end set, dots after the selected one are skipped for this one draw, and then
			// end clears itself.
			if(end && selected){
				end = false;
				break;
			}
		}
	}
	
	public void setCount(int count){
		this.count = count;
	}

	public void setEnd(boolean end)
	{
		this.end = end;
	}
	
	public void setNeedDraw(boolean needDraw){
		this.needDraw = needDraw;
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}

	public void setPosition(int position)
	{
		this.position = position;
		postInvalidate();
	}

	public void setRadius(int radius)
	{
		this.radius = radius;
	}
}
