/*
 * Decodes a bitmap from a content Uri in two passes: the first reads only its bounds, and the
 * second decodes it with a sample size chosen by BitmapUtils. calculateSampleSize separately
 * raises a sample size until the estimated pixel memory fits under the heap space still available.
 */
package com.melnorix.talkmessage.utils.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lanvevo.android.cache.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

public class BitmapSampler extends ImageBase {
	public static int calculateSampleSize(int sizeSample, int width, int height) {
		// The estimate assumes four bytes per pixel; for example, 1000 x 1000 gives 4,000,000.
		long total = width * height * 4;
		long comsume = total;
		if (sizeSample > 0) {
			comsume = comsume / sizeSample;
		}
		// Computed as maxMemory minus totalMemory plus freeMemory, which is the heap the runtime
		// can still hand out. With 3,000,000 free and the example above, a sample size of 1 fails,
		// and 2 gives 2,000,000 and is returned.
		long free = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
		if (free > 2) {
			while (comsume >= free) {
				// A starting value of 0 also works, because it is incremented to 1 before the
				// first division.
				sizeSample++;
				comsume = total / sizeSample;
			}
		}
		return sizeSample;
	}

	public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			InputStream stream = context.getContentResolver().openInputStream(uri);
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);
			// The stream is consumed by the bounds pass, so the Uri is opened again below for the
			// real decode.
			stream.close();
		} catch (IOException e) {
			// Returns null when the Uri cannot be opened or read.
			return null;
		}

		options.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);

		try {
			InputStream stream = context.getContentResolver().openInputStream(uri);
			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			return bmp;
		} catch (IOException e) {
		}
		// Returns null when the second open or decode throws an IOException.
		return null;
	}
}
