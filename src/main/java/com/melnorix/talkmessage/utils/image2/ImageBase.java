package com.melnorix.talkmessage.utils.image2;

/**
 * @Description [图片通用基类]
 *
 */
public abstract class ImageBase {
}
