package com.melnorix.talkmessage.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.EnvironmentConfig;
import app.config2.BuildType;

import com.netease.nimlib.sdk.SDKOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM SDK options follow the build type: private servers and key for release, the SDK's own
 * for development.
 */
@RunWith(RobolectricTestRunner.class)
public class NimConfigTest {

    @After
    public void restoreBuildType() {
        EnvironmentConfig.getInstance().setBuildType(BuildType.RELEASE);
    }

    @Test
    public void releaseUsesThePrivateServerConfig() {
        EnvironmentConfig.getInstance().setBuildType(BuildType.RELEASE);
        SDKOptions options = NimConfig.buildSdkOptions(RuntimeEnvironment.getApplication());
        assertEquals("YOUR_RELEASE_APP_KEY", options.appKey);
        assertEquals("http://im.delta.example:10081/lbs/conf.jsp", options.serverConfig.lbs);
        assertEquals("im.delta.example:10180", options.serverConfig.defaultLink);
        assertTrue(options.sdkStorageRootPath.endsWith("/nim"));
    }

    @Test
    public void developmentKeepsTheSdkDefaults() {
        EnvironmentConfig.getInstance().setBuildType(BuildType.DEVELOPMENT);
        SDKOptions options = NimConfig.buildSdkOptions(RuntimeEnvironment.getApplication());
        assertNull(options.serverConfig);
        assertEquals("YOUR_NIM_APP_KEY", options.appKey);
    }
}
