/*
 * Carries an AccountList fixed at construction and a replaceable immutable map of StringPair
 * values keyed by string.
 */
package app.content.message;

import com.google.common.collect.ImmutableMap;

import app.token.StringPair;
import app.upload2.UploadParams;
import app.user.selector.AccountList;

public final class DataMapHolder extends UploadParams {

    /**
     * Starts as the empty map, not null, so getMap can be iterated safely before setMap is ever
     * called.
     */
    private ImmutableMap<String, StringPair> map = ImmutableMap.of();
    private final AccountList source;

    public DataMapHolder(AccountList requestProperties) {
        this.source = requestProperties;
    }

    public ImmutableMap<String, StringPair> getMap() {
        return map;
    }

    public AccountList getSource4() {
        return source;
    }

    public void setMap(ImmutableMap<String, StringPair> map) {
        this.map = map;
    }
}
