/*
 * Marker StringSink subtype that distinguishes the secondary sink by type alone.
 */
package app.cache.strings2;

public interface SecondaryStringSink extends StringSink {
}
