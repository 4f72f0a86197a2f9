package com.melnorix.talkmessage.chat.audio;

import app.cache.provider.CacheProvider;

/**
 * Declares no members of its own.
 */
public class NoOpPlayListener implements CacheProvider {
}
