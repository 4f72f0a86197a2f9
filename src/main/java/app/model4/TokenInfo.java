/*
 * Immutable holder for a token string, its scope and two ints, expiresIn and retryDelay, all
 * returned as passed; no units are set or checked here.
 */
package app.model4;

public final class TokenInfo {
	private final int expiresIn;
	private final String token;
	private final String scope;
	private final int retryDelay;

	public TokenInfo(final int expiresIn, final String token, final String scope, final int retryDelay) {
		this.expiresIn = expiresIn;
		this.token = token;
		this.scope = scope;
		this.retryDelay = retryDelay;
	}

	public String getToken() {
		return token;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public int getRetryDelay() {
		return retryDelay;
	}

	public String getScope() {
		return scope;
	}

}
