/*
 * Reports free and total space on the data and external storage volumes, and available RAM, all in
 * whole MiB rounded down by integer division.
 */
package app.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.lanvevo.android.cache.ContextUtils;

public class SystemStats {
    @SuppressWarnings("deprecation")
    public static long getDataAvailableMb() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Both values are held as long before they are multiplied, so the product cannot overflow
        // int; for example, 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, which gives
        // 3906 MiB.
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();

        return (availableBlocks * blockSize) / 1024 / 1024;
    }

    public static int getAvailableMemoryMb() {
        ActivityManager am = (ActivityManager) ContextUtils.getAppContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);

        // Dividing before the cast keeps the int small; anything under 1 MiB reports 0.
        return (int) (memoryInfo.availMem / 1024 / 1024);
    }

    @SuppressWarnings("deprecation")
    public static long getExternalAvailableMb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();

        return (availableBlocks * blockSize) / 1024 / 1024;
    }

    @SuppressWarnings("deprecation")
    public static long getExternalTotalMb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        // Despite its name, this variable holds the total block count, so the method returns
        // capacity rather than free space.
        long availableBlocks = statFs.getBlockCount();

        return (availableBlocks * blockSize) / 1024 / 1024;
    }

    @SuppressWarnings("deprecation")
    public static long getDataTotalMb() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getBlockCount();

        return (availableBlocks * blockSize) / 1024 / 1024;
    }

}
