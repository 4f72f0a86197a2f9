/*
 * Offers a fetch call that takes a URL and request parameters and returns null.
 */
package app.request2;

import app.net.task.RequestParam;
import app.transfer.model.Token;

public class RequestFetcher {
    public Token fetch(String url, RequestParam... params) throws Exception {
        return null;
    }
}
