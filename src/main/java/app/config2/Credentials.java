/*
 * Immutable holder of five connection strings: key, secret, token, region and endpoint.
 */
package app.config2;

public final class Credentials
{
    private final String region;
    private final String key;
    private final String secret;
    private final String token;
    private final String endpoint;

    /**
     * The parameter order (key, secret, token, region, endpoint) differs from the field order, so
     * callers must pass region fourth. No value is checked for null.
     */
    public Credentials(String key, String secret, String token, String region, final String endpoint)
    {
        this.key = key;
        this.region = region;
        this.secret = secret;
        this.token = token;
        this.endpoint = endpoint;
    }

    public String getRegion()
    {
        return region;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    public String getToken()
    {
        return token;
    }

    public String getSecret()
    {
        return secret;
    }

    public String getKey()
    {
        return key;
    }
}
