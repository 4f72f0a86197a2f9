/*
 * HSKN-coded payload that passes its TokenPair to AbstractPayload and adds nothing of its own.
 */
package app.request3;

import app.cache.pair.TokenPair;
import app.command.dispatch.payload.AbstractPayload;
import app.meta.Code;

@Code("HSKN")
public final class SkinRequest extends AbstractPayload {
    public SkinRequest(TokenPair tokenPair) {
        super(tokenPair);
    }
}
