package app.request2;

import app.net.task.RequestParam;
import app.model3.Token;

public class RequestFetcher {
    public Token fetch(String url, RequestParam... params) throws Exception {
        return null;
    }
}
