/*
 * Marker StringSink subtype that distinguishes the primary sink by type alone.
 */
package app.cache.strings2;

public interface PrimaryStringSink extends StringSink {
}
