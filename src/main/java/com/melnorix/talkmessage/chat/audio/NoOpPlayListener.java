/*
 * Empty CacheEvent implementation that adds no members of its own.
 */
package com.melnorix.talkmessage.chat.audio;

import app.cache.provider.CacheEvent;

public class NoOpPlayListener implements CacheEvent {
}
