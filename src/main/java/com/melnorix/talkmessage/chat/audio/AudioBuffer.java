/*
 * Pairs a direct ByteBuffer with a same-sized byte array for one audio chunk, plus position, limit
 * and timestamp fields.
 */
package com.melnorix.talkmessage.chat.audio;

import java.nio.ByteBuffer;

/**
 * 语音播放的音频缓存
 */
public class AudioBuffer {

    int position;

    int limit;

    long timestamp;

    ByteBuffer directBuffer;
    byte[] heapBuffer;


    public AudioBuffer(int bufferSize) {
        directBuffer = ByteBuffer.allocateDirect(bufferSize);
        heapBuffer = new byte[bufferSize];
    }

}
