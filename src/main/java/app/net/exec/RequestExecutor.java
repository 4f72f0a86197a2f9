package app.net.exec;

import app.settings3.Config;
import app.transfer.model.FileItem;
import app.transfer.model.Token;
import app.util.collect.Cancelable;
import app.util2.SimpleCallback;

/**
 * Sends an HTTP request to a url and reports the answer to the callback; RequestClient is the
 * app's own.
 */
public interface RequestExecutor {

    Cancelable executeRequest(String url, SimpleCallback<Token> callback, Config config) throws Exception;

    Cancelable executeRequestWithFiles(String url, SimpleCallback<Token> callback, FileItem... items) throws Exception;
}
