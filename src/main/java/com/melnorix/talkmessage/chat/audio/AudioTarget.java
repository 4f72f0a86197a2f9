/*
 * Mutable path and key pair that AudioPlaybackManager keeps as its current target.
 */
package com.melnorix.talkmessage.chat.audio;

public class AudioTarget {
    public String path;
    public String key;

    public AudioTarget(String path, String key) {
        this.path = path;
        this.key = key;
    }
}
