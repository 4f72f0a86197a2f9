package app.cache;

import android.os.Build;

public class VersionUtils {
    /**
     * Check if OS version is Gingerbread or greater
     *
     * @return True if the current version is Gingerbread or higher, false
     *         otherwise
     */
    public static boolean supportsGingerbread() {
        // GINGERBREAD is API level 9, so SDK_INT 9 or higher passes.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
