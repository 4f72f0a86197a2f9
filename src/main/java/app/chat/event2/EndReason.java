/*
 * Enumerates end reasons for audio chat and listen sessions, plus UNKNOWN.
 */
package app.chat.event2;

public enum EndReason {
    UNKNOWN,
    INITIATIVE_END_AUDIO_CHAT,
    PASSIVE_END_AUDIO_CHAT,
    INITIATIVE_END_LISTEN,
    PASSIVE_END_LISTEN;
}
