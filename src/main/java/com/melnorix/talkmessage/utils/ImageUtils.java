/*
 * Helpers for image messages in chat. They decode bitmaps from bytes, URIs and files with
 * downsampling, read the EXIF orientation through ExifInterface or a raw byte scan and rotate to
 * match, size image bubbles between minimum and maximum bounds, and turn content URIs into file
 * paths. displayImage ties several together: it judges high resolution from a "-original" suffix
 * or needsCompression, resolves the path with getFilePath, then calls ChatActivity.sendImage. The
 * only state kept is the lazily built defaultThumbnail.
 */
package com.melnorix.talkmessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import app.cache.AppLogger;
import app.cache.MainThread;
import app.log.AsyncLog;
import app.task.executor.ExecutorHolder;
import app.util.ImageSize;
import app.util.collect.StringUtils;

import androidx.loader.content.CursorLoader;

import com.lanvevo.android.cache.BitmapUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.photo.PhotoSelectionManager;

import message.content.ResourceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Sets the caption to the extra that PhotoSelectionManager stores for this path, or to an
     * empty string when there is none; an empty path or a null message leaves the message
     * untouched.
     */
    public static void setNameFromPath(String path, ChatMessageItem msg) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        if (msg == null) {
            return;
        }

        String name = PhotoSelectionManager.getInstance().getExtra(path);
        if(StringUtils.isEmpty(name)){
            msg.setCaption("");
        }else{
            msg.setCaption(name);
        }
    }

    /**
     * Reads the orientation from the file at path, so the bitmap must have been decoded from that
     * file; a null bitmap gives null without touching the file.
     */
    static public Bitmap rotateByExif(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }

        int orientation = getExifOrientation(path);
        return rotateBitmap(bitmap, orientation);
    }

    /**
     * Only the EXIF scan honours offset and length; the decode itself is handed the whole array.
     */
    static public Bitmap decodeBytes(byte[] bytes, int offset, int length) {
        int reqLength = Math.max(SystemUtils.getScreenHeight(
                ContextUtils.getAppContext()),
                SystemUtils.getScreenWidth(ContextUtils.getAppContext()));
        // Clamps the longer screen side into 1024..2048 as the requested decode size, e.g. a
        // 1080x2400 screen gives 2048 and a 720x960 screen gives 1024.
        reqLength = reqLength <= 1024 ? 1024 : (reqLength >= 2048 ? 2048: reqLength);
        Bitmap bitmap = BitmapUtils.decodeBytes(bytes, reqLength, reqLength, true);
        if (bitmap == null) {
            return null;
        }

        int orientation = readExifOrientation(bytes, offset, length);
        return rotateBitmap(bitmap, orientation);
    }
    /**
     * 对Uri解码，同时缩放
     * @return Bitmap
     */
    static public Bitmap decodeSampledUri(Context ctx, Uri uri) {
        if (null == uri) return null;

        InputStream is = null;
        try {
            // A file scheme or no scheme at all is opened as a plain file path; any other scheme
            // goes through the content resolver.
            if (null != uri.getScheme()) {
                if (uri.getScheme().equals("file")) {
                    is = new FileInputStream(uri.getPath());
                } else {
                    is = ctx.getContentResolver().openInputStream(uri);
                }
            } else {
                is = new FileInputStream(uri.getPath());
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Both the bounds pass and the pixel decode read from the opened stream.
            BitmapFactory.decodeStream(is, null, opts);

            int origWidth  = opts.outWidth;
            int origHeight = opts.outHeight;

            int screenWidth = CommonFunc.getScreenWidth();
            int screenHeight = CommonFunc.getScreenHeight();

            // Integer division gives whole multiples of the screen size: a 4000x3000 image on a
            // 1080x1920 screen gives 3 and 1, so scale is 3. If one ratio is 0 and the other
            // differs, scale stays 1; equal ratios, even 0, are used as they are, and
            // BitmapFactory treats any inSampleSize of 1 or less as 1.
            int widthScale  = origWidth/screenWidth;
            int heightScale = origHeight/screenHeight;
            int scale = 1;
            if (heightScale != widthScale) {
                if (heightScale > widthScale && widthScale >= 1) {
                    scale = heightScale;
                } else if (widthScale > heightScale && heightScale >= 1) {
                    scale = widthScale;
                }
            } else {
                scale = widthScale;
            }

            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scale;

            // The bounds pass has consumed the stream, so it is closed and a fresh one is opened
            // the same way for the pixel decode; any exception returns null and the finally block
            // closes whichever stream is open.
            is.close();
            if (null != uri.getScheme() && !uri.getScheme().equals("file")) {
                is = ctx.getContentResolver().openInputStream(uri);
            } else {
                is = new FileInputStream(uri.getPath());
            }
            return BitmapFactory.decodeStream(is, null, opts);
        } catch (Exception e) {
            return null;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The thumbnail width is 45% of the screen height and the height is 45% of the screen width,
     * e.g. a 1080x1920 screen gives 864 by 486.
     */
    public static int getThumbWidth() {
         return (int)(CommonFunc.getScreenHeight() * 0.45);
    }

    public static int getThumbHeight() {
        return (int)(CommonFunc.getScreenWidth() * 0.45);
    }

    public static int getDefaultThumbWidth() {
        return (int) ActivityHelper.getInstance().getActivity().getResources().getDimension(R.dimen.chat_splash_image_default_thumb_width);
    }

    public static int getDefaultThumbHeight() {
        return (int) ActivityHelper.getInstance().getActivity().getResources().getDimension(R.dimen.chat_splash_image_default_thumb_height);
    }

    public static Bitmap defaultThumbnail = null;

    /**
     * Draws the failure icon into a bitmap the size of MediaDefaults.previewSize. A negative
     * preview dimension, or an exception, which is only logged, leaves the field null, so the next
     * call tries again.
     */
    public static Bitmap createDefaultThumbnail(Context context) {
        try {
            if (defaultThumbnail == null) {
                Drawable drawable = UiUtils.getCachedDrawable(
                        R.drawable.icon_pic_fail);
                Canvas canvas = new Canvas();
                int w = MediaDefaults.previewSize.getWidth();
                int h = MediaDefaults.previewSize.getHeight();
                if (w < 0 || h < 0) {
                    return defaultThumbnail;
                }
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                drawable.setBounds(0, 0,
                        MediaDefaults.previewSize.getWidth(),
                        MediaDefaults.previewSize.getHeight());
                drawable.draw(canvas);
                defaultThumbnail = bitmap;
            }
        } catch (Exception ex) {
            AppLogger.log("DefaultVideoThumbnail", ex.getMessage());
        }
        return defaultThumbnail;
    }

    /**
     * Scans raw JPEG bytes for the orientation value without a full EXIF parser, and returns -1
     * when it is not found or the data runs out.
     */
    private static int readExifOrientation(byte[] exif_data, int offset, int length) {
        int orientation = -1;

        // A null array, a non-positive length, a negative offset or a length past the array end
        // skips the scan and returns -1.
        if (exif_data != null && length > 0 && offset >= 0 && length <= exif_data.length) {
            boolean foundTiem = false;
            int totalLength = -1;
            // The index runs from offset while it stays below length, so length acts as an end
            // index. totalLength counts down the bytes left in the current APPn segment and stays
            // -1 until a marker has been read.
            for (; offset < length; offset++) {
                int current = exif_data[offset] & 0xff;
                if (foundTiem) {
                    if (totalLength <= 0) {
                        return orientation;
                    }
                    int tagEnd = offset + 2;
                    if (tagEnd >= length) {
                        return orientation;
                    }
                    // The tag is read big-endian from the two bytes after the current one; when it
                    // is not the orientation tag the scan moves on by a single byte.
                    int tag = exif_data[offset + 1] << 8 & 0x0000ff00 | exif_data[tagEnd] & 0x000000ff;
                    if (tag == 274) { // orientation tag
                        // The orientation is taken as the single byte eight bytes past the end of
                        // the tag, only if that index is before length and the segment still has
                        // bytes left.
                        int valueOffset = tagEnd + 8;
                        if (valueOffset < length) {
                            totalLength -= 8;
                            if (totalLength <= 0) {
                                return orientation;
                            }
                            orientation = exif_data[valueOffset] & 0xff;
                        }
                        return orientation;
                    }
                    totalLength--;
                } else {
                    // checks a exif header tag.
                    if (totalLength > 0) {
                        // Inside a segment, four bytes are packed big-endian and compared with the
                        // header value; on a match the index jumps to the last of those bytes and
                        // the loop switches to looking for tags.
                        int headerEnd = offset + 3;
                        if (headerEnd >= length) {
                            return orientation;
                        }
                        int check = current << 24
                                & 0xff000000 | exif_data[offset + 1] << 16
                                & 0x00ff0000 | exif_data[offset + 2] << 8
                                & 0x0000ff00 | exif_data[headerEnd]
                                & 0x000000ff;
                        if (check == 0x45786966) {
                            totalLength -= 3;
                            offset = headerEnd;
                            foundTiem = true;
                            continue;
                        }
                        totalLength--;
                    }

                    // an APPn marker gives the length of the following segment
                    if (current == 0xff) {
                        // The byte after 0xff is consumed here as the marker; running off the end
                        // returns what has been found so far.
                        if (++offset >= length) {
                            return orientation;
                        }
                        int marker = exif_data[offset] & 0xff;
                        if (marker >= 0xe0 && marker <= 0xef) {
                            int lengthEnd = offset + 2;
                            if (lengthEnd >= length) {
                                return orientation;
                            }
                            // The segment length is the two bytes after the marker, high byte
                            // first; e.g. bytes 0x01 and 0x2c give 300.
                            totalLength = exif_data[lengthEnd] & 0xff | exif_data[offset + 1] << 8 & 0xff00;
                        }
                    }
                }
            }
        }

        return orientation;
    }

    /**
     * Returns 0 when ExifInterface cannot open the file and -1 when the file has no orientation
     * tag; otherwise it returns the stored EXIF value.
     */
    public static int getExifOrientation(String filepath) {
        int orientation = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            exif = null;
        }

        if (exif != null) {
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
        }
        return orientation;
    }

    /**
     * A URI without a scheme is returned as its whole string and a file URI as its path; anything
     * else is looked up in the MediaStore DATA column of the first row.
     */
    public static String getFilePath(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null) {
            return uri.toString();
        }
        if (uri.getScheme().compareToIgnoreCase("file") == 0) {
            return uri.getPath();
        }

        String[] cols = new String[] {
                                MediaStore.Images.Media.DATA
                      };
        Cursor cursor = null;
        CursorLoader loader = new CursorLoader(
                ctx, uri, cols, null, null, null);
        try {
            // loadInBackground runs the query synchronously on the calling thread; a null cursor
            // gives an empty string.
            cursor = loader.loadInBackground();
            if(cursor==null){
                return "";
            }
            int index = cursor.getColumnIndexOrThrow(
                                MediaStore.Images.Media.DATA );
            cursor.moveToFirst();
            return cursor.getString( index );
        } catch (Exception e) {
            // When the query throws, e.g. the column is missing or there are no rows, the encoded
            // path is passed through decodeUrl and everything from "storage/" onward is returned,
            // so "/x/storage/emulated/0/a.jpg" becomes "storage/emulated/0/a.jpg" with no leading
            // slash. Without that segment the result is empty.
            String path=uri.getEncodedPath();
            if(StringUtils.isEmpty(path)){
                return "";
            }
            String newPath= com.melnorix.talkmessage.utils.StringUtils.decodeUrl(path);
            String stroagePath="";
            if(!StringUtils.isEmpty(newPath)){
                if(newPath.contains("storage/")){
                    int indexS= newPath.indexOf("storage/");
                    if(indexS>=0){
                        stroagePath=newPath.substring(indexS,newPath.length());
                    }
                }
            }
            return stroagePath;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Resolves the path like getFilePath but queries the content resolver directly and has no
     * fallback: a null cursor or any query failure returns an empty string.
     */
    public static String getDataPath(Context ctx, Uri uri) {
        if (null == uri) return null;
        if (uri.getScheme() == null) {
            return uri.toString();
        }
        if (uri.getScheme().compareToIgnoreCase("file") == 0) {
            return uri.getPath();
        }

        String[] cols = new String[] {
                MediaStore.Images.Media.DATA
        };

        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, cols, null, null, null);
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(idx);
        } catch (Exception ex) {
            return "";
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Decodes the whole image at full size with no sampling or rotation; a null uri or any failure
     * returns null.
     */
    public static Bitmap decodeUriStream(Context ctx, Uri uri) {
        InputStream is = null;
        try {
            if (null != uri.getScheme()) {
                if (uri.getScheme().equals("file")) {
                    is = new FileInputStream(uri.getPath());
                } else {
                    is = ctx.getContentResolver().openInputStream(uri);
                }
            } else {
                is = new FileInputStream(uri.getPath());
            }

            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return null;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Divides the larger screen-to-bitmap ratio by the smaller, so for positive sizes the result
     * is at least 1; e.g. a 1080x1920 screen and a 1080x1080 bitmap give ratios 1 and about 1.78,
     * so about 1.78.
     */
    public static float getScaleRatio(Bitmap bitmap) {
        DisplayMetrics dm = CommonFunc.getDisplayMetrics(ContextUtils.getAppContext());
        float ratioW = (float) dm.widthPixels / (float)bitmap.getWidth();
        float ratioH = (float) dm.heightPixels / (float)bitmap.getHeight();
        return Math.max(ratioW, ratioH)/Math.min(ratioW, ratioH);
    }

    /**
     * Produces a bitmap of about MAX (30000) pixels that keeps the original aspect ratio. Only
     * IOException becomes null; other exceptions propagate to the caller.
     */
    public static Bitmap decodeScaledUri(Context ctx, Uri uri) {
        final double MAX = 30000.0f;
        InputStream is = null;
        try {
            is = ctx.getContentResolver().openInputStream(uri);
            int div = 1;
            Bitmap b = null;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, o);
            is.close();
            // Find the smallest divisor that brings the pixel count under MAX.
            while (o.outWidth*o.outHeight * (1/Math.pow(div, 2)) > MAX) {
                div++;
            }

            // Just decode based on the div. calculated above.
            is = ctx.getContentResolver().openInputStream(uri);
            // The search found the smallest div that brings the area under MAX; stepping back by
            // one samples slightly above MAX, and the exact scale below brings it down. For
            // 1000x600, div reaches 5 and drops to 4, the sample is 250x150, newHeight is about
            // 134.2 and the result is 223x134. An image already within MAX is decoded unchanged.
            if (div > 1) {
                --div;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = div;
                Bitmap sampled = BitmapFactory.decodeStream(is, null, options);
                double sH = sampled.getHeight();
                double sW = sampled.getWidth();

                // newHeight solves width*height = MAX at the sampled aspect ratio, and the width
                // follows from the same ratio.
                double newHeight = Math.sqrt(MAX / (sW / sH));
                double ratio = newHeight / sH;

                b = Bitmap.createScaledBitmap(sampled, (int)(ratio*sW), (int)newHeight, true);
                sampled.recycle();

                System.gc();
            } else {
                b = BitmapFactory.decodeStream(is);
            }

            is.close();

            return b;
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            }catch (IOException ex) {}
        }
    }

    /**
     * A high resolution request returns true at once. Otherwise a file of 204800 bytes or more
     * returns false, and a smaller one returns true when either side exceeds 1280 pixels or its
     * height-to-width ratio is outside 0.4..2.5, e.g. 1000 wide by 300 high gives 0.3. Unreadable
     * bounds or any exception give false.
     */
    public static boolean needsCompression(boolean isHiRes, String path) {
        if (isHiRes) {
            return true;
        }
        try {
            File file = new File(path);
            if (204800L <= file.length()) {
                return false;
            }
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);
            int imageh = option.outHeight;
            int imagew = option.outWidth;

            if (imageh > 1280 || imagew > 1280) {
                return true;
            } else if (imageh <= 0 || imagew <= 0) {
                return false;
            }
            double ratio = (double)imageh / (double)imagew;
            if (ratio < 0.4 || ratio > 2.5) {
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            AsyncLog.exception(ex);
            return false;
        }
    }


    /**
     * Only the 90, 180 and 270 degree EXIF orientations rotate; every other value, including -1
     * and 0, returns the same bitmap object.
     */
    static private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        int degree;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degree = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degree = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degree = 270;
        } else {
            degree = 0;
        }

        if (degree != 0) {
            int bitmapW = bitmap.getWidth();
            int bitmapH = bitmap.getHeight();

            float sampleSize = 1.0f;
            // The matrix also scales by the reciprocal of the value
            // BitmapSampler.calculateSampleSize returns for these dimensions, so the rotated copy
            // can be smaller than the input.
            sampleSize = 1.0f/com.melnorix.talkmessage.utils.image2.BitmapSampler.calculateSampleSize(
                    (int)sampleSize, bitmapW, bitmapH);
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            matrix.postScale(sampleSize, sampleSize);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH, matrix, true);
        }

        return bitmap;
    }

    /**
     * Sizes an image bubble: images below the area threshold are enlarged here with their aspect
     * ratio kept, and the rest go to fitLayoutSize.
     */
    public static void setLayoutSize(int width, int height,
                                     int minWidth, int minHeight,
                                     int maxWidth, int maxHeight,
                                     ViewGroup.LayoutParams lp) {
        // minRatio and maxRatio are the narrowest and widest aspect ratios the bounds allow. A
        // wider image raises the width limit to the screen width minus 80dp, and a taller one
        // lowers the height limit to a third of the screen height.
        float minRatio = (float)minWidth/(float)maxHeight;
        float curRatio = (float)width/(float)height;
        float maxRatio = (float)maxWidth/(float)minHeight;

        if (curRatio > maxRatio) {
            maxWidth = CommonFunc.getScreenWidth()- UiUtils.dpToPx(80.0F);
        } else if (curRatio < minRatio) {
            maxHeight = CommonFunc.getScreenHeight()/3;
        }

        /*
         每张图片设置宽高时要求大于一定面积，这样才看起来不太简陋。
         以最小图片面积的三倍作为判断基准。
         */
        float minArea = minWidth * minHeight * 3.0f;
        if ( width * height < minArea) {
            // The new height is sqrt(minArea*height/width), which at the same aspect ratio gives
            // an area close to minArea. For minimums of 100x100 and a 50x100 image, minArea is
            // 30000, the height becomes 244 and the width 122.
            int differentHeight = (int)Math.sqrt(minArea * (float)height / (float)width) - height;
            int curHeight = height + differentHeight;
            int curWidth = (int)(differentHeight * curRatio) + width;
            /*
            如果超过了最大值，在不违背宽高比情况下减少到最大值大小。
             */
            if (curWidth > maxWidth) {
                // Width is clamped first and height after, each time recomputing the other side
                // from curRatio, so the result fits both limits.
                curWidth = maxWidth;
                curHeight = (int)(curWidth/curRatio);
            }
            if (curHeight > maxHeight) {
                curHeight = maxHeight;
                curWidth = (int)(curHeight*curRatio);
            }
            lp.width = curWidth;
            lp.height = curHeight;
        } else {
            fitLayoutSize(width, height, minWidth, minHeight, maxWidth, maxHeight, lp);
        }
    }

    /**
     * Fits an image into the bounds by scaling both sides by one factor, then clamps each side to
     * its limit separately; the same limit widening as in setLayoutSize applies.
     */
    public static void fitLayoutSize(int width, int height,
                                     int minWidth, int minHeight,
                                     int maxWidth, int maxHeight,
                                     ViewGroup.LayoutParams lp) {
        float imageRatio = (float)width / (float)height;
        float minRatio = (float)minWidth/(float)maxHeight;
        float maxRatio = (float)maxWidth/(float)minHeight;

        if (imageRatio > maxRatio) {
            maxWidth = CommonFunc.getScreenWidth() - UiUtils.dpToPx(80.0F);
        } else if (imageRatio < minRatio) {
            maxHeight = CommonFunc.getScreenHeight() / 3;
        }

        //已经在最大、最小范围内
        if (width <= maxWidth && height <= maxHeight && width >= minWidth && height >= minHeight) {
            //如果面积很大，把它限定一下
            if(width*height > (double)(maxWidth*maxHeight)*0.8) {
                // An image already in range whose area exceeds 80% of the maximum area is shrunk
                // to 80% per side.
                width = (int) (0.8 * width);
                height = (int) (0.8 * height);
            }
        } else {//如果旧图片不在最大、最小的范围内
            //同时小于最小值的宽度和高度，以宽高能同时超过的最小值为基准，进行放大
            float rate;
            if (width < minWidth && height < minHeight) {
                rate = Math.max(((float) minWidth / (float) width),
                        ((float) minHeight / (float) height));
                width = (int) (rate * width);
                height = (int) (rate * height);
            } else {//只要有超过最大值的，就以宽高同时变为同一约束最大值为原则，进行缩放
                // Every other out-of-range case, including one side below its minimum, uses the
                // smaller max ratio, which can enlarge as well as shrink; with limits of 600x800
                // and minimums of 100x100, a 50x300 image becomes 133x800.
                rate = Math.min(((float) maxWidth / (float) width),
                        ((float) maxHeight / (float) height));
                width = (int) (rate * width);
                height = (int) (rate * height);
                if (width >= minWidth && height >= minHeight) {
                    //如果面积很大，把它限定一下
                    if(width*height > (double)(maxWidth*maxHeight)*0.8) {
                        width = (int) (0.8 * width);
                        height = (int) (0.8 * height);
                    }
                } else {//宽或高小于最小值，进行放大
                    // The enlarged size can exceed a maximum again; the final clamp below cuts
                    // each side on its own, which can change the aspect ratio.
                    rate = Math.max(((float) minWidth / (float) width),
                            ((float) minHeight / (float) height));
                    width = (int) (rate * width);
                    height = (int) (rate * height);
                }
            }
        }

        lp.height = ((height <= maxHeight) ? height:maxHeight);
        lp.width = ((width <= maxWidth) ? width:maxWidth);
    }

    /**
     * Takes the pixel size from a bounds-only decode, swaps width and height when the EXIF
     * orientation is 90 or 270 degrees, and passes the result to msg.setSender. A failed decode
     * leaves the message unchanged.
     */
    public static void loadImageSize(String imagePath, ChatMessageItem msg) {
        if(StringUtils.isEmpty(imagePath)){
            return;
        }

        String ne=imagePath;
        if(ne.startsWith("file://")) {
            ne = ne.replace("file://", "/");
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ne, o);
        if (o.outHeight > 0) {
            int exif = ImageUtils.getExifOrientation(ne);
            if (exif == ExifInterface.ORIENTATION_ROTATE_90 || exif == ExifInterface.ORIENTATION_ROTATE_270)
                msg.setSender(new ImageSize(o.outHeight, o.outWidth));
            else
                msg.setSender(new ImageSize(o.outWidth, o.outHeight));
        }
    }

    /**
     * A path ending in "-original" is marked high resolution and loses those nine characters, e.g.
     * "a.jpg-original" becomes "a.jpg"; other paths are judged by needsCompression, and a failure
     * there leaves the flag false.
     */
    public static void displayImage(String imagePath, final ChatActivity ctx, final ResourceInfo resourceInfo) {
        final String path;
        boolean isHiRes = false;
        if (imagePath.endsWith("-original")) {
            isHiRes = true;
            path = imagePath.substring(0, imagePath.length() - 9);
        } else {
            path = imagePath;
            try {
                isHiRes = ImageUtils.needsCompression(false, path);
            } catch (Exception ex) {
                AsyncLog.exception(ex);
            }
        }

        /*
        imagePath 有可能是一个 content 路径，所以需要先获取真实路径
         */
        final String imageFile = getFilePath(ctx, Uri.parse(path));
        final boolean lastHiRes = isHiRes;
        // On the main thread sendImage is called directly; elsewhere it is handed to
        // ExecutorHolder.execute. The path resolution above always runs on the calling thread.
        if (MainThread.isMainThread()) {
            ctx.sendImage(imageFile, lastHiRes, resourceInfo);
        } else {
            ExecutorHolder.execute(() -> ctx.sendImage(imageFile, lastHiRes, resourceInfo));
        }
    }
}
