package app.core.client.feature.source.media;

/**
 * Why the server closed the socket (SourcedLink): REPEAT_LOGIN when the account signed in
 * elsewhere.
 */
public enum MediaSource {
    REPEAT_LOGIN
}
