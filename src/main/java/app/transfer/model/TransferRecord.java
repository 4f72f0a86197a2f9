package app.transfer.model;

import app.config2.SyncMode;
import app.config2.TransferType;
import app.net.enums.NetworkType;
import app.state.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * One timed network transfer (request, upload or download) for the transfer statistics. Records
 * of the same kind, result, host, address, network and hour have equal snapshots and are merged
 * into one: their counts, times and byte counts add up. The short keys RecordCodec writes are
 * noted at the getters.
 */
public final class TransferRecord {
    private int count;
    private final String date;
    private final int status;
    private final String fileName;
    private final TransferType type;
    private final String url;
    private final SyncMode source;
    private long totalBytes;
    private final String checksum;
    private final String metadata;
    private final NetworkType handler;
    private final long duration;
    private long offset;
    private long elapsed;

    public TransferRecord(long size, int count, String date, int status, String fileName, TransferType type, String url,
                          SyncMode source, long totalBytes, String checksum, String metadata, NetworkType handler,
                          long duration, long offset) {
        this.elapsed = size;
        this.count = count;
        this.date = date;
        this.status = status;
        this.fileName = fileName;
        this.type = type;
        this.url = url;
        this.source = source;
        this.totalBytes = totalBytes;
        this.checksum = checksum;
        this.metadata = metadata;
        this.handler = handler;
        this.duration = duration;
        this.offset = offset;
    }

    /**
     * A single transfer that took elapsedMillis and ended with status, by the signed-in user.
     */
    public static TransferRecord create(long elapsedMillis, int status, TransferType type, long bytes, String host,
                                        String address, NetworkType network, String dnsServers, long timeMillis) {
        String hour = new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date(timeMillis));
        return new TransferRecord(elapsedMillis, 1, hour, status, null, type, dnsServers, SyncMode.MASTER, bytes, host,
                address, network == null ? NetworkType.UNKNOWN : network, SettingsStore.getInstance().getUserId(), timeMillis);
    }

    /**
     * A record is kept only with a kind and a host.
     */
    public boolean isValid() {
        return type != null && checksum != null && !checksum.isEmpty() && count > 0;
    }

    public Snapshot toSnapshot() {
        return new Snapshot(type, status, checksum, metadata, handler, date);
    }

    public void merge(TransferRecord other) {
        count += other.count;
        elapsed += other.elapsed;
        totalBytes += other.totalBytes;
        offset = Math.max(offset, other.offset);
    }

    /** "st": the time taken, in ms (summed over merged records). */
    public long getSize() {
        return elapsed;
    }

    /** "ptms": how many transfers the record stands for. */
    public int getCount() {
        return count;
    }

    /** "dt": the hour, yyyyMMddHH. */
    public String getDate() {
        return date;
    }

    /** "sts": the status (e.g. HTTP code). */
    public int getStatus() {
        return status;
    }

    /** "ip": the client address, when known. */
    public String getFileName() {
        return fileName;
    }

    /** "rt" */
    public TransferType getType() {
        return type;
    }

    /** "dns": the DNS servers in use. */
    public String getUrl() {
        return url;
    }

    /** "ut" */
    public SyncMode getSource() {
        return source;
    }

    /** "cl": the bytes moved. */
    public long getTotalBytes() {
        return totalBytes;
    }

    /** "rsd": the host. */
    public String getChecksum() {
        return checksum;
    }

    /** "rsip": the host's resolved address. */
    public String getMetadata() {
        return metadata;
    }

    /** "nt" */
    public NetworkType getHandler() {
        return handler;
    }

    /** "uid": the user. */
    public long getDuration() {
        return duration;
    }

    /** "utmstp": the time of the latest transfer. */
    public long getOffset() {
        return offset;
    }

    public static final class Snapshot {
        private final TransferType type;
        private final int status;
        private final String host;
        private final String address;
        private final NetworkType network;
        private final String hour;

        Snapshot(TransferType type, int status, String host, String address, NetworkType network, String hour) {
            this.type = type;
            this.status = status;
            this.host = host;
            this.address = address;
            this.network = network;
            this.hour = hour;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Snapshot)) {
                return false;
            }
            Snapshot s = (Snapshot) o;
            return type == s.type && status == s.status && Objects.equals(host, s.host)
                    && Objects.equals(address, s.address) && network == s.network && Objects.equals(hour, s.hour);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, status, host, address, network, hour);
        }
    }
}
