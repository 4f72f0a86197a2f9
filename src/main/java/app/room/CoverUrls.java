/*
 * Immutable pair of two cover image addresses, with a toString that prints both quoted.
 */
package app.room;

/**
 * 封面图片地址
 */
public class CoverUrls
{
    /**
     * Both fields are set once in the constructor and can be null if null is passed.
     */
    private final String curl;
    private final String burl;

    public CoverUrls(String curl, String burl)
    {
        this.curl = curl;
        this.burl = burl;
    }

    public String getBurl()
    {
        return burl;
    }

    public String getCurl()
    {
        return curl;
    }

    @Override
    public String toString() {
        return "CoverbeanCB{curl=\'" + this.curl + '\'' + ", burl=\'" + this.burl + '\'' + '}';
    }
}
