/*
 * Holds build-wide settings on top of CacheConfig: a seven-day cache lifetime constant and a
 * mutable build type that starts as RELEASE.
 */
package app.config3;

import app.config2.BuildType;
import app.session2.CacheConfig;

import java.util.concurrent.TimeUnit;

public class BuildSettings extends CacheConfig {
    /**
     * Seven days is 604,800,000 ms, which fits in an int.
     */
    public static final int CACHE_TTL_MILLIS = ((int) TimeUnit.DAYS.toMillis(7));
    private BuildType buildType = BuildType.RELEASE;

    static {
        TimeUnit.DAYS.toMillis(7);
    }

    protected BuildSettings() {
    }

    public final BuildType getBuildType() {
        return this.buildType;
    }

    public final void setBuildType(BuildType buildType) {
        this.buildType = buildType;
    }
}
