/*
 * Claims input that contains a fixed site prefix and resolves it to an image URL. extractUrl takes
 * the first link found by LinkExtractor, fetches that page's text through LinkPreviewManager, and
 * scans the text for an image address. Because extractUrl fetches a page, ImageLinkHandler calls
 * it on a background thread.
 */
package com.melnorix.talkmessage.chat.bottombar.input;

import app.log.AsyncLog;
import app.util.collect.StringUtils;
import c.messenger.domain.api.app.link.LinkExtractor;

import com.melnorix.talkmessage.cache.LinkPreviewManager;

import java.util.List;

public class PinyinLinkInterceptor implements MessageInterceptor {

    private String extractImageUrl(String html) {
        String imageUrl = "";
        try {
            int index = html.toLowerCase().indexOf("<img ");
            if (index > -1) {
                html = html.substring(index);
                String temp;
                int endIndex;
                endIndex = html.toLowerCase().indexOf("http://");
                int secureIndex = html.toLowerCase().indexOf("https://");
                // Uses https when no http match exists, or when both exist and https comes first.
                if (endIndex <= -1 || secureIndex > -1 && secureIndex < endIndex) {
                    endIndex = secureIndex;
                }
                if (endIndex > -1) {
                    temp = html.substring(endIndex);
                    // ".gif" is searched first, so a later .gif wins over an earlier .png.
                    endIndex = temp.toLowerCase().indexOf(".gif");
                    if (endIndex <= -1) {
                        endIndex = temp.toLowerCase().indexOf(".png");
                    }
                    if (endIndex > -1) {
                        endIndex = endIndex + 4;
                        imageUrl = temp.substring(0, endIndex);
                    }
                }
            }
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
        return imageUrl;

    }

    @Override
    public boolean accepts(String input) {
        if (StringUtils.isEmpty(input)) {
            return false;
        }
        // A case-sensitive contains check; differently cased prefixes are not claimed.
        return input.contains("http://pinyin.cn/");
    }

    @Override
    public String extractUrl(String input) {
        String url = "";
        List<String> linkList = LinkExtractor.extractLinks(input);
        // With no link found, "" is returned and the caller skips the preview.
        if (!linkList.isEmpty()) {
            url = linkList.get(0);
            if (!StringUtils.isEmpty(url)) {
                // crawl image source
                String result = LinkPreviewManager.getInstance().fetchPageText(url, 3);

                // extract the image
                url = extractImageUrl(result);
            }
        }
        return url;
    }

}
