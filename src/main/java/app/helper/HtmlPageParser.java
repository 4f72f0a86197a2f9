package app.helper;

import app.group.info.CacheEntry;
import app.log.AsyncLog;
import app.util.collect.StringUtils;
import com.google.common.html.HtmlEscapers;
import app.util2.UrlUtils;

/**
 * <p/>
 * This class reads through the downloaded HTML source code and finds out the title and description
 * of the page.
 */
public final class HtmlPageParser {

    /**
     * Extracts the value of <u>content</u> property from the html text. In a typical scenario, it returns the
     * description of the web page. Description is put in <u>content</u> property of html <u>meta</u> tag.
     *
     * @param html The html text.
     * @return The <u>content</u> property value.
     */
    private static String extractContent(String html) {
        // The search runs on a lower-cased copy so that the attribute matches in any case, while
        // the value is cut from the original text to keep its case.
        String value = html.toLowerCase();
        int startIndex = value.indexOf("content=\"");

        // 9 is the length of content=" so the index moves to the first value character. Example:
        // in <meta content="Hi">, the match at 6 gives start 15 and the closing quote at 17, which
        // yields "Hi".
        if (-1 < startIndex) {

            // Returns the value of <u>content</u> property. In case of failure, returns an empty string.

            startIndex += 9;
            int endIndex = value.indexOf('"', startIndex);

            if (-1 < endIndex)
                return html.substring(startIndex, endIndex).trim();
        }
        // This is returned when there is no content attribute or no closing quote after it.
        return "";
    }

    /**
     * Extracts the description of the web page from the html text.
     *
     * @param html The html text.
     * @return The description of the web page.
     */
    private static String extractDescription(String html) {

        // Extracts the value of the <u>content</u> property. Description is put in <u>content</u> property of html
        // <u>meta</u> tag.

        return hasDescription(html) ? extractContent(html) : "";
    }

    /**
     * Extracts the page title from the html text.
     *
     * @param html The html source code.
     * @return The page title.
     */
    private static String extractTitle(String html) {
        String value = html.toLowerCase();

        // Title is the text inside the <u>title</u> tag.

        if (value.indexOf("<title>") == 0) {
            // The buffer has to start with exactly <title>, so a title tag that has attributes
            // yields an empty title.
            int endIndex = value.toLowerCase().indexOf("</title>");

            if (endIndex > 0)
                return html.substring("<title>".length(), endIndex).trim();
        }
        return "";
    }

    /**
     * Checks whether the HTML text contains any page description.
     *
     * @param html The html source code.
     * @return true if the source code has description, otherwise false.
     */
    private static boolean hasDescription(String html) {

        // Checks the <u>name</u> and <u>og:description</u> properties.

        return hasNameDescription(html) || hasOgDescription(html);
    }

    /**
     * Checks if HTML text has an open-graph description.
     *
     * @param html The html source code.
     * @return true, if the the HTML text has an open-graph description, otherwise false.
     */
    private static boolean hasOgDescription(String html) {

        // Checks the <u>property</u> description.

        return html.toLowerCase().contains("property=\"og:description\"");
    }

    /**
     * Checks if HTML text has a name description.
     *
     * @param html The html source code.
     * @return true, if the the HTML text has a name description, otherwise false.
     */
    private static boolean hasNameDescription(String html) {

        // Checks the <u>name</u> description.

        return html.toLowerCase().contains("name=\"description\"");
    }

    /**
     * Parses the HTML text and extracts the page title and description.
     *
     * @param html The html source code.
     * @return The information object of the URL's content.
     */
    public static CacheEntry parse(String html) {
        // Both values start empty, so null or unreadable input still produces an entry with an
        // empty title and description.
        String title = "";
        String description = "";

        try {
            if (html != null) {

                // Tries to cut the "head"

                int maxHeaderIndex = 5000;
                int maxIndex = html.indexOf("</head>");
                int firstCommentEndIndex = html.indexOf("-->");
                int firstCommentStartIndex = html.indexOf("<!--");

                // This cuts out the first comment when it opens before the first </head> and
                // closes after it. A </head> inside that comment therefore cannot end the head
                // early. When no </head> exists, the step is skipped.
                if (firstCommentEndIndex > maxIndex && firstCommentStartIndex < maxIndex)
                    html = html.substring(0, firstCommentStartIndex) + html.substring(firstCommentEndIndex);

                // The index is searched again because cutting the comment shifts the positions.
                maxIndex = html.indexOf("</head>");

                // Keeps the text up to and including </head>. When there is none, the whole text
                // is kept, but the loop below stops at 5000 characters anyway.
                if (maxIndex > 0)
                    html = html.substring(0, maxIndex + "</head>".length());

                char[] text = html.toCharArray();
                int textLength = text.length;
                StringBuffer tagMeta = new StringBuffer();
                StringBuffer tagTitle = new StringBuffer();

                // Only the first 5000 characters are scanned, even after the head has been cut.
                for (int textIndex = 0; textIndex < textLength && textIndex < maxHeaderIndex; textIndex++) {
                    char textChar = text[textIndex];

                    // A '<' that is not followed by '/' starts a new tag and discards any partial
                    // buffers. Closing tags are appended instead. The textLength - 10 guard keeps
                    // the look-ahead inside the array. Meta tags are collected only while no
                    // description is found, and title tags only while no title is found.
                    if (textChar == '<' && text[textIndex + 1] != '/') {

                        // Resets the meta and title tag buffers.

                        tagMeta = new StringBuffer();
                        tagTitle = new StringBuffer();

                        // Starts collecting a meta tag while no description is found.

                        if (textIndex < textLength - 10 && (text[textIndex + 1] == 'm' || text[textIndex + 1] == 'M') && (text[textIndex + 2] == 'e' || text[textIndex + 2] == 'E') && (text[textIndex + 3] == 't' || text[textIndex + 3] == 'T') && (text[textIndex + 4] == 'a' || text[textIndex + 4] == 'A') && StringUtils.isEmpty(description))
                            tagMeta.append(textChar);

                        // Starts collecting a title tag while no title is found.

                        if (textIndex < textLength - 10 && (text[textIndex + 1] == 't' || text[textIndex + 1] == 'T') && (text[textIndex + 2] == 'i' || text[textIndex + 2] == 'I') && (text[textIndex + 3] == 't' || text[textIndex + 3] == 'T') && (text[textIndex + 4] == 'l' || text[textIndex + 4] == 'L') && (text[textIndex + 5] == 'e' || text[textIndex + 5] == 'E') && StringUtils.isEmpty(title))
                            tagTitle.append(textChar);

                    } else if (textChar == '>' && tagMeta.length() > 0) {
                        tagMeta.append(textChar);
                        // The tag must contain name="description" or property="og:description",
                        // and then its first content value is taken. Any other meta tag yields an
                        // empty string and the buffer is cleared.
                        description = extractDescription(tagMeta.toString());

                        // Keeps the meta description once found.

                        if (!StringUtils.isEmpty(description)) {
                            description = description.trim();

                            // Cuts the meta description at maximum 300 characters.

                            if (description.length() > 300)
                                description = description.substring(0, 300).trim();

                            // Scanning stops once both values are known; otherwise it continues
                            // looking for the title.
                            if (!StringUtils.isEmpty(title))
                                break;
                        } else
                            tagMeta = new StringBuffer();

                    } else if (textChar == '>' && tagTitle.length() > "<title>".length() + 2) {
                        // The opening tag's own '>' arrives at buffer length 6 and is appended as
                        // text, so collection runs on to the closing '>'. Example:
                        // "<title>Hello</title>" gives "Hello".
                        tagTitle.append(textChar);
                        title = extractTitle(tagTitle.toString());

                        // Stops only when both are found; otherwise the title buffer is cleared
                        // and scanning continues.
                        if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(description))
                            break;
                        else
                            tagTitle = new StringBuffer();

                    } else if (tagMeta.length() > 0)
                        tagMeta.append(textChar);
                    else if (tagTitle.length() > 0)
                        tagTitle.append(textChar);
                }
            }
        } catch (Exception exception) {
            // Any exception is logged, and the values found before it are still escaped and
            // returned.
            AsyncLog.exception(exception);
        }

        // Escapes the description.

        if (!StringUtils.isEmpty(description))
            description = HtmlEscapers.htmlEscaper().escape(description);

        // Escapes the title.

        if (!StringUtils.isEmpty(title))
            title = HtmlEscapers.htmlEscaper().escape(title);

        // Returns the page title and description to the caller.

        return new CacheEntry(title, description, UrlUtils.currentServerTime());
    }
}
