// Stand-in for the Opus voice codec's JNI bridge (its native library is not available): the same
// members, done in Java with the served Opus codec Concentus (io.github.jaredmdobson:concentus).
// A recording is 16 kHz mono 16-bit PCM encoded in 60 ms packets into an Ogg Opus file (RFC 7845:
// OpusHead, OpusTags, then one packet a page); playing decodes such a file to 48 kHz mono 16-bit
// PCM. Buffers hold samples in the device's byte order, as AudioRecord and AudioTrack do.
package im.chaoxin.chat.audio;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AudioManager {
    private static final AudioManager INSTANCE = new AudioManager();
    private static final int RECORD_RATE = 16000;
    /** Samples of one 60 ms frame at the recording rate; a granule counts 48 kHz samples, 3 each. */
    private static final int FRAME = 960;
    private static final int MAX_DECODED = 5760;
    private static final int SERIAL = 0x0C0DEC;

    private OpusEncoder encoder;
    private OutputStream out;
    private byte[] pending;
    private int pageNumber;
    private long granule;

    private OpusDecoder decoder;
    private final List<byte[]> packets = new ArrayList<>();
    private int next;
    private int preSkip;
    private int skip;
    private long total;
    private long position;
    private final short[] decoded = new short[MAX_DECODED];
    private int decodedOffset;
    private int decodedLength;

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    public synchronized int startRecord(String path) {
        try {
            encoder = new OpusEncoder(RECORD_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
            out = new FileOutputStream(path);
            pending = null;
            pageNumber = 0;
            granule = 0;
            ByteBuffer head = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN);
            head.put("OpusHead".getBytes(StandardCharsets.US_ASCII)).put((byte) 1).put((byte) 1)
                    .putShort((short) (encoder.getLookahead() * 3)).putInt(RECORD_RATE).putShort((short) 0).put((byte) 0);
            writePage(head.array(), 2);
            byte[] vendor = "concentus".getBytes(StandardCharsets.US_ASCII);
            ByteBuffer tags = ByteBuffer.allocate(16 + vendor.length).order(ByteOrder.LITTLE_ENDIAN);
            tags.put("OpusTags".getBytes(StandardCharsets.US_ASCII)).putInt(vendor.length).put(vendor).putInt(0);
            writePage(tags.array(), 0);
            return 1;
        } catch (IOException | OpusException e) {
            out = null;
            return 0;
        }
    }

    /** Encodes the first length bytes of the frame (a shorter last frame is padded with silence). */
    public synchronized int writeFrame(ByteBuffer frame, int length) {
        if (out == null) {
            return 0;
        }
        ByteBuffer samples = frame.duplicate().order(ByteOrder.nativeOrder());
        short[] pcm = new short[FRAME];
        for (int i = 0; i < Math.min(length / 2, FRAME); i++) {
            pcm[i] = samples.getShort(i * 2);
        }
        try {
            byte[] packet = new byte[1275];
            int size = encoder.encode(pcm, 0, FRAME, packet, 0, packet.length);
            if (pending != null) {
                writePage(pending, 0);
            }
            pending = Arrays.copyOf(packet, size);
            granule += FRAME * 3;
            return 1;
        } catch (IOException | OpusException e) {
            return 0;
        }
    }

    public synchronized void stopRecord() {
        if (out == null) {
            return;
        }
        try {
            // The last page carries the end-of-stream flag.
            writePage(pending != null ? pending : new byte[0], 4);
            out.close();
        } catch (IOException ignored) {
            // the file stays as far as it was written
        }
        out = null;
        encoder = null;
    }

    public synchronized int isOpusFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] start = new byte[36];
            int read = in.readNBytes(start, 0, start.length);
            return read == start.length && new String(start, 0, 4, StandardCharsets.US_ASCII).equals("OggS")
                    && new String(start, 28, 8, StandardCharsets.US_ASCII).equals("OpusHead") ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    public synchronized int openOpusFile(String path) {
        try {
            ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
            List<byte[]> read = new ArrayList<>();
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            long lastGranule = 0;
            while (file.remaining() >= 27) {
                int page = file.position();
                if (file.getInt(page) != 0x5367674F) {
                    return 0;
                }
                long pageGranule = file.getLong(page + 6);
                int segments = file.get(page + 26) & 0xFF;
                int data = page + 27 + segments;
                for (int i = 0; i < segments; i++) {
                    int lacing = file.get(page + 27 + i) & 0xFF;
                    packet.write(file.array(), data, lacing);
                    data += lacing;
                    if (lacing < 255) {
                        read.add(packet.toByteArray());
                        packet.reset();
                    }
                }
                if (pageGranule > 0) {
                    lastGranule = pageGranule;
                }
                file.position(data);
            }
            if (read.size() < 2 || !new String(read.get(0), 0, 8, StandardCharsets.US_ASCII).equals("OpusHead")) {
                return 0;
            }
            preSkip = ByteBuffer.wrap(read.get(0)).order(ByteOrder.LITTLE_ENDIAN).getShort(10) & 0xFFFF;
            decoder = new OpusDecoder(48000, 1);
            packets.clear();
            for (byte[] audio : read.subList(2, read.size())) {
                if (audio.length > 0) {
                    packets.add(audio);
                }
            }
            total = Math.max(0, lastGranule - preSkip);
            rewind(0);
            return 1;
        } catch (IOException | OpusException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Decodes the next PCM into the buffer, up to capacity bytes. info: [0] the bytes written,
     * [1] the position after them in 48 kHz samples, [2] 1 once the end of the file is reached.
     */
    public synchronized void readOpusFile(ByteBuffer buffer, int capacity, int[] info) {
        ByteBuffer target = buffer.duplicate().order(ByteOrder.nativeOrder());
        int written = 0;
        try {
            while (written + 2 <= capacity && position < total) {
                if (decodedOffset == decodedLength) {
                    if (decoder == null || next >= packets.size()) {
                        break;
                    }
                    byte[] packet = packets.get(next++);
                    decodedLength = decoder.decode(packet, 0, packet.length, decoded, 0, MAX_DECODED, false);
                    decodedOffset = Math.min(skip, decodedLength);
                    skip -= decodedOffset;
                    continue;
                }
                target.putShort(written, decoded[decodedOffset++]);
                written += 2;
                position++;
            }
        } catch (OpusException e) {
            next = packets.size();
        }
        info[0] = written;
        info[1] = (int) position;
        info[2] = position >= total || (next >= packets.size() && decodedOffset == decodedLength) ? 1 : 0;
    }

    /** Moves to a fraction (0 to 1) of the file, at the start of the packet that holds it. */
    public synchronized int seekOpusFile(float fraction) {
        if (decoder == null) {
            return 0;
        }
        long sample = (long) (total * Math.max(0f, Math.min(1f, fraction)));
        rewind((int) ((sample + preSkip) / (FRAME * 3)));
        return 1;
    }

    public synchronized long getTotalPcmDuration() {
        return total;
    }

    private void rewind(int packet) {
        decoder.resetState();
        next = Math.min(packet, packets.size());
        long start = (long) next * FRAME * 3;
        skip = (int) Math.max(0, preSkip - start);
        position = Math.max(0, start - preSkip);
        decodedOffset = 0;
        decodedLength = 0;
    }

    /** Writes one packet as one Ogg page (flags: 2 first page, 4 last page). */
    private void writePage(byte[] packet, int flags) throws IOException {
        int segments = packet.length / 255 + 1;
        ByteBuffer page = ByteBuffer.allocate(27 + segments + packet.length).order(ByteOrder.LITTLE_ENDIAN);
        page.put("OggS".getBytes(StandardCharsets.US_ASCII)).put((byte) 0).put((byte) flags)
                .putLong(pageNumber < 2 ? 0 : granule).putInt(SERIAL).putInt(pageNumber++).putInt(0)
                .put((byte) segments);
        for (int i = 0; i < segments - 1; i++) {
            page.put((byte) 255);
        }
        page.put((byte) (packet.length % 255)).put(packet);
        page.putInt(22, crc(page.array()));
        out.write(page.array());
    }

    /** The Ogg checksum: CRC-32 with polynomial 0x04C11DB7, no reflection, starting from 0. */
    private static int crc(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }
}
