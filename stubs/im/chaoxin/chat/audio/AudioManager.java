// Stand-in for the Opus voice codec's JNI bridge (native library not available): the methods
// stay native, so without the library every call throws UnsatisfiedLinkError, which the callers
// catch and report as a record or play error.
package im.chaoxin.chat.audio;

import java.nio.ByteBuffer;

public final class AudioManager {
    private static final AudioManager INSTANCE = new AudioManager();

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    public native int startRecord(String path);

    public native int writeFrame(ByteBuffer frame, int length);

    public native void stopRecord();

    public native int isOpusFile(String path);

    public native int openOpusFile(String path);

    public native void readOpusFile(ByteBuffer buffer, int capacity, int[] info);

    public native int seekOpusFile(float position);

    public native long getTotalPcmDuration();
}
