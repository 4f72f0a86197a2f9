package c.messenger.domain.api.app.link;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Finds the web links in a text.
 */
public final class LinkExtractor {

    private LinkExtractor() {
    }

    /**
     * The links in the order they appear; empty when there are none.
     */
    public static List<String> extractLinks(String text) {
        List<String> links = new ArrayList<>();
        if (text == null) {
            return links;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            links.add(matcher.group());
        }
        return links;
    }
}
