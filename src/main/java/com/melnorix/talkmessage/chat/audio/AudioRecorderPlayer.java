/*
 * Records microphone audio into a file through a native encoder and plays voice messages back,
 * decoding opus files into an AudioTrack and playing any other file through MediaPlayer. Four
 * LooperThreads split the work. The record queue reads PCM and hands chunks to the encode queue.
 * For playback, the decode queue fills a small pool of buffers that the play queue writes to the
 * track, and each side triggers the other until the last buffer. A 20 ms timer reports progress on
 * the main thread, and a static listener list receives record, volume and playback events. One
 * shared instance comes from getInstance; seeks and replays act only after play has loaded a
 * source.
 */
package com.melnorix.talkmessage.chat.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import app.cache.file.FileCache;
import app.cache.MainThread;
import app.cache.thread2.LooperThread;
import app.log.AsyncLog;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.ByteArrayUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.NumberUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.chat.floatmenu.helper.AudioPrefs;
import com.melnorix.talkmessage.chat.sound.SoundPlayer;
import com.melnorix.talkmessage.messagepush.igexin.IgeXinPush;
import com.melnorix.talkmessage.task.IoController;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class AudioRecorderPlayer {
    /**
     * Fraction of the current source played, from 0 to 1, set by the progress timer.
     * replayEarpiece and replaySpeaker multiply it by 10000 to turn it back into ticks.
     */
    private float progress;

    /**
     * Called with the play id when stopPlay runs or the opus end marker is reached.
     */
    public interface PlayCompleteListener {
        void onComplete(String playId);
    }

    private PlayCompleteListener playCompleteListener;
    /**
     * Static, so every instance shares it. addListener and removeListener build a new list and
     * swap it in, so a loop already walking the old list keeps seeing that list.
     */
    private static List<PlayListener> listeners;
    private AudioRecord audioRecord;
    private MediaPlayer mediaPlayer;
    private AudioTrack audioTrack;
    private Context context;
    private boolean stopped;
    private File recordFile;
    /**
     * Pool of direct buffers for recorder reads. After construction only the record queue touches
     * it, which is why encode jobs post their buffer back to that queue instead of adding it
     * themselves.
     */
    private ArrayList<ByteBuffer> freeBuffers;
    /**
     * Collects PCM until it holds 1920 bytes (960 samples, or 60 ms at 16 kHz), then passes that
     * frame to writeFrame.
     */
    private ByteBuffer encodeBuffer;
    private int recordBufferSize;
    private int trackBufferSize;
    /**
     * Recorded length in milliseconds. Each accepted 1920-byte frame adds 1920 / 2 / 16 = 60:
     * bytes to 16-bit samples, then samples to ms at 16 samples per ms.
     */
    private int recordedFrames;
    /**
     * Decoded buffers waiting for the track; idleDecodeBuffers holds the empty ones. Both lists
     * are guarded by pendingLock, and a buffer leaves one list before it joins the other.
     */
    private ArrayList<AudioBuffer> pendingPlayBuffers;
    private ArrayList<AudioBuffer> idleDecodeBuffers;
    /**
     * -1 means no audio has been read yet; the first successful read stamps the real start.
     */
    private long recordStartTime;
    private boolean decodeFinished;
    /**
     * Samples already handed to the track at 48 kHz; dividing by 48 gives ms, so 96000 samples is
     * 2000 ms.
     */
    private long playedSamples;
    /**
     * Total sample count of the open opus file, in the same units as playedSamples, so the ratio
     * of the two is the progress.
     */
    private long totalPcmDuration;
    private String playId;
    private String currentPath;
    private String currentSource;
    private String sessionId;
    private String extra;
    /**
     * Start position as a fraction, derived from ticks in play, for example 2500 ticks gives 0.25.
     */
    private double startOffset;
    /**
     * Number of 20 ms timer ticks left to skip after a seek.
     */
    private int skipTicks;
    private AudioManager audioManager;
    private int periodFrames = 0;

    static {
        listeners = new ArrayList<PlayListener>();
    }

    public AudioRecorderPlayer() {
        this.audioRecord = null;
        this.mediaPlayer = null;
        this.audioTrack = null;
        this.freeBuffers = new ArrayList<ByteBuffer>();
        this.pendingPlayBuffers = new ArrayList<AudioBuffer>();
        this.idleDecodeBuffers = new ArrayList<AudioBuffer>();
        this.recordStartTime = -1L;
        this.decodeFinished = false;
        this.currentSource = "";
        this.sessionId = "";
        this.extra = "";
        this.startOffset = 0.0;

        try {
            // 16000 Hz, CHANNEL_IN_MONO (16), ENCODING_PCM_16BIT (2). The fallback of 1280 bytes
            // is 640 samples, or 40 ms.
            this.recordBufferSize = AudioRecord.getMinBufferSize(16000, 16, 2);
            if (this.recordBufferSize <= 0) {
                this.recordBufferSize = 1280;
            }

            // 48000 Hz, CHANNEL_OUT_MONO (4), 16-bit. The fallback of 3840 bytes is 1920 samples,
            // or 40 ms at 48 kHz.
            this.trackBufferSize = AudioTrack.getMinBufferSize(48000, 4, 2);
            if (this.trackBufferSize <= 0) {
                this.trackBufferSize = 3840;
            }

            // Five 4096-byte read buffers are made up front. When the pool is empty, the read loop
            // allocates one of recordBufferSize instead.
            for (int i = 0; i < 5; ++i) {
                this.freeBuffers.add(ByteBuffer.allocateDirect(4096));
            }

            // These three buffers are the whole playback pool; decodeNextFrame and writeNextBuffer
            // only move them between lists and never create more.
            for (int i = 0; i < 3; ++i) {
                this.idleDecodeBuffers.add(new AudioBuffer(this.trackBufferSize));
            }
        } catch (Exception ex) {
            AsyncLog.info("tmessages");
        }

        this.encodeBuffer = ByteBuffer.allocateDirect(1920);
        // Record reads, track writes, encoding and decoding each run on their own queue; most
        // state is touched from only one of them.
        this.recordQueue = new LooperThread("audioRecordQueue");
        this.playQueue = new LooperThread("audioPlayerQueue");
        this.encodeQueue = new LooperThread("audioFileEncodingQueue");
        this.decodeQueue = new LooperThread("audiofileDecodingQueue");
    }

    /**
     * The codes used are -1 for a setup failure, 2 for a recorder that did not initialise or a
     * recording with no frames, and 3 for a recording of 700 ms or less. The code releases the
     * RECORDING wake token on the main thread before telling listeners.
     */
    private void notifyRecordError(int type, String message) {
        MainThread.postRunnable(new Runnable() {
            public void run() {
                ScreenWakeManager.getInstance().unregister(context, 
                		ScreenWakeManager.getInstance().createToken(ScreenWakeManager.AudioMode.RECORDING));

                for (PlayListener listener : listeners) {
                    if (listener != null) {
                        listener.onStatusChanged(type, message);
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the record notifiers; the progress timer calls it from
     * the main thread.
     */
    private void notifyPlayProgress(float position, String currentPath, String extra) {
        for (PlayListener listener : listeners) {
            if (listener != null) {
                listener.onProgress(position, currentPath, extra);
            }
        }
    }

    /**
     * Registers the AUDIO_PLAYING token; notifyPlayStop unregisters the same mode.
     */
    private void notifyPlayStart() {
        ScreenWakeManager.getInstance().register(this.context, 
        		ScreenWakeManager.getInstance().createToken(ScreenWakeManager.AudioMode.AUDIO_PLAYING));

        for (PlayListener listener : listeners) {
            if (listener != null) {
                listener.onPrepared();
            }
        }
    }

    private void notifyRecordStart(String path) {
        MainThread.postRunnable(new Runnable() {
            public void run() {
                ScreenWakeManager.getInstance().register(context, 
                		ScreenWakeManager.getInstance().createToken(ScreenWakeManager.AudioMode.RECORDING));

                for (PlayListener listener : listeners) {
                    if (listener != null) {
                        listener.onPathChanged(path);
                    }
                }
            }
        });
    }

    /**
     * Reports whole seconds since the first read, for example 2600 ms gives 2.6 before roundToInt.
     * This relies on recordStartTime having been set by a read.
     */
    private void notifyRecordFinish(String path) {
        MainThread.postRunnable(new Runnable() {
            public void run() {
                ScreenWakeManager.getInstance().unregister(context, 
                		ScreenWakeManager.getInstance().createToken(ScreenWakeManager.AudioMode.RECORDING));

                for (PlayListener listener : listeners) {
                    if (listener != null) {
                        listener.onSeek(path, NumberUtils.roundToInt((System.currentTimeMillis() - recordStartTime) / 1000.0));
                    }
                }
            }
        });
    }

    /**
     * The level arrives from the record thread, so it is posted to the main thread before
     * listeners see it.
     */
    private void notifyVolume(final double value) {
        MainThread.postRunnable(new Runnable() {
            public void run() {
                for (PlayListener listener : listeners) {
                    if (listener != null) {
                        listener.onVolumeChanged(value);
                    }
                }
            }
        });
    }

    private final Object progressTimerLock = new Object();
    private int lastPositionMs = 0;
    private Timer progressTimer = null;

    // Polls the playback position every 20 ms and reports it on the main thread.
    private void startProgressTimer() {
        // The old timer is cancelled before a new one is created, so only one timer ticks, and
        // each call restarts the ticks with no delay.
        synchronized (progressTimerLock) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception ex) {
                    AsyncLog.error("tmessages");
                }
            }

            progressTimer = new Timer();

            progressTimer.schedule(new TimerTask() {
                public void run() {
                    // The tick only posts work. State is read on the main thread, the same thread
                    // where writeNextBuffer's callback updates playedSamples.
                    synchronized (fileLock) {
                        MainThread.postRunnable(new Runnable() {
                            public void run() {
                                // Ticks do nothing once stopPlay has set stopped or both players
                                // are released.
                                if ((mediaPlayer != null || audioTrack != null) && !stopped) {
                                    try {
                                        if (skipTicks != 0) {
                                            AudioRecorderPlayer.this.skipTicks -= 1;
                                        } else {
                                            float progressPercent;
                                            int position;
                                            if (mediaPlayer != null) {
                                                position = mediaPlayer.getCurrentPosition();
                                                progressPercent = (float) position / (float) mediaPlayer.getDuration();
                                                // A tick is dropped when the MediaPlayer position
                                                // has not moved past the last reported one, so
                                                // listeners never see it go backwards between seeks.
                                                if (position <= lastPositionMs) {
                                                    return;
                                                }
                                            } else {
                                                // The track position is derived from samples, so
                                                // 96000 samples out of 192000 gives 2000 ms and 0.5.
                                                position = (int) ((float) playedSamples / 48.0F);
                                                progressPercent = (float) playedSamples / (float) totalPcmDuration;
                                                if (position == lastPositionMs) {
                                                    return;
                                                }
                                            }
                                            AudioRecorderPlayer.this.lastPositionMs = position;
                                            AudioRecorderPlayer.this.progress = progressPercent;
                                            // A true result means skip this report. notifyCount
                                            // still rises on skipped ticks, so at most the first
                                            // two ticks are ever held back.
                                            if (!shouldNotifyProgress()) {
                                                notifyPlayProgress(progress, currentPath, extra);
                                            }
                                            notifyCount++;
                                        }
                                    } catch (Exception ex) {
                                        AsyncLog.error("tmessages");
                                    }
                                }
                            }
                        });
                    }
                }
            }, 0L, 20L);
        }
    }

    private void stopProgressTimer() {
        synchronized (progressTimerLock) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception ex) {
                    AsyncLog.error("tmessages");
                }
            }
        }
    }

    /**
     * Ticks counted since play set it to 0; only the values 0 and 1 affect shouldNotifyProgress.
     */
    private int notifyCount = 0;

    // True while the progress report for the current tick is skipped.
    private boolean shouldNotifyProgress() {
        // For playback resumed halfway, tick 0 (0.5 > 0.06) and tick 1 (0.5 > 0.3) are skipped and
        // tick 2 is reported. Starting from 0, the first ticks pass.
        return (notifyCount == 0 && progress > 0.06 || notifyCount == 1 && progress > 0.3);
    }

    // Reads PCM data from the recorder, reports the volume and hands the data to the encoder.
    private final Runnable recordRunnable = new Runnable() {
        public void run() {
            if (audioRecord != null) {
                ByteBuffer tmp;
                if (!freeBuffers.isEmpty()) {
                    tmp = freeBuffers.get(0);
                    freeBuffers.remove(0);
                } else {
                    tmp = ByteBuffer.allocateDirect(recordBufferSize);
                }
                // Rewinding resets the position so the read fills the buffer from its start.
                tmp.rewind();
                // A size of zero or less ends the read loop below; stopRecord relies on this
                // after stopping the recorder.
                int size = audioRecord.read(tmp, tmp.capacity());
                if (size > 0) {
                    // The limit marks the bytes actually read, so the encode job consumes only
                    // those.
                    tmp.limit(size);
                    long sum = 0L;
                    // Copied out: a direct buffer has no reachable array on every VM.
                    byte[] data = new byte[size];
                    tmp.duplicate().clear().get(data);
                    short[] actualSamples = ByteArrayUtils.bytesToShorts(data);
                    for (short s : actualSamples) {
                        // Sum of squared 16-bit samples, widened to long so a long read cannot
                        // overflow int.
                        sum += (long) (s * s);
                    }
                    // Converts the mean to decibels, for example a quotient of 1000 gives 30.
                    double amplitude = 10 * Math.log10((double) sum / size);
                    notifyVolume(amplitude);
                    // The start is stamped on the first non-empty read, so setup time does not
                    // count toward the 700 ms minimum or the reported length.
                    if (recordStartTime == -1) {
                        recordStartTime = System.currentTimeMillis();
                    }
                    // A read shorter than the buffer marks a flush, which makes the encode job
                    // emit a frame without waiting for it to fill.
                    final boolean flush = (size != tmp.capacity());
                    final ByteBuffer finalBuffer = tmp;
                    final boolean finalFlushing = flush;
                    encodeQueue.post(new Runnable() {
                        public void run() {
                            // Splits the read into frame-sized pieces. A 4096-byte read with an
                            // empty 1920-byte frame takes 1920, then 1920, and leaves 256 in
                            // encodeBuffer for the next read.
                            while (finalBuffer.hasRemaining()) {
                                int oldLimit = -1;
                                if (finalBuffer.remaining() > encodeBuffer.remaining()) {
                                    oldLimit = finalBuffer.limit();
                                    finalBuffer.limit(encodeBuffer.remaining() + finalBuffer.position());
                                }
                                encodeBuffer.put(finalBuffer);
                                if (encodeBuffer.position() == encodeBuffer.limit() || finalFlushing) {
                                    // A full frame passes all 1920 bytes; when flushing, the
                                    // length passed is finalBuffer's position.
                                    int length = !finalFlushing ? encodeBuffer.limit() : finalBuffer.position();
                                    if (im.chaoxin.chat.audio.AudioManager.getInstance().writeFrame(encodeBuffer, length) != 0) {
                                        // Only a nonzero result from writeFrame rewinds the frame
                                        // and adds 60 ms to recordedFrames.
                                        encodeBuffer.rewind();
                                        recordedFrames += encodeBuffer.limit() / 2 / 16;
                                    }
                                }
                                // Restores the real limit so the next pass sees the rest of the
                                // read.
                                if (oldLimit != -1) {
                                    finalBuffer.limit(oldLimit);
                                }
                            }
                            // The buffer goes back through the record queue because that queue
                            // alone owns freeBuffers.
                            recordQueue.post(new Runnable() {
                                public void run() {
                                    freeBuffers.add(finalBuffer);
                                }
                            });
                        }
                    });
                    // Re-posting one read per task lets the task posted by stopRecord run between
                    // reads.
                    recordQueue.post(recordRunnable);
                } else {
                    // The buffer returns to the pool, and wrap-up uses the flag that stopRecord
                    // stored.
                    freeBuffers.add(tmp);
                    stopRecordInternal(recordCancelled);
                }
            }
        }
    };

    private final Object fileLock = new Object();
    private final Object trackLock = new Object();
    private final Object pendingLock = new Object();

    private LooperThread recordQueue;
    private LooperThread playQueue;
    private LooperThread encodeQueue;
    private LooperThread decodeQueue;
    private boolean recordCancelled;
    private int streamType;

    /**
     * The path must contain '/', otherwise substring(0, -1) throws; every missing parent directory
     * is created.
     */
    private void ensureDirectory(String currentPath) {
        String mkdir = currentPath.substring(0, currentPath.lastIndexOf("/"));
        File toWorkDir = new File(mkdir);
        if (!toWorkDir.exists()) {
            toWorkDir.mkdirs();
        }
    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first loaded, on the first call.
     */
    public static AudioRecorderPlayer getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public final static AudioRecorderPlayer instance = new AudioRecorderPlayer();
    }

    private boolean isStreamChanged(int currentStream) {
        return streamType != currentStream;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * On the caller's thread this stops playback with a status reset and prepares the folder;
     * opening happens on the record queue.
     */
    public void startRecord(final String path) {
        this.recordStartTime = -1L;
        stopPlayer(true);
        ensureDirectory(path);
        recordQueue.post(new Runnable() {
            public void run() {
                // A start while a recorder exists is ignored.
                if (audioRecord != null) {
                    return;
                }
                recordFile = new File(path);
                try {
                    // The native encoder opens the file first; a result of 0 reports -1 and no
                    // recorder is created.
                    int ret = im.chaoxin.chat.audio.AudioManager.getInstance().startRecord(recordFile.getAbsolutePath());
                    if (ret ==0) {
                        notifyRecordError(-1, "");
                        return;
                    }
                    // Source 1 is MIC, at 16 kHz mono 16-bit, with ten times the minimum buffer,
                    // for example 12800 bytes with the 1280 fallback.
                    audioRecord = new AudioRecord(1, 16000, 16, 2, recordBufferSize * 10);
                    recordedFrames = 0;
                    encodeBuffer.rewind();
                    // 1 is AudioRecord.STATE_INITIALIZED.
                    if (audioRecord.getState() == 1) {
                        audioRecord.startRecording();
                        notifyRecordStart(path);
                    } else {
                        notifyRecordError(2, "");
                    }
                } catch(UnsatisfiedLinkError e1){
                	notifyRecordError(-1, "");
                	AsyncLog.exception(e1);
                    return;
                }
                catch (Exception e2) {
                    // On any other setup failure, the encoder is stopped and the partial file
                    // deleted before -1 is reported.
                    AsyncLog.exception(e2);
                    im.chaoxin.chat.audio.AudioManager.getInstance().stopRecord();
                    recordFile.delete();
                    recordFile = null;
                    try {
                        audioRecord.release();
                        audioRecord = null;
                    } catch (Exception e3) {
                    	AsyncLog.exception(e3);
                    }
                    notifyRecordError(-1, "");
                    return;
                }
                // Starts the read loop in recordRunnable.
                recordQueue.post(recordRunnable);
            }
        });
    }

    /**
     * Called on the record queue by recordRunnable after the read that returned nothing.
     */
    private void stopRecordInternal(final boolean cancel) {
        if (!cancel && recordedFrames <= 0) {
            // Stopping the encoder is posted on encodeQueue, the queue that the frame jobs also
            // use.
            encodeQueue.post(new Runnable() {
                public void run() {
                	im.chaoxin.chat.audio.AudioManager.getInstance().stopRecord();
                    notifyRecordError(2, "");
                }
            });
        }
        if (cancel && recordedFrames > 0) {
            // The file is captured because recordFile is cleared at the end of this method, before
            // the posted job runs.
            final File file = recordFile;
            encodeQueue.post(new Runnable() {
                public void run() {
                	im.chaoxin.chat.audio.AudioManager.getInstance().stopRecord();
                    // Over 700 ms since the first read, the path goes to notifyRecordFinish;
                    // otherwise error 3 is reported and the file deleted.
                    if (System.currentTimeMillis() - recordStartTime > 700) {
                        notifyRecordFinish(file.getAbsolutePath());
                    } else {
                        notifyRecordError(3, "");
                        file.delete();
                    }
                    SoundPlayer.getInstance().playSecondSound();
                }
            });
        }
        // Releasing and nulling audioRecord lets the next startRecord create a fresh recorder.
        try {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception ex) {
        	AsyncLog.exception(ex);
        }
        recordFile = null;
    }

    /**
     * Only stores the flag and stops the recorder on the record queue; the wrap-up happens when
     * the pending read returns nothing. Calls with no recorder are ignored.
     */
    public void stopRecord(final boolean cancel) {
        recordQueue.post(new Runnable() {
            public void run() {
                if (audioRecord == null) {
                    return;
                }
                try {
                    recordCancelled = cancel;
                    audioRecord.stop();
                } catch (Exception ex) {
                	// If stopping throws, the file being written is deleted.
                	AsyncLog.exception(ex);
                    if (recordFile != null) {
                        recordFile.delete();
                    }
                }
            }
        });
    }

    /**
     * Filled by readOpusFile with the byte count, the timestamp in samples, and 1 in the last slot
     * for the final chunk. Only the decode queue writes it.
     */
    public static int[] opusInfo = new int[3];

    /**
     * On the decode queue, fills idle buffers one by one until none are left or a read yields no
     * bytes, then wakes the writer.
     */
    private void decodeNextFrame() {
        decodeQueue.post(new Runnable() {
            public void run() {
                // Once the file is finished nothing more is decoded, but the writer is kicked so
                // queued buffers still drain.
                if (decodeFinished) {
                    writeNextBuffer();
                    return;
                }
                boolean shouldWrite = false;
                while (true) {
                    AudioBuffer bufferToDecode = null;
                    synchronized (pendingLock) {
                        // Any pending buffer also sets shouldWrite, so the writer runs even if
                        // nothing new decodes in this pass.
                        if (!idleDecodeBuffers.isEmpty()) {
                            bufferToDecode = idleDecodeBuffers.get(0);
                            idleDecodeBuffers.remove(0);
                        }
                        if (!pendingPlayBuffers.isEmpty()) {
                            shouldWrite = true;
                        }
                    }
                    if (bufferToDecode == null) {
                        break;
                    }
                    try {
                    	im.chaoxin.chat.audio.AudioManager.getInstance().readOpusFile(bufferToDecode.directBuffer, trackBufferSize, opusInfo);
                    }catch (UnsatisfiedLinkError e){
                    	AsyncLog.exception(e);
                    }
                    
                    bufferToDecode.position = opusInfo[0];
                    bufferToDecode.timestamp = opusInfo[1];
                    bufferToDecode.limit = opusInfo[2];
                    // A last slot of 1 marks the final chunk, and decodeFinished stops later
                    // decoding until play resets it.
                    if (bufferToDecode.limit == 1) {
                        decodeFinished = true;
                    }
                    if (bufferToDecode.position != 0) {
                        // The data is copied to the heap array because the track is written from a
                        // byte array.
                        bufferToDecode.directBuffer.rewind();
                        bufferToDecode.directBuffer.get(bufferToDecode.heapBuffer);
                        synchronized (pendingLock) {
                            pendingPlayBuffers.add(bufferToDecode);
                            shouldWrite = true;
                        }
                    } else {
                        synchronized (pendingLock) {
                            idleDecodeBuffers.add(bufferToDecode);
                        }
                        break;
                    }
                }
                if (shouldWrite) {
                    writeNextBuffer();
                }
            }
        });
    }

    /**
     * On the play queue, writes one pending buffer per run and then re-posts itself and asks for
     * more decoding.
     */
    private void writeNextBuffer() {
        playQueue.post(new Runnable() {
            public void run() {
                // The check shares trackLock with the release code. A paused track also stops the
                // chain here until seekPcm calls play and writes again.
                synchronized (trackLock) {
                    if (audioTrack == null || audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                        return;
                    }
                }
                AudioBuffer buffer = null;
                int wroteBytes = 0;
                synchronized (pendingLock) {
                    if (!pendingPlayBuffers.isEmpty()) {
                        buffer = pendingPlayBuffers.get(0);
                        pendingPlayBuffers.remove(0);
                    }
                }
                if (buffer != null) {
                	
                    try {
                        // The track is in stream mode, where write blocks until the data is taken,
                        // so the chain runs at playback speed.
                        wroteBytes = audioTrack.write(buffer.heapBuffer, 0, buffer.position);
                    } catch (Exception e) {
                    	AsyncLog.exception(e);
                    }
                    if (wroteBytes > 0) {
                        final long timestamp = buffer.timestamp;
                        int flag = (buffer.limit == 1 ? buffer.position : -1);
                        final int finalFlag = flag;
                        MainThread.postRunnable(new Runnable() {
                            public void run() {
                                // playedSamples is set on the main thread, where the progress
                                // timer reads it.
                                playedSamples = timestamp;
                                // Only the final buffer sets the marker, whose onMarkerReached
                                // handler in play ends playback.
                                if (finalFlag != -1 && audioTrack != null) {
                                    audioTrack.setNotificationMarkerPosition(1);
                                }
                            }
                        });
                    }
                    // The chain re-posts itself unless this was the final buffer.
                    if (buffer.limit != 1) {
                        writeNextBuffer();
                    }
                }
                // Decoding is requested after every write except the final one, and also when
                // nothing was pending.
                if (buffer == null || buffer.limit != 1) {
                    decodeNextFrame();
                }
                // The written buffer goes back to the idle pool for the decoder.
                if (buffer != null) {
                    synchronized (pendingLock) {
                        idleDecodeBuffers.add(buffer);
                    }
                }
            }
        });
    }

    /**
     * pos is in ten-thousandths, so 2500 seeks to 0.25. Runs on the caller's thread and needs a
     * non-null audioTrack.
     */
    private void seekPcm(final int pos) {
        final float progress = (float) (pos * 0.0001);
        // Returns for a seek to the very end (pos 10000), and for any pos when totalPcmDuration is
        // 0.
        if (totalPcmDuration * progress == totalPcmDuration) {
            return;
        }
        if (!stopped) {
            // Pausing makes writeNextBuffer stop, and flush drops audio already queued on the
            // track.
            audioTrack.pause();
        }
        audioTrack.flush();
        decodeQueue.post(new Runnable() {
            public void run() {
                // The seek runs on the decode queue, the same thread as every read. Buffers
                // decoded before the seek go back to the idle pool.
                im.chaoxin.chat.audio.AudioManager.getInstance().seekOpusFile(progress);
                synchronized (pendingLock) {
                    idleDecodeBuffers.addAll(pendingPlayBuffers);
                    pendingPlayBuffers.clear();
                }
                MainThread.postRunnable(new Runnable() {
                    public void run() {
                        if (!stopped) {
                            // Three skipped ticks (60 ms) keep stale positions from being reported
                            // while the track restarts.
                            skipTicks = 3;
                            AudioRecorderPlayer.this.playedSamples = (long) (AudioRecorderPlayer.this.totalPcmDuration * progress);
                            if (AudioRecorderPlayer.this.audioTrack != null) {
                                AudioRecorderPlayer.this.audioTrack.play();
                            }
                            // For 480000 total samples at 0.25, this is 10000 ms * 0.25 = 2500 ms.
                            AudioRecorderPlayer.this.lastPositionMs = (int) ((AudioRecorderPlayer.this.totalPcmDuration / 48.0f) * progress);
                            writeNextBuffer();
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops the timer, seeks, and restarts the timer; returns false when nothing is loaded or the
     * seek throws.
     */
    private boolean seekPlayer(int pos) {
        if (audioTrack == null && mediaPlayer == null) {
            return false;
        }
        stopProgressTimer();
        try {
            if (mediaPlayer != null) {
                // With an 8000 ms duration and pos 2500, this seeks to 2000 ms.
                float progressFloat = (float) (pos * 0.0001);
                int seekTo = (int) (mediaPlayer.getDuration() * progressFloat);
                mediaPlayer.seekTo(seekTo);
                lastPositionMs = seekTo;
            } else if (audioTrack != null) {
                seekPcm(pos);
            }
            startProgressTimer();
        } catch (Exception ex) {
            AsyncLog.exception(ex);
            return false;
        }
        return true;
    }

    /**
     * Unlike stopPlayer, this sets stopped to true, always notifies both the listeners and
     * playCompleteListener, and clears the source fields.
     */
    public void stopPlay() {
        if (audioTrack == null && mediaPlayer == null) {
            return;
        }
        // Paired with onPlayStart in play's opus path.
        IoController.getInstance().onPlayStop();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            } else if (audioTrack != null) {
                audioTrack.pause();
                audioTrack.flush();
            }
        } catch (Exception ex) {
        	AsyncLog.exception(ex);
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            } else if (audioTrack != null) {
                // Released under trackLock, the same lock as writeNextBuffer's state check.
                synchronized (trackLock) {
                    audioTrack.release();
                    audioTrack = null;
                }
            }
        } catch (Exception ex) {
        	AsyncLog.exception(ex);
        }
        notifyPlayStop(currentSource, extra);
        stopProgressTimer();
        stopped = true;
        if (playCompleteListener != null) {
            playCompleteListener.onComplete(playId);
        }
        currentSource = "";
        extra = "";
        sessionId = "";
    }


    private void notifyPlayStop(String currentSource, String extra) {
        ScreenWakeManager.getInstance().unregister(this.context, 
        		ScreenWakeManager.getInstance().createToken(ScreenWakeManager.AudioMode.AUDIO_PLAYING));

        for (PlayListener listener : listeners) {
            if (listener != null) {
                listener.onPaused(currentSource, extra);
            }
        }
    }

    public void setPlayCompleteListener(PlayCompleteListener completeListener) {
        this.playCompleteListener = completeListener;
    }

    /**
     * Restarts the same source at the current progress on stream 0 (STREAM_VOICE_CALL). When that
     * differs from the current stream, play keeps the playId and skips the status reset.
     */
    public void replayEarpiece() {
        if (audioTrack == null && mediaPlayer == null) {
            return;
        }
        play(sessionId, currentSource, 10000.0f * progress, 0, extra);
    }

    /**
     * Same as replayEarpiece but on stream 3 (STREAM_MUSIC).
     */
    public void replaySpeaker() {
        if (audioTrack == null && mediaPlayer == null) {
            return;
        }
        play(sessionId, currentSource, 10000.0f * progress, 3, extra);
    }

    /**
     * Created lazily from the application context on first use.
     */
    public AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) ContextUtils.getAppContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * For a track, state 1 is STATE_INITIALIZED, which also holds while the track is paused.
     */
    public boolean isPlaying() {
        return ((this.mediaPlayer != null && this.mediaPlayer.isPlaying())
                || (this.audioTrack != null && this.audioTrack.getState() == 1));
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * True while a source is loaded but not sounding: a player that is not playing, or a track
     * paused (as a seek leaves it).
     */
    public boolean isPaused() {
        return (this.mediaPlayer != null && !this.mediaPlayer.isPlaying())
                || (this.audioTrack != null && this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED);
    }

    /**
     * A track exists only for opus playback, so its presence identifies the kind.
     */
    public boolean isOpusPlaying() {
        return this.audioTrack != null;
    }

    /**
     * tickPerTime is in ten-thousandths, as in seekPlayer; nothing happens unless source matches
     * the loaded path exactly.
     */
    public void seekIfSamePath(String source, int tickPerTime) {
        if (StringUtils.equalsCaseSensitive(this.currentSource, source)) {
            seekPlayer(tickPerTime);
        }
    }

    /**
     * Deletes the directory holding source, not source itself; File.delete removes a directory
     * only when it is empty. source must contain '/'.
     */
    public void deleteFile(String source) {
        if (StringUtils.isEmpty(source)) {
            return;
        }
        String fileDir = source.substring(0, source.lastIndexOf("/"));
        File file = new File(fileDir);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Picks STREAM_MUSIC when AudioPrefs.isAudioMessageSaved() is true and STREAM_VOICE_CALL
     * otherwise.
     */
    public String playWithDefaultStream(final String sessionId, final String source,
    		final double startTicks, final String extra) {
        int selectedStream = AudioPrefs.isAudioMessageSaved() ? 
        		AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
        return this.play(sessionId, source, startTicks, selectedStream, extra);
    }

    /**
     * Stops the current playback, routes audio for the stream, then opens the file as opus on an
     * AudioTrack or through MediaPlayer. Returns the play id even when the file is empty, cannot
     * be opened, or playback fails.
     */
    public String play(final String sessionId, final String source, final double startTicks
    		        , final int defaultStream, final String extra) {
        this.currentPath = source;
        String fileDir = FileCache.decodeFilePath(source);

        // On the same stream the status is fully reset. A stream switch, as in the replay methods,
        // keeps the source fields so playback resumes.
        boolean stop = !this.isStreamChanged(defaultStream);
        this.stopPlayer(stop);

        // The voice-call stream turns the speaker off. On Honeycomb or later both branches use
        // MODE_IN_COMMUNICATION; otherwise MODE_IN_CALL is used.
        if (defaultStream == AudioManager.STREAM_VOICE_CALL) {
        	getAudioManager().setSpeakerphoneOn(false);
            if (IgeXinPush.isXiaomi() && SystemUtils.isHoneycombOrLater()) {
            	getAudioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else if (SystemUtils.isHoneycombOrLater()) {
            	getAudioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
            	getAudioManager().setMode(AudioManager.MODE_IN_CALL);
            }
        } else if (defaultStream == AudioManager.STREAM_MUSIC) {
        	getAudioManager().setSpeakerphoneOn(true);
        	getAudioManager().setMode(AudioManager.MODE_NORMAL);
        }

        // A new id is made only on the same stream, so a replay on another stream keeps the old
        // id.
        if (!this.isStreamChanged(defaultStream)) {
            this.playId = UUID.randomUUID().toString();
        }
        // An empty decoded path returns here, after the previous playback has already been
        // stopped.
        if (StringUtils.isEmpty(fileDir)) {
            return this.playId;
        }

        // A known session replaces the id with its message's scene id.
        if (AudioPlaybackManager.getInstance().getPlayerStates().containsKey(sessionId)) {
            this.playId = AudioPlaybackManager.getInstance().getPlayerStates().get(sessionId).message.getSceneId();
        }

        this.notifyCount = 0;
        this.startOffset = startTicks / 10000.0;
        this.currentSource = fileDir;
        this.sessionId = sessionId;
        this.extra = extra;

        final File file = new File(fileDir);
        // Listeners hear onPrepared only when the file exists; opening is attempted either way.
        if (file.exists()) {
            this.notifyPlayStart();
        }

        boolean isOpus = false;
        try {
            isOpus = im.chaoxin.chat.audio.AudioManager.getInstance().isOpusFile(file.getAbsolutePath())==1;
        } catch (UnsatisfiedLinkError e) {
            AsyncLog.exception(e);
        }
        if (isOpus) {
            synchronized (trackLock) {
                try {
                    // The caller blocks on the semaphore until the decode queue has opened the
                    // file, so the open runs on the same thread as every later decoder call.
                    // trackLock is held throughout.
                    final Semaphore semaphore = new Semaphore(0);
                    final Boolean[] result = new Boolean[1];
                    decodeQueue.post(new Runnable() {
                        public void run() {
                        	result[0] = im.chaoxin.chat.audio.AudioManager.getInstance().openOpusFile(file.getAbsolutePath())!=0;
                            semaphore.release();
                        }
                    });
                    semaphore.acquire();
                    periodFrames = 0;
                    if (!result[0]) {
                        return this.playId;
                    }
                    IoController.getInstance().onPlayStart();
                    try {
                        this.totalPcmDuration = im.chaoxin.chat.audio.AudioManager.getInstance().getTotalPcmDuration();
                    } catch (UnsatisfiedLinkError e) {
                        AsyncLog.exception(e);
                    }
                    // 48 kHz mono 16-bit in mode 1 (MODE_STREAM), matching the decoder's output.
                    this.audioTrack = new AudioTrack(defaultStream, 48000, 4, 2, this.trackBufferSize, 1);

                    this.audioTrack.setStereoVolume(1.0f, 1.0f);
                    this.audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                        public void onMarkerReached(AudioTrack audioTrack) {
                            // Reaching the end marker stops with a full reset and reports the play
                            // id current at that moment.
                            stopPlayer(true);
                            if (playCompleteListener != null) {
                                playCompleteListener.onComplete(AudioRecorderPlayer.this.playId);
                            }
                        }

                        public void onPeriodicNotification(AudioTrack audioTrack) {
                            periodFrames += 25;
                            long millis = (audioTrack.getPlaybackHeadPosition() / 8L);
                            System.out.println("real ms " + millis + " period total " + periodFrames);
                        }
                    });
                    // The track must be playing before any write, since writeNextBuffer returns
                    // while it is not.
                    this.audioTrack.play();
                    startProgressTimer();
                } catch (UnsatisfiedLinkError e) {
                    AsyncLog.exception(e);
                    if (this.audioTrack != null) {
                        this.audioTrack.release();
                        this.audioTrack = null;
                        this.stopped = false;
                        this.stopPlayer(true);
                    }
                    return this.playId;
                } catch (Exception e) {
                    AsyncLog.exception(e);
                    if (this.audioTrack != null) {
                        this.audioTrack.release();
                        this.audioTrack = null;
                        this.stopped = false;
                        this.stopPlayer(true);
                    }

                    return this.playId;
                }

            }
        } else {
            try {
                // The MediaPlayer path; its completion stops with a reset but does not call
                // playCompleteListener.
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setAudioStreamType(defaultStream);
                this.mediaPlayer.setDataSource(file.getAbsolutePath());
                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stopPlayer(true);
                    }
                });
                this.mediaPlayer.prepare();
                // The start position in ticks is applied before start. seekPlayer also starts the
                // timer, which is restarted just below.
                this.seekPlayer((int) startTicks);
                this.mediaPlayer.start();
                this.startProgressTimer();
            } catch (Exception e) {
                AsyncLog.exception(e);
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                    this.stopped = false;
                    this.stopPlayer(true);
                }

                return this.playId;
            }

        }

        // Stored so the next play can tell a stream switch apart; clearing stopped lets the timer
        // report.
        this.streamType = defaultStream;
        this.stopped = false;

        // For MediaPlayer this only recycles pending buffers; writeNextBuffer returns at once
        // because there is no track.
        if (this.mediaPlayer != null) {
            this.decodeQueue.post(new Runnable() {
                public void run() {
                    synchronized (pendingLock) {
                        AudioRecorderPlayer.this.idleDecodeBuffers.addAll(AudioRecorderPlayer.this.pendingPlayBuffers);
                        AudioRecorderPlayer.this.pendingPlayBuffers.clear();
                    }

                    AudioRecorderPlayer.this.decodeFinished = false;
                    writeNextBuffer();
                }
            });
        } else if (this.audioTrack != null) {
            this.decodeQueue.post(new Runnable() {
                public void run() {
                    try {
                        // With 480000 total samples and an offset of 0.25, playback starts at
                        // 120000 samples, and the decoder seeks before the first read.
                        if (startOffset > 0 && totalPcmDuration != 0L) {
                        	playedSamples = (long) (totalPcmDuration * startOffset);
                            im.chaoxin.chat.audio.AudioManager.getInstance().seekOpusFile((float) startOffset);
                        }
                    } catch (Exception e) {
                        AsyncLog.exception(e);
                    }
                    synchronized (pendingLock) {
                        AudioRecorderPlayer.this.idleDecodeBuffers.addAll(AudioRecorderPlayer.this.pendingPlayBuffers);
                        AudioRecorderPlayer.this.pendingPlayBuffers.clear();
                    }
                    AudioRecorderPlayer.this.decodeFinished = false;
                    // The write chain is started through the main thread after the buffers are
                    // reset.
                    MainThread.postRunnable(new Runnable() {
                        public void run() {
                        	writeNextBuffer();
                        }
                    });
                }
            });
        }

        return this.playId;
    }

    /**
     * Releases whichever player exists (the MediaPlayer takes precedence) and resets the progress
     * state. With resetStatus false, the source, extra and sessionId survive for a replay.
     */
    public void stopPlayer(boolean resetStatus) {
        if (this.mediaPlayer != null || this.audioTrack != null) {
            if (this.mediaPlayer != null) {
                try {
                    this.mediaPlayer.stop();
                } catch (Exception ex) {
                	AsyncLog.exception(ex);
                }

                try {
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                } catch (Exception ex) {
                	AsyncLog.exception(ex);
                }
            } else {
                // Held so writeNextBuffer cannot see a track that is half released.
                synchronized (this.trackLock) {
                    try {
                        this.audioTrack.pause();
                        this.audioTrack.flush();
                    } catch (Exception ex) {
                    	AsyncLog.exception(ex);
                    }

                    try {
                        this.audioTrack.release();
                        this.audioTrack = null;
                    } catch (Exception ex) {
                    	AsyncLog.exception(ex);
                    }
                }
            }

            this.stopProgressTimer();
            this.lastPositionMs = 0;
            this.progress = 0.0F;
            // Left false, unlike stopPlay, so the next play and the timer start from a clean
            // state.
            this.stopped = false;
        }

        if (resetStatus) {
            this.notifyPlayStop(this.currentSource, this.extra);
            this.currentSource = "";
            this.extra = "";
            this.sessionId = "";
        }
    }

    /**
     * Copies the list without nulls. A listener already present returns early, and then the
     * context is not updated.
     */
    public void addListener(PlayListener playListener, Context c) {
    	List<PlayListener> tempList = new ArrayList<PlayListener>();
        for (PlayListener listener : listeners) {
            if (listener != null) {
                if (listener == playListener) {
                    return;
                }
                tempList.add(listener);
            }
        }
        tempList.add(playListener);
        listeners = tempList;
        setContext(c);
    }

    /**
     * A null argument leaves the new list empty, removing every listener.
     */
    public void removeListener(PlayListener playListener) {
    	List<PlayListener> tempList = new ArrayList<PlayListener>();
        for (PlayListener listener : listeners) {
            if ((playListener != null) && (listener != playListener)) {
                tempList.add(listener);
            }
        }
        listeners = tempList;
    }

    /**
     * Clears the current list object in place rather than swapping in a new one.
     */
    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }
}
