/*
 * Shows images clipped to a mask bitmap. Each source bitmap is scaled into a new canvas the size
 * of the mask, and the mask is then drawn over it in DST_IN mode, so only pixels where the mask is
 * opaque remain. The mask is decoded on first use and shared through MemoryCache. Once init has
 * run and a URL is set, setImageDrawable intercepts images and reuses a masked bitmap cached under
 * a DownloadManager key when one exists. The drawingMask flag marks calls made from inside the
 * masking code, so those calls reach the superclass without being masked again.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.cache.SizedMemoryCache;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;

public class MaskImageView extends RecyclingImageView
{
	private static final SizedMemoryCache	bitmapCache	= new SizedMemoryCache(5242880);
	private int								maskResId	= 0;
	public Bitmap maskBitmap = null;
	/**
	 * True while the view installs its own masked image. ImageView.setImageBitmap wraps the bitmap
	 * and calls setImageDrawable, and this flag makes that nested call skip the masking branch.
	 */
	private boolean							drawingMask	= false;
	/**
	 * Stays false through the superclass constructor, so a drawable set there passes through
	 * unmasked until init masks it.
	 */
	private boolean							initialized	= false;
	private boolean							recycleOld	= false;
	private RuntimeException pendingException;
	
	private String url;

	public MaskImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MaskImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void recycleBitmap(Bitmap bitmap)
	{
		if (bitmap == null)
		{
			return;
		}
		else
		{
			bitmapCache.addBitmap(bitmap);
			return;
		}
	}

	private void drawScaledBitmap(Canvas canvas, Drawable drawable, int toWidth, int toHeight)
	{
		Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		if (bitmap == null)
		{
			return;
		}
		else
		{
			Matrix matrix = new Matrix();
			int originWidth = bitmap.getWidth();
			int originHeight = bitmap.getHeight();
			float widthScale = (float)toWidth / (float)originWidth;
			float heightScale = (float)toHeight / (float)originHeight;
			ScaleType scaleType = getScaleType();

			switch (scaleType)
			{
			case CENTER_CROP:
				// Example: a 200x100 bitmap drawn into 50x50 gives widthScale 0.25 and heightScale
				// 0.5. The shift is -(200 - 50/0.5)/2 = -50 and both scales become 0.5. After
				// scaling, the 100 px wide image starts at -25, and its middle 50 px fill the
				// target.
				if (originWidth > originHeight)
				{
					matrix.postTranslate(-(originWidth - (float)toWidth / heightScale) / 2F, 0F);
					widthScale = heightScale;
				}
				else
				{
					matrix.postTranslate(0F, -(originHeight - (float)toHeight / widthScale) / 2F);
					heightScale = widthScale;
				}
				break;

			default:
				break;
			}

			matrix.postScale(widthScale, heightScale);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bitmap, matrix, paint);
			return;
		}
	}

	/**
	 * The output always has the size w by h passed in. DST_IN keeps the scaled image only where
	 * the mask has alpha, and the mask is drawn unscaled from the top left.
	 */
	private Bitmap createMaskedBitmap(Drawable drawable, Bitmap mask, int w, int h)
	{
		Bitmap bitmap = Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawScaledBitmap(canvas, drawable, w, h);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0F, 0F, paint);
		paint.setXfermode(null);
		return bitmap;
	}

	private void updateMask(final Drawable current)
	{
		if (maskBitmap == null)
		{
			if (maskResId == 0){
				pendingException = new IllegalArgumentException("The content attribute is required and must refer to a valid image-mMaskSource.");
			}
			if (pendingException != null)
				throw pendingException;
			
			String imageKey = "maskRes" + maskResId;
			Bitmap tem = MemoryCache.getInstance().getBitmap(imageKey);
			if(tem == null){
				tem = BitmapFactory.decodeResource(getResources(), maskResId);
				MemoryCache.getInstance().putBitmap(imageKey, tem);
			}
			setMaskImageBitmap(tem);
		}
		applyMaskDrawable(current, maskBitmap);
	}

	private void applyMaskDrawable(final Drawable drawable, final Bitmap mask)
	{
		if (drawable == null || mask == null)
			return;
		final int w = mask.getWidth();
		final int h = mask.getHeight();
		drawingMask = true;
		if (drawable instanceof BitmapDrawable)
		{
			super.setImageBitmap(createMaskedBitmap(drawable, mask, w, h));
		}
		else if (drawable instanceof TransformTransitionDrawable)
		{
			// Each BitmapDrawable layer is replaced in place by a masked copy under the same layer
			// id. The transformer masks drawables the transition produces later and also clears
			// drawingMask.
			TransformTransitionDrawable transitionDrawable = (TransformTransitionDrawable)drawable;
			int l = transitionDrawable.getNumberOfLayers();
			for (int i = 0; i < l; i++)
			{
				Drawable layer = transitionDrawable.getDrawable(i);
				if (layer instanceof BitmapDrawable)
				{
					int id = transitionDrawable.getId(i);
					Bitmap masked = createMaskedBitmap(layer, mask, w, h);
					BitmapDrawable maskedLayer = new BitmapDrawable(getResources(), masked);
					transitionDrawable.setDrawableByLayerId(id, maskedLayer);
				}
			}

			transitionDrawable.setListener(new TransformTransitionDrawable.DrawableTransformer()
			{
				@Override
				public Drawable transform(Drawable drawable)
				{
					Bitmap bitmap = createMaskedBitmap(drawable, mask, w, h);
					drawingMask = false;
					return new BitmapDrawable(bitmap);
				}
			});
			super.setImageDrawable(transitionDrawable);
		}
		else
		{
			super.setImageDrawable(drawable);
		}
		drawingMask = false;
	}

	@Override
	public void loadImage(String imageUrl, int avatarRes)
	{
		// String.valueOf turns a null imageUrl into the text "null", so the URL check in
		// setImageDrawable still passes.
		setURL(String.valueOf(imageUrl));
		super.loadImage(imageUrl, avatarRes);
	}
	
	public Bitmap getMaskImageBitmap()
	{
		return maskBitmap;
	}

	protected void init(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView, 0, 0);
		maskResId = a.getResourceId(1, 0);
		if (maskResId == 0)
		{
			maskResId = R.drawable.avatar_mask;
		}
		a.recycle();
		updateMask(getDrawable());
		initialized = true;

	}

	@SuppressWarnings("deprecation")
	@Override
	public void setImageDrawable(Drawable db)
	{
		// Masking applies only to a non-null drawable, after init, outside the view's own nested
		// calls, and once a URL is set; anything else goes straight to ImageView.
		if (db != null && initialized && !drawingMask && !StringUtils.isEmpty(url))
		{
			final String key = DownloadManager.getInstance().buildMaskKeyFromPath(url, this);
			Bitmap bitmap = MemoryCache.getInstance().getBitmap(key);
			if (bitmap == null)
			{
				if (db instanceof TransformTransitionDrawable)
				{
					drawingMask = true;
					super.setImageDrawable(db);
					drawingMask = false;
				}
				else
				{
					updateMask(db);
				}
			}
			else
			{
				drawingMask = true;
				if (recycleOld)
				{
					recycleBitmap(bitmap);
				}
				super.setImageBitmap(bitmap);
				drawingMask = false;
			}
		}
		else
		{
			super.setImageDrawable(db);
		}
	}

	public void setImageMaskDrawable(Drawable db)
	{
		super.setImageDrawable(db);
	}

	@Override
	public void setImageResource(int resId)
	{
		// The superclass call comes first so that getDrawable returns the new image; resource 0
		// clears the image and skips masking.
		super.setImageResource(resId);
		if(resId == 0)
			return;
		else if (initialized)
			updateMask(getDrawable());
	}

	public void setMaskImageBitmap(Bitmap bitmap)
	{
		maskBitmap = bitmap;
		initialized = true;
	}

	public void setMaskImageResid(int id)
	{
		// Caches under the bare id string, which is a different key from the "maskRes" prefix used
		// in updateMask.
		Bitmap bitmap = MemoryCache.getInstance().getBitmap(String.valueOf(id));
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(getResources(), id);
			MemoryCache.getInstance().putBitmap(String.valueOf(id), bitmap);
		}
		if (bitmap != null)
			setMaskImageBitmap(bitmap);
	}
	
	public void setURL(String aurl){
		url = aurl;
	}
}
