package app.net.task;

import app.cache.ImageUtils;
import app.cache.ServiceHolder;
import app.config2.TransferType;
import app.log.AsyncLog;
import app.net.enums.NetworkType;
import app.network.http.BaseRequest;
import app.request2.RequestFetcher;
import app.sync.ResultCache;
import app.transfer.model.Token;
import app.transfer.model.TransferRecord;
import app.util.collect.StringUtils;
import app.util2.SimpleCallback;
import app.util2.XorCodec;

import com.lanvevo.android.cache.NetworkHelper;
import com.lanvevo.android.cache.ParseUtils;

import java.net.UnknownHostException;

import okhttp3.Response;

/**
 * Fetches a Token for a URL, first through RequestFetcher, then through its own BaseRequest.
 */
public class CacheFetchTask extends QueuedTask<RequestParam, Integer, Token> {
    private BaseRequest loader;

    public CacheFetchTask(SimpleCallback<Token> listener, String url) {
        super(listener);
        // An empty or null URL leaves loader null.
        if (!StringUtils.isEmpty(url)) {
            createLoader(listener, url);
        }
    }

    private void createLoader(final SimpleCallback<Token> listener, final String url) {
        loader = new BaseRequest(url) {
            private long startTime = 0;

            @Override
            public Token parseResponse(final Response response) throws Exception {
                final int code = response.code();
                // Stored so needsRetry can see 502, 503 or 504.
                setStatusCode(code);
                // Measured from the start of execute, e.g. start at 1000 ms and now 1350 ms
                // gives 350.
                final long elapsed = System.currentTimeMillis() - startTime;
                // Transfer timing is recorded off this thread for every response, successful or
                // not; failures there are only printed.
                ServiceHolder.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String host = response.request().url().host();
                            String serverIP = NetworkHelper.getInstance().resolveHostAddress(host);
                            NetworkType networkType = NetworkHelper.getInstance().getNetworkType();
                            ResultCache.queue(TransferRecord.create(elapsed, code, TransferType.GENERAL, 0, host, serverIP, networkType, NetworkHelper.getInstance().getDnsServers(), System.currentTimeMillis()));
                        } catch (Exception e) {
                            System.out.println(ParseUtils.getStackTraceString(e));
                        }
                    }
                });
                if (!response.isSuccessful()) {
                    AsyncLog.info("[okhttp " + this.hashCode() + " response]-> status: " + code  + " " + response.body().string());
                    // Non-2xx statuses become UnknownHostException, which needsRetry treats as
                    // retryable while a network is connected.
                    throw new UnknownHostException();
                }

                byte[] data = ImageUtils.readResponseBody(response);
                if (data == null) {
                    throw new UnknownHostException();
                }
                AsyncLog.info("[okhttp " + this.hashCode() + " response]->" + "size:" + data.length);
                // The body is read as UTF-8 and XorCodec-decoded before being wrapped in a Token.
                String result = new String(data, "UTF-8");
                AsyncLog.info("[okhttp " + this.hashCode() + " response]->" + url+":"+ XorCodec.decodeString(result));

                return new Token(XorCodec.decodeString(result));

            }

            @Override
            public Token execute(RequestParam... params) throws Exception {
                startTime = System.currentTimeMillis();
                return super.execute(params);
            }
        };

    }

    @Override
    protected Token process(RequestParam... params) throws Exception {
        RequestFetcher requestFetcher = new RequestFetcher();
        Token data = requestFetcher.fetch(loader.getUrl(), params);
        // The direct request runs only when RequestFetcher returns null.
        if (data == null) {
            data = loader.execute(params);
        }
        return data;
    }
}
