/*
 * Variant of HttpRequest.sendRequest that compresses and encodes the serialized config before it
 * becomes the base parameters, and marks this with a gz item set to 1. Its login check reads
 * SessionState and SettingsStore instead of the network config.
 */
package app.base;

import app.config4.AppConfig;
import app.config4.SessionHolder;
import app.security.codec.Compressor;
import app.settings3.Config;
import app.state.SessionState;
import app.state.SettingsStore;
import app.transfer.model.DefaultHostConfig;
import app.transfer.model.FileItem;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;

import java.util.List;

public abstract class SignedRequest extends HttpRequest {

    @Override
    public Cancelable sendRequest(Config data) {
        // When either check fails it returns the no-op handle without calling executeError, so the
        // listener gets no result code.
        if (!SessionState.getInstance().isLoggedIn() || !SettingsStore.getInstance().isEnabled()) {
            return NoOpCancelable.getInstance();
        }

        String sessionValue = SessionHolder.getInstance().getValue();
        data.setParam("tk", SessionState.getInstance().getToken());
        String json = data.toString();

        List<FileItem> params = buildBaseParams(encode(json));
        params.add(new DefaultHostConfig("uuid", sessionValue));
        params.add(new DefaultHostConfig("uid", String.valueOf(SettingsStore.getInstance().getUid())));
        params.add(new DefaultHostConfig("gz", String.valueOf(1)));

        FileItem[] fileItems = params.toArray(new FileItem[params.size()]);
        return sendWithDefaultKey(fileItems);
    }

    // Compresses the payload bytes and encodes the result as a string
    protected String encode(String json) {
        Compressor cipher = AppConfig.getInstance().getCipher();
        // The string is turned into bytes with the platform default charset, compressed, then
        // encoded by the configured encoder.
        return AppConfig.getInstance().getEncoder().encode(cipher.compress(json.getBytes()));
    }
}
