/*
 * Refresh-token request to auth/rt. It wraps the TokenHolder in a ProfileInfo, stamps it with the
 * type value, parses the response token into it and passes it to notifyRefreshToken when finished.
 * Every override casts progressContainer to ProfileInfo, which holds because createResponseData is
 * the only place here that assigns it.
 */
package app.api;

import app.meta.Endpoint;
import app.device.request.RtParams;
import app.net.request.SignedRequest;
import app.net.dto.TokenHolder;
import app.net.parser.ProfileInfoParser;
import app.net.model.ProfileInfo;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;

@Endpoint(url = "auth/rt")
public final class AuthRtRequest extends SignedRequest {

    private final TokenHolder config;
    /**
     * Copied into the ProfileInfo through setCount during onPrepareParams.
     */
    private final int type;

    public AuthRtRequest(final UploadCallback callback, final TokenHolder config, final int type) {
        super(callback);
        this.config = config;
        this.type = type;
    }

    @Override
    protected void onFinished() {
        getSettings().notifyRefreshToken((ProfileInfo) progressContainer);
    }

    public Cancelable createRequest() {
        return sendPlain(RtParams.toRequest(config));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ProfileInfo(config);
    }

    @Override
    protected void parseResponse(final String content) throws ConfigException {
        // Fills the token fields of the existing ProfileInfo rather than creating a new one; a
        // ConfigException from parsing propagates out of this method.
        ProfileInfoParser.parseToken(content, (ProfileInfo) progressContainer);
    }

    /**
     * Casts progressContainer to ProfileInfo, so createResponseData must have run before this.
     */
    @Override
    protected void onPrepareParams() {
        ((ProfileInfo) progressContainer).setCount(type);
    }
}
