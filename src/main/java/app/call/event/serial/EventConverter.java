/*
 * Base type for the per-event serializers: each subclass turns one AudioEvent type into a Config.
 */
package app.call.event.serial;

import app.call.event.AudioEvent;
import app.settings3.Config;
import app.settings3.ConfigLoader;

abstract class EventConverter<T extends AudioEvent> extends ConfigLoader {
    public abstract Config convert(T event);
}
