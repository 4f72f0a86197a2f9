/*
 * Dispatches an audio event to the converter registered for its exact runtime class and returns
 * the config that converter builds. If no converter matches, it returns the inherited default
 * config. The map is filled once when the registry is constructed and is only read afterwards.
 */
package app.call.event.serial;

import app.call.event.AudioChatCanceledEvent;
import app.call.event.AudioChatEndEvent;
import app.call.event.AudioChatRejectedEvent;
import app.call.event.AudioEvent;
import app.call.event.EndGroupAudioChatEvent;
import app.call.event.NoResponseEvent;
import app.call.event.StartAudioChatEvent;
import app.call.event.StartGroupAudioChatEvent;
import app.settings3.Config;
import app.settings3.ConfigLoader;

import java.util.HashMap;

public final class ConverterRegistry extends ConfigLoader {
    /**
     * Keys are concrete event classes, and lookup uses getClass(). A subclass of a listed event
     * therefore finds no entry and gets the default config.
     */
    private final HashMap<Class<? extends AudioEvent>, EventConverter> converters = new HashMap<Class<? extends AudioEvent>, EventConverter>() {{
        put(StartGroupAudioChatEvent.class, new StartGroupConverter());
        put(EndGroupAudioChatEvent.class, new EndGroupConverter());
        put(StartAudioChatEvent.class, new StartChatConverter());
        put(AudioChatEndEvent.class, new DurationConverter());
        put(AudioChatCanceledEvent.class, new TypeOnlyConverter());
        put(AudioChatRejectedEvent.class, new NoResponseConverter());
        put(NoResponseEvent.class, new CancelConverter());
    }};

    @SuppressWarnings("unchecked")
    public Config encode(AudioEvent event) {
        EventConverter converter = converters.get(event.getClass());
        if (converter != null) {
            cast(event, event.getClass());
            // The raw EventConverter type lets any event through without a compile-time check, so
            // only the class-to-converter pairing in the map keeps the argument type matching the
            // converter.
            return converter.convert(event);
        } else {
            // Unregistered event classes get the ConfigLoader default config instead of an error.
            return createDefaultConfig();
        }
    }

    @SuppressWarnings("unchecked")
    private <O,T> T cast(O realType, Class<T> castTo) {
        return (T) realType; // this does not actually cast to T by class Class.cast(); T type is erased
    }
}
