package app.transfer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import app.config2.SyncMode;
import app.config2.TransferType;
import app.net.enums.NetworkType;

import org.junit.Test;

public class TransferRecordTest {

    private static TransferRecord download(int status, String host, long millis, long bytes, long at) {
        return new TransferRecord(millis, 1, "2024013112", status, null, TransferType.DOWNLOAD, "8.8.8.8",
                SyncMode.MASTER, bytes, host, "10.0.0.1", NetworkType.WIFI, 7, at);
    }

    @Test
    public void transfersOfTheSameKindHostAndHourAddUp() {
        TransferRecord first = download(200, "res.example", 120, 1000, 10);
        TransferRecord second = download(200, "res.example", 80, 500, 20);
        assertEquals(first.toSnapshot(), second.toSnapshot());

        first.merge(second);
        assertEquals(2, first.getCount());
        assertEquals(200, first.getSize());
        assertEquals(1500, first.getTotalBytes());
        assertEquals(20, first.getOffset());
    }

    @Test
    public void anotherResultOrAMissingHostIsKeptApart() {
        assertNotEquals(download(200, "res.example", 1, 1, 1).toSnapshot(), download(404, "res.example", 1, 1, 1).toSnapshot());
        assertFalse(download(200, "", 1, 1, 1).isValid());
    }
}
