/*
 * Describes a stored image by number, base name and extension. Each URL getter joins the name, an
 * underscore, a size token and the extension, then passes the result to UrlUtils.resolveUrl. Size
 * tokens come from ImageSize.toString or from fixed literals for the 720 and 200 variants.
 */
package app.media.image;

import app.util2.UrlUtils;

import java.io.Serializable;

public final class ImageFile implements Serializable {

    private final String name;
    private final String extension;
    private final int number;

    public ImageFile(int number, String name, String extension) {
        this.number = number;
        this.name = name;
        this.extension = extension;
    }

    public String getLargeUrl() {
        // Concatenation calls ImageSize.LARGE.toString, so name "pic" with extension ".jpg" gives
        // "pic_1080_1554.jpg"; no dot is added, so the extension must carry its own.
        return UrlUtils.resolveUrl(getName() + '_' + ImageSize.LARGE + getExtension());
    }

    public String getMediumUrl() {
        return UrlUtils.resolveUrl(getName() + '_' + ImageSize.MEDIUM + getExtension());
    }

    public String getSmallUrl() {
        return UrlUtils.resolveUrl(getName() + '_' + ImageSize.SMALL + getExtension());
    }

    public int getNumber() {
        return number;
    }

    public String get720pUrl() {
        return UrlUtils.resolveUrl(getName() + '_' + "720_1280" + getExtension());
    }

    public String get200pUrl() {
        return UrlUtils.resolveUrl(getName() + '_' + "200_300" + getExtension());
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public enum ImageSize {

        SMALL, MEDIUM, LARGE;

        @Override public String toString() {
            String result;
            switch (this) {
                case SMALL:
                    result = "540_820";
                    break;
                case MEDIUM:
                    result = "720_1026";
                    break;
                // LARGE reaches this default branch, so any constant without its own case would
                // also print the large token.
                default:
                    result = "1080_1554";
            }
            return result;
        }
    }
}
