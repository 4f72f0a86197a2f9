package com.melnorix.talkmessage.chat;

/**
 * What an audio file tells about itself (MediaMetadataUtils.extractAudioInfo): the song's title,
 * its singer and its length in whole seconds. An audio-file message copies them into its sticker
 * id, hint text and badge count.
 */
public class ChatMessage {

    private final String title;
    private final String singer;
    private final int duration;

    public ChatMessage(String title, String singer, int duration) {
        this.title = title;
        this.singer = singer;
        this.duration = duration;
    }

    public String getStickerId() {
        return title;
    }

    public String getHintText() {
        return singer;
    }

    public int getBadgeCount() {
        return duration;
    }
}
