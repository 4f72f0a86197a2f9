package app.callback.listener;

import app.chat.core.listener.AudioVideoListener;

/**
 * An abstract base class for AudioVideoListener implementations.
 */
public abstract class BaseListener implements AudioVideoListener {
}
