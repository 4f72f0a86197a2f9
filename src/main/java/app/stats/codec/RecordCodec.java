/*
 * Converts a TransferRecord to and from a Config keyed by short strings, and parses one from text
 * through ConfigLoader. fromMap reads each field by key with Settings helpers, maps the coded
 * fields through each enum's from(int), and passes the results to the TransferRecord constructor.
 * toMap writes the same keys, then adds "ip" and "rt" to the built Config only when the file name
 * and the type are non-null.
 */
package app.stats.codec;

import app.config2.SyncMode;
import app.config2.TransferType;
import app.net.enums.NetworkType;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.PayloadHelper;
import app.settings3.Settings;
import app.transfer.model.TransferRecord;

public final class RecordCodec {
    public static TransferRecord fromMap(Config source) {
        long size = Settings.getLong(source, "st");
        int count = Settings.getIntOrNegativeOne(source, "ptms");
        String date = Settings.getStringOrEmpty(source, "dt");
        int status = Settings.getIntOrNegativeOne(source, "sts");
        String quote = Settings.getStringOrEmpty(source, "ip");
        // The type and the sync mode go through from(int) on the stored code, while the network
        // type uses getIntOrDefault with NetworkType.UNKNOWN's code as the default.
        TransferType type = TransferType.from(Settings.getIntOrNegativeOne(source, "rt"));
        long totalBytes = Settings.getLong(source, "cl");
        SyncMode source2 = SyncMode.from(Settings.getIntOrNegativeOne(source, "ut"));
        String checksum = Settings.getStringOrEmpty(source, "rsd");
        String metadata = Settings.getStringOrEmpty(source, "rsip");
        NetworkType handler = NetworkType.from(Settings.getIntOrDefault(source, "nt", NetworkType.UNKNOWN.getValue()));
        long duration = Settings.getLong(source, "uid");
        String url = Settings.getStringOrEmpty(source, "dns");
        long offset = Settings.getLong(source, "utmstp");
        // The argument order differs from the read order, because url comes before the sync mode,
        // so keep this call aligned with the TransferRecord constructor when adding fields.
        return new TransferRecord(size, count, date, status, quote, type, url, source2, totalBytes, checksum, metadata, handler, duration, offset);
    }

    public static TransferRecord fromString(String input) throws ConfigException {
        // Parse errors surface as ConfigException from loadConfig before any field is read.
        return RecordCodec.fromMap(ConfigLoader.loadConfig(input));
    }

    public static Config toMap(TransferRecord record) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("st", record.getSize());
        builder.putInt("ptms", record.getCount());
        builder.putString("dt", record.getDate());
        builder.putInt("sts", record.getStatus());
        // getSource and getHandler are used without null checks, unlike the type, so both must be
        // non-null.
        builder.putInt("ut", record.getSource().getValue());
        builder.putString("dns", record.getUrl());
        builder.putLong("cl", record.getTotalBytes());
        builder.putString("rsd", record.getChecksum());
        builder.putString("rsip", record.getMetadata());
        builder.putInt("nt", record.getHandler().getValue());
        builder.putLong("uid", record.getDuration());
        builder.putLong("utmstp", record.getOffset());
        // The Config is built first, then the optional keys are set directly on the result.
        Config item = builder.build();
        // Nullable fields are only written when present.
        if (record.getFileName() != null) {
            PayloadHelper.putOptionalString("ip", record.getFileName(), item);
        }
        // When the type is null, "rt" is not written, and fromMap then passes whatever
        // getIntOrNegativeOne returns to TransferType.from.
        if (record.getType() != null) {
            item.setInt("rt", record.getType().getValue());
        }
        return item;
    }
}
