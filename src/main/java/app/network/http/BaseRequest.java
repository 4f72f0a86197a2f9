package app.network.http;

import app.net.task.ArrayInput;
import app.net.task.ConfigInput;
import app.net.task.RequestParam;
import app.transfer.model.FileItem;
import app.transfer.model.Token;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP POST to a url over the shared OkHttp client. Form fields (ArrayInput) go as a form,
 * a Config (ConfigInput) as a JSON body; parseResponse turns the answer into a Token.
 */
public abstract class BaseRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final String url;

    public BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract Token parseResponse(Response response) throws Exception;

    public Token execute(RequestParam... params) throws Exception {
        Request request = new Request.Builder().url(url).post(buildBody(params)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return parseResponse(response);
        }
    }

    private static RequestBody buildBody(RequestParam... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (RequestParam param : params) {
            if (param instanceof ConfigInput) {
                return RequestBody.create(((ConfigInput) param).getConfig().toString(), JSON);
            }
            for (FileItem item : ((ArrayInput) param).getItems()) {
                if (item.getValue() != null) {
                    form.add(item.getName(), item.getValue());
                }
            }
        }
        return form.build();
    }
}
