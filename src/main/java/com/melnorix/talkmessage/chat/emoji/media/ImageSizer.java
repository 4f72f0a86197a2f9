/*
 * Computes the on-screen width and height for a photo bubble from the photo's pixel size and
 * caller-given minimum and maximum bounds, and returns them in a Size. Very wide or very tall
 * photos first get a looser maximum taken from the screen size. The photo is then scaled by one
 * uniform factor toward the bounds, and shrunk by 0.8 when it would fill more than 80% of the
 * maximum area. Finally each side is clamped to its maximum.
 */
package com.melnorix.talkmessage.chat.emoji.media;

import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;

public class ImageSizer {
    /**
     * 按最小、最大显示范围计算照片的显示尺寸
     * @param photoWidth  照片宽
     * @param photoHeight 照片高
     * @return 不为空返回 Size
     */
    public static Size fitSize(int photoWidth, int photoHeight, int minImageWidth, int minImageHeight, int imageMaxWidth, int imageMaxHeight) {
        //过宽或过高的照片，放宽对应方向的最大值
        float minB = (float) minImageWidth / (float) imageMaxHeight;
        // The aspect ratio is compared with the widest shape the bounds allow (max width over min
        // height) and the narrowest (min width over max height); bounds of 100..400 give limits of
        // 4 and 0.25.
        float fitB = (float) photoWidth / (float) photoHeight;
        if (fitB > ((float) imageMaxWidth / (float) minImageHeight)) {
            imageMaxWidth = CommonFunc.getScreenWidth() - UiUtils.dpToPx(80f);
        } else if (fitB < minB) {
            imageMaxHeight = CommonFunc.getScreenHeight() / 3;
        }
        // 超出范围时按比例缩放
        if (photoWidth > imageMaxWidth || photoHeight > imageMaxHeight|| photoWidth < minImageWidth|| photoHeight < minImageHeight) {
            float coefficient;
            if (photoWidth < minImageWidth && photoHeight < minImageHeight) { //太小
                coefficient = Math.max((float) minImageWidth / (float) photoWidth, (float) minImageHeight / (float) photoHeight);
                photoHeight = (int) (coefficient * photoHeight);
                photoWidth = (int) (coefficient * photoWidth);
            } else { //太大
                float originalWidth = photoWidth;
                float originalHeight = photoHeight;
                // This branch is taken whenever the two sides are not both below the minimum, so a
                // photo with one short side can get a factor above 1. Example with bounds
                // 100..400: 1000x500 gives min(0.4, 0.8) = 0.4, so 400x200; 80000 is not above
                // 0.8*160000, so there is no extra shrink.
                coefficient = Math.min((float) imageMaxWidth / (float) photoWidth, (float) imageMaxHeight / (float) photoHeight);
                photoWidth = (int) (coefficient * photoWidth);
                photoHeight = (int) (coefficient * photoHeight);
                if (photoWidth < minImageWidth || photoHeight < minImageHeight) {//变小后，必须大于限定的最小值
                    coefficient = Math.max((float) minImageWidth / originalWidth, (float) minImageHeight / originalHeight);
                    photoHeight = (int) (coefficient * originalHeight);
                    photoWidth = (int) (coefficient * originalWidth);
                }else{
                    if(photoWidth*photoHeight> imageMaxWidth* imageMaxHeight *0.8d){ //原图占比很大的话，缩小点,
                        photoWidth  = (int) (photoWidth*0.8d);
                        photoHeight = (int) (photoHeight*0.8d);
                    }
                }
            }
        } else {//在范围内
            if (photoWidth*photoHeight> imageMaxWidth* imageMaxHeight *0.8d){ //原图占比很大的话，缩小点,
                photoWidth  = (int) (photoWidth*0.8d);
                photoHeight = (int) (photoHeight*0.8d);
            }
        }
        //长宽
        int width = photoWidth > imageMaxWidth ? imageMaxWidth : photoWidth;
        int height = photoHeight > imageMaxHeight ? imageMaxHeight : photoHeight;
        return new Size(width, height);
    }

    /**
     * 照片显示尺寸
     */
    public static class Size {
        private int width;

        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

}
