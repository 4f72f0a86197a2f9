package app.util;

/**
 * An immutable width and height in pixels. Some callers also carry other int pairs in it.
 */
public final class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Both sides positive, so the size can lay out a picture.
     */
    public boolean isValid() {
        return width > 0 && height > 0;
    }
}
